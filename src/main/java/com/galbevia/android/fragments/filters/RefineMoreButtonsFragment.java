/*
 * Inflates the more-filters screen and wires each direct child of its top and bottom containers so
 * that a click reports that child's view id to the fragment's listener.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galbevia.android.R;

public class RefineMoreButtonsFragment extends RefineFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.refine_more_buttons_layout,
                container, false);

        setupButtons(view);

        return view;
    }

    private void setupButtons(View view) {
        // One shared listener forwards the clicked view's id, and clicks are dropped while
        // mListener is null.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(mListener != null) {

                    mListener.buttonClicked(v.getId());
                }

            }
        };

        LinearLayout topContainer =
                view.findViewById(R.id.refine_top_container);

        // Only direct children are wired, so a view nested inside a child gets no listener here.
        for (int i = 0; i < topContainer.getChildCount(); i++) {

            topContainer.getChildAt(i).setOnClickListener(listener);
        }

        LinearLayout bottomContainer =
                view.findViewById(R.id.refine_bottom_container);

        for (int i = 0; i < bottomContainer.getChildCount(); i++) {

            bottomContainer.getChildAt(i).setOnClickListener(listener);
        }


    }
}
