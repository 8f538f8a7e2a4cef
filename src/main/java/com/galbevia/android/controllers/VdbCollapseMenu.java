/*
 * Header bar that, when tapped, shows or hides a separate body view handed to it, rotating its
 * arrow and switching between the static and active drop-menu colors taken from the hosting
 * activity's VdbColors. toggleExpansion reads isCollapsed to choose the next state and then flips
 * it, and an optional listener hears the new expanded state on every toggle. Callers supply the
 * body through setCollapsableView, which applies the first toggle at once.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class VdbCollapseMenu extends FrameLayout implements View.OnClickListener {

    public static final int ROTATION_0 = 0;
    public static final int ROTATION_180 = 180;

    /**
     * Read before flipping: when true, the next toggle hides the body and sets it false, so after
     * any toggle it is true exactly when the body is shown.
     */
    public boolean isCollapsed;
    private VdbColors vdbColors;

    ImageView mMenuImage;
    VdbTextWidget mMenuTitle;
    ImageView mMenuHeaderArrow;
    View rootView;
    View mCollapsableView;


    expandListener expandListener;

    private int vdbCollapseLayout;

    public VdbCollapseMenu(Context context) {
        super(context);
        // ViewUtils.getActivity(context) must yield the activity whose mColors holds the color set
        // used by every color change below.
        vdbColors = ViewUtils.getActivity(context).mColors;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.detail_collapse_layout, this, true);
        }
        init();
        setCustomSettings();
    }

    private void init() {
        rootView = findViewById(R.id.menu__header);
        mMenuImage = findViewById(R.id.menu_image);
        mMenuTitle = findViewById(R.id.menu_title);
        mMenuHeaderArrow = findViewById(R.id.menu_header_arrow);
        rootView.setOnClickListener(this);
    }


    public VdbCollapseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VdbCollapseMenu, 0, 0);
        // Attribute indices: 0 is the initial collapsed flag (default true), 1 the arrow image, 2
        // the menu image, 3 the title and 4 an optional replacement layout.
        isCollapsed = typedArray.getBoolean(0, true);
        vdbCollapseLayout = typedArray.getResourceId(4, 0);

        String str_text = typedArray.getString(3);
        int img_id = typedArray.getResourceId(2, 0);
        int img_id_arrow = typedArray.getResourceId(1, 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // A replacement layout must still contain menu__header, since init attaches the click
            // listener to it, and the title, image and arrow views that setCustomSettings colors.
            int layout = vdbCollapseLayout == 0 ? R.layout.detail_collapse_layout : vdbCollapseLayout;
            inflater.inflate(layout, this, true);
        }

        init();
        if (mMenuTitle != null) {
            mMenuTitle.setText(str_text);
        }
        if (img_id != 0 && mMenuImage != null) {
            mMenuImage.setImageResource(img_id);
        }
        if (img_id_arrow != 0 && mMenuHeaderArrow != null) {
            mMenuHeaderArrow.setImageResource(img_id_arrow);
        }
        setCustomSettings();
    }

    /**
     * Unlike the other two constructors, this one inflates no layout and looks up no child views.
     */
    public VdbCollapseMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vdbColors = ViewUtils.getActivity(context).mColors;
    }

    private void setCustomSettings() {

        setColors(vdbColors.drop_menu_static_bg_color, vdbColors.drop_menu_static_font_color, vdbColors.drop_menu_static_icon_color);

    }

    /**
     * With the XML default isCollapsed true, this first toggle hides the body and leaves the flag
     * false, so the next tap expands it; after the one-argument constructor the flag starts false
     * and the body is shown at once.
     */
    public void setCollapsableView(View collapsableView) {
        mCollapsableView = collapsableView;
        toggleExpansion();
    }

    public void setmMenuTitle(String str_text) {
        mMenuTitle.setText(str_text);
    }

    public void setExpandListener(expandListener listener) {
        expandListener = listener;
    }


    @Override
    public void onClick(View v) {
        toggleExpansion();
    }

    /**
     * The listener gets !isCollapsed before the flip: false when the body was just hidden, true
     * when it was just shown.
     */
    public void toggleExpansion() {

        if (isCollapsed) {
            mMenuHeaderArrow.setRotation(ROTATION_0);
            setColors(vdbColors.drop_menu_static_bg_color, vdbColors.drop_menu_static_font_color, vdbColors.drop_menu_static_icon_color);
            if (mCollapsableView != null) {
                mCollapsableView.setVisibility(GONE);
            }
            if (expandListener != null) {
                expandListener.onExpand(!isCollapsed);
            }
        } else {
            mMenuHeaderArrow.setRotation(ROTATION_180);
            setColors(vdbColors.drop_menu_active_bg_color, vdbColors.drop_menu_active_font_color, vdbColors.drop_menu_active_icon_color);
            if (mCollapsableView != null) {
                mCollapsableView.setVisibility(VISIBLE);
            }
            if (expandListener != null) {
                expandListener.onExpand(!isCollapsed);
            }
        }
        isCollapsed = !isCollapsed;

    }


    /**
     * Setting the flag to the opposite of the wanted state makes the toggle land on it: expand
     * true sets the flag false, the else branch shows the body, and the flag ends true.
     */
    public void expandView(boolean expand) {
        isCollapsed = !expand;
        toggleExpansion();
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Disabling removes the click listener and hides the arrow as INVISIBLE, so the header
        // keeps its size.
        if (enabled) {
            rootView.setOnClickListener(this);
            mMenuHeaderArrow.setVisibility(VISIBLE);
        } else {
            rootView.setOnClickListener(null);
            mMenuHeaderArrow.setVisibility(INVISIBLE);
        }
    }

    public void setColors(int backgroud_color, int font_color, int icon_color) {

        rootView.setBackgroundColor(backgroud_color);
        mMenuTitle.setTextColor(font_color);
        // mutate gives each drawable its own state, so the MULTIPLY filter does not tint other
        // views sharing the same image resource; both header images must have a drawable set.
        mMenuImage.getDrawable().mutate().setColorFilter(icon_color, PorterDuff.Mode.MULTIPLY);
        mMenuHeaderArrow.getDrawable().mutate().setColorFilter(icon_color, PorterDuff.Mode.MULTIPLY);

    }


    public interface expandListener {
        void onExpand(boolean status);
    }

}
