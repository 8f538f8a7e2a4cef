/*
 * Holds one row of the filter list: a label, a container and a check icon. These are tinted once
 * from VdbColors with static and active color pairs, and after that only their activated state is
 * switched.
 */
package com.galbevia.android.adapters;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;

public class StringViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;
    private final View layout;
    private final ImageView checkedIcon;
    private VdbColors vdbColors;

    public StringViewHolder(@NonNull View itemView, VdbColors vdbColors) {
        super(itemView);
        this.vdbColors = vdbColors;
        layout =  itemView.findViewById(R.id.container);
        textView = (TextView) itemView.findViewById(R.id.company_name);
        checkedIcon = (ImageView) itemView.findViewById(R.id.checked_icon);

        layout.setBackground(CustomSettings.getDrawable(
                layout.getBackground().getConstantState().newDrawable(),
                vdbColors.drop_menu_static_bg_color, vdbColors.drop_menu_active_bg_color, PorterDuff.Mode.SRC_OVER));
        // Each view is given a static/active color pair from VdbColors; after this the holder
        // changes only activated state, never these colors.
        textView.setTextColor(CustomSettings.getColorStates(vdbColors.drop_menu_static_font_color, vdbColors.drop_menu_active_font_color));
        checkedIcon.setImageDrawable(CustomSettings.getDrawable(
                checkedIcon.getDrawable().mutate(), vdbColors.drop_menu_static_icon_color, vdbColors.drop_menu_active_icon_color, PorterDuff.Mode.MULTIPLY));
    }

    public void setItem(final String item, boolean isChecked, StringFilterAdapter.OnItemSelectedListener selectedListener) {
        textView.setText(item);
        // Holders are recycled, so activated state is reset first and then set again only for
        // checked items.
        textView.setActivated(false);
        layout.setActivated(false);
        checkedIcon.setVisibility(isChecked? View.VISIBLE : View.GONE);
        if(isChecked){
            selectItem( layout, textView);
        }
        // Replaced on each bind so the click reports this row's current item.
        layout.setOnClickListener(v -> {
            selectItem( v, textView);
            selectedListener.onItemSelected(item);
        });
    }
    
    public void selectItem(View v, TextView textView) {
        // Toggles from the label's current state: a checked row is activated, so a tap turns it
        // off and hides the icon.
        boolean selected = !this.textView.isActivated();
        v.setActivated(selected);
        textView.setActivated(selected);
        checkedIcon.setVisibility(selected? View.VISIBLE : View.GONE);
    }
}
