/*
 * Shows the carats of one metal as toggle buttons labelled with a "k" suffix, marking those found
 * in the given selected list. The selected list is held by reference and only read here. A click
 * flips the button's activated state and hands the button to a CaratItemClickListener, which reads
 * its text and state to update the selection. The text colors and background drawable are built
 * once in the constructor and shared by every button.
 */
package com.galbevia.android.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.JewelryMetal;
import com.galbevia.android.utils.ViewUtils;

import java.util.List;

public class JewelryMetalCaratAdapter extends RecyclerView.Adapter<JewelryMetalCaratAdapter.ViewHolder>
{
    private JewelryMetal mMetal;
    /**
     * The caller's list, checked by value on each bind, so edits made through the listener show on
     * the next bind.
     */
    private List<Integer> mSelectedCarats;
    private Context mContext;
    private CaratItemClickListener mListener;
    private VdbColors vdbColors;
    private Drawable metalBtnBgDrawable;
    private ColorStateList btnTextColors;


    public JewelryMetalCaratAdapter(Context context, JewelryMetal jewelryMetal, List<Integer> selectedCaratList, VdbColors currentColor)
    {
        mContext = context;
        mMetal = jewelryMetal;
        mSelectedCarats = selectedCaratList;
        vdbColors = currentColor;
        metalBtnBgDrawable = ViewUtils.getMetalBtnBg(currentColor);
        btnTextColors = CustomSettings.getColorStates(vdbColors.metal_btn_off_font, Color.WHITE);
    }
    @Override
    public JewelryMetalCaratAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jewelry_metal_sub_type, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(JewelryMetalCaratAdapter.ViewHolder viewHolder, int i)
    {
        // Each carat is cast to Integer, so getCarats must hold Integer values.
        viewHolder.setData((Integer) mMetal.getCarats().get(i), i);
    }

    @Override
    public int getItemCount() {
        return mMetal.getCarats().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mRootView;
        private Button mButton;
        private ImageView mButtonBg;

        public ViewHolder(View rootView)
        {
            super(rootView);
            mRootView = rootView;
            mButton = mRootView.findViewById(R.id.sub_type_btn);
            mButtonBg = mRootView.findViewById(R.id.sub_type_btn_bg);
            mButtonBg.setBackground(metalBtnBgDrawable);
            mButton.setTextColor(btnTextColors);
        }

        public void setData(int carat, final int index)
        {
            // From the sixth carat (index 5) on, the row gets new layout params with a top margin
            // of large_space.
            if (index >= 5)
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.large_space), 0, 0);
                mRootView.setLayoutParams(layoutParams);
            }

            // 18 becomes "18k", the form the metal adapter's onCaratClicked parses back.
            mButton.setText(carat + "k");

            // Sets activated for a selected carat and clears it otherwise, so a recycled button
            // does not stay on for an unselected carat.
            if (mSelectedCarats.contains(mMetal.getCarats().get(index))) {
                mButton.setActivated(true);
            } else {
                mButton.setActivated(false);
            }

            mButton.setBackgroundResource(mMetal.getDrawableRes());
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles before the callback, so the listener reads the new state.
                    mButton.setActivated(!mButton.isActivated());
                    if (mListener != null)
                    {
                        mListener.onCaratClicked(mButton);
                    }
                }
            });
        }
    }

    public interface CaratItemClickListener
    {
        void onCaratClicked(Button btn);
    }

    public void setMetalSubTypeClickListener(CaratItemClickListener listener)
    {
        mListener = listener;
    }
}
