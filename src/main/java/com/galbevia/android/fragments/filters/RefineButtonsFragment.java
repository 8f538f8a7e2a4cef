/*
 * Forwards clicks from the refine buttons to the listener held by the base fragment, identifying
 * each button by its view id. The "more" button and every direct child of the top and bottom
 * containers behave the same way. Clicks are ignored while no listener is set.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galbevia.android.R;

/**
 * Fragment pour le layout des boutons de filtrage
 */
public class RefineButtonsFragment extends RefineFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refine_buttons_layout, container, false);
        view.findViewById(R.id.refine_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.buttonClicked(v.getId());
                }
            }
        });
        // Every direct child of both containers is wired, so a button added as a direct child of
        // either layout needs no code change here.
        setupButtons(view);
        return view;
    }


    private void setupButtons(View rootView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.buttonClicked(v.getId());
                }
            }
        };

        //intialiser les boutons du haut
        LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.refine_top_container);
        for (int i = 0; i < topLayout.getChildCount(); i++) {
            topLayout.getChildAt(i).setOnClickListener(listener);
        }

        //initaliser les boutons du bas
        LinearLayout bottomLayout = (LinearLayout) rootView.findViewById(R.id.refine_bottom_container);
        for(int i = 0; i < bottomLayout.getChildCount(); i++){
            bottomLayout.getChildAt(i).setOnClickListener(listener);
        }
    }
}
