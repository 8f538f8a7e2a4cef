/*
 * Builds the depth filter panel, where two text fields edit the minimum and maximum depth held in
 * the shared ResultFragment.mSearchParams, plus a pair of tab buttons that switch between the
 * depth and table panels. onCreateView fills the fields from the current params, then registers
 * text listeners that parse each edit back into the params. initButtons makes the two buttons
 * mutually exclusive and reports the chosen one's id to the listener from RefineFragmentBase.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galbevia.android.R;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.NumberTextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

public class RefineDepthFragment extends RefineFragmentBase {
	private EditText mFromValue;
	private EditText mToValue;
	private Button mTableButton;
	private Button mDepthButton;
	
	/**
	 * The arguments bundle is empty; the fragment reads its starting values from
	 * ResultFragment.mSearchParams rather than from arguments.
	 */
	public static RefineDepthFragment newInstance(){
		Bundle args=new Bundle();
		RefineDepthFragment fragment=new RefineDepthFragment();
		fragment.setArguments(args);
		return fragment;
	}

    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.refine_depth_table_layout, container,false);
		mFromValue=(EditText) view.findViewById(R.id.interval_from);
		mToValue=(EditText) view.findViewById(R.id.interval_to);
		NumberTextWatcher fromWatcher=new NumberTextWatcher(mFromValue);
		NumberTextWatcher toWatcher=new NumberTextWatcher(mToValue);
		mFromValue.addTextChangedListener(fromWatcher);
		mToValue.addTextChangedListener(toWatcher);
		// The initial values are written before the text listeners below are attached, so this
		// setText runs before any listener is registered that writes back into mSearchParams.
		setFromValue(ResultFragment.mSearchParams.minDepth);
		setToValue(ResultFragment.mSearchParams.maxDepth);
		
		
		fromWatcher.setTextListener(new NumberTextWatcher.OnNumberTextChanged() {
			
			@Override
			public void textChanged(String doubleString) {
				try {
					 // A text that fails to parse resets the bound to 0 instead of keeping the
					 // previous value.
					 ResultFragment.mSearchParams.minDepth = FloatUtils.getFormattedFloatValue(doubleString);
				} catch (NumberFormatException ex) {
					 ResultFragment.mSearchParams.minDepth = 0;
				}
			}
		});
		
		toWatcher.setTextListener(new NumberTextWatcher.OnNumberTextChanged() {
			
			@Override
			public void textChanged(String doubleString) {
				try {
					 ResultFragment.mSearchParams.maxDepth = FloatUtils.getFormattedFloatValue(doubleString);
				} catch (NumberFormatException ex) {
					 ResultFragment.mSearchParams.maxDepth = 0;
				}
			}
		});
		initButtons(view);
		return view;
	}
	
	/**
	 * Formats with US grouping and no decimals, so 1234.6 becomes "1,235" and 12.4 becomes "12".
	 */
	private void setFromValue(double value){
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMaximumFractionDigits(0);
		String formatted = formatter.format(value);
		mFromValue.setText(formatted);
	}

	private void setToValue(double value){
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMaximumFractionDigits(0);
		String formatted = formatter.format(value);
		mToValue.setText(formatted);
	}
	
	
	private  void initButtons(View view){
        //table button
		mTableButton = (Button) view.findViewById(R.id.refine_table_button);
		mTableButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the already active tab does nothing, so the listener only hears real
				// switches.
				if(!v.isActivated()){
                    v.setActivated(true);
					mDepthButton.setActivated(false);
					if(mListener != null){
						mListener.buttonClicked(R.id.refine_table_button);
					}
				}
			}
		});
		//depth button
		mDepthButton = (Button) view.findViewById(R.id.refine_depth_button);
		// The depth tab starts active because this panel is the depth one; table starts inactive.
		mDepthButton.setActivated(true);
		mDepthButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!v.isActivated()){
                    // v is mDepthButton and is inactive here, so this always sets it active.
                    v.setActivated(!mDepthButton.isActivated());
					mTableButton.setActivated(false);
					if(mListener != null){
						mListener.buttonClicked(R.id.refine_depth_button);
					}
				}
			}
		});
	}

}
