/*
 * Builds the colour panel with two multi-select button bars, one filled from the fancy_colors
 * string array and one from colour string ids with descriptions, each writing its selection into
 * ResultFragment.mSearchParams (fancyColors2 and fancyColors1). initValues then restores earlier
 * selections into the bars. Two tab buttons, with fancy colour active at the start, switch between
 * this panel and the plain colour panel and report the clicked view's id.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.galbevia.android.R;
import com.galbevia.android.controllers.SelectableButtonsBar;
import com.galbevia.android.fragments.ResultFragment;

import java.util.List;

public class RefineFancyColorFragment extends RefineFragmentBase {
	private SelectableButtonsBar mButtonBar;
	private SelectableButtonsBar mColoredButtonBar;
	private Button mFancyColorButton;
	private Button mColorButton;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.refine_fancy_color_layout, container,false);
		mButtonBar = (SelectableButtonsBar) view.findViewById(R.id.colors_buttons_bar);
		mColoredButtonBar = (SelectableButtonsBar) view.findViewById(R.id.fancy_colors_buttons_bar);
		mButtonBar.setContainerBackgroundTransparent();
		mColoredButtonBar.setContainerBackgroundTransparent();

		String[] firstBar = getResources().getStringArray(R.array.fancy_colors);

		
		final int[]  fancyColors= {
				R.string.yellow_color,
				R.string.orange_color,
				R.string.pink_color,
				R.string.blue_color,
				R.string.green_color,
		};

		// The descriptions are passed to addButtons alongside the string ids of fancyColors.
		final String[]  fancyColorsDescriptions= {
				"Yellow",
				"Orange",
				"Pink",
				"Blue",
				"Green",
				"Other"
		};

		mButtonBar.addButtons(firstBar);
		mButtonBar.setListener(new SelectableButtonsBar.OnButtonsSelected() {
			@Override
			public void buttonSelected(List<String> selectedButtons) {
				// A single selection is stored twice, so ["Pink"] becomes ["Pink", "Pink"]; the
				// list passed in by the bar is changed itself.
				if(selectedButtons.size()==1) selectedButtons.add(selectedButtons.get(0));
				ResultFragment.mSearchParams.fancyColors2 = selectedButtons;
			}
		});
		mColoredButtonBar.addButtons(fancyColors, fancyColorsDescriptions);
		mColoredButtonBar.setListener(new SelectableButtonsBar.OnButtonsSelected() {
			@Override
			public void buttonSelected(List<String> selectedButtons) {
				ResultFragment.mSearchParams.fancyColors1 = selectedButtons;
			}
		});
		// Runs after the listeners are set, so whether restoring a selection also writes back
		// depends on SelectableButtonsBar.
		initValues();


		mColorButton = (Button) view.findViewById(R.id.inner_refine_color_button);
		mColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the already active tab does nothing; otherwise the tabs swap and the
				// listener gets this button's id.
				if(!v.isActivated()){
                    v.setActivated(true);
					mFancyColorButton.setActivated(false);
					if(mListener != null){
						mListener.buttonClicked(v.getId());
					}
				}
			}
		});
		mFancyColorButton = (Button) view.findViewById(R.id.inner_refine_fancy_color_button);
		mFancyColorButton.setActivated(true);
		mFancyColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!v.isActivated()){
                    // v is mFancyColorButton and is inactive here, so this always activates it.
                    v.setActivated(!mFancyColorButton.isActivated());
					mColorButton.setActivated(false);
					if(mListener != null){
						mListener.buttonClicked(v.getId());
					}
				}
			}
		});

		return view;
	}

	/**
	 * Null lists leave the bars with no selection.
	 */
	private void initValues(){
		List<String> fancyColors = ResultFragment.mSearchParams.fancyColors2;
		if(fancyColors != null)
			mButtonBar.setSelectedButtons(fancyColors);

		List<String> fancyColors1 = ResultFragment.mSearchParams.fancyColors1;
		if(fancyColors1 != null)
			mColoredButtonBar.setSelectedButtons(fancyColors1);
	}
}
