/*
 * Gem type panel: a row of five gem images built from parallel resource arrays, a single/pair
 * toggle that swaps every image between its single and dual variant, and an Other button.
 * Selecting a gem deactivates the others and Other, and shows that gem's active image for the
 * current mode; selecting Other deactivates all gems. The toggle stores "" or "Pair" in
 * ResultFragment.mSearchParams.pair, and setInitialValues replays a toggle click when a pair value
 * is already stored.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.models.SearchParams;

import java.util.List;

public class RefineGemsTypeFragment extends RefineFragmentBase {
	/**
	 * These image and ring arrays are indexed by gem position 0 to 4, the same index stored in
	 * each gem image's tag.
	 */
	private int[] mGemsImages;
	private int[] mGemsSelectedImages;
	private int[] mGemsRings;
	private int[] mGemsDualImages;
	private int[] mGemsDualSelectedImages;
	private String[] mGemsTitles;
	private String[] mColorNames;
	/**
	 * True shows single images, false the dual ones; every image lookup picks its array from this
	 * flag.
	 */
	private boolean mIsSingle;
	private LinearLayout mGemsContainer;
	private RelativeLayout mSinglePairToggle;
	private View mRootView;
	private View mOtherButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.refine_type_gem_layout, container,false);
		
		mGemsImages = new int[] { R.drawable.gem_bluesapphire_thumb,
								R.drawable.gem_pinksapphire_thumb,
								R.drawable.gem_yellowsapphire_thumb,
								R.drawable.gem_ruby_thumb,
								R.drawable.gem_emerald_thumb };
		mGemsSelectedImages = new int[] { R.drawable.gem_bluesapphire_thumb_active,
				R.drawable.gem_pinksapphire_thumb_active,
				R.drawable.gem_yellowsapphire_thumb_active,
				R.drawable.gem_ruby_thumb_active,
				R.drawable.gem_emerald_thumb_active };
		
		mGemsRings = new int[] {
				R.drawable.color_ring_blue,
				R.drawable.color_ring_pink,
				R.drawable.color_ring_yellow,
				R.drawable.color_ring_red,
				R.drawable.color_ring_green
		};

		mGemsTitles = getResources().getStringArray(R.array.gems_names);
		mGemsDualImages = new int[] { R.drawable.gem_bluesapphire_dual_thumb,
				R.drawable.gem_pinksapphire_dual_thumb,
				R.drawable.gem_yellowsapphire_dual_thumb,
				R.drawable.gem_ruby_dual_thumb,
				R.drawable.gem_emerald_dual_thumb };
		
		mGemsDualSelectedImages = new int[] { R.drawable.gem_bluesapphire_dual_thumb_active,
				R.drawable.gem_pinksapphire_dual_thumb_active,
				R.drawable.gem_yellowsapphire_dual_thumb_active,
				R.drawable.gem_ruby_dual_thumb_active,
				R.drawable.gem_emerald_dual_thumb_active};
		// Gem click listeners read mColorNames and mOtherButton, which are set further down; that
		// works because clicks only come after onCreateView returns.
		setupGemButtons();
		mColorNames = getResources().getStringArray(R.array.gems_colors_refine);

		mIsSingle = true;
		mSinglePairToggle = (RelativeLayout) mRootView.findViewById(R.id.single_pair_toggle);
		final ImageView singleGems = (ImageView) mRootView.findViewById(R.id.single_gems);
        singleGems.setActivated(true);
		final ImageView doubleGems = (ImageView) mRootView.findViewById(R.id.double_gems);

		mSinglePairToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With single active this gives false, i.e. each click flips to the other mode,
				// and the two icons are set opposite.
				mIsSingle = !singleGems.isActivated();
                singleGems.setActivated(mIsSingle);
                doubleGems.setActivated(!mIsSingle);
				toggleSinglePair();
				setSinglePairParams(mIsSingle);
			}
		});

		mOtherButton = mRootView.findViewById(R.id.other_gem_button);
		mOtherButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Other stays active on repeat clicks; only a gem click turns it off.
				v.setActivated(true);
				deselectAllGems();
				setColorParams("Other");
			}
		});
		setInitialValues();
		return mRootView;
	}

	/**
	 * Reuses the gem click handler: the active gem is clicked again so it is redrawn with the
	 * active image of the new mode, since its click deselects all and picks that mode's array.
	 */
	private void toggleSinglePair(){
		int[] images = mIsSingle ? mGemsImages : mGemsDualImages;
		for (int i = 0; i < mGemsContainer.getChildCount(); i++) {
			LinearLayout gemContainer = (LinearLayout) mGemsContainer.getChildAt(i);
			ImageView gemImage = (ImageView) gemContainer.findViewById(R.id.gem_image_container);
			// Child i is gem i because setupGemButtons adds them in array order.
			gemImage.setImageResource(images[i]);
			if (gemImage.isActivated()) {
				gemImage.callOnClick();
			}
		}
	}

	/**
	 * Single is the start mode, so a non-empty stored pair is applied by a simulated toggle click,
	 * which also writes "Pair" back to the params.
	 */
	private void setInitialValues(){
		SearchParams params = ResultFragment.mSearchParams;
		List<String> colors = params.color;
		if(colors != null){
            if(!colors.isEmpty()){
            }
        }
		String pair = params.pair;
		if(pair != null && !pair.isEmpty()){
			mSinglePairToggle.callOnClick();
		}

	}
	
	/**
	 * Returns -1 when the name is not in mColorNames.
	 */
	private int getColorIndex(String color){
		for (int i = 0; i < mColorNames.length; i++) {
			if(color.equals(mColorNames[i]))
				return i;
		}
		return -1;
	}
	
	
	private void setupGemButtons(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mGemsContainer = (LinearLayout) mRootView.findViewById(R.id.gems_container);
		for (int i = 0; i < mGemsImages.length; i++) {
			// attachToRoot is false so the row can be set up before it is added with addView
			// below.
			LinearLayout view  = (LinearLayout) inflater.inflate(R.layout.gem_type_layout, mGemsContainer,false);
			TextView gemTitle = (TextView) view.findViewById(R.id.gem_name);
			gemTitle.setText(mGemsTitles[i]);
			ImageView gemImage = (ImageView) view.findViewById(R.id.gem_image_container);
			gemImage.setImageResource(mGemsImages[i]);
			gemImage.setBackgroundResource(mGemsRings[i]);
			gemImage.setTag(i);
			gemImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Deselecting first resets every image to its inactive version, so only this
					// gem ends up active.
					deselectAllGems();
					v.setActivated(true);
					int imageIndex = mGemsSelectedImages[(Integer)v.getTag()];
						//change gem selected image
						if(!mIsSingle){
							imageIndex = mGemsDualSelectedImages[(Integer)v.getTag()];
						}
					((ImageView) v).setImageResource(imageIndex);
					mOtherButton.setActivated(false);
					setColorParams(mColorNames[(Integer)v.getTag()]);
				}
			});
			mGemsContainer.addView(view);
		}
	}
	
	private void setColorParams(String color){
		SearchParams params = ResultFragment.mSearchParams;
	}

	private void setSinglePairParams(boolean isOne){
		SearchParams params = ResultFragment.mSearchParams;
		// Single mode stores an empty string, pair mode "Pair"; setInitialValues treats both null
		// and "" as single.
		params.pair = isOne ? "" : "Pair";
	}
	
	private void deselectAllGems(){

		// Images are reset to the inactive variant of the current mode, so this must run after
		// mIsSingle is updated.
		int[] images = mIsSingle ? mGemsImages : mGemsDualImages;
        LinearLayout gemsContainer = (LinearLayout) mRootView.findViewById(R.id.gems_container);
        for (int i = 0; i < gemsContainer.getChildCount(); i++) {
            LinearLayout gemContainer = (LinearLayout) gemsContainer.getChildAt(i);
			ImageView image = (ImageView) gemContainer.findViewById(R.id.gem_image_container);

			image.setImageResource(images[i]);
			 gemContainer.findViewById(R.id.gem_image_container).setActivated(false);
		}
	}


}
