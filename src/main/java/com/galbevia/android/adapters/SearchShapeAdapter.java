/*
 * Presents a grid of toggle buttons, one per shape string, each showing a label and a tinted icon.
 * The constructor works out each shape's label and icon once. Binding then reads the labels by
 * position and the icons by the full shape string. On bind, a button's selected state comes from
 * the caller's selected list, which is held by reference. A click flips the button's own selected
 * state and then tells the listener, leaving that list for the caller to update.
 */
package com.galbevia.android.adapters;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;

public class SearchShapeAdapter extends RecyclerView.Adapter<SearchShapeAdapter.ShapeViewHolder>
{
    private static final String DRAWABLE_PREFIX = "btn_diam_";
    /**
     * Tinted icons keyed by the full shape string. A shape with no matching drawable resource has
     * no entry, so binding passes null for it.
     */
    private ArrayMap<String, Drawable> drawableArrayMap = new ArrayMap<>();
    /**
     * Display labels, index-aligned with mShapesList, so position i in one list matches position i
     * in the other.
     */
    ArrayList<String> mTextList = new ArrayList<>();
    ArrayList<String> mShapesList;
    ArrayList<String> mSelectedShapesList;
    private VdbColors vdbColors;
    private OnItemListener itemListener;

    public SearchShapeAdapter(ArrayList<String> shapes, ArrayList<String> selectedShapes, OnItemListener itemListener, VdbColors colors) {
        mShapesList = shapes;
        mSelectedShapesList = selectedShapes;
        vdbColors = colors;
        this.itemListener = itemListener;
        drawableArrayMap.clear();
        mTextList.clear();

        //Preparse all images
        String text;
        // Only the part before the first comma becomes the label, e.g. "Round,RD" gives "Round". A
        // shape without a comma is used whole.
        for(String shape : mShapesList) {
            if (shape.contains(",")) {
                text = shape.split(",")[0];
            } else {
                text = shape;
            }
            mTextList.add(text);
            // After lowercasing, the character class replaces every character from space through
            // '/' (which covers space, ',', '-', '.' and '/'), plus '|', CR and LF, with '_'. So
            // "Old Mine" looks up "btn_diam_old_mine".
            String FILE_NAME = DRAWABLE_PREFIX + text.toLowerCase().replaceAll("[ -/|\r|\n]","_");
            int resourceId = IlluminexApplication.getContext().getResources().getIdentifier(FILE_NAME, "drawable", IlluminexApplication.getContext().getPackageName());
            // getIdentifier returns 0 when no drawable of that name exists in the package, so that
            // shape simply gets no icon.
            if (resourceId != 0) {
                drawableArrayMap.put(shape, CustomSettings.getDrawable(
                        IlluminexApplication.getContext().getDrawable(resourceId),
                        colors.option_btn_off_icon_color, colors.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY));
            }
        }
    }

    @NonNull
    @Override
    public SearchShapeAdapter.ShapeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Integer division runs left to right, so a 1080 px wide parent gives 1080/3=360, then
        // /6=60, then *4=240 px per side.
        int size = parent.getMeasuredWidth()/3/6*4;
        VdbButtonWidget button = new VdbButtonWidget(parent.getContext())
                .setButtonSize(size, size)
                .setButtonTextSize(11)
                .setButtonType(1)
                .setButtonShape(1)
                .showShadow(true)
                .showHalo(true)
                .showGradientBackground(true)
                .create();

        return new ShapeViewHolder(button);
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeViewHolder holder, int position) {
        String shape = mShapesList.get(position);
        String text = mTextList.get(position);
        if(text.contains(",")){
            text = text.split(",")[0];
        }
        // The "Other" entry shows only its icon, padded by ViewUtils.parseDpValues(10) instead of
        // carrying a label.
        if(!text.equals("Other")){
            holder.shapeButtonWidget.setButtonText(text);
            holder.shapeButtonWidget.showButtonText();
            holder.shapeButtonWidget.setImagePadding(0);
        } else {
            holder.shapeButtonWidget.hideButtonText();
            holder.shapeButtonWidget.setImagePadding(ViewUtils.parseDpValues(10));
        }
        // The tag carries the label, so the listener can tell which shape a clicked view stands
        // for.
        holder.shapeButtonWidget.setTag(text);

        holder.shapeButtonWidget.setBtnImageDrawable(drawableArrayMap.get(shape));


        // Set in both branches because holders are recycled; a button reused from a selected row
        // would otherwise keep that state.
        if (mSelectedShapesList.contains(shape)) {
            holder.shapeButtonWidget.setSelected(true);
        } else {
            holder.shapeButtonWidget.setSelected(false);
        }
    }


    @Override
    public int getItemCount() {
        return mShapesList.size();
    }

    public interface OnItemListener{
        void onClick(View view);
    }

    public class ShapeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        VdbButtonWidget shapeButtonWidget;
        
        public ShapeViewHolder(@NonNull View itemView) {
            super(itemView);
            shapeButtonWidget = (VdbButtonWidget) itemView;
            shapeButtonWidget.setOnClickListener(this);
            shapeButtonWidget.setButtonPadding(10,10,10,10);
        }

        @Override
        public void onClick(View view) {
            // The toggle happens before the listener runs, so the listener sees the new state
            // through view.isSelected().
            view.setSelected(!view.isSelected());
            if(itemListener != null) {
                itemListener.onClick(view);
            }
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Only the top offset is set, putting space pixels above every item.
            outRect.top = space;
        }
    }
}
