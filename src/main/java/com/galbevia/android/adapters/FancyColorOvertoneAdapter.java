/*
 * Shows fancy-color overtone names as dial buttons and marks each name found in the shared
 * selected list. A click reports only the adapter position to the listener. The adapter never
 * changes the selection, so the caller updates the list and refreshes the adapter.
 */
package com.galbevia.android.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;

import java.util.List;

public class FancyColorOvertoneAdapter extends RecyclerView.Adapter<FancyColorOvertoneAdapter.ViewHolder> {

    private List<String> mIntensityList;
    /**
     * Held by reference and checked on every bind, so the caller's changes show after it notifies
     * the adapter.
     */
    private List<String> mSelectedIntensities;
    private OnOvertoneClickListener mOvertoneClickListener;
    private int mSize;

    public FancyColorOvertoneAdapter(int size, List<String> intensityList, List<String> selectedIntensities, OnOvertoneClickListener listener) {
        mSize = size;
        mOvertoneClickListener = listener;
        mIntensityList = intensityList;
        mSelectedIntensities = selectedIntensities;
    }

    @Override
    public FancyColorOvertoneAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The height is 60% of the size, rounded; a size of 90 gives 54.
        int height = Math.round(mSize * 0.6f);
        VdbButtonWidget button = new VdbButtonWidget(parent.getContext())
                .setButtonLayout(R.layout.vdb_dial_button_widget)
                .setButtonSize(mSize, height)
                .setButtonTextSize(15)
                .setButtonType(1)
                .setButtonShape(0)
                .showShadow(true)
                .showHalo(true)
                .showGradientBackground(true)
                .create();

        // The tag lets the ViewHolder find the button by tag. findViewWithTag also matches the
        // view it is called on, and the button is itself the item view.
        button.setTag(parent.getContext().getString(R.string.overtone));
        return new FancyColorOvertoneAdapter.ViewHolder(button);
    }

    @Override
    public void onBindViewHolder(FancyColorOvertoneAdapter.ViewHolder holder, int position) {
        holder.setData(mIntensityList.get(position));
    }

    @Override
    public int getItemCount() {
        return mIntensityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        private VdbButtonWidget fancyColorButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            fancyColorButton = itemView.findViewWithTag(itemView.getContext().getString(R.string.overtone));
            fancyColorButton.setClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) if the item is being removed.
            mOvertoneClickListener.onOvertoneClicked(getAdapterPosition());
        }

        public void setData(final String overtone){

            fancyColorButton.setButtonText(overtone);

            // Matches on exact string equality against the selected list.
            if (mSelectedIntensities.contains(overtone)){
                fancyColorButton.setSelected(true);
            }else{
                fancyColorButton.setSelected(false);
            }

        }

    }

    public interface OnOvertoneClickListener{
        void onOvertoneClicked(int position);
    }
}
