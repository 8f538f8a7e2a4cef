/*
 * Shows fancy-color intensity names as dial buttons and marks each name found in the shared
 * selected list. A click reports only the adapter position to the listener. The adapter never
 * changes the selection itself, so the caller updates the selected list and refreshes the adapter.
 */
package com.galbevia.android.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;

import java.util.List;

public class FancyColorIntensitiesAdapter extends RecyclerView.Adapter<FancyColorIntensitiesAdapter.ViewHolder> {

    private List<String> mIntensityList;
    /**
     * Held by reference and checked on every bind, so the caller's changes show once it notifies
     * the adapter.
     */
    private List<String> mSelectedIntensities;
    private OnIntensityClickListener mOnIntensityClickListener;
    private int mSize;

    public FancyColorIntensitiesAdapter(int size, List<String> intensityList, List<String> selectedIntensities, OnIntensityClickListener listener) {
        mSize = size;
        mOnIntensityClickListener  = listener;
        mIntensityList = intensityList;
        mSelectedIntensities = selectedIntensities;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The height is 60% of the size, rounded; a size of 100 gives 60.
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

        // The tag lets the ViewHolder look the button up by tag. findViewWithTag also matches the
        // view it is called on, and the button is itself the item view.
        button.setTag(parent.getContext().getString(R.string.intensity));
        return new ViewHolder(button, mOnIntensityClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull FancyColorIntensitiesAdapter.ViewHolder holder, int position) {
        holder.setData(mIntensityList.get(position));
    }

    @Override
    public int getItemCount() {
        return mIntensityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private VdbButtonWidget fancyColorButton;

        /**
         * The listener parameter is not stored; onClick uses the adapter's field.
         */
        public ViewHolder(@NonNull View itemView, OnIntensityClickListener listener) {

            super(itemView);

            fancyColorButton = itemView.findViewWithTag(itemView.getContext().getString(R.string.intensity));
            fancyColorButton.setClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) if the item is being removed.
            mOnIntensityClickListener.onIntensityClicked(getAdapterPosition());
        }

        public void setData(final String intensity){

            fancyColorButton.setButtonText(intensity);

            // Matches on exact string equality, so case and spacing must agree with the list.
            if (mSelectedIntensities.contains(intensity)){
                fancyColorButton.setSelected(true);
            }else{
                fancyColorButton.setSelected(false);
            }

        }

    }

    public interface OnIntensityClickListener{
        void onIntensityClicked(int position);
    }

}
