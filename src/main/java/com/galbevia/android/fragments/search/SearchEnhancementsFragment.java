/*
 * Builds one on/off switch per enhancement listed in the custom menu and keeps the checked set in
 * the shared search params. Names are sorted by menu order, and the starting selection comes from
 * the params. The switches are created in a runnable posted to the inflated view. Every toggle
 * goes through onChecked, which edits the selection list, stores it back and calls updateParent.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbEnhancementWidget;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SearchParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchEnhancementsFragment extends SearchFragmentBase implements VdbEnhancementWidget.onCheckChanged {

    /**
     * When the params already hold an enhancements list, this field refers to that same list, so
     * onChecked edits it in place. Otherwise it starts as a new empty list.
     */
    private List<String> mSelectedEnhancements;
    private ArrayList<CustomMenu.MenuItem> enhancementItems;
    private final String HPHT = "HPHT";
    private final String COLOR_ENHANCED = "Color Enhanced";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_enhancement, container, false);
        mSelectedEnhancements = new ArrayList<>();

        SearchParams searchParams = SearchMainFragment.mSearchParams;
        if (searchParams == null) {
            searchParams = SearchMainFragment.getSearchParams();
        }
        List<String> enhancements = searchParams.enhancements;
        if (enhancements != null) {
            mSelectedEnhancements = enhancements;
        }

        String[] enhancementNames = new String[0];
        if (mCustomMenu.Enhancements != null) {
            enhancementItems = mCustomMenu.Enhancements.getMenuItems();
            Collections.sort(enhancementItems, CustomMenu.BY_ORDER);
            enhancementNames = new String[enhancementItems.size()];

            for (int i = 0; i < enhancementItems.size(); i++) {
                enhancementNames[i] = enhancementItems.get(i).getName();
            }
        }
        // Widget i is inserted at child index i, so the switches keep the BY_ORDER order and sit
        // ahead of any children the layout already has.
        final String[] finalEnhancementNames = enhancementNames;
        view.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after the fragment has been detached, so it exits
                // early instead of building widgets without a context.
                if (!SearchEnhancementsFragment.this.isAdded()
                        || SearchEnhancementsFragment.this.getContext() == null) {
                    return;
                }

                for (int i = 0; i < finalEnhancementNames.length; i++) {
                    VdbEnhancementWidget vdbEnhancementWidget = new VdbEnhancementWidget(SearchEnhancementsFragment.this.getContext());
                    vdbEnhancementWidget.setEnhancementName(finalEnhancementNames[i]);
                    // "Color Enhanced" is tracked under the HPHT tag
                    if ((finalEnhancementNames[i].equalsIgnoreCase(HPHT)) ||
                            (finalEnhancementNames[i].equalsIgnoreCase(COLOR_ENHANCED)))
                        vdbEnhancementWidget.setTag(HPHT);
                    else
                        vdbEnhancementWidget.setTag(finalEnhancementNames[i]);
                    vdbEnhancementWidget.setOnCheckChangeListener(SearchEnhancementsFragment.this);

                    // Both HPHT-tagged switches check the same tag, so one stored "HPHT" entry
                    // turns on both the "HPHT" and the "Color Enhanced" switch.
                    if (mSelectedEnhancements.contains(vdbEnhancementWidget.getTag().toString()))
                        vdbEnhancementWidget.setActivatedSwitch(true);

                    ((LinearLayout) view).addView(vdbEnhancementWidget, i);
                }
            }
        });

        return view;
    }

    /**
     * The contains check stores a shared tag only once. For example, checking both HPHT-tagged
     * switches leaves a single "HPHT", and unchecking either one removes it. The list is written
     * back only while the static params exist.
     */
    @Override
    public void onChecked(View view, boolean isChecked) {
        if (isChecked) {
            if (!mSelectedEnhancements.contains(view.getTag().toString()))
                mSelectedEnhancements.add(view.getTag().toString());
        } else {
            mSelectedEnhancements.remove(view.getTag().toString());
        }
        if (SearchMainFragment.mSearchParams != null) {
            SearchMainFragment.mSearchParams.enhancements = mSelectedEnhancements;
            updateParent();
        }
    }
}
