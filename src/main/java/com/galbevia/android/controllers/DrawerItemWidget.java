/*
 * Compound drawer row that shows an icon and a label, each with a normal and a selected color read
 * from the drawerItemOptions attributes. The XML constructor inflates drawer_item_vertical, tints
 * a mutated copy of the icon and applies the normal text color. setSelected then swaps the icon
 * tint and the text color. It also swaps the background color, but only when both background
 * colors were given and the orange theme is off. The setCustom methods replace these color pairs
 * at run time, so a later setSelected uses the new values.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;

public class DrawerItemWidget extends RelativeLayout {
    private Drawable mItemIcon;
    private TextView mItemCount;
    private VdbTextWidget mTextView;

    private ImageView mItemImageView;
    private int mIconColorFilter, mIconSelectedColorFilter;
    private int mTextColor, mSelectedTextColor;
    private int mBackgroundColor, mSelectedBackgroundColor;
    private boolean mHasBackground;
    private boolean mIsVertical;
    private boolean isOrange;

    public DrawerItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every color falls back to opaque white 0xFFFFFFFF when its attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drawerItemOptions, 0, 0);
        String text = a.getString(R.styleable.drawerItemOptions_drawerItemText);
        int icon = a.getResourceId(R.styleable.drawerItemOptions_drawerItemIcon, 0);
        mIconColorFilter = a.getColor(R.styleable.drawerItemOptions_drawerItemIconNormalColor, 0xFFFFFFFF);
        mIconSelectedColorFilter = a.getColor(R.styleable.drawerItemOptions_drawerItemIconSelectedColor, 0xFFFFFFFF);
        mTextColor = a.getColor(R.styleable.drawerItemOptions_drawerItemTextNormalColor, 0xFFFFFFFF);
        mSelectedTextColor = a.getColor(R.styleable.drawerItemOptions_drawerItemTextSelectedColor, 0xFFFFFFFF);
        // hasValue is used because the getColor defaults would make a missing background color
        // look like white.
        mHasBackground = a.hasValue(R.styleable.drawerItemOptions_drawerItemNormalBackgroundColor) && a.hasValue(R.styleable.drawerItemOptions_drawerItemSelectedBackgroundColor);
        mSelectedBackgroundColor = a.getColor(R.styleable.drawerItemOptions_drawerItemSelectedBackgroundColor, 0xFFFFFFFF);
        mBackgroundColor = a.getColor(R.styleable.drawerItemOptions_drawerItemNormalBackgroundColor, 0xFFFFFFFF);
        isOrange = a.getBoolean(R.styleable.drawerItemOptions_drawerIsOrangeTheme, false);

        // recycle releases the TypedArray, so it must come after the last attribute read.
        a.recycle();

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the layout
        layoutInflater.inflate(R.layout.drawer_item_vertical, this, true);

        mItemImageView = findViewById(R.id.item_icon);
        mTextView = findViewById(R.id.item_text_view);
        mItemImageView.setImageResource(icon);
        mTextView.setText(text);
        // mutate gives this view its own drawable state, so tinting it leaves other views that
        // load the same icon resource unchanged.
        mItemIcon = mItemImageView.getDrawable().mutate();
        if (mIconColorFilter != 0xFFFFFFFF)
            /*
             * Do not set color filter if no icon color is set.
             */
            mItemIcon.setColorFilter(mIconColorFilter, PorterDuff.Mode.MULTIPLY);
        mTextView.setTextColor(mTextColor);
    }

    /**
     * Builds the view without attributes, without inflating the layout and without looking up the
     * child views.
     */
    public DrawerItemWidget(Context context) {
        super(context, null);
    }

    /**
     * The tint uses MULTIPLY, so a white filter leaves the icon's colors as they are. In the
     * orange theme the background is not touched.
     */
    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        mItemIcon.setColorFilter(isSelected ? mIconSelectedColorFilter : mIconColorFilter, PorterDuff.Mode.MULTIPLY);
        mTextView.setTextColor(isSelected ? mSelectedTextColor : mTextColor);
        if (mHasBackground & !isOrange)
            setBackgroundColor(isSelected ? mSelectedBackgroundColor : mBackgroundColor);
    }

    /**
     * Stores the pair for setSelected, then passes both colors and the current background to
     * CustomSettings.getDrawable, which builds the new background.
     */
    public void setCustomBgColors(int bgNormalColor, int bgSelectedColor) {
        mSelectedBackgroundColor = bgSelectedColor;
        mBackgroundColor = bgNormalColor;
        setBackground(CustomSettings.getDrawable(getBackground(), mBackgroundColor, mSelectedBackgroundColor, PorterDuff.Mode.SRC_OVER));
    }

    /**
     * The stored pair is reused by setSelected, while the view itself gets the color states that
     * CustomSettings.getColorStates builds from both colors.
     */
    public void setCustomTextColors(int normalTextColor, int selectedTextColor) {
        mTextColor = normalTextColor;
        mSelectedTextColor = selectedTextColor;

        mTextView.setTextColor(CustomSettings.getColorStates(mTextColor, mSelectedTextColor));
    }

    /**
     * Replaces the image with what CustomSettings.getDrawable builds from the icon and both
     * colors. setSelected later reapplies the stored pair to mItemIcon as a MULTIPLY filter.
     */
    public void setCustomIconColors(int iconNormalColor, int iconSelectedColor) {
        mIconColorFilter = iconNormalColor;
        mIconSelectedColorFilter = iconSelectedColor;

        mItemImageView.setImageDrawable(CustomSettings.getDrawable(mItemIcon, mIconColorFilter, mIconSelectedColorFilter, PorterDuff.Mode.MULTIPLY));
    }
}
