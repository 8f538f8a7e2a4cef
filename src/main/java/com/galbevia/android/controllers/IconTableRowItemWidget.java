/*
 * Builds a table row item from the inflated table_item layout: a button widget holding an icon,
 * plus a label. Size and shape come from XML attributes and icon, title and watch type from
 * setters, all kept in fields. They are pushed into the button only when the view is attached, by
 * setViews. setImage replaces the icon with one loaded by Glide and wrapped in an off/on state
 * list, and setSelected mirrors selection onto the inner container.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.utils.ViewUtils;

public class IconTableRowItemWidget extends LinearLayout {

    private TextView mLabelView;
    private VdbButtonWidget vdbButtonWidget;
    private float mImageButtonWidth;
    private float mImageButtonHeight;
    private String mTitle;
    private int mIcon;
    private boolean isWatchType;
    /**
     * Stays 1 (plain image) for views created in code; the XML constructor overwrites it with -1
     * when the attribute is absent, which takes the custom button branch in setViews.
     */
    private int buttonShape = 1;
    private int mLeftCornerRadius;
    private int mRightCornerRadius;
    private VdbColors vdbColors;
    private LinearLayout mContainer;
    private DrawableImageViewTarget drawableImageViewTarget;

    public IconTableRowItemWidget(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.table_item, this, true);
        initialize(getChildAt(0));
    }

    public IconTableRowItemWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IconTableRowItemWidget, 0, 0);
        // Values are read by index in the IconTableRowItemWidget styleable, and before initialize,
        // which needs the width and height.
        mIcon = attributes.getResourceId(5, 0);
        mImageButtonWidth = attributes.getDimension(4, 0);
        mImageButtonHeight = attributes.getDimension(1, 0);
        buttonShape = attributes.getInt(0, -1);
        mLeftCornerRadius = attributes.getDimensionPixelSize(2, 0);
        mRightCornerRadius = attributes.getDimensionPixelSize(3, 0);
        mTitle = attributes.getString(6);
        // recycle releases the TypedArray, so every value is copied into a field first.
        attributes.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.table_item, this, true);
        initialize(getChildAt(0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applying values on attach means setIcon, setTitle and setWatchType calls made before
        // attaching take effect; calls made later show only after the view is attached again.
        setViews();
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    private void initialize(View root) {
        vdbColors = ViewUtils.getActivity(getContext()).mColors;

        // Searched from this view rather than from root, so the container is found anywhere in the
        // inflated tree.
        mContainer = findViewById(R.id.container);
        vdbButtonWidget = root.findViewById(R.id.icon);
        mLabelView = root.findViewById(R.id.label);

        // Only when both sizes came from XML; views built with the one-argument constructor keep
        // the layout's own size.
        if (mImageButtonWidth != 0 && mImageButtonHeight != 0) {
            setVdbButtonWidgetParams((int) mImageButtonWidth, (int) mImageButtonHeight);
        }

        drawableImageViewTarget = new DrawableImageViewTarget(vdbButtonWidget.getButtonImageView());
        // Makes Glide wait for the image view to be laid out before it reads the view's size.
        drawableImageViewTarget.waitForLayout();
    }

    private void setViews() {
        vdbButtonWidget.setWatchType(isWatchType);

        // Shape 1 uses a plain image resource, any other shape builds a custom button
        if (buttonShape != 1) {
            vdbButtonWidget.setButtonShape(buttonShape);
            vdbButtonWidget.setImageResource(mIcon);

            // Zero means no radius was given, so the setter is skipped.
            if (mLeftCornerRadius != 0) {
                vdbButtonWidget.setLeftCornerRadius(mLeftCornerRadius);
            }

            if (mRightCornerRadius != 0) {
                vdbButtonWidget.setRightCornerRadius(mRightCornerRadius);
            }

            // create builds the button from the shape, image and radii set above, so it runs after
            // them.
            vdbButtonWidget.create();
        } else {
            vdbButtonWidget.setBtnImageResource(mIcon);
        }

        mLabelView.setText(mTitle);
    }

    public void showRightCapsule() {
        // Sets a right corner radius of ViewUtils.parseDpValues(32) and rebuilds the button so the
        // new radius shows.
        vdbButtonWidget.setRightCornerRadius(ViewUtils.parseDpValues(32));
        vdbButtonWidget.create();
    }

    public void setVdbButtonWidgetParams(int width, int height) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        vdbButtonWidget.setLayoutParams(layoutParams);
    }

    public void setVdbButtonWidgetParamsExcludeLabelSize(int buttonsHeight) {
        // Leaves room for the label by taking ViewUtils.parseDpValues(10) off the given height and
        // making the button a square of what remains; if that value is 20, a height of 60 gives a
        // 40 by 40 button.
        buttonsHeight = buttonsHeight - ViewUtils.parseDpValues(10);
        LayoutParams layoutParams = new LayoutParams(buttonsHeight, buttonsHeight);
        vdbButtonWidget.setLayoutParams(layoutParams);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Setting both selected and activated lets drawables in the container keyed on either
        // state follow the row's selection.
        mContainer.setSelected(selected);
        mContainer.setActivated(selected);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setWatchType(boolean watchType) {
        isWatchType = watchType;
    }

    public void setImage(String iconName, RequestOptions requestOptions) {
        final ImageView imageView = vdbButtonWidget.getButtonImageView();
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int imgPadding = ViewUtils.parseDpValues(10);
        imageView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);

        // An empty or null name skips Glide and clears the image.
        if (!TextUtils.isEmpty(iconName)) {
            Log.d("Glide Loading", iconName == null ? "null" : iconName);
            // The load is tied to the lifecycle of the activity or fragment holding this view.
            GlideApp.with(this)
                    .load(iconName == null ? "" : iconName)
                    .apply(requestOptions)
                    .into(new CustomTarget<Drawable>() {

                        @Override
                        public void onResourceReady(@NonNull final Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            // The loaded drawable is wrapped in a state list using the off and on
                            // option colors with SRC_ATOP, so the icon changes color with the
                            // button's state.
                            final StateListDrawable stateDrawable = CustomSettings.getDrawable(drawable,
                                    vdbColors.option_btn_off_icon_color,
                                    vdbColors.option_btn_on_icon_color, PorterDuff.Mode.SRC_ATOP);
                            imageView.setImageDrawable(stateDrawable);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            imageView.setImageDrawable(null);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // Glide may reuse the resource once the load is cleared, so the image
                            // view stops showing it here.
                            imageView.setImageDrawable(null);
                        }
                    });
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public void setImageSize(int screenWidth) {
        vdbButtonWidget.setImageSize(screenWidth);
    }
}
