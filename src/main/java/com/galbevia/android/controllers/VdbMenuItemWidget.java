/*
 * Drawer menu row that inflates a vertical or horizontal item layout into itself and colors its
 * icon, label and background from the activity palette. The attribute constructor reads the XML
 * options and inflates. It then calls setCustomSettings, which replaces every color read from XML
 * with a palette color, so only the label, icon and orientation come from the attributes.
 * setSelected swaps each part between its normal and selected colors, and the label and count
 * views are looked up only by the attribute constructor.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class VdbMenuItemWidget extends RelativeLayout {

    private Drawable mItemIcon;
    private TextView mTextView;
    private TextView mItemCount;
    private int mTextColor;
    private int mSelectedTextColor;
    private int mBackgroundColor;
    private int mSelectedBackgroundColor;
    private int mIconColorFilter;
    private int mIconSelectedColorFilter;
    private boolean mIsVertical;
    private boolean mHasBackground;
    private VdbColors vdbColors;

    public VdbMenuItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drawerItemOptions, 0, 0);

        final String label = a.getString(R.styleable.drawerItemOptions_item_label);
        mItemIcon = a.getDrawable(R.styleable.drawerItemOptions_item_icon);
        // These XML colors are all overwritten by setCustomSettings below before any of them is
        // used.
        mTextColor = a.getColor(R.styleable.drawerItemOptions_item_text_color, -1);
        mIconColorFilter = a.getColor(R.styleable.drawerItemOptions_item_color_filter, -1);
        mIconSelectedColorFilter = a.getColor(R.styleable.drawerItemOptions_item_selected_color_filter, -1);
        mHasBackground = a.hasValue(R.styleable.drawerItemOptions_item_background_color) && a.hasValue(R.styleable.drawerItemOptions_item_background_selected_color);
        mSelectedBackgroundColor = a.getColor(R.styleable.drawerItemOptions_item_background_selected_color, -1);
        mBackgroundColor = a.getColor(R.styleable.drawerItemOptions_item_background_color, -1);
        mSelectedTextColor = a.getColor(R.styleable.drawerItemOptions_item_selected_text_color, -1);
        mIsVertical = a.getBoolean(R.styleable.drawerItemOptions_item_is_vertical, false);

        a.recycle();

        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
        if (mIsVertical) {
            li.inflate(R.layout.drawer_item_vertical, this, true);
        } else {
            li.inflate(R.layout.drawer_item, this, true);
        }

        setCustomSettings();

        // Children are found by position: child 0 is a RelativeLayout whose first child is the
        // icon, child 1 is the label and child 2 the count badge, so both layouts must keep this
        // order.
        RelativeLayout drawerItemContent = (RelativeLayout) this.getChildAt(0);
        ImageView drawerItemIcon = (ImageView) drawerItemContent.getChildAt(0);

        // Tint the icon
        if (mIconColorFilter != -1 && mItemIcon != null) {
            // mutate gives this row its own drawable state, so the tint does not spread to other
            // views that use the same icon resource.
            mItemIcon = mItemIcon.mutate();
            mItemIcon.setColorFilter(mIconColorFilter, PorterDuff.Mode.MULTIPLY);
        }
        drawerItemIcon.setImageDrawable(mItemIcon);

        mTextView = (TextView) this.getChildAt(1);
        mTextView.setText(label);
        mTextView.setTextColor(mTextColor);

        mItemCount = (TextView) this.getChildAt(2);
        CustomSettings.setNotificationBadge(mItemCount);
    }

    /**
     * No layout is inflated and no children are looked up here; only the palette colors and the
     * background color are set.
     */
    public VdbMenuItemWidget(Context context) {
        super(context, null);
        vdbColors = ViewUtils.getActivity(context).mColors;

        setCustomSettings();
    }

    /**
     * Public, so it can be called again to reapply the palette; it resets the background to the
     * unselected color but leaves the text and icon tint as they are.
     */
    public void setCustomSettings() {
        mIconColorFilter = vdbColors.menu_btn_icon_color;
        mIconSelectedColorFilter = vdbColors.menu_btn_active_icon_color;
        mBackgroundColor = vdbColors.menu_btn_color;
        mSelectedBackgroundColor = vdbColors.menu_btn_active_color;
        mTextColor = vdbColors.menu_btn_font_color;
        mSelectedTextColor = vdbColors.menu_btn_active_font_color;

        setBackgroundColor(mBackgroundColor);
    }

    public void setVisibilityOfTextView(int visibility) {
        mTextView.setVisibility(visibility);
    }

    public void setItemCount(String count) {
        // The null check covers rows with no badge view; the badge is shown on every call, even
        // for an empty string.
        if (mItemCount != null) {
            mItemCount.setText(count);
            mItemCount.setVisibility(View.VISIBLE);
        }
    }

    public void hideCount() {
        mItemCount.setVisibility(View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // A row with no item_icon attribute has no icon to tint.
        if (mItemIcon != null) {
            mItemIcon = mItemIcon.mutate();
            mItemIcon.setColorFilter(selected? mIconSelectedColorFilter: mIconColorFilter, PorterDuff.Mode.MULTIPLY);
        }
        mTextView.setTextColor(selected?mSelectedTextColor:mTextColor);
        setBackgroundColor(selected?mSelectedBackgroundColor:mBackgroundColor);
    }
}
