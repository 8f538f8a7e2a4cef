/*
 * Shows a two-level jewelry picker inside the search screen: a grid of jewelry types and, after a
 * type with subtypes is tapped, a grid of that type's subtypes, plus a men/women/mid switch for
 * watches. In onCreateView, menu items from mCustomMenu are sorted and turned into label lists,
 * then setAnimatedTable loads one list into a single AnimatedTable and initValues reselects the
 * cells that match the current SearchParams. Taps arrive in onClick: on the type screen it sets
 * params.jewellery_type and either opens the subtype grid or toggles a type without subtypes; on a
 * subtype screen it toggles the subtype in the matching selection list. Each change adds or
 * removes the type name in params.jewelry_types, so that list records which types carry a
 * selection. The toolbar back icon, the back-pressed broadcast and, when there are several types,
 * onPause all return to the type grid through leaveSubtypeMode.
 */
package com.galbevia.android.fragments.search.jewelry;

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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.AnimatedTable;
import com.galbevia.android.controllers.IconTableRowItemWidget;
import com.galbevia.android.controllers.MultiSwitch;
import com.galbevia.android.fragments.search.SearchFragmentBase;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.JewelryIconClass;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the click listener and the populated listener of its own AnimatedTable, so every
 * cell tap and every finished table rebuild comes back into this fragment.
 */
public class SearchJewelryTypeFragment extends SearchFragmentBase implements AnimatedTable.OnItemListener,
        AnimatedTable.TableLayoutPopulatedListener {

    /**
     * Search state that this screen reads and edits, taken from SearchMainFragment; most methods
     * refetch it with getSearchParams when it is null before touching it.
     */
    public SearchParams params;

    /**
     * Menu items of each kind as returned by mCustomMenu, kept here after being sorted by
     * CustomMenu.BY_ORDER.
     */
    private ArrayList<CustomMenu.MenuItem> types = new ArrayList<>();
    private ArrayList<CustomMenu.MenuItem> engagement_rings = new ArrayList<>();
    private ArrayList<CustomMenu.MenuItem> wedding_bands = new ArrayList<>();
    private ArrayList<CustomMenu.MenuItem> earrings = new ArrayList<>();
    private ArrayList<CustomMenu.MenuItem> bracelets = new ArrayList<>();
    private ArrayList<CustomMenu.MenuItem> necklaces = new ArrayList<>();
    private ArrayList<CustomMenu.MenuItem> pearls = new ArrayList<>();
    private ArrayList<CustomMenu.MenuItem> watches = new ArrayList<>();

    /**
     * Label lists handed to AnimatedTable, one JewelryIconClass per menu item in sorted order;
     * getArrayResource picks one of them by mode name.
     */
    private ArrayList<JewelryIconClass> typesLabelJewelry = new ArrayList<>();
    private ArrayList<JewelryIconClass> engagementLabelJewelry = new ArrayList<>();
    private ArrayList<JewelryIconClass> weddingLabelJewelry = new ArrayList<>();
    private ArrayList<JewelryIconClass> earringLabelJewelry = new ArrayList<>();
    private ArrayList<JewelryIconClass> braceletLabelJewelry = new ArrayList<>();
    private ArrayList<JewelryIconClass> necklaceLabelJewelry = new ArrayList<>();
    private ArrayList<JewelryIconClass> pearlLabelJewelry = new ArrayList<>();
    private ArrayList<JewelryIconClass> watchLabelJewelry = new ArrayList<>();

    /**
     * Maps a type's name to its short name; showLastScreen uses it for the toolbar title when
     * reopening a saved subtype screen.
     */
    private HashMap<String, String> labelMap = new HashMap<>();

    /**
     * Selected subtype names per type; initValues points them at the lists in the search params,
     * so toggling one here changes those lists directly.
     */
    private List<String> mSelectedEngagementRings, mSelectedWeddingBands, mSelectedBracelets,
            mSelectedNecklaces, mSelectedPearls, mSelectedEarrings, mSelectedWatches;

    @BindView(R.id.defaultTableLayout)
    FrameLayout defaultTableLayout;
    @BindView(R.id.tri_state_watch_type)
    MultiSwitch mTriStateWatchLayout;

    /**
     * True while a subtype grid is shown; setTypeTitle and onPause use it to decide whether the
     * toolbar and table must be reset first.
     */
    private boolean isSubtypeMode;
    private Toolbar mToolbar;
    /**
     * The toolbar's original navigation icon, saved before the back icon replaces it so that
     * leaveSubtypeMode can put it back.
     */
    private Drawable mCurrentDrawerIcon, drawableBackIcon;
    /**
     * Set by setAnimatedTable; it makes onClick treat a tap as a type choice when true and as a
     * subtype toggle when false.
     */
    private boolean onTypeScreen;
    private AnimatedTable animatedTable;
    /**
     * When it equals "yes" and the menu has several types, showLastScreen ignores any saved type
     * and opens the type grid.
     */
    public String showMainScreen;

    private SearchMainFragment parent;
    private BackPressedReceiver mBackPressedReceiver;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    /**
     * Table that the posted selectItems call in initValues acts on; it is set on every initValues
     * call.
     */
    private AnimatedTable tableToBePopulated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Analytics helper used by onCreateView to report this screen.
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchJewelryTypeFragment");
        // The search params must be set before the two initializers below, because
        // initializeSubtypes copies the selection lists out of them.
        params = SearchMainFragment.mSearchParams;
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        // These two fill the label lists. They finish before the table below is set up.
        initializeJewelryTypes();
        initializeJewelerySubtypes();
        View view = inflater.inflate(R.layout.jewelery_type_fragment, container, false);
        // Binding must come before initButtonsForWatches, which works on the bound watch switch.
        ButterKnife.bind(this, view);
        if (getActivity() == null) {
            return view;
        }
        mToolbar = getActivity().findViewById(R.id.toolbar);
        initButtonsForWatches();
        // Captured before any subtype screen swaps in the back icon, so this is the drawer icon to
        // restore later.
        mCurrentDrawerIcon = mToolbar.getNavigationIcon();

        setCustomColorOnBackIcon();

        // The receiver is registered on the activity once per fragment instance and unregistered
        // in onDestroy.
        if (mBackPressedReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.galbevia.back_pressed_action");
            mBackPressedReceiver = new BackPressedReceiver();
            getActivity().registerReceiver(mBackPressedReceiver, intentFilter);
        }

        // One table is created per view and reused; each screen change clears its rows and refills
        // it in setAnimatedTable instead of creating a new table.
        animatedTable = new AnimatedTable(getContext(), true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 30);
        animatedTable.setLayoutParams(params);
        animatedTable.setGravity(13);
        animatedTable.setItemListener(this);
        animatedTable.setTablePopulatedListener(this);

        // Each scroll the table reports is recorded in UserPreferences for the current activity.
        animatedTable.setHasScrollListener(() -> {

            UserPreferences.setHasScrolledShapes(getActivity());
        });

        defaultTableLayout.addView(animatedTable);
        // parent must be set before showLastScreen, because updateToolbarTitle does nothing while
        // it is null.
        parent = (SearchMainFragment) getParentFragment();

        // Chooses between the type grid and a saved subtype grid, and builds the first table
        // contents.
        showLastScreen();
        return view;
    }

    private void setCustomColorOnBackIcon() {
        if (getContext() == null) {
            return;
        }
        // Loads the back arrow once and tints it; setToolbarBackIcon later shows this tinted copy.
        drawableBackIcon = getContext().getResources().getDrawable(R.drawable.btn_back);
        if (drawableBackIcon != null) {
            // mutate gives this drawable its own state, so the color filter does not change other
            // users of the same resource.
            drawableBackIcon = drawableBackIcon.mutate();
            final int customColor = mColors.main_bg_icon_color;
            drawableBackIcon.setColorFilter(customColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception here is ignored, for example the IllegalArgumentException Android
            // throws when onCreateView returned before registering the receiver.
            getActivity().unregisterReceiver(mBackPressedReceiver);
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // With a single type there is no type grid to return to, so subtype mode is kept.
        if (isSubtypeMode && ViewUtils.hasMultipleTypes(mCustomMenu)) {
            leaveSubtypeMode();
        }
        super.onPause();
    }

    /**
     * Stores the tapped type as the current jewellery_type; an empty name leaves the previous
     * value unchanged.
     */
    private void initializeParamsForType(String jewelry_types) {
        if (!TextUtils.isEmpty(jewelry_types)) {
            if (params == null) {
                params = SearchMainFragment.getSearchParams();
            }
            params.jewellery_type = jewelry_types;
        }
    }

    /**
     * Toggles one subtype of the current jewellery_type, writes the selection list back into
     * params and updates that type's entry in jewelry_types. For example, with jewellery_type
     * "Earrings" and an empty earrings list, tapping a subtype adds it and adds "Earrings";
     * tapping it again empties the list and removes "Earrings".
     */
    private void initializeParamsForSubtypes(String selectedSubType) {
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        String jewType = params.jewellery_type;
        if (!TextUtils.isEmpty(jewType)) {
            switch (jewType) {
                case "Engagement Rings":
                    checkSelectedSubtypes(mSelectedEngagementRings, selectedSubType);
                    params.engagementRings = mSelectedEngagementRings;
                    setArrowIconVisibility(params.engagementRings, jewType);
                    break;
                case "Wedding Bands":
                    checkSelectedSubtypes(mSelectedWeddingBands, selectedSubType);
                    params.weddingBand = mSelectedWeddingBands;
                    setArrowIconVisibility(params.weddingBand, jewType);
                    break;
                case "Earrings":
                    checkSelectedSubtypes(mSelectedEarrings, selectedSubType);
                    params.earrings = mSelectedEarrings;
                    setArrowIconVisibility(params.earrings, jewType);
                    break;
                case "Bracelets":
                    checkSelectedSubtypes(mSelectedBracelets, selectedSubType);
                    params.bracelets = mSelectedBracelets;
                    setArrowIconVisibility(params.bracelets, jewType);
                    break;
                case "Necklaces":
                    checkSelectedSubtypes(mSelectedNecklaces, selectedSubType);
                    params.necklaces = mSelectedNecklaces;
                    setArrowIconVisibility(params.necklaces, jewType);
                    break;
                case "Pearls":
                    checkSelectedSubtypes(mSelectedPearls, selectedSubType);
                    params.pearls = mSelectedPearls;
                    setArrowIconVisibility(params.pearls, jewType);
                    break;
                case "Watches":
                    checkSelectedSubtypes(mSelectedWatches, selectedSubType);
                    params.watches = mSelectedWatches;
                    setArrowIconVisibility(params.watches, jewType);
                    break;
            }
        }
    }

    /**
     * A non-empty selection adds the parent type to jewelry_types; an empty one removes it.
     */
    private void setArrowIconVisibility(List<String> jewelryType, String parent) {
        if (jewelryType.size() > 0) {
            setArrowVisibilityOnSubtypeSelection(parent);
        } else {
            makeArrowInvisible(parent);
        }
    }

    /**
     * For an existing list, a name that is already present is removed and any other name is
     * appended, so two taps on the same cell cancel out.
     */
    private void checkSelectedSubtypes(List<String> selectedEngagementRings, String name) {
        if (selectedEngagementRings == null) {
            List<String> newArray = new ArrayList<>();
            newArray.add(name);
        } else if (selectedEngagementRings.contains(name)) {
            selectedEngagementRings.remove(name);
        } else {
            selectedEngagementRings.add(name);
        }
    }

    /**
     * Rebuilds the shared table for one mode: "Type" for the type grid or a type name for its
     * subtypes. The watch switch shows only in "Watches" mode, where scrolling is also turned off.
     * Old rows are removed before the new list, column count and drawable prefix are set and
     * initialize runs, then initValues reselects the stored choices.
     */
    private void setAnimatedTable(int columnSize, ArrayList<JewelryIconClass> gemLabels,
                                  String drawableNamePrefix, String parentMode) {
        defaultTableLayout.setVisibility(View.VISIBLE);
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        if (parentMode.contentEquals("Watches")) {
            mTriStateWatchLayout.setVisibility(View.VISIBLE);
        } else {
            mTriStateWatchLayout.setVisibility(View.GONE);
        }
        // Decides how onClick treats the next tap on this table.
        onTypeScreen = parentMode.contentEquals("Type");


        int rows = animatedTable.mTable.getChildCount();
        if (rows > 0) {
            animatedTable.mTable.removeViews(0, rows);
        }

        animatedTable.setNumberOfColumns(columnSize);
        animatedTable.setContentDataList(gemLabels);
        animatedTable.setItemType(1);
        animatedTable.setDrawablePrefix(drawableNamePrefix);
        animatedTable.setWatchType(parentMode.equalsIgnoreCase("Watches"));
        animatedTable.setHasScroll(!parentMode.equalsIgnoreCase("Watches"));
        animatedTable.hideOtherText();

        animatedTable.initialize();

        initValues(animatedTable, parentMode);
    }


    /**
     * Prepares the watch size switch once per view. When the mid size is hidden, its button is
     * removed and the women button gets the right-end capsule. A missing watch type defaults to
     * "off", and the switch then shows the stored value.
     */
    private void initButtonsForWatches() {
        if (SignedUser.hideMidSizeWatch()) {
            View mediumSizeButton = mTriStateWatchLayout.findViewById(R.id.button_mid_size);
            if (mediumSizeButton != null) {
                mTriStateWatchLayout.mContainer.removeView(mediumSizeButton);
            }
            IconTableRowItemWidget button = mTriStateWatchLayout.findViewById(R.id.button_women);
            button.showRightCapsule();
        }
        mTriStateWatchLayout.deselectAllButtons();

        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }

        if (params.mWatchType == null) {
            params.mWatchType = "off";
        }

        setParamsForWatches();

        // Maps each switch button to a watch type; unknown ids are ignored.
        mTriStateWatchLayout.setListener(button -> {
            switch (button.getId()) {
                case R.id.button_women:
                    setWatchTypeParams("women");
                    break;
                case R.id.button_mid_size:
                    setWatchTypeParams("mid");
                    break;
                case R.id.button_men:
                    setWatchTypeParams("men");
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Tapping the active size turns it off; tapping another one selects it. For example, "women"
     * followed by a women tap gives "off", and a men tap gives "men".
     */
    private void setWatchTypeParams(String watchType) {
        if (params.mWatchType.equals(watchType)) {
            params.mWatchType = "off";
        } else {
            params.mWatchType = watchType;
        }
        setParamsForWatches();
    }

    /**
     * Shows the stored watch type on the switch, using index 0 for men, 1 for women and 2 for mid.
     * A stored "mid" selects nothing while the mid size is hidden.
     */
    private void setParamsForWatches() {
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }

        if (params.mWatchType != null) {
            switch (params.mWatchType) {
                case "women":
                    mTriStateWatchLayout.selectButtonByIndex(1);
                    break;
                case "mid":
                    if (!SignedUser.hideMidSizeWatch()) {
                        mTriStateWatchLayout.selectButtonByIndex(2);
                    }
                    break;
                case "men":
                    mTriStateWatchLayout.selectButtonByIndex(0);
                    break;
                default:
                    mTriStateWatchLayout.deselectAllButtons();
                    break;
            }
        }
        // The first call adds "Watches" when a size is chosen; the second removes it only when the
        // size is off and no watch subtype is selected, so the two together keep the Watches entry
        // in line with both inputs.
        setArrowVisibilityOnSubtypeSelection("watch_size");
        makeArrowInvisible("watch_size");
    }

    /**
     * Marks subtype mode and tells the listener. Unless the menu has exactly one type, it shows
     * the back icon, and tapping it clears the type and rebuilds the type grid; with a single type
     * the drawer icon stays.
     */
    private void enterSubtypeMode() {
        isSubtypeMode = true;
        if (mJewSubtypeModeListener != null) {
            mJewSubtypeModeListener.subtypeModeSelected(true);
        }
        if (mCustomMenu.types != null && mCustomMenu.types.getMenuItems().size() != 1) {
            setToolbarBackIcon();
            mToolbar.setNavigationOnClickListener(v -> {
                leaveSubtypeMode();
                initializeTypeScreen();
            });
        }
    }

    /**
     * Restores the drawer icon and its listener through MainActivity, so the hosting activity must
     * be a MainActivity. It rebuilds the type grid but leaves params.jewellery_type as it is;
     * callers that need it cleared also call initializeTypeScreen.
     */
    private void leaveSubtypeMode() {
        if (getActivity() != null) {
            mToolbar.setNavigationIcon(mCurrentDrawerIcon);
            ((MainActivity) getActivity()).initDrawerListener();
            ((MainActivity) getActivity()).updateHamburgerColor();
            setAnimatedTable(getColumnSize("Type"), getArrayResource("Type"),
                    getDrawablePrefix("Type"), "Type");

            if (mJewSubtypeModeListener != null) {
                mJewSubtypeModeListener.subtypeModeSelected(false);
            }
        }
        isSubtypeMode = false;
    }


    /**
     * The tapped view's tag must be a JewelryIconClass, because its parameter name decides the
     * action and its label name becomes the toolbar title.
     */
    @Override
    public void onClick(View view) {
        JewelryIconClass tagString;
        tagString = (JewelryIconClass) view.getTag();
        String mParameterName = String.valueOf(tagString.getParameter_name());
        String jewelry_label = String.valueOf(tagString.getLabel_name());
        if (onTypeScreen) {
            initializeParamsForType(mParameterName);
            // These three types have no subtype grid, so the title stays "Type".
            if (mParameterName.equals("Accessories") ||
                    mParameterName.equals("Fashion Men")
                    || mParameterName.equals("Fashion Women")) {
                updateToolbarTitle("Type");
            } else {
                updateToolbarTitle(jewelry_label);
            }
            switch (mParameterName) {
                case "Engagement Rings":
                case "Wedding Bands":
                case "Earrings":
                case "Bracelets":
                case "Necklaces":
                case "Pearls":
                    setAnimatedTable(getColumnSize(mParameterName), getArrayResource(mParameterName),
                            getDrawablePrefix(mParameterName), mParameterName);
                    enterSubtypeMode();
                    break;
                case "Watches":
                    mTriStateWatchLayout.setVisibility(View.VISIBLE);
                    setAnimatedTable(getColumnSize(mParameterName), getArrayResource(mParameterName),
                            getDrawablePrefix(mParameterName), mParameterName);
                    enterSubtypeMode();
                    break;
                // Toggles a type that has no subtypes. Selecting it stores an empty string and
                // adds the name to jewelry_types; deselecting it stores null and removes the name.
                // initializeSubtypes later rebuilds the flag from whether the string is empty.
                case "Accessories":
                    if (params.isAccessorySelected) {
                        params.isAccessorySelected = false;
                        params.accessories = null;
                        makeArrowInvisible(mParameterName);
                        break;
                    }
                    params.isAccessorySelected = true;
                    params.accessories = "";
                    setArrowVisibilityOnSubtypeSelection(mParameterName);
                    break;
                case "Fashion Men":
                    if (params.isFashionMenSelected) {
                        params.isFashionMenSelected = false;
                        params.fashion_men = null;
                        makeArrowInvisible(mParameterName);
                        break;
                    }
                    params.isFashionMenSelected = true;
                    params.fashion_men = "";
                    setArrowVisibilityOnSubtypeSelection(mParameterName);
                    break;
                case "Fashion Women":
                    if (params.isFashionWomenSelected) {
                        params.isFashionWomenSelected = false;
                        params.fashion_women = null;
                        makeArrowInvisible(mParameterName);
                        break;
                    }
                    params.isFashionWomenSelected = true;
                    params.fashion_women = "";
                    setArrowVisibilityOnSubtypeSelection(mParameterName);
                    break;
            }
        } else {
            // On a subtype screen the tap toggles a subtype of the current jewellery_type.
            initializeParamsForSubtypes(mParameterName);
        }
    }

    /**
     * Clears the chosen type and shows the type grid; the back icon and the back broadcast call it
     * right after leaveSubtypeMode.
     */
    private void initializeTypeScreen() {
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        params.jewellery_type = null;
        updateToolbarTitle("Type");
        setAnimatedTable(getColumnSize("Type"), getArrayResource("Type"),
                getDrawablePrefix("Type"), "Type");
    }

    /**
     * Runs at the end of the subtype load. It takes the selection lists from params and
     * rebuilds the no-subtype flags from the empty-string rule.
     */
    private void initializeSubtypes() {
        // When the shared params are missing, a fresh set is fetched before the lists are read.
        if (SearchMainFragment.mSearchParams == null) {
            params = SearchMainFragment.getSearchParams();
        }
        mSelectedEngagementRings = params.engagementRings;
        mSelectedWeddingBands = params.weddingBand;
        mSelectedBracelets = params.bracelets;
        mSelectedNecklaces = params.necklaces;
        mSelectedPearls = params.pearls;
        mSelectedEarrings = params.earrings;
        mSelectedWatches = params.watches;
        params.isAccessorySelected =
                TextUtils.equals(params.accessories, "");
        params.isFashionMenSelected =
                TextUtils.equals(params.fashion_men, "");
        params.isFashionWomenSelected =
                TextUtils.equals(params.fashion_women, "");
    }


    /**
     * Points each selection list at the stored list for the shown mode, or a new empty list when
     * none is stored, then collects the names to mark in the table. In "Type" mode the marked
     * names are the types that currently carry a selection, and that list is also stored as
     * jewelry_types.
     */
    private void initValues(AnimatedTable animatedTable, String parentMode) {
        tableToBePopulated = animatedTable;
        SearchParams searchParams = SearchMainFragment.mSearchParams;
        if (searchParams == null) {
            searchParams = SearchMainFragment.getSearchParams();
        }
        List<String> selectedTypes = new ArrayList<>();
        switch (parentMode) {
            case "Type":
                selectedTypes.addAll(getTypesOnBasisOfSelectedSubtypes());
                searchParams.jewelry_types = selectedTypes;
                break;
            case "Engagement Rings":
                if (searchParams.engagementRings == null) {
                    mSelectedEngagementRings = new ArrayList<>();
                } else {
                    mSelectedEngagementRings = searchParams.engagementRings;
                }
                selectedTypes.addAll(mSelectedEngagementRings);
                break;
            case "Wedding Bands":
                if (searchParams.weddingBand == null) {
                    mSelectedWeddingBands = new ArrayList<>();
                } else {
                    mSelectedWeddingBands = searchParams.weddingBand;
                }
                selectedTypes.addAll(mSelectedWeddingBands);
                break;
            case "Earrings":
                if (searchParams.earrings == null) {
                    mSelectedEarrings = new ArrayList<>();
                } else {
                    mSelectedEarrings = searchParams.earrings;
                }
                selectedTypes.addAll(mSelectedEarrings);
                break;
            case "Bracelets":
                if (searchParams.bracelets == null) {
                    mSelectedBracelets = new ArrayList<>();
                } else {
                    mSelectedBracelets = searchParams.bracelets;
                }
                selectedTypes.addAll(mSelectedBracelets);
                break;
            case "Necklaces":
                if (searchParams.necklaces == null) {
                    mSelectedNecklaces = new ArrayList<>();
                } else {
                    mSelectedNecklaces = searchParams.necklaces;
                }
                selectedTypes.addAll(mSelectedNecklaces);
                break;
            case "Pearls":
                if (searchParams.pearls == null) {
                    mSelectedPearls = new ArrayList<>();
                } else {
                    mSelectedPearls = searchParams.pearls;
                }
                selectedTypes.addAll(mSelectedPearls);
                break;
            case "Watches":
                if (searchParams.watches == null) {
                    mSelectedWatches = new ArrayList<>();
                } else {
                    mSelectedWatches = searchParams.watches;
                }
                selectedTypes.addAll(mSelectedWatches);
                break;
        }
        // Posting delays the selection until the view's message queue runs it, after the table
        // built in setAnimatedTable has been set up.
        tableToBePopulated.post(() -> tableToBePopulated.selectItems(selectedTypes));
        updateParent();
    }

    /**
     * Brings the stored type list in line with the current selections and returns it. When
     * jewelry_types already exists it is edited in place, not copied. A type is present only when
     * its flag is set or its subtype list is non-empty, and adding checks for an existing entry
     * first so no name appears twice.
     */
    private List<String> getTypesOnBasisOfSelectedSubtypes() {
        List<String> types = new ArrayList<>();
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        if (params.jewelry_types != null) {
            types = params.jewelry_types;
        }

        if (params.isAccessorySelected) {
            if (!types.contains("Accessories")) {
                types.add("Accessories");
            }
        } else {
            types.remove("Accessories");
        }

        if (params.isFashionMenSelected) {
            if (!types.contains("Fashion Men")) {
                types.add("Fashion Men");
            }
        } else {
            types.remove("Fashion Men");
        }

        if (params.isFashionWomenSelected) {
            if (!types.contains("Fashion Women")) {
                types.add("Fashion Women");
            }
        } else {
            types.remove("Fashion Women");
        }


        if (mSelectedEngagementRings != null && mSelectedEngagementRings.size() > 0) {
            if (!types.contains("Engagement Rings")) {
                types.add("Engagement Rings");
            }
        } else {
            types.remove("Engagement Rings");
        }
        if (mSelectedWeddingBands != null && mSelectedWeddingBands.size() > 0) {
            if (!types.contains("Wedding Bands")) {
                types.add("Wedding Bands");
            }
        } else {
            types.remove("Wedding Bands");
        }
        if (mSelectedEarrings != null && mSelectedEarrings.size() > 0) {
            if (!types.contains("Earrings")) {
                types.add("Earrings");
            }
        } else {
            types.remove("Earrings");
        }
        if (mSelectedBracelets != null && mSelectedBracelets.size() > 0) {
            if (!types.contains("Bracelets")) {
                types.add("Bracelets");
            }
        } else {
            types.remove("Bracelets");
        }
        if (mSelectedNecklaces != null && mSelectedNecklaces.size() > 0) {
            if (!types.contains("Necklaces")) {
                types.add("Necklaces");
            }
        } else {
            types.remove("Necklaces");
        }
        if (mSelectedPearls != null && mSelectedPearls.size() > 0) {
            if (!types.contains("Pearls")) {
                types.add("Pearls");
            }
        } else {
            types.remove("Pearls");
        }
        if (mSelectedWatches != null && mSelectedWatches.size() > 0) {
            // A watch list holding only an empty string counts as no selection: it is cleared, and
            // Watches is not added for it.
            if (mSelectedWatches.size() == 1 && TextUtils.equals(mSelectedWatches.get(0), "")){
                mSelectedWatches.clear();
            } else if (!types.contains("Watches")) {
                types.add("Watches");
            }


        } else {
            // Without watch subtypes, a chosen size still marks Watches. Examples: "men" adds it,
            // "off" removes it, and "mid" removes it while the mid size is hidden.
            if (!TextUtils.equals(params.mWatchType, "off") && (!SignedUser.hideMidSizeWatch()
                    || !TextUtils.equals(params.mWatchType, "mid"))) {
                if (!types.contains("Watches")) {
                    types.add("Watches");
                }
            } else {
                types.remove("Watches");
            }
        }
        return types;
    }

    /**
     * The type grid and every non-watch subtype grid use 3 columns, watches use 2, and an unknown
     * name gives 0.
     */
    private int getColumnSize(String staticType) {
        switch (staticType) {
            case "Type":
            case "Engagement Rings":
            case "Wedding Bands":
            case "Earrings":
            case "Bracelets":
            case "Necklaces":
            case "Pearls":
                return 3;
            case "Watches":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Returns one of this fragment's label lists rather than a copy; an unknown name gives null.
     */
    private ArrayList<JewelryIconClass> getArrayResource(String staticType) {
        ArrayList<JewelryIconClass> myArray;
        switch (staticType) {
            case "Type":
                myArray = typesLabelJewelry;
                break;
            case "Engagement Rings":
                myArray = engagementLabelJewelry;
                break;
            case "Wedding Bands":
                myArray = weddingLabelJewelry;
                break;
            case "Earrings":
                myArray = earringLabelJewelry;
                break;
            case "Bracelets":
                myArray = braceletLabelJewelry;
                break;
            case "Necklaces":
                myArray = necklaceLabelJewelry;
                break;
            case "Pearls":
                myArray = pearlLabelJewelry;
                break;
            case "Watches":
                myArray = watchLabelJewelry;
                break;
            default:
                myArray = null;
                break;
        }
        return myArray;
    }

    /**
     * Prefix that AnimatedTable combines with each cell to find its icon; the watch prefix depends
     * on the theme.
     */
    private String getDrawablePrefix(String staticType) {
        String drawablePrefix;
        switch (staticType) {
            case "Type":
                drawablePrefix = "ic_jewelry_";
                break;
            case "Engagement Rings":
                drawablePrefix = "ic_engagement_mount_";
                break;
            case "Wedding Bands":
                drawablePrefix = "ic_wedding_";
                break;
            case "Earrings":
                drawablePrefix = "ic_earring_";
                break;
            case "Bracelets":
                drawablePrefix = "ic_bracelets_";
                break;
            case "Necklaces":
                drawablePrefix = "ic_necklace_";
                break;
            case "Pearls":
                drawablePrefix = "ic_pearl_";
                break;
            case "Watches":
                drawablePrefix = getWatchImagesPrefix();
                break;
            default:
                drawablePrefix = "";
                break;
        }
        return drawablePrefix;
    }


    /**
     * Three cases: showMainScreen "yes" with several types clears the saved type and shows the
     * type grid; no saved type, or a type without subtypes, also shows the type grid; any other
     * saved type reopens its subtype grid titled with its short name.
     */
    private void showLastScreen() {
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        if (TextUtils.equals(showMainScreen, "yes") && ViewUtils.hasMultipleTypes(mCustomMenu)) {
            params.jewellery_type = null;
            setTypeTitle();
        } else if (params.jewellery_type == null || hasNoSubtypes()) {
            setTypeTitle();
        } else {
            String jewType = params.jewellery_type;
            // labelMap is filled in initializeJewelryTypes, which runs before this method.
            updateToolbarTitle(labelMap.get(jewType));
            setAnimatedTable(getColumnSize(jewType), getArrayResource(jewType),
                    getDrawablePrefix(jewType), jewType);
            enterSubtypeMode();
        }
    }


    /**
     * leaveSubtypeMode already rebuilds the type grid, so the table is built directly only when
     * not in subtype mode, which avoids building it twice.
     */
    private void setTypeTitle() {
        updateToolbarTitle("Type");
        if (isSubtypeMode) {
            leaveSubtypeMode();
        } else {
            setAnimatedTable(getColumnSize("Type"), getArrayResource("Type"),
                    getDrawablePrefix("Type"), "Type");
        }
    }

    /**
     * Adds a type to jewelry_types, creating the list if needed. Types without subtypes are added
     * only while their flag is set, and "watch_size" adds "Watches" only while a size is chosen.
     * Other names change nothing, but updateParent still runs.
     */
    private void setArrowVisibilityOnSubtypeSelection(String parent) {
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        if (params.jewelry_types == null) {
            params.jewelry_types = new ArrayList<>();
        }
        switch (parent) {
            case "Engagement Rings":
            case "Wedding Bands":
            case "Earrings":
            case "Bracelets":
            case "Necklaces":
            case "Pearls":
            case "Watches":
                arrowVisibilityParamUpdate(params, parent);
                break;
            case "watch_size":
                if (!TextUtils.equals(params.mWatchType, "off")) {
                    arrowVisibilityParamUpdate(params, "Watches");
                }
                break;
            case "Accessories":
                if (params.isAccessorySelected) {
                    arrowVisibilityParamUpdate(params, parent);
                }
                break;
            case "Fashion Men":
                if (params.isFashionMenSelected) {
                    arrowVisibilityParamUpdate(params, parent);
                }
                break;
            case "Fashion Women":
                if (params.isFashionWomenSelected) {
                    arrowVisibilityParamUpdate(params, parent);
                }
                break;
        }
        updateParent();
    }

    /**
     * Adds the name only when it is missing, so repeated selections leave one entry.
     */
    private void arrowVisibilityParamUpdate(SearchParams params, String parent) {
        if (!params.jewelry_types.contains(parent)) {
            params.jewelry_types.add(parent);
        }
    }


    /**
     * Removes a type from jewelry_types under the rule for that kind. Watches stays while a size
     * is chosen, even with no subtype selected. "watch_size" removes Watches only when the size is
     * off and the watch list is empty or null. Types without subtypes are removed only when their
     * flag is cleared.
     */
    private void makeArrowInvisible(String parent) {
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        switch (parent) {
            case "Engagement Rings":
            case "Wedding Bands":
            case "Earrings":
            case "Bracelets":
            case "Necklaces":
            case "Pearls":
                if (params.jewelry_types != null) {
                    params.jewelry_types.remove(parent);
                }
                break;
            case "Watches":
                if (params.jewelry_types != null && (params.mWatchType == null || params.mWatchType.equals("off"))) {
                    params.jewelry_types.remove(parent);
                }
                break;
            case "watch_size":
                if (params.mWatchType != null && params.mWatchType.equals("off")
                        && mSelectedWatches != null && mSelectedWatches.size() == 0) {
                    params.jewelry_types.remove("Watches");
                } else if (params.mWatchType != null && params.mWatchType.equals("off")
                        && mSelectedWatches == null) {
                    params.jewelry_types.remove("Watches");
                }
                break;
            case "Accessories":
                if (params.jewelry_types != null && !params.isAccessorySelected) {
                    params.jewelry_types.remove(parent);
                }
                break;
            case "Fashion Men":
                if (params.jewelry_types != null && !params.isFashionMenSelected) {
                    params.jewelry_types.remove(parent);
                }
                break;
            case "Fashion Women":
                if (params.jewelry_types != null && !params.isFashionWomenSelected) {
                    params.jewelry_types.remove(parent);
                }
                break;
        }
        updateParent();
    }

    private void updateToolbarTitle(String title) {
        if (parent != null) {
            parent.updateToolBarTitle(title);
        }
    }

    /**
     * Uses the tinted arrow when it loaded, otherwise the plain resource.
     */
    private void setToolbarBackIcon() {
        if (drawableBackIcon != null) {
            mToolbar.setNavigationIcon(drawableBackIcon);
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_back);
        }
    }

    private String getWatchImagesPrefix() {
        // && binds tighter than ||, so this reads as a signed-in user with a custom theme, or a
        // custom application.
        if (SignedUser.getUser() != null && SignedUser.getUser().showCustomTheme() || CustomSettings.isCustomApplication(getContext())) {
            return "ic_watch_";
        } else {
            return "ic_watch_default_";
        }
    }

    /**
     * Called by the table after it is filled; on the visible type grid it may pick the only type
     * automatically.
     */
    @Override
    public void isTableLayoutPopulated() {
        if (!isSubtypeMode && isVisible()) {
            setSingleTypeSelected();
        }
    }

    /**
     * When the menu has exactly one type and nothing is selected yet, this clicks the first cell
     * of the first row, which runs onClick and opens that type's subtypes. enterSubtypeMode then
     * shows no back icon, because there is nothing to go back to.
     */
    private void setSingleTypeSelected() {
        if (mCustomMenu.types != null && params.jewelry_types.isEmpty() && params.jewellery_type == null) {
            CustomMenu.SearchItem types =  mCustomMenu.types;
            if (types.getMenuItems() != null && types.getMenuItems().size() == 1) {
                TableRow tableRow = (TableRow) animatedTable.getTableLayout().getChildAt(0);
                IconTableRowItemWidget xItem = (IconTableRowItemWidget) tableRow.getChildAt(0);
                xItem.callOnClick();
            }
        }
    }

    /**
     * This runs on the calling thread and adds to lists that the UI thread reads. Each list is
     * filled only once, while empty, so a repeated call does not add duplicates.
     */
    private void initializeJewelerySubtypes() {
        ((Runnable) () -> {
            if (mCustomMenu.engagementRings != null && engagementLabelJewelry.isEmpty()) {
                engagement_rings = mCustomMenu.engagementRings.getMenuItems();
                Collections.sort(engagement_rings, CustomMenu.BY_ORDER);
                for (CustomMenu.MenuItem ring : engagement_rings) {
                    engagementLabelJewelry.add(new JewelryIconClass(ring.getName(),
                            ring.getShortName()));
                }
            }
            if (mCustomMenu.weddingBands != null && weddingLabelJewelry.isEmpty()) {
                wedding_bands = mCustomMenu.weddingBands.getMenuItems();
                Collections.sort(wedding_bands, CustomMenu.BY_ORDER);
                for (CustomMenu.MenuItem ring : wedding_bands) {
                    weddingLabelJewelry.add(new JewelryIconClass(ring.getName(),
                            ring.getShortName()));
                }
            }
            if (mCustomMenu.earrings != null && earringLabelJewelry.isEmpty()) {
                earrings = mCustomMenu.earrings.getMenuItems();
                Collections.sort(earrings, CustomMenu.BY_ORDER);
                for (CustomMenu.MenuItem ring : earrings) {
                    earringLabelJewelry.add(new JewelryIconClass(ring.getName(),
                            ring.getShortName()));
                }
            }
            if (mCustomMenu.bracelets != null && braceletLabelJewelry.isEmpty()) {
                bracelets = mCustomMenu.bracelets.getMenuItems();
                Collections.sort(bracelets, CustomMenu.BY_ORDER);
                for (CustomMenu.MenuItem ring : bracelets) {
                    braceletLabelJewelry.add(new JewelryIconClass(ring.getName(),
                            ring.getShortName()));
                }
            }
            if (mCustomMenu.necklaces != null && necklaceLabelJewelry.isEmpty()) {
                necklaces = mCustomMenu.necklaces.getMenuItems();
                Collections.sort(necklaces, CustomMenu.BY_ORDER);
                for (CustomMenu.MenuItem ring : necklaces) {
                    necklaceLabelJewelry.add(new JewelryIconClass(ring.getName(),
                            ring.getShortName()));
                }
            }
            if (mCustomMenu.pearls != null && pearlLabelJewelry.isEmpty()) {
                pearls = mCustomMenu.pearls.getMenuItems();
                Collections.sort(pearls, CustomMenu.BY_ORDER);
                for (CustomMenu.MenuItem ring : pearls) {
                    pearlLabelJewelry.add(new JewelryIconClass(ring.getName(),
                            ring.getShortName()));
                }
            }
            if (mCustomMenu.watches != null && watchLabelJewelry.isEmpty()) {
                watches = mCustomMenu.watches.getMenuItems();
                Collections.sort(watches, CustomMenu.BY_ORDER);
                for (CustomMenu.MenuItem ring : watches) {
                    watchLabelJewelry.add(new JewelryIconClass(ring.getName(),
                            ring.getShortName()));
                }
            }
            initializeSubtypes();
        }).run();
    }

    /**
     * Fills typesLabelJewelry and labelMap once, in the sorted order of the type menu items;
     * labelMap links each name to its short name.
     */
    private void initializeJewelryTypes() {
        ((Runnable) () -> {
            if (mCustomMenu.types != null && typesLabelJewelry.isEmpty()) {
                // The list from getMenuItems is sorted in place, so its order follows
                // CustomMenu.BY_ORDER from here on.
                types = mCustomMenu.types.getMenuItems();
                Collections.sort(types, CustomMenu.BY_ORDER);
                for (CustomMenu.MenuItem ring : types) {
                    typesLabelJewelry.add(new JewelryIconClass(ring.getName(),
                            ring.getShortName()));
                    labelMap.put(ring.getName(), ring.getShortName());
                }
            }
        }).run();
    }

    /**
     * Names the types that are toggled directly instead of opening a subtype grid; jewellery_type
     * must be non-null.
     */
    private boolean hasNoSubtypes() {
        return params.jewellery_type.equals("Accessories")
                || params.jewellery_type.equals("Fashion Men")
                || params.jewellery_type.equals("Fashion Women");
    }


    /**
     * Receives the back-pressed action registered in onCreateView.
     */
    private class BackPressedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive after the fragment is detached, so it is dropped there
            // before the toolbar and table are touched.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Same two steps as the toolbar back icon: restore the type grid, then clear the
            // chosen type.
            leaveSubtypeMode();
            initializeTypeScreen();
        }
    }
}
