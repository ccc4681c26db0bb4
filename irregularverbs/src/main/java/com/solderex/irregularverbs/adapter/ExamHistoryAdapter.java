/*
 * Shows past exam results in a RecyclerView, one exam_entry row per Exam, read by position from
 * the adapter's own copy of the list. Each ViewHolder looks up its row's views once when it is
 * created, so binding only fills them in. Binding colours the row by the exam's name and applies
 * the primary typeface to all six texts. It then writes the correct count with a percentage, the
 * incorrect and skipped counts, the name, a grade symbol and the pass date.
 */
package com.solderex.irregularverbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.model.Exam;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbspro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Past exam results, each row tinted by its level.
 */
public class ExamHistoryAdapter extends RecyclerView.Adapter<ExamHistoryAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to resolve colour resource ids into colour values.
     */
    private Context context;
    private ArrayList<Exam> exams;

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter.
     */
    public ExamHistoryAdapter(Context context, List<Exam> exams) {
        this.context = context;
        this.exams = new ArrayList<>(exams);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.exam_entry, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Any name other than the first four levels gets the colour of Advanced.
     */
    private int getLevelColor(String name) {
        // The name must not be null, since a switch on a null String throws NullPointerException.
        switch (name) {
            case Exam.ELEMENTARY:
                return R.color.highlight_transparent_yellow;
            case Exam.PRE_INTERMEDIATE:
                return R.color.highlight_transparent_orange;
            case Exam.INTERMEDIATE:
                return R.color.highlight_transparent_green;
            case Exam.UPPER_INTERMEDIATE:
                return R.color.highlight_transparent_blue;
            default:
                return R.color.highlight_transparent_violet;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Exam exam = exams.get(position);
        // getLevelColor returns a resource id, which ContextCompat.getColor turns into the colour
        // value setBackgroundColor needs. For example, an INTERMEDIATE exam gets
        // highlight_transparent_green.
        holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, getLevelColor(exam.getName())));

        // App.fonts is read on every bind, so rows bound after a typeface change pick up the new
        // font.
        holder.nameTextView.setTypeface(App.fonts.getPrimaryTypeface());
        holder.gradeTextView.setTypeface(App.fonts.getPrimaryTypeface());
        holder.correctAnswerCountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        holder.incorrectAnswerCountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        holder.skippedAnswerCountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        holder.passDateTextView.setTypeface(App.fonts.getPrimaryTypeface());

        // Locale.ENGLISH in the format below gives ASCII digits whatever the device locale, and %d
        // accepts the long percent.
        long percent = ActivityUtils.getPercentage(exam.getVerbCount(), exam.getCorrectAnswerCount());
        // For example 12 of 20 gives "12 (60%)".
        holder.correctAnswerCountTextView.setText(String.format(Locale.ENGLISH, "%d (%d%%)", exam.getCorrectAnswerCount(), percent));
        holder.incorrectAnswerCountTextView.setText(String.valueOf(exam.getIncorrectAnswerCount()));
        // Questions neither right nor wrong count as skipped.
        int skipped = exam.getVerbCount() - exam.getCorrectAnswerCount() - exam.getIncorrectAnswerCount();
        // With 20 verbs, 12 correct and 5 incorrect, this shows 3.
        holder.skippedAnswerCountTextView.setText(String.valueOf(skipped));
        holder.nameTextView.setText(exam.getName());
        holder.gradeTextView.setText(ActivityUtils.getGradeSymbol(exam.getVerbCount(), exam.getCorrectAnswerCount()));
        // The pass time in epoch millis is shown in the device's default time zone as zero-padded
        // day.month.year.
        holder.passDateTextView.setText(new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
                .format(new Date(exam.getPassTimeInMillis())));
    }

    @Override
    public int getItemCount() {
        // Counts the copied list, so it does not change unless the adapter's own list does.
        return exams.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private TextView nameTextView;
        private TextView gradeTextView;
        private TextView correctAnswerCountTextView;
        private TextView incorrectAnswerCountTextView;
        private TextView skippedAnswerCountTextView;
        private TextView passDateTextView;

        public ViewHolder(View view) {
            super(view);
            // Each id must exist in exam_entry; otherwise findViewById returns null and the first
            // bind that uses that view throws.
            relativeLayout = view.findViewById(R.id.relativeLayout);
            nameTextView = view.findViewById(R.id.nameTextView);
            gradeTextView = view.findViewById(R.id.gradeTextView);
            correctAnswerCountTextView = view.findViewById(R.id.correctAnswerCountTextView);
            incorrectAnswerCountTextView = view.findViewById(R.id.incorrectAnswerCountTextView);
            skippedAnswerCountTextView = view.findViewById(R.id.skippedAnswerCountTextView);
            passDateTextView = view.findViewById(R.id.passDateTextView);
        }
    }
}
