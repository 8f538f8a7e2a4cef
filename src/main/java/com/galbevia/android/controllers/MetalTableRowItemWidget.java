/*
 * Shows one metal choice as a row item: an icon, a center image and a label inflated from
 * table_item_metal, plus a metal value string held for callers. The setters and the
 * styled-attribute constructor only store values in fields; the icon, center image and label are
 * pushed into the views each time the widget attaches to a window, so setters called after
 * attachment show only on the next attach. Selection tints the center image with the stored
 * selected color.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbevia.android.R;

public class MetalTableRowItemWidget extends RelativeLayout {

    public static final int ICON_RESOURCE_INDEX = 0;
    public static final int CARAT_RESOURCE_INDEX = 1;
    public static final int TITLE_RESOURCE_INDEX = 2;
    public static final int VALUE = 3;
    private int mIcon;
    private int mCaratIcon;
    private String mTitle;
    private ImageView mCenterImage;
    private View mContainer;
    private int mSelectedStyle;
    private String mMetalValue;

    public MetalTableRowItemWidget(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.table_item_metal, this, true);
        initialize(getChildAt(0));
    }

    public MetalTableRowItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MetalTableRowItemWidget, 0, 0);
        setIcon(styledAttributes.getResourceId(CARAT_RESOURCE_INDEX, -1));
        mCaratIcon = styledAttributes.getResourceId(ICON_RESOURCE_INDEX, -1);
        setCaratIcon(mCaratIcon);
        // The attribute holds a color resource id, falling back to the default white resource; the
        // next line resolves it to an ARGB color, so mSelectedStyle ends up as a color value, not
        // an id.
        mSelectedStyle = styledAttributes.getResourceId(TITLE_RESOURCE_INDEX, R.color.default_white_color);
        mSelectedStyle = ContextCompat.getColor(getContext(), mSelectedStyle);
        setSelectedStyle(mSelectedStyle);
        mTitle = styledAttributes.getString(VALUE);
        setTitle(mTitle);
        styledAttributes.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.table_item_metal, this, true);
        // getChildAt(0) is the root of the inflated table_item_metal layout, from which the
        // container and the center image are looked up.
        initialize(getChildAt(0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
    }

    private void initViews() {
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(mIcon);
        mCenterImage.setImageResource(mCaratIcon);

        TextView label = (TextView) findViewById(R.id.label);
        label.setText(mTitle);
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public void setCaratIcon(int caratIcon) {
        mCaratIcon = caratIcon;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Resolves a string resource id through the context; an id that does not exist makes getString
     * throw.
     */
    public void setTitle(int title) {
        this.mTitle = getContext().getString(title);
    }

    public void setSelectedStyle(int selectedStyle) {
        this.mSelectedStyle = selectedStyle;
    }

    private void initialize(View child) {
        mContainer = child.findViewById(R.id.icon_container);
        mCenterImage = (ImageView) child.findViewById(R.id.number);
    }

    public void setItemLayoutParams(int height, int width) {
        LayoutParams params = new LayoutParams(height, width);
        mContainer.setLayoutParams(params);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mContainer.setSelected(selected);
        // The color filter multiplies each pixel's RGB by zero and adds the selected color, so the
        // center image is drawn as a flat shape in that color while selected; deselecting removes
        // the filter.
        if (mContainer.isSelected()) {
            mCenterImage.setColorFilter(new LightingColorFilter(0xFF000000, mSelectedStyle));
        } else {
            mCenterImage.clearColorFilter();
        }
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setValue(String metalValue) {
        this.mMetalValue = metalValue;
    }

    public String getMetalValue() {
        return this.mMetalValue;
    }
}
