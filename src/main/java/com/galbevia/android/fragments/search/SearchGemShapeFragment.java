/*
 * Shows a circular dial of gem shape icons that the user can select and deselect, plus single and
 * pair toggles, and keeps the shared search parameters up to date. Two maps translate between
 * shape names and icon drawables: names become icon ids when the dial is filled and the saved
 * selection is restored, and a clicked icon id becomes a name that is added to or removed from the
 * selected list. The single or pair mode is read from and written to the pair parameter and
 * decides which center image the dial shows for the current gem type. The toolbar title is built
 * from the searched color and gem type.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galbevia.android.R;
import com.galbevia.android.controllers.CircleDial;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchGemShapeFragment extends SearchGemTypeFragmentBase {

    public static final String SQUARE = "Square";
    public static final String ROUND = "Round";
    public static final String OTHER = "Other";
    public static final String EMERALD = "Emerald";
    public static final String CABOCHON = "Cabochon";
    public static final String MARQUISE = "Marquise";
    public static final String PEAR = "Pear";
    public static final String HEART = "Heart";
    public static final String CUSHION = "Cushion";
    public static final String OVAL = "Oval";
    public static final String RADIANT = "Radiant";
    public static final String ASSCHER = "Asscher";

    private View mRootView;
    private CircleDial mShapes;

    private List<String> mShapesSelected;
    private Toolbar mToolbar;
    private boolean mIsSingle;
    /**
     * Name to drawable id; populateShapeDrawableMap builds the inverse, so a new shape must be
     * added to both maps.
     */
    public HashMap<String, Integer> mGemstoneShapeMap = new HashMap<>();
    public HashMap<Integer, String> mShapeDrawableMap = new HashMap<>();
    /**
     * Reused by getSelectedShapes, which clears it on every call and returns this same list.
     */
    List<Integer> shapesIndex = new ArrayList<>();
    private VdbButtonWidget singleGems;
    private VdbButtonWidget doubleGems;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search_gem_shape, container, false);

        mShapes = mRootView.findViewById(R.id.gem_shapes);
        singleGems = mRootView.findViewById(R.id.single_gems);
        doubleGems = mRootView.findViewById(R.id.double_gems);

        // The maps must be filled first, because getImageArray, getSelectedShapes and
        // toggleSinglePair all look shapes up in them.
        populateCustomMaps();
        populateCenterImagesByName();
        populateDoubleCenterImagesByName();
        populateGemstoneMap();
        populateShapeDrawableMap();

        mIsSingle = true;

        int[] shapes = getImageArray(mCustomMenu.shape);
        mShapesSelected = new ArrayList<>();

        List<String> mParamShapes = null;

        if (SearchMainFragment.mSearchParams != null) {
            mParamShapes = SearchMainFragment.mSearchParams.gemShapes;
        }

        if(mParamShapes != null){
            // This aliases the shared list, so later adds and removes change the search parameters
            // directly.
            mShapesSelected = mParamShapes;
        }
        SearchParams mSearchParams = SearchMainFragment.mSearchParams != null ? SearchMainFragment.mSearchParams : SearchMainFragment.getSearchParams();
        List<Integer> sel = getSelectedShapes(mSearchParams.gemShapes);

        mShapes.setButtonImages(shapes);
        mShapes.setBlockAutoInvert(true);
        mShapes.setCanSelectMultiple(true);
        mShapes.setCanDeselectButton(true);

        setGemShapesSelected(sel);

        mShapes.setButtonClickedListener(new CircleDial.OnButtonClicked() {
            @Override
            public void imageButtonClicked(int resId, boolean isActive) {
                // A resId of 0 matches the empty slots that getImageArray leaves as 0 and is
                // ignored.
                if (resId != 0) {

                    String name = getShapeName(resId);
                    if (mShapesSelected.contains(name)) {
                        mShapesSelected.remove(name);
                    } else {
                        mShapesSelected.add(name);
                    }
                    SearchParams mSearchParams = SearchMainFragment.mSearchParams != null ? SearchMainFragment.mSearchParams : SearchMainFragment.getSearchParams();
                    // Needed when the saved list was null, so that the fresh list becomes the one
                    // stored in the parameters.
                    mSearchParams.gemShapes = mShapesSelected;
                    updateParent();
                }

            }

            @Override
            public void clicked(String text, boolean isSelected) {
            }
        });

        setHasOptionsMenu(true);

        mShapes.setCenterImage(mIsSingle ? R.drawable.icon_other_center : R.drawable.icon_other_center_double);

        // The screen opens in the mode held by the saved pair value.
        mIsSingle = !"Pair".equals(mSearchParams.pair);
        singleGems.setSelected(mIsSingle);
        doubleGems.setSelected(!mIsSingle);
        singleGems.setOnClickListener(v -> {
            mIsSingle = true;
            singleGems.setSelected(true);
            doubleGems.setSelected(false);
            toggleSinglePair();
            setSinglePairParams(mIsSingle);
        });

        doubleGems.setOnClickListener(v -> {
            mIsSingle = false;
            singleGems.setSelected(false);
            doubleGems.setSelected(true);
            toggleSinglePair();
            setSinglePairParams(mIsSingle);
        });
        // Sets the center image for the mode just read, replacing the one set earlier while
        // mIsSingle was still true.
        toggleSinglePair();

        mToolbar = getActivity().findViewById(R.id.toolbar);

        String colorText = "";
        // A color goes into the title only when exactly one is chosen; for example, color [Blue]
        // and gem type Sapphire give "Blue Sapphire".
        if (mSearchParams.color != null && !mSearchParams.color.isEmpty() && mSearchParams.color.size() == 1) {
            colorText = mSearchParams.color.get(0) + " ";
        }

        String typeText = "";
        if (mSearchParams.gem_type != null && !mSearchParams.gem_type.isEmpty()) {
            typeText = mSearchParams.gem_type;
        }

        // With neither color nor gem type, the title falls back to the shape string resource.
        if(typeText.isEmpty() && colorText.isEmpty()){
            setTitle(getResources().getString(R.string.shape));
        } else {
            setTitle(colorText + typeText);
        }

        return mRootView;
    }

    private void setGemShapesSelected(List<Integer> shapesIndexes){

        for(int i = 0; i<shapesIndexes.size(); i++){
            mShapes.selectButtonById(shapesIndexes.get(i));
        }

    }


    private void populateGemstoneMap() {
        mGemstoneShapeMap.clear();
        mGemstoneShapeMap.put(ASSCHER, R.drawable.icon_asscher);
        mGemstoneShapeMap.put(RADIANT, R.drawable.icon_radiant);
        mGemstoneShapeMap.put(OVAL, R.drawable.icon_oval);
        mGemstoneShapeMap.put(CUSHION, R.drawable.icon_cushion);
        mGemstoneShapeMap.put(HEART, R.drawable.icon_heartcut);
        mGemstoneShapeMap.put(PEAR, R.drawable.icon_pear);
        mGemstoneShapeMap.put(MARQUISE, R.drawable.icon_marquise);
        mGemstoneShapeMap.put(CABOCHON, R.drawable.icon_cabochon);
        mGemstoneShapeMap.put(OTHER, R.drawable.icon_other);
        mGemstoneShapeMap.put(ROUND, R.drawable.icon_round);
        mGemstoneShapeMap.put(SQUARE, R.drawable.icon_square);
        mGemstoneShapeMap.put(EMERALD, R.drawable.icon_emerald);
    }


    private void populateShapeDrawableMap() {
        mShapeDrawableMap.clear();
        mShapeDrawableMap.put(R.drawable.icon_asscher, ASSCHER);
        mShapeDrawableMap.put(R.drawable.icon_radiant, RADIANT);
        mShapeDrawableMap.put(R.drawable.icon_oval, OVAL);
        mShapeDrawableMap.put(R.drawable.icon_cushion, CUSHION);
        mShapeDrawableMap.put(R.drawable.icon_heartcut, HEART);
        mShapeDrawableMap.put(R.drawable.icon_pear, PEAR);
        mShapeDrawableMap.put(R.drawable.icon_marquise, MARQUISE);
        mShapeDrawableMap.put(R.drawable.icon_cabochon, CABOCHON);
        mShapeDrawableMap.put(R.drawable.icon_other, OTHER);
        mShapeDrawableMap.put(R.drawable.icon_round, ROUND);
        mShapeDrawableMap.put(R.drawable.icon_square, SQUARE);
        mShapeDrawableMap.put(R.drawable.icon_emerald, EMERALD);

    }
    @Override
    protected void setTitle(String title) {
        if (mToolbar == null) {
            mToolbar = getActivity().findViewById(R.id.toolbar);
        }

        TextView text = mToolbar.findViewById(R.id.toolbar_title);
        text.setText(title);
    }

    /**
     * Returns an empty string for an id that is not in the map.
     */
    private String getShapeName(int mShapeImageId){
        String s = "";
        if(mShapeDrawableMap.get(mShapeImageId) != null){
            s = mShapeDrawableMap.get(mShapeImageId);
        }
        return s;
    }

    private List<Integer> getSelectedShapes(List<String> shapeNames){
        shapesIndex.clear();
        if(shapeNames != null){
            for(String item : shapeNames){
                shapesIndex.add(mGemstoneShapeMap.get(item));
            }
        }

        return shapesIndex;
    }

    private String getGemTypeParam(){
        SearchParams mSearchParams = SearchMainFragment.mSearchParams != null ? SearchMainFragment.mSearchParams : SearchMainFragment.getSearchParams();
        return mSearchParams.gem_type;
    }

    private void setSinglePairParams(boolean single){
        SearchParams mSearchParams = SearchMainFragment.mSearchParams != null ? SearchMainFragment.mSearchParams : SearchMainFragment.getSearchParams();
        // Single mode stores an empty string, and pair mode stores "Pair", the value read back
        // when the view is created.
        mSearchParams.pair = single ? "" : "Pair";
    }

    /**
     * With a gem type, the center image comes from the single or double map for that type; without
     * one, the generic center icons are used.
     */
    private void toggleSinglePair() {
        String gemType = getGemTypeParam();
        if(gemType != null && !gemType.isEmpty()){
            mShapes.setCenterImage(mIsSingle ? mCenterImagesByName.get(gemType) : mDoubleCenterImagesByName.get(gemType));
        } else {
            mShapes.setCenterImage(mIsSingle ? R.drawable.icon_other_center : R.drawable.icon_other_center_double);
        }
    }

    public int[] getImageArray(CustomMenu.SearchItem shape) {
        // There is one slot for each of the twelve shape constants, filled in the order of the
        // items left after the price mode filter; slots past the last item stay 0.
        int[] shapeImages = new int[12];
        if (shape != null) {
            ArrayList<CustomMenu.MenuItem> filtered = ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences, shape.getMenuItems(), mPriceMode);
            for (int i = 0; i < filtered.size(); i++) {
                CustomMenu.MenuItem item = filtered.get(i);
                shapeImages[i] = mGemstoneShapeMap.get(item.getName());
            }
        }
        return shapeImages;
    }

}
