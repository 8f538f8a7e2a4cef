/*
 * Compound button that inflates an image button above a label from the vdb_button layout and
 * passes setters and click listeners on to them. The attribute constructor reads the VdbModeButton
 * options and recycles the array. It then inflates, and only after that applies the options to the
 * two children, since they exist only once inflation is done.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galbevia.android.R;

public class VdbModeButton extends LinearLayout {

    private VdbButtonWidget imageButton;
    private VdbTextWidget textWidget;

    /**
     * Inflates the layout with its own defaults; no attributes are applied.
     */
    public VdbModeButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.vdb_button, this, true);
        imageButton = (VdbButtonWidget) findViewById(R.id.image_button);
        textWidget = (VdbTextWidget) findViewById(R.id.text_widget);
    }

    public VdbModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.VdbModeButton, 0, 0);
        // getDimension returns pixels, and dividing by density gives a value that setTextSize
        // treats as sp: for example 14dp on a 2.0 density screen is 28px, which becomes 14.
        final float fontSize = typedArray.getDimension(R.styleable.VdbModeButton_font_size, 0)
                / getResources().getDisplayMetrics().density;
        int drawableResId = typedArray.getResourceId(R.styleable.VdbModeButton_drawable, 0);
        int icon = typedArray.getResourceId(R.styleable.VdbModeButton_icon, 0);
        int backgroundColor = typedArray.getColor(R.styleable.VdbModeButton_background_color, 0);
        int backgroundSelectColor = typedArray.getColor(R.styleable.VdbModeButton_background_selected_color, 0);
        String text = typedArray.getString(R.styleable.VdbModeButton_text);
        typedArray.recycle();

        String inflaterServices = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(inflaterServices);
        li.inflate(R.layout.vdb_button, this, true);

        imageButton = (VdbButtonWidget) findViewById(R.id.image_button);
        textWidget = (VdbTextWidget) findViewById(R.id.text_widget);

        // 0 means no font_size was given, so the layout's own text size is kept.
        if (fontSize != 0) {
            textWidget.setTextSize(fontSize);
        }
        textWidget.setText(text);
        // An absent drawable attribute gives resource id 0, and setBackgroundResource(0) removes
        // the layout's background.
        imageButton.setBackgroundResource(drawableResId);
        imageButton.setImageResource(icon);
        imageButton.setBackgroundColorStates(backgroundColor, backgroundSelectColor);

    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        imageButton.setOnClickListener(l);
    }

    public void setImageBackground(int resId) {
        imageButton.setBackgroundResource(resId);
    }

    public void setText(CharSequence text) {
        textWidget.setText(text);
    }

    public void setImageResource(int resId) {
        imageButton.setImageResource(resId);
    }

    public void setButtonColorStates(int backgroundColor, int backgroundSelectColor) {
        imageButton.setBackgroundColorStates(backgroundColor, backgroundSelectColor);
    }
}
