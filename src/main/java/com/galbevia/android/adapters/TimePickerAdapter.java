/*
 * Shows an array of time labels as rows in a list and reports the label of a tapped row to a
 * listener. Each row takes its text colour from the colours passed in when the holder is created.
 */
package com.galbevia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;

/**
 * List of hold-hour labels for DatePickerFragment; tapping a row reports its label.
 */
public class TimePickerAdapter extends RecyclerView.Adapter<TimePickerAdapter.TimeViewHolder> {

    private final String[] mTimes;
    private final OnTimeClickListener mListener;
    private final VdbColors vdbColors;

    public interface OnTimeClickListener {
        void onTimeClicked(String time);
    }

    public TimePickerAdapter(@NonNull String[] times, @NonNull OnTimeClickListener listener, VdbColors vdbColors) {
        mTimes = times;
        mListener = listener;
        this.vdbColors = vdbColors;
    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_picker_item, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
        // Captured as a final local, so each row's click listener reports the label it was bound
        // with, even after the holder is reused.
        final String time = mTimes[position];
        holder.textView.setText(time);
        holder.itemView.setOnClickListener(v -> mListener.onTimeClicked(time));
    }

    @Override
    public int getItemCount() {
        return mTimes.length;
    }

    /**
     * An inner (non-static) class, so the constructor can read the adapter's vdbColors.
     */
    class TimeViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.time_value);
            // The colour is set once per holder, not per bind, because every row uses the same
            // colour.
            textView.setTextColor(vdbColors.popup_bg_font_color);
        }
    }
}
