/*
 * Builds a horizontal key/value row by inflating wholesale_label_item into itself. The first
 * inflated child shows the key and the second, a VdbTextWidget, shows the value. Text, bold, color
 * and ellipsize come from infoOptions attributes. The palette colors are applied first and the
 * attribute color last, as the existing comment notes.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class WholesaleLabelWidget extends LinearLayout {
    private TextView mKeyTextView;
    private VdbTextWidget mValueTextView;
    private VdbColors vdbColors;

    public WholesaleLabelWidget(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor inflates the child views; the context-only constructor below
        // fetches the palette alone.
        vdbColors = ViewUtils.getActivity(context).mColors;

        final TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.infoOptions, 0, 0);
        String k = array.getString(12);
        String v = array.getString(20);
        boolean isBold = array.getBoolean(7, false);
        int textColor = array.getColor(9, 0);
        String ellipsize = array.getString(11);
        // Every attribute is copied out before recycle, since the array must not be read
        // afterwards.
        array.recycle();


        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wholesale_label_item, this, true);

        // The casts depend on the layout order: child 0 must be a TextView and child 1 a
        // VdbTextWidget, or a ClassCastException is thrown.
        mKeyTextView = (TextView) getChildAt(0);

        mKeyTextView.setText(k);
        mValueTextView = (VdbTextWidget) getChildAt(1);
        mValueTextView.setText(v);
        if (isBold) {
            mValueTextView.setBold();
        }

        // A limit of -1 repeats the marquee forever, and the view must be selected before a
        // marquee scrolls.
        mValueTextView.setMarqueeRepeatLimit(-1);
        mValueTextView.setSelected(true);
        if (!TextUtils.isEmpty(ellipsize))
            setEllipsize(ellipsize);

        // Applies the palette colors; the value color from the attribute is applied again
        // afterwards so that override survives.
        setCustomSettings();
        if (textColor != 0)
            mValueTextView.setTextColor(textColor);
    }

    public WholesaleLabelWidget(Context context) {
        super(context, null);
        vdbColors = ViewUtils.getActivity(context).mColors;
    }

    public void setValueText(String value) {
        mValueTextView.setText(value);
    }

    private void setCustomSettings() {
        mKeyTextView.setTextColor(vdbColors.main_bg_font_label_color);
        mValueTextView.setTextColor(vdbColors.main_bg_font_color);
    }

    private void setEllipsize(String s) {
        // Case-insensitive match: "@null" turns truncation off, "end", "middle" and "start" map
        // directly, and any other text such as "marquee" becomes MARQUEE.
        TextUtils.TruncateAt t;
        if (s.equalsIgnoreCase("@null"))
            t = null;
        else if (s.equalsIgnoreCase("end"))
            t = TextUtils.TruncateAt.END;
        else if (s.equalsIgnoreCase("middle"))
            t = TextUtils.TruncateAt.MIDDLE;
        else if (s.equalsIgnoreCase("start"))
            t = TextUtils.TruncateAt.START;
        else
            t = TextUtils.TruncateAt.MARQUEE;
        setEllipsize(t);
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        // A non-null mode forces single-line so truncation can apply, while null lets the value
        // wrap again.
        mValueTextView.setSingleLine(ellipsize != null);
        mValueTextView.setEllipsize(ellipsize);
    }
}
