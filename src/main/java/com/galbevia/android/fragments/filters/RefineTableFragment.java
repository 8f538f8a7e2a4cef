/*
 * Edits the table range of the search. Two number fields write minTable and maxTable in
 * ResultFragment's search parameters as the user types. A table/depth button pair acts as a
 * two-way switch that reports the chosen one to the base class listener.
 * ResultFragment.mSearchParams must be set before the view is created, since its saved range is
 * read at once.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galbevia.android.R;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.NumberTextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

public class RefineTableFragment extends RefineFragmentBase  {

    private EditText mFromValue;
    private EditText mToValue;
    private Button mTableButton;
    private Button mDepthButton;


    /**
     * The arguments Bundle is empty; it only makes getArguments return a non-null value.
     */
    public static RefineTableFragment newInstance() {

        Bundle args = new Bundle();
        RefineTableFragment fragment = new RefineTableFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.refine_depth_table_layout, container, false);

        mFromValue = view.findViewById(R.id.interval_from);
        mToValue = view.findViewById(R.id.interval_to);

        NumberTextWatcher minWatcher = new NumberTextWatcher(mFromValue);
        NumberTextWatcher maxWatcher = new NumberTextWatcher(mToValue);

        // Watchers are attached before the initial text is written, and their text listeners only
        // after it.
        mFromValue.addTextChangedListener(minWatcher);
        mToValue.addTextChangedListener(maxWatcher);

        setFromValue(ResultFragment.mSearchParams.minTable);
        setToValue(ResultFragment.mSearchParams.maxTable);

        minWatcher.setTextListener(new NumberTextWatcher.OnNumberTextChanged() {

            @Override
            public void textChanged(final String value) {

                try {

                    // Text that FloatUtils rejects with NumberFormatException stores 0 instead.
                    ResultFragment.mSearchParams.minTable =
                            FloatUtils.getFormattedFloatValue(value);

                } catch (NumberFormatException exc) {

                    ResultFragment.mSearchParams.minTable = 0;
                }

            }
        });

        maxWatcher.setTextListener(new NumberTextWatcher.OnNumberTextChanged() {

            @Override
            public void textChanged(final String value) {

                try {

                    ResultFragment.mSearchParams.maxTable =
                            FloatUtils.getFormattedFloatValue(value);

                } catch (NumberFormatException exc) {

                    ResultFragment.mSearchParams.maxTable = 0;
                }

            }
        });

        initButtons(view);

        return view;
    }

    private void setFromValue(final double fromValue) {

        // US format with no fraction digits, so 1234.6 is shown as "1,235", with a grouping comma
        // and rounding.
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(0);
        mFromValue.setText(formatter.format(fromValue));
    }

    private void setToValue(final double toValue) {

        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(0);
        mToValue.setText(formatter.format(toValue));
    }

    private void initButtons(final View view) {

        mTableButton = view.findViewById(R.id.refine_table_button);
        // The table button starts active, matching the table range this screen edits.
        mTableButton.setActivated(true);

        // Clicking the already active button does nothing; otherwise it becomes active, the depth
        // button is cleared and the fixed table id is reported. mDepthButton is read at click
        // time, after it is assigned below.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if(!v.isActivated()) {

                    v.setActivated(true);
                    mDepthButton.setActivated(false);

                    if(mListener != null) {

                        mListener.buttonClicked(R.id.refine_table_button);
                    }
                }
            }
        };

        mTableButton.setOnClickListener(listener);

        mDepthButton = view.findViewById(R.id.refine_depth_button);

        mDepthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if(!v.isActivated()) {

                    // The button was inactive, so this always activates it.
                    v.setActivated(!v.isActivated());
                    mTableButton.setActivated(false);

                    if(mListener != null) {

                        mListener.buttonClicked(R.id.refine_depth_button);
                    }
                }
            }
        });
    }
}
