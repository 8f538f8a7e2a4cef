/*
 * Lists jewelry metals as toggle buttons and tracks, per metal, which carats are chosen. The
 * selection lives in the metalParams map from metal name to carat list, which must be set before
 * any row binds. A holder works on the map's own list, or on a fresh unmapped list when the metal
 * has no entry. Metal button clicks, "Other" button clicks and carat clicks from a
 * JewelryMetalCaratAdapter each report the metal, holder, row view and carat list to one
 * MetalItemClickListener. Pop-up visibility and the last selected position are adapter-wide fields
 * that holders write and the metal button's click logic reads.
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

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.JewelryMetal;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JewelryMetalAdapter extends RecyclerView.Adapter<JewelryMetalAdapter.ViewHolder>
{

    private List<JewelryMetal> mMetalTypes;
    private Context mContext;
    private MetalItemClickListener mListener;
    private VdbColors vdbColors;
    private Drawable metalBtnBgDrawable;
    private HashMap<String, ArrayList<Integer>> metalParams;
    /**
     * Shared by all holders: written through setPopUpVisibility and read by each metal button's
     * click handler.
     */
    private boolean isCaratPopUpVisible;
    /**
     * Shared by all holders: written through setLastItemSelected and compared with the clicked
     * row's position.
     */
    private int mLastItemSelected;
    private ColorStateList btnTextColors;

    public JewelryMetalAdapter(Context context, List<JewelryMetal> metalTypes, VdbColors vdbColors)
    {
        mContext = context;
        mMetalTypes = metalTypes;
        this.vdbColors = vdbColors;
        // Text color switches by state between the off-font color and white; built once and shared
        // by every row.
        btnTextColors = CustomSettings.getColorStates(vdbColors.metal_btn_off_font, Color.WHITE);
        metalBtnBgDrawable = ViewUtils.getMetalBtnBg(vdbColors);
    }

    @Override
    public JewelryMetalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jewelry_metal_item, viewGroup, false);
        JewelryMetalAdapter.ViewHolder holder = new JewelryMetalAdapter.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(JewelryMetalAdapter.ViewHolder viewHolder, int i) {
        viewHolder.setData(mMetalTypes.get(i));
    }

    @Override
    public int getItemCount() {
        return mMetalTypes.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements JewelryMetalCaratAdapter.CaratItemClickListener
    {
        private View mRootView;
        /**
         * Kept so the click lambdas can pass this holder to the listener.
         */
        private ViewHolder mInstance = this;
        private Button mBtn;
        private VdbTextWidget mLabel;
        private ImageView metalBtnBg;
        private VdbButtonWidget otherMetalBtn;
        private View metalBtnView;
        private JewelryMetal mMetal;
        private ArrayList<Integer> mSelectedCarats;

        public ViewHolder(View rootView)
        {
            super(rootView);
            mRootView = rootView;
            mBtn = mRootView.findViewById(R.id.metal_btn);
            mLabel = mRootView.findViewById(R.id.metal_label);
            metalBtnBg = mRootView.findViewById(R.id.metal_btn_bg);
            otherMetalBtn = mRootView.findViewById(R.id.metal_other);
            metalBtnView = mRootView.findViewById(R.id.metal_btn_frame);
            mSelectedCarats = new ArrayList<>();
            mLabel.setTextColor(vdbColors.main_bg_font_color);
            metalBtnBg.setImageDrawable(metalBtnBgDrawable);
            mBtn.setTextColor(btnTextColors);
        }

        public void setData(final JewelryMetal metal)
        {
            mMetal = metal;
            // "Other" hides the label and the normal button frame and shows the separate
            // other-metal button.
            if (mMetal.getName().equals("Other"))
            {
                mLabel.setText("");
                otherMetalBtn.setVisibility(View.VISIBLE);
                metalBtnView.setVisibility(View.GONE);
            }
            else {
                mLabel.setText(metal.getName());
                otherMetalBtn.setVisibility(View.GONE);
                metalBtnView.setVisibility(View.VISIBLE);
            }
            mBtn.setText(metal.getShortName());
            mBtn.setBackgroundResource(metal.getDrawableRes());

            // Refers to the map's own list, so later add, remove and clear calls change
            // metalParams directly.
            mSelectedCarats = metalParams.get(mMetal.getName());

            /* A metal found in the metal params is shown as activated.
             * Otherwise start an empty list for the selected carats. */
            if (mSelectedCarats == null) {
                mSelectedCarats = new ArrayList<>();
                itemView.setActivated(false);
            } else {
                // A recycled row that is not in the map is deactivated above, so it does not keep
                // the activated state of the row it last showed.
                itemView.setActivated(true);
            }


            mBtn.setOnClickListener(view -> {
                // With carats: an inactive row becomes active; an active row with no carats
                // deactivates; an active row with carats deactivates and clears them only if it is
                // the last selected position and the pop-up is open, otherwise it stays active.
                if (mMetal.hasCarats()){
                    if (!itemView.isActivated()) {
                        itemView.setActivated(true);
                    }
                    else {

                        if (mSelectedCarats.isEmpty()) {
                            itemView.setActivated(false);
                        }
                        else if (mLastItemSelected == getAdapterPosition() && isCaratPopUpVisible) {
                            /* second click on the metal with its carat pop-up open deselects it with its carats */
                            mSelectedCarats.clear();
                            itemView.setActivated(false);
                        }
                    }
                }
                else {
                    // Metals without carats simply toggle.
                    itemView.setActivated(!itemView.isActivated());
                }
                if (mListener != null)
                {
                    // The listener runs after the state change, so it sees the new activated state
                    // and carat list.
                    mListener.onMetalItemClicked(mMetal, mInstance, itemView, mSelectedCarats);
                }
            });

            otherMetalBtn.setOnClickListener(view -> {
                // The "Other" button only toggles the row; its carat list is passed unchanged.
                if (itemView.isActivated())
                {
                    itemView.setActivated(false);
                }
                else
                {
                    itemView.setActivated(true);
                }

                if (mListener != null)
                {
                    mListener.onMetalItemClicked(mMetal, mInstance, itemView, mSelectedCarats);
                }
            });
        }

        public View getView()
        {
            return mRootView;
        }

        @Override
        public void onCaratClicked(Button btn){
            // Button text has the form "18k": dropping "k" gives 18; text that is still not a
            // number throws NumberFormatException.
            int carat = Integer.valueOf(btn.getText().toString().replace("k", ""));
            // The carat button flips its activated state before calling back, so activated here
            // means just selected.
            if (btn.isActivated())
            {
                mSelectedCarats.add(carat);
            }
            else
            {

                // The Object cast removes by value: with [14, 18], removing 18 drops that element
                // instead of the element at index 18.
                mSelectedCarats.remove((Object)carat);
            }
            if (mListener != null)
            {
                mListener.onMetalItemClicked(mMetal, mInstance, itemView, mSelectedCarats);
            }
        }

        public void setPopUpVisibility(boolean visible) {
            isCaratPopUpVisible = visible;
        }
        public void setLastItemSelected(int position) {
            mLastItemSelected = position;
        }
    }

    public interface MetalItemClickListener
    {
        void onMetalItemClicked(JewelryMetal metal,
                                JewelryMetalAdapter.ViewHolder viewHolder,
                                View itemView,
                                ArrayList<Integer> metalParams);
    }

    public void setMetalItemClickListener(MetalItemClickListener listener)
    {
        mListener = listener;
    }

    /**
     * Must be called before the first bind; holders keep and edit the lists stored in this map.
     */
    public void setMetalParams(HashMap<String, ArrayList<Integer>> metalParams) {
        this.metalParams = metalParams;
    }
}
