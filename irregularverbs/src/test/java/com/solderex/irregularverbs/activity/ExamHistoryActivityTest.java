/*
 * A test checks that ExamHistoryActivity shows an empty message while no exams are stored. After
 * two exams are saved through Screens.saveExam, a newly started screen is expected to list them
 * newest first, each row with its name, letter grade and count of correct answers with its
 * percentage.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.saveExam;
import static com.solderex.irregularverbs.Screens.start;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamHistoryActivityTest {

    private static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out; both rows
        // here fit on the test screen.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheExamsNewestFirstOrSaysThereIsNone() {
        ExamHistoryActivity history = start(ExamHistoryActivity.class, intent(ExamHistoryActivity.class));
        // With no stored exams, the empty text is shown and the list is GONE, which removes it
        // from the layout.
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.recyclerView).getVisibility());

        // The arguments are the name, the verb count, the correct count and a last value that
        // decides the order; Advanced, with the larger value, is expected on top.
        saveExam("Elementary", 10, 9, 1000L);
        saveExam("Advanced", 30, 12, 5000L);
        // The screen is started again because the list shown by the earlier instance does not
        // include the newly saved rows.
        history = start(ExamHistoryActivity.class, intent(ExamHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Advanced", text(list, 0, R.id.nameTextView));
        // The worked grades are 12 of 30, which is 40% and gives D, and 9 of 10, which is 90% and
        // gives A.
        assertEquals("D", text(list, 0, R.id.gradeTextView));
        assertEquals("12 (40%)", text(list, 0, R.id.correctAnswerCountTextView));
        assertEquals("Elementary", text(list, 1, R.id.nameTextView));
        assertEquals("A", text(list, 1, R.id.gradeTextView));
    }
}
