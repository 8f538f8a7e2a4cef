/*
 * Edits the minimum and maximum budget in the shared search parameters held by ResultFragment.
 * Both fields are prefilled from the current values. Each change reported by a NumberTextWatcher
 * is then parsed back into minBudget or maxBudget, and 0 is stored when the text does not parse.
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

public class RefineBudgetFragment extends  RefineFragmentBase{
    private EditText mFromValue;
    private EditText mToValue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refine_budget_layout, container, false);
        mFromValue = (EditText) view.findViewById(R.id.interval_from);
        mToValue = (EditText) view.findViewById(R.id.interval_to);
        NumberTextWatcher tw1 =  new NumberTextWatcher(mFromValue);
        NumberTextWatcher tw2 =  new NumberTextWatcher(mToValue);
        mFromValue.addTextChangedListener(tw1);
        mToValue.addTextChangedListener(tw2);
        // The prefill runs before the text listeners are registered, so these writes cannot pass
        // through the callbacks below.
        setFromValue(ResultFragment.mSearchParams.minBudget);
        setToValue(ResultFragment.mSearchParams.maxBudget);
        tw1.setTextListener(new NumberTextWatcher.OnNumberTextChanged() {
            @Override
            public void textChanged(String output) {
                try{
                    ResultFragment.mSearchParams.minBudget = FloatUtils.getFormattedFloatValue(output);
                }catch(NumberFormatException e){
                    // Text that fails to parse resets the bound to 0 instead of keeping the last
                    // valid value.
                    ResultFragment.mSearchParams.minBudget = 0;
                }
            }
        });
        tw2.setTextListener(new NumberTextWatcher.OnNumberTextChanged() {
            @Override
            public void textChanged(String output) {
                try{
                    ResultFragment.mSearchParams.maxBudget = FloatUtils.getFormattedFloatValue(output);
                }catch(NumberFormatException e){
                    ResultFragment.mSearchParams.maxBudget = 0;
                }
            }
        });
        return view;
    }

    private void setFromValue(double value){
        // Uses US grouping with no decimals, so 12500.75 is shown as "12,501" after NumberFormat's
        // half-even rounding.
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(0);
        mFromValue.setText(formatter.format(value));
    }

    private void setToValue(double value){
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(0);
        // Same formatting as the lower bound, applied to the upper field.
        mToValue.setText(formatter.format(value));
    }
}
