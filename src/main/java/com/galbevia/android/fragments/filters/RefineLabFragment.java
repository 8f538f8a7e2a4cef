/*
 * Builds the lab filter screen, where every Button in the inflated layout acts as a toggle for the
 * lab name on its label. Toggling adds or removes that name in the labs list of ResultFragment's
 * shared search parameters, and buttons whose names were saved there start out activated.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galbevia.android.R;
import com.galbevia.android.fragments.ResultFragment;

import java.util.ArrayList;
import java.util.List;

public class RefineLabFragment extends RefineFragmentBase implements View.OnClickListener {

    private List<String> mLabsSelected;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.refine_lab_layout, container, false);

        // This list is the same object that the search parameters hold, so later add and remove
        // calls change it in place; a new empty list is made only when none exists.
        if (ResultFragment.mSearchParams != null) {
            mLabsSelected = ResultFragment.mSearchParams.labs;
        }

        if (mLabsSelected == null) {

            mLabsSelected = new ArrayList<>();
        }

        bindLabButtons(view);

        return view;
    }

    private void bindLabButtons(final View view) {
        // Walks the view tree depth first and binds each Button at any depth; other leaf views are
        // ignored. Newlines are stripped, so a label drawn as "A\nB" matches the stored name "AB".
        if (view instanceof Button) {
            final String lab = ((Button) view).getText().toString().replace("\n", "");
            view.setActivated(mLabsSelected.contains(lab));
            view.setOnClickListener(this);
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindLabButtons(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(final View v) {
        final Button btn = (Button) v;

        v.setActivated(!v.isActivated());
        final String lab = btn.getText().toString().replace("\n", "");


        if (v.isActivated()) {

            mLabsSelected.add(lab);

        } else {

            mLabsSelected.remove(lab);
        }

        // Writing the list back matters when it was created here rather than taken from the
        // parameters.
        ResultFragment.mSearchParams.labs = mLabsSelected;
    }
}
