/*
 * Edits the minimum and maximum carat in the shared search parameters from ResultFragment. The
 * fields are prefilled with up to two decimals. Each change reported by a NumberTextWatcher is
 * parsed into minCarat or maxCarat, and 0 is stored when parsing fails. Unlike the budget fields,
 * these watchers do not reformat the text after input.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galbevia.android.R;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.NumberTextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

public class RefineCaratFragment extends RefineFragmentBase {
    private EditText mFromValue;
    private EditText mToValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refine_carat_layout, container, false);
        mFromValue = (EditText) view.findViewById(R.id.interval_from);
        mToValue = (EditText) view.findViewById(R.id.interval_to);
        NumberTextWatcher tw1 = new NumberTextWatcher(mFromValue);
        tw1.setFormatAfterTextChanged(false); // pas de formatage après la saisie
        NumberTextWatcher tw2 = new NumberTextWatcher(mToValue);
        tw2.setFormatAfterTextChanged(false);
        mFromValue.addTextChangedListener(tw1);
        mToValue.addTextChangedListener(tw2);

        // The values are written before the listeners are set, so the prefill does not flow back
        // into the search parameters through the callbacks.
        setFromValue(ResultFragment.getSearchParams().minCarat);
        setToValue(ResultFragment.getSearchParams().maxCarat);
        tw1.setTextListener(new NumberTextWatcher.OnNumberTextChanged() {
            @Override
            public void textChanged(String output) {
                try {
                    ResultFragment.getSearchParams().minCarat = FloatUtils.getFormattedFloatValue(output);
                } catch (NumberFormatException e) {
                    // An unparsable entry stores 0 rather than keeping the previous value.
                    ResultFragment.getSearchParams().minCarat = 0f;
                }
            }
        });
        tw2.setTextListener(new NumberTextWatcher.OnNumberTextChanged() {
            @Override
            public void textChanged(String output) {
                try {
                    ResultFragment.getSearchParams().maxCarat = FloatUtils.getFormattedFloatValue(output);
                } catch (NumberFormatException e) {
                    ResultFragment.getSearchParams().maxCarat = 0f;
                }
            }
        });
        return view;
    }


    private void setFromValue(double value){
        NumberFormat formatter =  NumberFormat.getInstance(Locale.US);
        // Shows at most two decimals with US grouping. For example, 1.256 becomes "1.26", 0.5
        // stays "0.5" and 1200 becomes "1,200".
        formatter.setMaximumFractionDigits(2);
        mFromValue.setText(formatter.format(value));
    }

    private void setToValue(double value){
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
        mToValue.setText(formatter.format(value));

    }
}
