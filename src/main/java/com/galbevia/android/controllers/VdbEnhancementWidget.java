/*
 * Wraps an inflated custom_enhancement_layout that holds a VdbTextWidget label and a BigSwitch. It
 * exposes the label text and forwards switch changes to one onCheckChanged listener, passing this
 * widget as the view. Both constructors inflate the layout, look up the children and then color
 * the label from VdbColors. The attribute constructor also sets the label from the first
 * VdbEnhancementWidget attribute when one is given.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class VdbEnhancementWidget extends FrameLayout{

    VdbTextWidget mEnhancementName;
    BigSwitch mEnhancementSwitch;
    View rootView;
    private VdbColors vdbColors;

    public VdbEnhancementWidget(Context context) {
        super(context);
        vdbColors = ViewUtils.getActivity(context).mColors;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflater!= null) {
            // Attaches the inflated layout to this FrameLayout, so the findViewById calls that
            // follow search its children.
            inflater.inflate(R.layout.custom_enhancement_layout, this, true);
        }

        rootView = this.findViewById(R.id.parent_layout);
        mEnhancementName = this.findViewById(R.id.enhancement_name);
        mEnhancementSwitch = this.findViewById(R.id.enhancement_switch);

        setCustomSettings();
    }

    public VdbEnhancementWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        String enhancementName;
        TypedArray textStyleOptions = context.obtainStyledAttributes(attrs, R.styleable.VdbEnhancementWidget, 0, 0);

        enhancementName = textStyleOptions.getString(0);

        // The name is copied out before recycle, because a TypedArray must not be read after it is
        // recycled.
        textStyleOptions.recycle();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflater!= null) {
            inflater.inflate(R.layout.custom_enhancement_layout, this, true);
        }
        rootView = this.findViewById(R.id.parent_layout);
        mEnhancementName = this.findViewById(R.id.enhancement_name);
        mEnhancementSwitch = this.findViewById(R.id.enhancement_switch);

        // The label is only overwritten when the attribute was set, so the layout's own text stays
        // otherwise.
        if (enhancementName != null && mEnhancementName != null){
            mEnhancementName.setText(enhancementName);
        }
        setCustomSettings();
    }

    public String getEnhancementName(){
        return this.mEnhancementName.getText().toString();
    }

    public void setEnhancementName(String title){
        this.mEnhancementName.setText(title);
    }

    private void setCustomSettings(){
        if (mEnhancementName != null) {
            mEnhancementName.setTextColor(vdbColors.main_bg_font_color);
        }
    }

    public interface onCheckChanged {
        void onChecked(View view, boolean checked);
    }

    private onCheckChanged onCheckChangeListener;
    /**
     * Each call replaces the stored listener and installs a fresh BigSwitch listener. That wrapper
     * reads onCheckChangeListener when the switch fires, so the listener set most recently is the
     * one called.
     */
    public void setOnCheckChangeListener(final onCheckChanged onCheckChange){
        onCheckChangeListener = onCheckChange;

        mEnhancementSwitch.setOnCheckListener(new BigSwitch.OnCheckListener() {
            @Override
            public void onChecked(boolean checked) {
                onCheckChangeListener.onChecked(VdbEnhancementWidget.this, checked);
            }
        });
    }

    public void setActivatedSwitch(boolean state){
        mEnhancementSwitch.setActivated(state);
    }

}
