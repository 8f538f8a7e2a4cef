/*
 * Drives the colour filter panel. A bar of simple colours is restored from and written back to
 * ResultFragment's search parameters. Two top buttons switch between plain and fancy colour, and
 * each switch is reported to the base fragment's listener by view id.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galbevia.android.R;
import com.galbevia.android.controllers.SelectableButtonsBar;
import com.galbevia.android.fragments.ResultFragment;

import java.util.List;

/**
 * Fragment pour les filtres de couleur .
 */
public class RefineColorFragment extends RefineFragmentBase {
    private Button mColorButton;
    private Button mFancyColorButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refine_color_layout, container, false);

        // barre des couleurs simples
        SelectableButtonsBar colorsbar = (SelectableButtonsBar) view.findViewById(R.id.colors_buttons_bar);

        colorsbar.setContainerBackgroundTransparent();
        colorsbar.addButtons(getResources().getStringArray(R.array.colors));

        List<String> previouslySetColors = ResultFragment.mSearchParams.simpleColors;
        if(previouslySetColors != null){
            colorsbar.setSelectedButtons(previouslySetColors);
        }
        colorsbar.setListener(new SelectableButtonsBar.OnButtonsSelected() {
            @Override
            public void buttonSelected(List<String> choices) {
                // As with clarities, a lone choice [X] is stored as [X, X]. Other sizes are stored
                // unchanged.
                if(choices.size() == 1){
                    choices.add(choices.get(0));
                }
                ResultFragment.mSearchParams.simpleColors = choices;
            }
        });

        //ceci est pour les boutons du haut, couleur ou couleur fancy
        mColorButton = (Button) view.findViewById(R.id.inner_refine_color_button);
        // Plain colour starts active, so exactly one of the two top buttons is active from the
        // start.
        mColorButton.setActivated(true);
        mColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already active button does nothing. Clicking the other one swaps
                // the two states and notifies the listener. mFancyColorButton is assigned later in
                // this method, but clicks only arrive after it is set.
                if(!v.isActivated()) {
                    v.setActivated(true);
                    mFancyColorButton.setActivated(false);

                    if (mListener != null) {
                        mListener.buttonClicked(v.getId());
                    }
                }
            }
        });

        // couleur fancy
        mFancyColorButton = (Button) view.findViewById(R.id.inner_refine_fancy_color_button);
        mFancyColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!v.isActivated()){
                    // toggle l'etat
                    v.setActivated(!v.isActivated());
                    mColorButton.setActivated(false);
                    if(mListener != null){
                        mListener.buttonClicked(v.getId());
                    }
                }
            }
        });
        return view;
    }
}
