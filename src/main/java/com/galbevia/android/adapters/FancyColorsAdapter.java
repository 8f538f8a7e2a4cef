/*
 * Shows fancy colors as square image buttons. Each button's label is the color name, and its image
 * is a drawable whose name is built from that color name. Names found in the shared selected list
 * are drawn selected, with a visible stroke. A click reports only the adapter position to the
 * listener, which must update the selection and refresh the adapter.
 */
package com.galbevia.android.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;

import java.util.List;

public class FancyColorsAdapter extends RecyclerView.Adapter<FancyColorsAdapter.ViewHolder> {

    private List<String> mFancyColorList;
    private List<String> mSelectedFancyColors;
    private OnFancyColorClickListener mOnFancyColorClickListener;
    private int mSize;
    /**
     * Joined with the normalized color name to form the name of a drawable resource.
     */
    private String mDrawablePrefix = "ic_fancy_color_";

    public FancyColorsAdapter(int size, List<String> fancyColorList, List<String> selectedFancyColors, OnFancyColorClickListener listener) {
        mSize = size;
        mOnFancyColorClickListener  = listener;
        mFancyColorList = fancyColorList;
        mSelectedFancyColors = selectedFancyColors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The same size is used for width and height, so the button is square. btn_diam_kite is
        // the image until setData replaces it.
        VdbButtonWidget button = new VdbButtonWidget(parent.getContext())
                .setButtonSize(mSize, mSize)
                .setButtonTextSize(11)
                .setButtonType(14)
                .setButtonShape(1)
                .showShadow(true)
                .showHalo(true)
                .setImageResource(R.drawable.btn_diam_kite)
                .showGradientBackground(true)
                .setSelectedStateStrokeWidth(4)
                .setSelectedStateStrokeVisibility(true)
                .create();

        // The tag lets the ViewHolder find the button by tag. findViewWithTag also matches the
        // button itself, which is the item view.
        button.setTag(parent.getContext().getString(R.string.fancy_color));
        return new ViewHolder(button, mOnFancyColorClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull FancyColorsAdapter.ViewHolder holder, int position) {
        holder.setData(mFancyColorList.get(position));
    }

    @Override
    public int getItemCount() {
        return mFancyColorList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private VdbButtonWidget fancyColorButton;

        public ViewHolder(@NonNull View itemView, OnFancyColorClickListener listener) {
            super(itemView);

            fancyColorButton = itemView.findViewWithTag(itemView.getContext().getString(R.string.fancy_color));
            fancyColorButton.setClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) if the item is being removed.
            mOnFancyColorClickListener.onFancyColorClicked(getAdapterPosition());
        }

        public void setData(final String fancyColor){

            // Lower-cases the name and replaces with "_" every character from space through "/"
            // (which covers space, "-", "." and ","), plus "|", CR and LF. For example,
            // "Yellow-Green" becomes ic_fancy_color_yellow_green.
            String drawableName = mDrawablePrefix + fancyColor.toLowerCase().replaceAll("[ -/|\r|\n]", "_");

            // getIdentifier looks the drawable up by name at run time and returns 0 when no such
            // drawable exists.
            int drawable = itemView.getContext().getResources().getIdentifier(
                    drawableName, "drawable", itemView.getContext().getPackageName());

            fancyColorButton.setButtonText(fancyColor);
            fancyColorButton.setImageResource(drawable);

            // Matches on the original, unnormalized name with exact string equality.
            if (mSelectedFancyColors.contains(fancyColor)){
                fancyColorButton.setSelected(true);
            }else{
                fancyColorButton.setSelected(false);
            }

        }

    }

    public interface OnFancyColorClickListener{
        void onFancyColorClicked(int position);
    }

}
