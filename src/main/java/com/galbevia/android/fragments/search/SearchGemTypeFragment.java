/*
 * Lets the user pick a gem type and then, for some types, one or more colors, all on one
 * CircleDial of image buttons, writing the choices into the shared SearchParams and the toolbar
 * title. onCreateView fills the lookup tables, reads the current params, preselects the saved type
 * and builds the title. Dial clicks go to gemButtonClicked in type mode or to colorButtonClicked
 * in color mode. The family button enters color mode, which swaps the dial images and allows
 * multiple selection. Color mode ends through the toolbar back arrow, a back-pressed broadcast or
 * onPause, which restore the gem images, the drawer icon and single selection.
 */
package com.galbevia.android.fragments.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.CircleDial;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.models.SearchParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SearchGemTypeFragment extends SearchGemTypeFragmentBase {

    /**
     * Static, so it is shared by every instance, but it is recreated in each onCreateView. It
     * holds the button ids of the colors in mParams.color, and both lists are changed together; a
     * color name with no button adds null.
     */
    private static List<Integer> sCurrentSelectedColorId;
    private Toolbar mToolbar;
    private BackPressedReceiver mBackPressedReceiver;
    private View mRootView;

    private CircleDial mTypes;
    private VdbButtonWidget mSelectFamilyButton;

    Drawable mCentreImageBackgroundDrawable;
    Drawable mSelectGemTypeDrawable;
    /**
     * Navigation icon captured in onCreateView, put back whenever color mode is left.
     */
    private Drawable mCurrentDrawerIcon;

    /**
     * Decides where dial clicks go and whether setCenterImage records the image it shows.
     */
    private boolean mIsColorMode;
    /**
     * Set in onPause so onResume can re-enter color mode after leaveColorMode(false) turned it
     * off.
     */
    private boolean mResumeColorMode;
    /**
     * Last center image set outside color mode, shown again when the color selection becomes empty
     * or unmatched.
     */
    private int mSelectedCenterImage;
    /**
     * Id of the last dial button clicked in type mode, including the more and less buttons; the
     * family button uses it to pick the color set.
     */
    private int mSelectedType;
    /**
     * True while the dial shows the second page of gem types, so names come from mMoreGemTypes.
     */
    private boolean mIsShowingMore;

    private SearchParams mParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_search_gem_type,
                container, false);
        mResumeColorMode = false;

        mSelectFamilyButton = (VdbButtonWidget) mRootView
                .findViewById(R.id.select_gem_family_color);

        // The tables must be filled before getSelectedGemColors and the dial setup below, which
        // read mGemColors and mButtonImages.
        populateCustomMaps();
        populateButtonsImages();
        populateHasFamilyMap();
        populateCenterImages();
        populateGemTypes();
        populateMoreTypes();
        populateGemColors();

        // Must exist before getSelectedGemColors adds to it.
        sCurrentSelectedColorId = new ArrayList<>();

        mParams = SearchMainFragment.mSearchParams;
        if (mParams == null) {
            mParams = SearchMainFragment.getSearchParams();
        }
        getSelectedGemColors();

        mTypes = mRootView.findViewById(R.id.gem_shapes);
        mTypes.setButtonImages(mButtonImages);
        // Type mode allows one selection that can be cleared again; enterColorMode switches to
        // multiple selection.
        mTypes.setBlockAutoInvert(true);
        mTypes.setCanDeselectButton(true);
        mTypes.setCanSelectMultiple(false);

        mSelectGemTypeDrawable = getResources().getDrawable(
                R.drawable.ic_select_gemstone_type_center);
        mCentreImageBackgroundDrawable = getResources().getDrawable(
                R.drawable.round_bg_button_idle);
        // mutate() gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        mCentreImageBackgroundDrawable.mutate().setColorFilter(
                mColors.main_bg_highlight, PorterDuff.Mode.SRC_OVER);
        mSelectGemTypeDrawable.setColorFilter(mColors.main_bg_font_color,
                PorterDuff.Mode.MULTIPLY);

        // mIsColorMode is still false, so this also records the select-type image in
        // mSelectedCenterImage.
        setCenterImage(R.drawable.ic_select_gemstone_type_center);

        setupTypesButton();
        setupSelectFamilyButton();
        // The family button stays inactive until a gem that has a color family is selected.
        enableFamilyButton(false);
        selectGemType();

        mToolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));
        // Read before any setCustomSettings call replaces the icon with the back arrow.
        mCurrentDrawerIcon = mToolbar.getNavigationIcon();

        // Registered once per fragment instance. Registration and unregistration failures are
        // ignored, so a failed register is never retried.
        if (mBackPressedReceiver == null) {
            IntentFilter filter = new IntentFilter("com.galbevia.back_pressed_action");
            mBackPressedReceiver = new BackPressedReceiver();
            try {
                getActivity().registerReceiver(mBackPressedReceiver, filter);
            } catch (Exception e){}
        }

        String colorName = "";
        // The color goes into the title only when exactly one is set, e.g. color ["Blue"] and
        // gem_type "Sapphire" give "Blue Sapphire", while two colors give just "Sapphire".
        if (!(mParams.color == null || mParams.color.isEmpty() || mParams.color
                .size() != 1)) {
            colorName = mParams.color.get(0) + " ";
        }

        String gemName = "";
        if (!(mParams.gem_type == null || mParams.gem_type.isEmpty())) {
            gemName = mParams.gem_type;
        }
        if (colorName.isEmpty() && gemName.isEmpty()) {
            setTitle(getResources().getString(R.string.select_gem_type));
        } else {
            setTitle(colorName + gemName);
        }

        return mRootView;
    }

    protected void setTitle(String title) {
        if(mToolbar == null) {
            // Looked up again when the title is set before onCreateView has stored the toolbar.
            mToolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));
        }
        TextView titleTextView = mToolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(title);
    }

    /**
     * Returns the key of the first entry whose value equals the given one, in the map's own
     * iteration order, or null if none matches; Objects.equals lets a null value match a null
     * entry.
     */
    public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void getSelectedGemColors() {
        for (String gemColor : mParams.color) {
            // Turns each saved color name into its dial button id, in the order of mParams.color.
            sCurrentSelectedColorId.add(getKeyByValue(mGemColors, gemColor));
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Failures such as unregistering a receiver that was never registered are ignored.
            getActivity().unregisterReceiver(mBackPressedReceiver);
        } catch (Exception e){}
        super.onDestroy();
    }

    // Leaves color mode when the activity broadcasts a back press.
    private class BackPressedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes true so the gem images and the saved type are put back on the dial.
            leaveColorMode(true);
        }
    }

    private void selectGemType() {
        if (mParams != null && mParams.gem_type != null
                && !mParams.gem_type.isEmpty()) {
            String gemType = mParams.gem_type;
            // Maps the saved gem name to its button id on the main page; an empty or unknown name
            // leaves the dial as it is.
            if (mButtonImageMap.get(gemType) != null) {
                mTypes.selectButtonById(mButtonImageMap.get(gemType));
            }
        }
    }

    private void selectMoreGemType() {
        if (mParams != null && mParams.gem_type != null
                && !mParams.gem_type.isEmpty()) {
            String gemType = mParams.gem_type;
            // Same as selectGemType but with the table of the second page.
            if (mMoreMap.get(gemType) != null) {
                mTypes.selectButtonById(mMoreMap.get(gemType));
            }
        }
    }

    private void selectGemColor() {
        if (mParams != null && mParams.color != null
                && !mParams.color.isEmpty()) {
            // Reselects every stored color id; enterColorMode has already allowed multiple
            // selection by the time this runs.
            for (int i = 0; i < sCurrentSelectedColorId.size(); i++) {
                mTypes.selectButtonById(sCurrentSelectedColorId.get(i));
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing leaves color mode without reselecting gems, restoring the toolbar and drawer
        // before the fragment goes away; onResume enters it again.
        mResumeColorMode = mIsColorMode;
        // shouldSelectGems is false here, so the dial keeps whatever images it shows.
        leaveColorMode(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mResumeColorMode) {
            // Cleared before re-entering so one pause and resume restores color mode only once.
            mResumeColorMode = false;
            enterColorMode();
        }
    }

    private void enterColorMode() {
        if (mColorModeListener != null) {
            mColorModeListener.colorModeSelected(true);
        }
        mSelectFamilyButton.setVisibility(View.GONE);
        ((MainActivity)getActivity()).lockDrawer();
        // Set before setCustomSettings and the listener below, which both assume color mode.
        mIsColorMode = true;
        setCustomSettings();
        // The back arrow now leaves color mode instead of acting as the drawer button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsColorMode) {
                    leaveColorMode(true);
                }
            }
        });
        mTypes.setCanSelectMultiple(true);
    }

    private void leaveColorMode(boolean shouldSelectGems) {

        // Only when asked, the dial gets back the gem images of the page being shown and the saved
        // type is selected again.
        if (shouldSelectGems) {
            if (mIsShowingMore) {
                mTypes.setButtonImages(mMoreImages);
                selectMoreGemType();
            } else {
                mTypes.setButtonImages(mButtonImages);
                selectGemType();
            }
        }

        mSelectFamilyButton.setVisibility(View.VISIBLE);
        mIsColorMode = false;
        mToolbar.setNavigationIcon(mCurrentDrawerIcon);
        // Guarded because a broadcast or pause can arrive when no activity is attached.
        if(getActivity() != null) {
            ((MainActivity)getActivity()).initDrawerListener();
            ((MainActivity)this.getActivity()).updateHamburgerColor();
        }
        if (mColorModeListener != null) {
            mColorModeListener.colorModeSelected(false);
        }
        mTypes.setCanSelectMultiple(false);
    }

    private void setupTypesButton() {
        mTypes.setButtonClickedListener(new CircleDial.OnButtonClicked() {

            @Override
            public void imageButtonClicked(int buttonId, boolean selected) {

                // Ids of zero or below are ignored.
                if (buttonId <= 0) {
                    return;
                }

                if (mIsColorMode) {
                    colorButtonClicked(buttonId, selected);
                } else {
                    gemButtonClicked(buttonId, selected);
                }
            }

            @Override
            public void clicked(String name, boolean selected) {
            }

        });
    }

    private void gemButtonClicked(int buttonId, boolean selected) {
        String gemName = mGemTypes.get(buttonId);
        if (mIsShowingMore) {
            // On the second page the same id is looked up in the second table.
            gemName = mMoreGemTypes.get(buttonId);
        }

        // Choosing a different gem clears the colors in both lists, e.g. gem_type "Ruby" then a
        // click on Sapphire. This is skipped when no gem is saved, the name is unknown or the
        // button is "less".
        if (!(mParams.gem_type == null || gemName == null || gemName.isEmpty()
                || TextUtils.equals(gemName, "less"))) {
            if (!mParams.gem_type.equals(gemName)) {
                sCurrentSelectedColorId.clear();
                mParams.color.clear();
            }
        }

        // The "less" button is never stored as a gem type; only a known name updates the params
        // and the parent.
        if (!(gemName == null || gemName.isEmpty() || TextUtils.equals(gemName, "less"))) {
            mParams.gem_type = gemName;
            updateParent();
        }

        // Active only if the clicked gem has a color family and is now selected, so deselecting
        // disables it again.
        enableFamilyButton(hasFamily(buttonId) && selected);
        mSelectedType = buttonId;

        // The more and less buttons swap the dial page and reselect the saved type if it lies on
        // the new page.
        if (buttonId == R.drawable.ic_gem_more) {
            mIsShowingMore = true;
            changeAllButtons(mMoreImages, mMoreSelectedImages);
            selectMoreGemType();
        } else if (buttonId == R.drawable.ic_gem_less) {
            mIsShowingMore = false;
            changeAllButtons(mButtonImages, new int[]{});
            selectGemType();
        } else {
            String title ="";
            // Deselecting a gem resets the type, both color lists, the title and the center image.
            if (!selected) {
                setCenterImage(R.drawable.ic_select_gemstone_type_center);

                sCurrentSelectedColorId.clear();
                mParams.gem_type = "";
                mParams.color.clear();
                title =getResources().getString(R.string.select_gem_type);
                setTitle(title);
                updateParent();
            } else if (buttonId  >= 0) {
                setCenterImage(mCenterImagesMap.get(buttonId));
                if (mParams.color != null && mParams.color.size() == 1) {
                    // As in onCreateView, a color joins the title only when exactly one is set.
                    title += mParams.color.get(0) + " ";
                }
                setTitle(title + mParams.gem_type);
            }
        }
    }

    private void colorButtonClicked(Integer buttonId, boolean selected) {
        String gemColor = mGemColors.get(buttonId);
        if (selected) {
            // The contains checks keep both lists free of duplicates when a button reports
            // selection again.
            if (gemColor != null && !mParams.color.contains(gemColor)) {
                mParams.color.add(gemColor);
            }
        } else {
            mParams.color.remove(gemColor);
        }

        if (selected) {
            if (gemColor != null && !sCurrentSelectedColorId.contains(buttonId)) {
                sCurrentSelectedColorId.add(buttonId);
            }
        } else {
            // buttonId is an Integer, so this calls remove(Object) and drops the id by value, not
            // by index.
            sCurrentSelectedColorId.remove(buttonId);
        }

        int colorId;
        // One color shows that color's image, found by name then by button id; several show the
        // multiple image; none shows the stored gem image. Since mIsColorMode is true,
        // setCenterImage never overwrites mSelectedCenterImage here. E.g. colors ["Pink"] show
        // Pink's image, and adding "Blue" switches to ic_gem_center_multiple.
        if (mParams.color.size() == 1) {

            String gemColorName = mParams.color.get(0);
            // getButtonIdByName returns 0 for a name with no button, which the else branch below
            // handles.
            colorId = getButtonIdByName(gemColorName);

            if (colorId > 0) {
                setCenterImage(mCenterImagesMap.get(colorId));
                String colorName = mParams.color == null ? "" : gemColorName;
                setTitle(colorName + " " + mParams.gem_type);

            } else {
                setTitle(mParams.gem_type);
                setCenterImage(mSelectedCenterImage);
            }
        } else if (mParams.color.size() > 1) {
            setTitle(mParams.gem_type);
            setCenterImage(R.drawable.ic_gem_center_multiple);
        } else {
            setTitle(mParams.gem_type);
            setCenterImage(mSelectedCenterImage);
        }
    }

    /**
     * Returns 0 if no color has this name, because getKeyByValue then returns null.
     */
    private int getButtonIdByName(String name){
        Integer id = getKeyByValue(mGemColors, name);
        return id == null ? 0 : id;
    }

    /**
     * The parameters shadow the fields of the same names; the arrays passed in are used.
     */
    private void changeAllButtons(int[] mButtonImages, int[] mSelectedButtonImages) {
        mTypes.setButtonImages(mButtonImages);
        mTypes.setSelectedButtonImages(mSelectedButtonImages);
        setCenterImage(R.drawable.ic_select_gemstone_type_center);
    }

    private void setupSelectFamilyButton() {
        mSelectFamilyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Color mode is entered first so the selection and center image calls below run
                // with multiple selection allowed and the gem image kept.
                enterColorMode();
                if (mIsShowingMore) {
                    setTitle(mMoreGemTypes.get(mSelectedType));
                } else {
                    setTitle(mGemTypes.get(mSelectedType));
                }
                // A first entry of -1 means the gem has no color images.
                if (mSelectedType == R.drawable.ic_gem_sapphire) {
                    if (mSapphireColors[0] != -1) {
                        mTypes.setButtonImages(mSapphireColors);
                    }
                } else if (mSelectedType == R.drawable.ic_gem_ruby) {
                    if (mRubyColors[0] != -1) {
                        mTypes.setButtonImages(mRubyColors);
                    }
                } else if (mSelectedType == R.drawable.ic_gem_garnet) {
                    if (mGarnetColors[0] != -1) {
                        mTypes.setButtonImages(mGarnetColors);
                    }
                } else if (mSelectedType == R.drawable.ic_gem_tourmaline) {
                    if (mTourmalineColors[0] != -1) {
                        mTypes.setButtonImages(mTourmalineColors);
                    }
                } else if (mSelectedType == R.drawable.ic_gem_topaz) {
                    if (mTopazColors[0] != -1) {
                        mTypes.setButtonImages(mTopazColors);
                    }
                } else if (mSelectedType == R.drawable.ic_gem_morganite) {
                    if (mMorganiteColors[0] != -1) {
                        mTypes.setButtonImages(mMorganiteColors);
                    }
                } else if (mSelectedType == R.drawable.ic_gem_zircon) {
                    if (mZirconColors[0] != -1) {
                        mTypes.setButtonImages(mZirconColors);
                    }
                } else if (mSelectedType == R.drawable.ic_gem_jade) {
                    if (mJadeColors[0] != -1) {
                        mTypes.setButtonImages(mJadeColors);
                    }
                } else if (mSelectedType == R.drawable.ic_gem_spinel) {
                    if (mSpinelColors[0] != -1) {
                        mTypes.setButtonImages(mSpinelColors);
                    }
                }
                // Applies to every gem type, including those whose color images were not swapped
                // above.
                mTypes.setSelectedButtonImages(mColorSelectedImages);
                setCenterImage(mSelectedCenterImage);
                selectGemColor();
            }
        });
    }

    private void setCenterImage(int centerImage) {
        // Only images chosen in type mode are remembered, so color previews never replace the gem
        // image.
        if (!mIsColorMode) {
            mSelectedCenterImage = centerImage;
        }
        // The select-type image uses the two tinted drawables from onCreateView; every other image
        // is set by resource id after clearing them.
        if (centerImage == R.drawable.ic_select_gemstone_type_center) {
            mTypes.setCentreImageBackgroundDrawable(mCentreImageBackgroundDrawable);
            mTypes.setCenterImageDrawable(mSelectGemTypeDrawable);
        } else {
            mTypes.clearCentreImage();
            mTypes.setCenterImage(centerImage);
        }
    }

    public void enableFamilyButton(boolean enable) {
        // Both flags change together, so an inactive button neither responds nor looks activated.
        mSelectFamilyButton.setClickable(enable);
        mSelectFamilyButton.setActivated(enable);
    }

    private boolean hasFamily(int drawableId) {
        // Keyed by the drawable id of the gem button.
        return mHasColorFamily.get(drawableId);
    }

    public void setCustomSettings() {
        Drawable backArrow = getContext().getResources().getDrawable(
                R.drawable.btn_back);
        if (backArrow != null) {
            // Mutated so the tint stays on this copy of the back arrow.
            backArrow = backArrow.mutate();
            backArrow.setColorFilter(
                    mColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        }
        mToolbar.setNavigationIcon(backArrow);
    }
}
