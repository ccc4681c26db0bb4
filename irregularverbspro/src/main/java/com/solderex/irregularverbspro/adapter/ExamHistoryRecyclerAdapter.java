/*
 * Adapts a list of exam results to RecyclerView rows, each inflated from one layout and tinted by
 * exam level. getItemViewType maps the exam name to a level code, and onBindViewHolder reuses that
 * code to pick the background colour. The row is then filled with the correct count and
 * percentage, the incorrect and skipped counts, the grade and the pass date. The constructor
 * copies the given list, so later changes to the caller's list do not appear in the adapter.
 */
package com.solderex.irregularverbspro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.model.Exam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamHistoryRecyclerAdapter extends RecyclerView.Adapter<ExamHistoryRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Exam> mExamList;
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_ELEMENTARY = 1;
    private static final int VIEW_TYPE_PRE_INTERMEDIATE = 2;
    private static final int VIEW_TYPE_INTERMEDIATE = 3;
    private static final int VIEW_TYPE_UPPER_INTERMEDIATE = 4;
    private static final int VIEW_TYPE_ADVANCED = 5;

    /**
     * Names are compared against the four level constants in order. Any name that matches none of
     * them falls through to the advanced type.
     */
    @Override
    public int getItemViewType(int position) {
        Exam exam = mExamList.get(position);

        if (exam.getName().equals(Exam.ELEMENTARY)) {
            return VIEW_TYPE_ELEMENTARY;
        } else if (exam.getName().equals(Exam.PRE_INTERMEDIATE)) {
            return VIEW_TYPE_PRE_INTERMEDIATE;
        } else if (exam.getName().equals(Exam.INTERMEDIATE)) {
            return VIEW_TYPE_INTERMEDIATE;
        } else if (exam.getName().equals(Exam.UPPER_INTERMEDIATE)) {
            return VIEW_TYPE_UPPER_INTERMEDIATE;
        }

        return VIEW_TYPE_ADVANCED;
    }

    public ExamHistoryRecyclerAdapter(Context context, List<Exam> examList) {
        mContext = context;

        // The caller's list is copied into a fresh one, so the adapter's contents change only
        // through getItems.
        mExamList = new ArrayList<>();
        mExamList.addAll(examList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout and differs only in the tint applied while
        // binding. Because view types differ, RecyclerView reuses a row only for an exam of the
        // same level.
        View view = LayoutInflater.from(mContext).inflate(R.layout.exam_entry, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Exam exam = mExamList.get(position);

        // Every type that getItemViewType can return sets a colour, so each bind overwrites
        // whatever tint a recycled row carried.
        switch (viewType) {
            case VIEW_TYPE_ELEMENTARY:
                setBackgroundColor(holder.relativeLayout, R.color.highlight_transparent_yellow);
                break;

            case VIEW_TYPE_PRE_INTERMEDIATE:
                setBackgroundColor(holder.relativeLayout, R.color.highlight_transparent_orange);
                break;

            case VIEW_TYPE_INTERMEDIATE:
                setBackgroundColor(holder.relativeLayout, R.color.highlight_transparent_green);
                break;

            case VIEW_TYPE_UPPER_INTERMEDIATE:
                setBackgroundColor(holder.relativeLayout, R.color.highlight_transparent_blue);
                break;

            case VIEW_TYPE_ADVANCED:
                setBackgroundColor(holder.relativeLayout, R.color.highlight_transparent_violet);
                break;
        }

        holder.nameTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        holder.gradeTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        holder.correctAnswerCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        holder.incorrectAnswerCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        holder.skippedAnswerCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        holder.passDateTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());

        // The percentage is shown next to the raw count; for example, 8 correct with a percent
        // value of 80 renders as "8 (80%)".
        long percent = Util.calcCorrectAnswerPercent(exam.getVerbCount(), exam.getCorrectAnswerCount());
        String correctAnswerCountText = String.format("%d (%d%%)", exam.getCorrectAnswerCount(), percent);
        holder.correctAnswerCountTextView.setText(correctAnswerCountText);
        // Skipped is whatever is neither correct nor incorrect: 20 verbs with 15 correct and 3
        // incorrect gives 2.
        int skippedAnswerCount = exam.getVerbCount() - exam.getCorrectAnswerCount() - exam.getIncorrectAnswerCount();
        holder.skippedAnswerCountTextView.setText(String.valueOf(skippedAnswerCount));
        holder.nameTextView.setText(exam.getName());
        holder.gradeTextView.setText(Util.getGradeSymbol(exam.getVerbCount(), exam.getCorrectAnswerCount()));
        holder.incorrectAnswerCountTextView.setText(String.valueOf(exam.getIncorrectAnswerCount()));
        holder.passDateTextView.setText(formatMillisToDate(exam.getPassTimeInMillis()));
    }

    /**
     * Renders day.month.year with a two-digit day and month, using the default time zone and
     * locale. A new formatter is created on each call.
     */
    private String formatMillisToDate(long timeInMillis) {
        Date date = new Date(timeInMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(date);
    }

    private void setBackgroundColor(RelativeLayout relativeLayout, int colorId) {
        // Resolves the colour resource id to a colour value through the adapter's context before
        // applying it.
        relativeLayout.setBackgroundColor(mContext.getResources().getColor(colorId));
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what is displayed without
     * any notify call.
     */
    public List<Exam> getItems() {
        return mExamList;
    }

    public Exam getItem(int position) {
        return mExamList.get(position);
    }

    @Override
    public int getItemCount() {
        return mExamList.size();
    }

    /**
     * Looks up the row's seven views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private TextView nameTextView;
        private TextView gradeTextView;
        private TextView correctAnswerCountTextView;
        private TextView incorrectAnswerCountTextView;
        private TextView skippedAnswerCountTextView;
        private TextView passDateTextView;

        public ViewHolder(View view) {
            super(view);

            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            gradeTextView = (TextView) view.findViewById(R.id.gradeTextView);
            correctAnswerCountTextView = (TextView) view.findViewById(R.id.correctAnswerCountTextView);
            incorrectAnswerCountTextView = (TextView) view.findViewById(R.id.incorrectAnswerCountTextView);
            skippedAnswerCountTextView = (TextView) view.findViewById(R.id.skippedAnswerCountTextView);
            passDateTextView = (TextView) view.findViewById(R.id.passDateTextView);
        }
    }
}
