/*
 * Runs a search screen built around a circular dial of filter categories, where the product flags
 * inherited from the base fragment choose the dial labels and which child fragment each label
 * opens. In onCreateView, a Completable is built that works out the dial labels and the starting
 * category off the main thread. onViewCreated starts it, and when it completes on the main thread
 * it wires the dial and, if no resume has run yet, opens the starting category. Each chosen
 * category replaces the child fragment in the pager, and those fragments edit the static
 * SearchParams. Arrows on the dial mark categories whose values differ from their defaults. A
 * "more" toggle slides the buttons up to reveal location and supplier chips, onPause writes the
 * parameters to the app database, and the search button hands them to the registered listener.
 */
package com.galbevia.android.fragments.search;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.adapters.LocationAdapter;
import com.galbevia.android.controllers.CircleDial;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.fragments.LocationListFragment;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.fragments.search.jewelry.SearchBrandsFragment;
import com.galbevia.android.fragments.search.jewelry.SearchJewLocationFragment;
import com.galbevia.android.fragments.search.jewelry.SearchJewSupplierFragment;
import com.galbevia.android.fragments.search.jewelry.SearchJewelryTypeFragment;
import com.galbevia.android.fragments.search.jewelry.SearchJewelryTypeFragment2;
import com.galbevia.android.fragments.search.jewelry.SearchMetalFragment;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchMainFragment extends VdbBaseFragment implements View.OnClickListener, SearchFragmentBase.OnSearchParamChanged, LocationListFragment.OnLocationsSelectedListener,
        LocationAdapter.OnDeleteLocationListener, SearchFragmentBase.OnOptionSelectedListener
{
    /**
     * Offset in dp, turned into pixels by pxFromDp, by which the buttons container moves down when
     * hidden and up when shown. At density 2.0 it moves 292 px.
     */
    private static final int BUTTONS_TRANSLATION_HEIGHT = 146;
    private static final int CENTER_BUTTONS_TRANSLATION_HEIGHT = BUTTONS_TRANSLATION_HEIGHT * 2;
    /**
     * Offset in dp for the search icon, applied opposite to the container. The icon moves up as
     * the container moves down, and the reverse.
     */
    private static final int SEARCH_ICON_TRANSLATION_HEIGHT = 25;
    /**
     * Static, so every instance and the static getSearchParams share one parameter object.
     * getSearchParams and onPause can reassign it.
     */
    public static SearchParams mSearchParams;
    /**
     * Dial index selected in onCircleDialResume when the saved anchor matches no dial button.
     */
    public static final int BUDGET_BUTTON_INDEX = 6;
    @BindView(R.id.search_buttons_container)
    RelativeLayout mButtonsContainer;
    @BindView(R.id.fragment_pager)
    View mFragmentPager;
    @BindView(R.id.circle_dial)
    CircleDial mCircleDial;
    @BindView(R.id.done_button)
    View mDoneButton;
    @BindView(R.id.more_button)
    VdbButtonWidget mMore;

    @BindView(R.id.supplier_select_button)
    VdbButtonWidget mSupplierButton;
    @BindView(R.id.location_select_button)
    VdbButtonWidget mLocationButton;
    @BindView(R.id.locations_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_input_field)
    VdbInputField mLocationsSearchInputField;
    @BindView(R.id.main_search_button)
    VdbButtonWidget searchButton;
    @BindView(R.id.location_buttons_container)
    View mLocationSupplierButtonContainer;

    @BindView(R.id.location_container)
    LinearLayout mLocationContainer;

    /**
     * Chip lists for the two tabs. onLocationsSelected replaces them wholesale with the dialog's
     * lists, and onPause stores these same list objects into mSearchParams rather than copies.
     */
    private ArrayList<String> mSelectedLocations, mSelectedSuppliers;
    /**
     * Set by onCircleDialResume. The loader's completion calls onCircleDialResume only while this
     * is false, so a resume that already ran after loading is not repeated.
     */
    private boolean flagCircleDialFirstResume;

    /**
     * Last fragment built by selectFragment or selectGemFragment, and null when the name mapped to
     * none. getJewFragment reads it before it is overwritten, to decide the new type fragment's
     * showMainScreen value.
     */
    private SearchFragmentBase mCurrentSearchFragment;
    private ShowcaseView showcaseView;
    /**
     * True while the buttons container is raised and the location panel is open.
     * setButtonsInitialPosition resets it to false at the end of onCreateView.
     */
    private boolean mIsButtonShow;

    private TextView mActivityToolBarTitle;
    /**
     * Built in onCreateView and subscribed in onViewCreated. Its completion is the point where
     * circleButtons becomes usable.
     */
    private Completable circleDialLoader;
    private View mSearchIcon;
    private RecyclerView.Adapter mAdapter;

    private SearchRequestedListener mSearchRequestedListener;
    private GemTypeColorModeSelected mColorModeListener;
    private JewSubtypeModeSelected mJewSubtypeModeListener;
    /**
     * Name of the category to reopen on resume. selectFragment overwrites it on every selection,
     * even when no fragment matched.
     */
    private String mAnchor;
    /**
     * Guards every path that reads circleButtons or drives the dial before the loader completes.
     */
    private boolean flagCircleDialLoaded;
    /**
     * Dial labels filled by the loader. In the non-customized arrow branch and in hideButtons and
     * showButtons, their exact text decides behaviour.
     */
    private String[] circleButtons;

    /**
     * Returns the current search if one exists. Otherwise it creates a fresh SearchParams(true),
     * and in both cases it stores the result in the static field.
     */
    public static SearchParams getSearchParams()
    {
        SearchParams currSearch = SearchParams.getCurrentSearch();
        if (currSearch == null)
        {
            mSearchParams = new SearchParams(true);
        } else
        {
            mSearchParams = currSearch;
        }

        return mSearchParams;
    }

    /**
     * Picks the default anchor category for the product flags: "Type" for gem and jewelry, "Shape"
     * otherwise. The loader may later replace it from the wheel customization.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAnchor = "Shape";
        if (mIsGem)
        {
            mAnchor = "Type";
        } else if (mIsJew)
        {
            mAnchor = "Type";// Default selection
        } else if (mIsLabGrown)
        {
            mAnchor = "Shape";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedState)
    {
        // Captured by the loader lambda, so the gem label choice uses the value read here.
        boolean isCustomApp = CustomSettings.isCustomApplication(getContext());

        setHasOptionsMenu(true);
        // Loaded before the view is inflated so the child fragments and verifyArrows see a
        // non-null parameter object.
        mSearchParams = getSearchParams();
        View view = inflater.inflate(R.layout.fragment_search_main, viewGroup, false);
        ButterKnife.bind(this, view);

        searchButton.setOnClickListener(this);
        // Temporarily true. setButtonsInitialPosition at the end of this method sets it to false
        // once the container has been pushed down.
        mIsButtonShow = true;
        mSelectedSuppliers = new ArrayList<>();
        mSelectedLocations = new ArrayList<>();
        mSearchIcon = searchButton.getButtonView();
        // The done button stays hidden for this screen.
        mDoneButton.setVisibility(View.GONE);

        flagCircleDialLoaded = false;
        flagCircleDialFirstResume = false;

        // Runs on a computation thread: it takes the customized anchor when the wheel is
        // customized for this product, then picks the label array. Gem labels come straight from
        // resources, and the other products go through the wheel customization with a product
        // index and the default label array.
        circleDialLoader = Completable.fromRunnable(() -> {
            if (CustomSettings.getSearchWheelCustomization().isSearchWheelCustomized(mProductTypeString))
            {
                mAnchor = CustomSettings.getSearchWheelCustomization().getAnchor(searchPreferences, mAnchor, mProductTypeString, mPriceMode);
            }
            // The gem branch never consults the wheel customization for labels. A custom
            // application gets its own gem label array instead of the standard one.
            if (mIsGem)
            {
                circleButtons = getResources().getStringArray(R.array.gems_buttons_names_white_mode);
                if (isCustomApp)
                {
                    circleButtons = getResources().getStringArray(R.array.custom_gems_buttons_names);
                }
            } else if (mIsJew)
            {
                circleButtons = CustomSettings.getSearchWheelCustomization().
                        getButtons(searchPreferences, 2, getResources().getStringArray(R.array.jew_buttons_names), mProductTypeString, mPriceMode);
            } else if (mIsLabGrown)
            {
                circleButtons = CustomSettings.getSearchWheelCustomization().
                        getButtons(searchPreferences, 3, getResources().getStringArray(R.array.labgrown_buttons_names), mProductTypeString, mPriceMode);
            } else
            {
                circleButtons = CustomSettings.getSearchWheelCustomization().getButtons(searchPreferences, 0, getResources().getStringArray(R.array.buttons_names), mProductTypeString, mPriceMode);
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() ->
                {
                    // Set before the dial is wired, so the onCircleDialResume call below passes
                    // its loaded check.
                    flagCircleDialLoaded = true;
                    mCircleDial.setButtonClickedListener(new CircleDial.OnButtonClicked()
                    {
                        // A dial tap opens that category's fragment and retitles the toolbar. The
                        // shouldSelect flag is not used.
                        @Override
                        public void clicked(String page, boolean shouldSelect)
                        {
                            selectSearchCategoryButton(page);
                        }

                        @Override
                        public void imageButtonClicked(int currentIndex, boolean clicked)
                        {

                        }
                    });
                    // Labels are handed to the dial only after the listener is set, so a tap is
                    // never delivered without a handler.
                    mCircleDial.setMenuButtons(circleButtons);
                    // If onResume already ran before loading finished, its onCircleDialResume
                    // returned early, so the initial category is opened here instead.
                    if (!flagCircleDialFirstResume) onCircleDialResume();
                });

        // The toolbar belongs to the host activity, so this fragment needs an attached activity
        // whose toolbar contains a title view.
        mActivityToolBarTitle = getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        mMore.setVisibility(View.GONE);
        // First pass at the "more" button's visibility. setCustomMenu, called at the end of this
        // method, can override it.
        if (!isCustomApp && (mIsDiamond || mIsLabGrown))
        {
            mMore.setVisibility(View.VISIBLE);
        }
        mMore.setOnClickListener(v ->
        {

            // Any use of "more" clears the first-time flag, so onClick no longer shows the coach
            // overlay.
            if (UserPreferences.getFirstTimeSearchPress(getContext()))
            {
                UserPreferences.setFirstTimeSearchPress(getContext(), false);
            }
            // showcaseView is null until showOverlay has built one; the empty catch absorbs that
            // and any other failure while hiding.
            try
            {
                showcaseView.hide();
            } catch (Exception e)
            {
            }
            // The toggle animates the dial-dependent container, so it is ignored until the labels
            // are loaded.
            if (!flagCircleDialLoaded) return;
            if (mIsButtonShow)
            {
                hideButtons();
            } else
            {
                showButtons();
            }
        });

        // The tab listeners must exist before setButtonsInitialPosition and before onResume calls
        // callOnClick on a tab. setCustomMenu runs last so its visibility decision wins.
        initSupplierContainer();
        setButtonsInitialPosition();
        setCustomMenu(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Started here rather than in onCreateView, so the views bound there exist before the
        // completion runs.
        mCompositeDisposable.add(circleDialLoader.subscribe());
    }

    /**
     * For a custom application whose user hides the custom menu, "more" is hidden. Otherwise it is
     * visible only if the price mode's colour name is listed in the showMore entry. For example,
     * mode 2 maps to "orange", and a showMore list of white and orange makes it visible. A null
     * showMore gives an empty list and hides it.
     */
    private void setCustomMenu(View view)
    {
        boolean showCustom = SignedUser.getUser().showCustomMenu();
        if (!showCustom && CustomSettings.isCustomApplication(view.getContext()))
        {
            mMore.setVisibility(View.GONE);
        } else
        {
            List<String> showModes = new ArrayList<>();
            if (mCustomMenu.showMore != null)
            {
                showModes.addAll(Arrays.asList(mCustomMenu.showMore.getPricemodes()));
            }
            if (!showModes.contains(getPriceMode(mPriceMode)))
            {
                mMore.setVisibility(View.GONE);
            } else
            {
                mMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a coach overlay pointing at the "more" button, and does nothing if that button is not
     * visible. The replacement end button is disabled and gone, so the overlay closes only by a
     * touch outside it.
     */
    private void showOverlay()
    {
        if (mMore.getVisibility() != View.VISIBLE) return;

        Button closeButton = new Button(getContext());
        closeButton.setText("");
        closeButton.setEnabled(false);
        closeButton.setVisibility(View.GONE);
        ViewTarget target = new ViewTarget(R.id.more_button, getActivity());
        showcaseView = new ShowcaseView.Builder(getActivity())
                .setTarget(target)
                .setContentTitle(getString(R.string.search_by_supplier_or_location))
                .setContentText(getString(R.string.overlay_search_by_supplier_or_location_message))
                .setStyle(R.style.CouchOverlayTheme)
                .replaceEndButton(closeButton)
                .hideOnTouchOutside()
                .build();
    }

    /**
     * Sets up the location and supplier tabs. The location tab starts active, and each tab swaps
     * the input icon and hint and shows its own chip list.
     */
    private void initSupplierContainer()
    {
        mLocationButton.setActivated(true);
        mLocationButton.setOnClickListener(v ->
        {
            mLocationsSearchInputField.addDisplayIcon(R.drawable.ic_location);
            mLocationsSearchInputField.setHint("Type to search by location name");
            mSupplierButton.setActivated(false);
            mLocationButton.setActivated(true);
            showSelectedLocations();
        });

        mSupplierButton.setOnClickListener(v ->
        {
            mLocationsSearchInputField.addDisplayIcon(R.drawable.ic_supplier);
            mLocationsSearchInputField.setHint("Type to search by supplier name");
            mSupplierButton.setActivated(true);
            mLocationButton.setActivated(false);
            showSelectedSuppliers();
        });

        // The input field is not used for typing. Gaining focus opens the picker dialog for the
        // active tab, and clearing focus lets the next tap trigger it again.
        mLocationsSearchInputField.addEditTextFocusListener((view, hasFocus) ->
        {
            if (hasFocus)
            {
                if (mLocationButton.isActivated())
                {
                    showSelectedLocations();
                    openLocationDialog();
                } else if (mSupplierButton.isActivated())
                {
                    showSelectedSuppliers();
                    openSuppliersDialog();
                }
                view.clearFocus();
            }
        });

        // Both lists are freshly empty at this point in onCreateView, so the chip list starts
        // hidden. onResume shows it again if saved values exist.
        if (mSelectedLocations.isEmpty() )
        {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab index 0 opens the location picker, and onLocationsSelected treats any index other than 1
     * as locations.
     */
    private void openLocationDialog()
    {
        LocationListFragment dialog = LocationListFragment.getInstance(0, mSelectedLocations);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Tab index 1 opens the supplier picker, matching the suppliers branch of onLocationsSelected.
     */
    private void openSuppliersDialog()
    {
        LocationListFragment dialog = LocationListFragment.getInstance(1, mSelectedSuppliers);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Turns each dial arrow on when its category holds a value other than its default. It returns
     * early until the parameters exist, the fragment is attached and the labels are loaded. Labels
     * that match no case keep their arrow unchanged.
     */
    private void verifyArrows()
    {
        if (mSearchParams == null || !isAdded() || !flagCircleDialLoaded)
            return;

        List<String> shapes = mSearchParams.getShapes();
        List<String> labs = mSearchParams.getLabs();
        List<String> locations = mSearchParams.getVendorLocations();
        List<String> suppliers = mSearchParams.getSuppliers();
        List<String> brands = mSearchParams.getBrands();
        HashMap<String, ArrayList<Integer>> metals = mSearchParams.getMetalParams();

        // The default wheel matches the literal labels. A customized wheel instead compares each
        // label with the short title that the customization gives for each key.
        if (!CustomSettings.getSearchWheelCustomization().isSearchWheelCustomized(mProductTypeString))
        {
            for (int i = 0; i < circleButtons.length; i++)
            {
                switch (circleButtons[i])
                {
                    case "Budget":
                        // The untouched budget range is 0 to 1E10. For example, minBudget 500 with
                        // the default max still shows the arrow.
                        mCircleDial.changeArrowVisibility(i, mSearchParams.minBudget != 0 || mSearchParams.maxBudget != 1E10F);
                        break;
                    // Jewelry with the custom search menu counts selected types, or a watch type
                    // other than "off", but only when the type list itself is non-null. Other
                    // products test the gem type.
                    case "Type":
                        if (mIsJew)
                        {
                            if (SignedUser.isCustomSearchMenu())
                            {
                                mCircleDial.changeArrowVisibility(i, mSearchParams.selectedJewelryTypesv2 != null && ((mSearchParams.selectedJewelryTypesv2.size() > 0) || (mSearchParams.mWatchType != null && !mSearchParams.mWatchType.equals("off"))));
                            } else
                            {
                                mCircleDial.changeArrowVisibility(i, mSearchParams.jewelry_types != null && mSearchParams.jewelry_types.size() > 0);
                            }
                        } else
                        {
                            mCircleDial.changeArrowVisibility(i, mSearchParams.gem_type != null && !mSearchParams.gem_type.isEmpty());
                        }
                        break;
                    case "Shape":
                        if (mIsGem)
                        {
                            mCircleDial.changeArrowVisibility(i, mSearchParams.gemShapes != null && !mSearchParams.gemShapes.isEmpty());
                        } else
                        {
                            // For non-gem products, a non-null pair value marks the shape category
                            // even when no shape is chosen.
                            mCircleDial.changeArrowVisibility(i, mSearchParams.pair != null || (shapes != null && !shapes.isEmpty()));
                        }
                        break;
                    case "Carat":
                        // Default carat range is 0 to 1000. Depth and table below default to 0 to
                        // 100.
                        mCircleDial.changeArrowVisibility(i, mSearchParams.minCarat != 0 || mSearchParams.maxCarat != 1000);
                        break;
                    case "Color":
                        mCircleDial.changeArrowVisibility(i, (mSearchParams.fancyColors1 != null && !mSearchParams.fancyColors1.isEmpty()) ||
                                (mSearchParams.fancyColors2 != null && !mSearchParams.fancyColors2.isEmpty()) || (mSearchParams.simpleColors != null && !mSearchParams.simpleColors.isEmpty()) ||
                                (mSearchParams.fancyColorsOvertones != null && !mSearchParams.fancyColorsOvertones.isEmpty()));
                        break;
                    case "Clarity":
                        mCircleDial.changeArrowVisibility(i, mSearchParams.clarities != null && !mSearchParams.clarities.isEmpty());
                        break;
                    case "Pol\n/Sym":
                        mCircleDial.changeArrowVisibility(i, (mSearchParams.polishes != null && !mSearchParams.polishes.isEmpty()) || (mSearchParams.cutGrades != null && !mSearchParams.cutGrades.isEmpty())
                                || (mSearchParams.symmetries != null && !mSearchParams.symmetries.isEmpty()));
                        break;
                    case "Lab":
                        mCircleDial.changeArrowVisibility(i, labs != null && !labs.isEmpty());
                        break;
                    case "Depth\n/Table":
                        mCircleDial.changeArrowVisibility(i,
                                (mSearchParams.minDepth != 0 || mSearchParams.maxDepth != 100 || mSearchParams.minTable != 0 || mSearchParams.maxTable != 100));
                        break;
                    case "Location":
                        if (mIsJew)
                        {
                            mCircleDial.changeArrowVisibility(i, locations != null && !locations.isEmpty());
                        } else
                        {
                            // Outside jewelry, one "Location" button covers both tabs. Saved
                            // locations or suppliers, or chips picked but not yet saved by
                            // onPause, all count.
                            mCircleDial.changeArrowVisibility(i, (locations != null && !locations.isEmpty()) || (suppliers != null && !suppliers.isEmpty())
                                    || (mSelectedLocations != null && !mSelectedLocations.isEmpty())
                                    || (mSelectedSuppliers != null && !mSelectedSuppliers.isEmpty()));
                        }
                        break;
                    case "Supplier":
                        mCircleDial.changeArrowVisibility(i, suppliers != null && !suppliers.isEmpty());
                        break;
                    case "Fluor.":
                        mCircleDial.changeArrowVisibility(i, mSearchParams.fluorescences != null && !mSearchParams.fluorescences.isEmpty());
                        break;
                    case "Origin":
                        mCircleDial.changeArrowVisibility(i, mSearchParams.countriesOfOrigin != null && !mSearchParams.countriesOfOrigin.isEmpty());
                        break;
                    case "Enhan.":
                        mCircleDial.changeArrowVisibility(i, mSearchParams.enhancements != null && !mSearchParams.enhancements.isEmpty());
                        break;
                    case "Meas.":
                        // Measurements count as set when any lower bound is above 0 or any upper
                        // bound is below 100. The ratio's upper bound default is 10.
                        mCircleDial.changeArrowVisibility(i,
                                (mSearchParams.meas_length_from > 0
                                        || mSearchParams.meas_length_to < 100
                                        || mSearchParams.meas_width_from > 0
                                        || mSearchParams.meas_width_to < 100
                                        || mSearchParams.meas_depth_from > 0
                                        || mSearchParams.meas_depth_to < 100
                                        || mSearchParams.meas_ratio_from > 0
                                        || mSearchParams.meas_ratio_to < 10));
                        break;
                    case "Treat.":
                        // A treatment equal to the localized "All" string counts as no filter.
                        mCircleDial.changeArrowVisibility(i, !TextUtils.isEmpty(mSearchParams.treatment) && !TextUtils.equals(mSearchParams.treatment, getString(R.string.all)));
                        break;
                    case "Brands":
                        mCircleDial.changeArrowVisibility(i, brands != null && !brands.isEmpty());
                        break;
                    case "Metal":
                        mCircleDial.changeArrowVisibility(i,
                                (metals != null && !metals.isEmpty()));
                        break;
                }
            }
        } else
        {
            // Each label is checked against every key, and each check queries the customization
            // again. A label equal to the short titles of two keys gets both evaluations, and the
            // later one wins.
            for (int i = 0; i < circleButtons.length; i++)
            {
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Enhancement W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, mSearchParams.enhancements != null && !mSearchParams.enhancements.isEmpty());
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Budget W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, mSearchParams.minBudget != 0 || mSearchParams.maxBudget != 1E10F);
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Shape W", mPriceMode), circleButtons[i]))
                {
                    if (mIsGem)
                    {
                        mCircleDial.changeArrowVisibility(i, mSearchParams.gemShapes != null && !mSearchParams.gemShapes.isEmpty());
                    } else
                    {
                        mCircleDial.changeArrowVisibility(i, mSearchParams.pair != null || (shapes != null && !shapes.isEmpty()));
                    }
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Carat W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, mSearchParams.minCarat != 0 || mSearchParams.maxCarat != 1000);
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Color W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, (mSearchParams.fancyColors1 != null && !mSearchParams.fancyColors1.isEmpty()) ||
                            (mSearchParams.fancyColors2 != null && !mSearchParams.fancyColors2.isEmpty()) || (mSearchParams.simpleColors != null && !mSearchParams.simpleColors.isEmpty())
                            || (mSearchParams.fancyColorsOvertones != null && !mSearchParams.fancyColorsOvertones.isEmpty()));
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Clarity W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, mSearchParams.clarities != null && !mSearchParams.clarities.isEmpty());
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Cps W", mPriceMode), circleButtons[i]))
                {
                    // On the customized wheel, the cut/polish/symmetry arrow also lights when the
                    // hearts-and-arrows value is exactly "Hearts and Arrows".
                    mCircleDial.changeArrowVisibility(i, (mSearchParams.polishes != null && !mSearchParams.polishes.isEmpty()) || (mSearchParams.cutGrades != null && !mSearchParams.cutGrades.isEmpty())
                            || (mSearchParams.symmetries != null && !mSearchParams.symmetries.isEmpty()) || TextUtils.equals(mSearchParams.heartAndArrow, "Hearts and Arrows"));
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Lab W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, labs != null && !labs.isEmpty());
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "DepthTable W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i,
                            (mSearchParams.minDepth != 0 || mSearchParams.maxDepth != 100 || mSearchParams.minTable != 0 || mSearchParams.maxTable != 100));
                }
                // For jewelry, only saved vendor locations count. The non-jewelry location case is
                // handled by the literal "Location" check below.
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Location W", mPriceMode), circleButtons[i]))
                {
                    if (mIsJew)
                    {
                        mCircleDial.changeArrowVisibility(i, locations != null && !locations.isEmpty());
                    }
                }
                // Compares with the literal label, not a short title, so the combined
                // location/supplier arrow works when a customized wheel still uses the plain
                // "Location" label.
                if (TextUtils.equals("Location", circleButtons[i]))
                {
                    if (!mIsJew)
                    {
                        mCircleDial.changeArrowVisibility(i, (locations != null && !locations.isEmpty()) || (suppliers != null && !suppliers.isEmpty())
                                || (mSelectedLocations != null && !mSelectedLocations.isEmpty())
                                || (mSelectedSuppliers != null && !mSelectedSuppliers.isEmpty()));
                    }
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Supplier W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, suppliers != null && !suppliers.isEmpty());
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Fluorescence W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, mSearchParams.fluorescences != null && !mSearchParams.fluorescences.isEmpty());
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Brands W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, brands != null && !brands.isEmpty());
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Metal W", mPriceMode), circleButtons[i]))
                {
                    mCircleDial.changeArrowVisibility(i, (metals != null && !metals.isEmpty()));
                }
                if (TextUtils.equals(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, "Type W", mPriceMode), circleButtons[i]))
                {
                    if (mIsJew)
                    {
                        if (SignedUser.isCustomSearchMenu())
                        {
                            mCircleDial.changeArrowVisibility(i, mSearchParams.selectedJewelryTypesv2 != null && ((mSearchParams.selectedJewelryTypesv2.size() > 0) || (mSearchParams.mWatchType != null && !mSearchParams.mWatchType.equals("off"))));
                        } else
                        {
                            mCircleDial.changeArrowVisibility(i, mSearchParams.jewelry_types != null && mSearchParams.jewelry_types.size() > 0);
                        }
                    } else
                    {
                        mCircleDial.changeArrowVisibility(i, mSearchParams.gem_type != null && !mSearchParams.gem_type.isEmpty());
                    }
                }
            }
        }
    }

    /**
     * Puts the views in the hidden layout without animation: the container moves down and the icon
     * up by the same offsets that hideButtons animates.
     */
    private void setButtonsInitialPosition()
    {
        mIsButtonShow = false;
        mButtonsContainer.setY(mButtonsContainer.getY() + pxFromDp(BUTTONS_TRANSLATION_HEIGHT));
        mSearchIcon.setY(mSearchIcon.getY() - pxFromDp(SEARCH_ICON_TRANSLATION_HEIGHT));
    }

    /**
     * Closes the location panel and refreshes arrows before the shown check, so even a call while
     * already hidden updates them. Movement is animated only for a 10-label dial; otherwise only
     * the flag and the enabled and visible states change.
     */
    private void hideButtons()
    {
        mLocationContainer.setVisibility(View.GONE);
        verifyArrows();

        if (!mIsButtonShow)
        {
            return;
        }
        mIsButtonShow = false;

        if (circleButtons.length == 10)
        {
            // Each animator starts from the view's current y, so a hide that begins mid-animation
            // moves by the full offset from wherever the view is.
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mButtonsContainer, "y", mButtonsContainer.getY(), mButtonsContainer.getY() + pxFromDp(BUTTONS_TRANSLATION_HEIGHT));
            valueAnimator.setDuration(300);
            valueAnimator.start();

            valueAnimator = ObjectAnimator.ofFloat(mSearchIcon, "y", mSearchIcon.getY(), mSearchIcon.getY() - pxFromDp(SEARCH_ICON_TRANSLATION_HEIGHT));
            valueAnimator.setDuration(300);
            valueAnimator.start();

            // The pager fades in over 400 ms while "more" fades in over 200 ms.
            valueAnimator = ObjectAnimator.ofFloat(mFragmentPager, "alpha", 0, 1);
            valueAnimator.setDuration(400);
            valueAnimator.start();

            valueAnimator = ObjectAnimator.ofFloat(mMore, "alpha", 0, 1);
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
        mFragmentPager.setEnabled(true);

        mMore.setEnabled(true);
        mMore.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the location/supplier panel, and does nothing if it is already open. Jewelry only
     * clears the toolbar title. Other products choose which tabs to offer from the search-more
     * menu items for the current price mode.
     */
    private void showButtons()
    {
        if (mIsButtonShow)
        {
            return;
        }

        if (mIsJew)
        {
            mActivityToolBarTitle.setText("");
        } else
        {
            mLocationContainer.setVisibility(View.VISIBLE);

            // With a null search-more entry, the panel becomes visible but the tab and input
            // visibility are left as they were.
            CustomMenu.SearchItem searchItems = ViewUtils.getSearchMoreItems(mProductTypeString);
            if (searchItems != null)
            {
                ArrayList<CustomMenu.MenuItem> menuItems = ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences, searchItems.getMenuItems(), mPriceMode);
                boolean isLocation = false;
                boolean isSupplier = false;
                for (int i = 0; i < menuItems.size(); i++)
                {
                    CustomMenu.MenuItem item = menuItems.get(i);
                    if (item.getName().equals("Location SM"))
                    {
                        isLocation = true;
                    }
                    if (item.getName().equals("Supplier SM"))
                    {
                        isSupplier = true;
                    }
                }

                // When both items are present, the tab bar appears with locations active and a
                // combined title.
                if (isLocation && isSupplier)
                {
                    mLocationSupplierButtonContainer.setVisibility(View.VISIBLE);
                    mLocationButton.setActivated(true);
                    mSupplierButton.setActivated(false);
                    mActivityToolBarTitle.setText("Location/Supplier");
                } else
                {
                    mLocationSupplierButtonContainer.setVisibility(View.GONE);

                    // With one item, the tab bar hides, and performClick runs that tab's listener
                    // to set the icon and hint and show its chips. If both flags were somehow set
                    // here, the supplier branch runs last and wins.
                    if (isLocation)
                    {
                        mLocationsSearchInputField.setVisibility(View.VISIBLE);
                        mLocationButton.setActivated(true);
                        mLocationButton.performClick();
                        mActivityToolBarTitle.setText(getString(R.string.location));
                    }
                    if (isSupplier)
                    {
                        mLocationsSearchInputField.setVisibility(View.VISIBLE);
                        mSupplierButton.setActivated(true);
                        mSupplierButton.performClick();
                        mActivityToolBarTitle.setText(getString(R.string.supplier));
                    }
                    if (!isLocation && !isSupplier)
                    {
                        mLocationsSearchInputField.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Set before the animations, mirroring hideButtons. The movement is again animated only
        // for a 10-label dial.
        mIsButtonShow = true;
        if (circleButtons.length == 10)
        {
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mButtonsContainer, "y", mButtonsContainer.getY(), mButtonsContainer.getY() - pxFromDp(BUTTONS_TRANSLATION_HEIGHT));
            valueAnimator.setDuration(300);
            valueAnimator.start();

            valueAnimator = ObjectAnimator.ofFloat(mSearchIcon, "y", mSearchIcon.getY(), mSearchIcon.getY() + pxFromDp(SEARCH_ICON_TRANSLATION_HEIGHT));
            valueAnimator.setDuration(300);
            valueAnimator.start();

            valueAnimator = ObjectAnimator.ofFloat(mFragmentPager, "alpha", 1, 0);
            valueAnimator.setDuration(200);
            valueAnimator.start();

            valueAnimator = ObjectAnimator.ofFloat(mMore, "alpha", 1, 0);
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }

        // The open category fragment is removed while the panel is up. Its reference is kept in
        // mCurrentSearchFragment.
        mFragmentPager.setEnabled(false);
        removeFragment();
        mMore.setEnabled(false);
        mMore.setVisibility(View.INVISIBLE);
    }

    /**
     * Truncates toward zero: 146 dp at density 2.625 is 383.25, giving 383 px.
     */
    private int pxFromDp(float dp)
    {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Null becomes an empty string, so the title is cleared rather than left stale.
     */
    public void updateToolBarTitle(String newTtile)
    {
        if (newTtile == null)
        {
            newTtile = "";
        }
        mActivityToolBarTitle.setText(newTtile);
    }

    /**
     * Ids of 0 or below are ignored and leave the current title.
     */
    public void updateToolBarTitle(int resId)
    {
        if (resId > 0)
        {
            mActivityToolBarTitle.setText(resId);
        }
    }

    /**
     * Swaps in the category fragment, then sets the title. Outside jewelry, a "Location" title, in
     * any letter case, is widened to "Location/Supplier".
     */
    final void selectSearchCategoryButton(String buttonName)
    {
        selectFragment(buttonName);
        String title = getFragmentTitleID(buttonName);
        if (title.equalsIgnoreCase("Location") && !mIsJew)
        {
            title = "Location/Supplier";
        }
        updateToolBarTitle(title);
    }

    /**
     * Uses commitAllowingStateLoss so removal can run after state is saved. mCurrentSearchFragment
     * is not cleared here.
     */
    private void removeFragment()
    {
        FragmentManager fm = getChildFragmentManager();
        if (mCurrentSearchFragment != null)
        {
            fm.beginTransaction().remove(mCurrentSearchFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Chooses the builder by product flag and replaces the pager's content. If no fragment
     * matches, the previous child stays attached while mCurrentSearchFragment becomes null.
     */
    private void selectFragment(String buttonName)
    {
        FragmentManager fm = getChildFragmentManager();
        // Choosing a category closes the location panel first, which also refreshes the arrows.
        hideButtons(); // If buttons are not hidden, hide them

        if (mIsGem)
        {
            mCurrentSearchFragment = getGemFragment(buttonName);
        } else if (mIsJew)
        {
            mCurrentSearchFragment = getJewFragment(buttonName);
        } else if (mIsLabGrown)
        {
            mCurrentSearchFragment = getLabgrownFragment(buttonName);
        } else
        {
            mCurrentSearchFragment = getDiamondFragment(buttonName);
        }

        if (mCurrentSearchFragment != null)
        {
            fm.beginTransaction().replace(R.id.fragment_pager, mCurrentSearchFragment).commitAllowingStateLoss();

        }
        // Saved even when no fragment matched, so onCircleDialResume reopens the same name.
        mAnchor = buttonName; // Save Anchor
    }

    /**
     * Used for navigation from inside the gem type and shape fragments. It swaps the fragment like
     * selectFragment but leaves mAnchor and the toolbar title unchanged.
     */
    private void selectGemFragment(String buttonName)
    {
        FragmentManager fm = getChildFragmentManager();
        hideButtons(); // If buttons are not hidden, hide them
        mCurrentSearchFragment = getGemFragment(buttonName);

        if (mCurrentSearchFragment != null)
        {
            fm.beginTransaction().replace(R.id.fragment_pager, mCurrentSearchFragment).commitAllowingStateLoss();
        }
    }

    /**
     * On a customized wheel, known keys map to the customization's long title and any other name
     * gives "". On the default wheel, abbreviated labels map to string resources, and every other
     * name is returned unchanged, so "Carat" becomes the title "Carat".
     */
    private String getFragmentTitleID(String buttonName)
    {
        if (CustomSettings.getSearchWheelCustomization().isSearchWheelCustomized(mProductTypeString))
        {
            switch (buttonName)
            {
                case "Shape W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Shape W", mPriceMode);
                case "Carat W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Carat W", mPriceMode);
                case "Color W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Color W", mPriceMode);
                case "Clarity W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Clarity W", mPriceMode);
                case "Fluorescence W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Fluorescence W", mPriceMode);
                case "Enhancement W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Enhancement W", mPriceMode);
                case "Lab W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Lab W", mPriceMode);
                case "DepthTable W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "DepthTable W", mPriceMode);
                case "Cps W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Cps W", mPriceMode);
                case "Budget W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Budget W", mPriceMode);
                case "Type W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Type W", mPriceMode);
                case "Metal W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Metal W", mPriceMode);
                case "Brands W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Brands W", mPriceMode);
                case "Location W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Location W", mPriceMode);
                case "Supplier W":
                    return CustomSettings.getSearchWheelCustomization().getLongTitle(searchPreferences, "Supplier W", mPriceMode);
                default:
                    return "";
            }
        } else
        {
            switch (buttonName)
            {
                case "Fluor.":
                    return getResources().getString(R.string.fluorescence);
                case "Enhan.":
                    return getResources().getString(R.string.enhancements);
                case "Treat.":
                    return getResources().getString(R.string.treatments);
                case "Pol\n/Sym":
                    return getResources().getString(R.string.pol_sym_title);
                case "Depth\n/Table":
                    return getResources().getString(R.string.depth_table_title);
                case "Meas.":
                    return getString(R.string.measurement_title);
            }
        }
        return buttonName;
    }

    /**
     * Maps a dial label, or an inner name sent back by a child fragment, to a new diamond
     * fragment. Customized keys end in " W". Inner names such as "Polish", "Depth", "Table",
     * "Symmetry" and "Cut Grade" appear in both branches because child fragments call back through
     * selectFragment. Unknown names give null.
     */
    private SearchFragmentBase getDiamondFragment(String buttonName)
    {
        SearchFragmentBase someFragment = null;
        if (CustomSettings.getSearchWheelCustomization().isSearchWheelCustomized(mProductTypeString))
        {
            switch (buttonName)
            {
                case "Budget W":
                    someFragment = new SearchBudgetFragment();
                    someFragment.setParamListener(this);
                    ((SearchBudgetFragment) someFragment).setOptionListener(this);
                    break;
                case "Shape W":
                    someFragment = new SearchShapeFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Carat W":
                    someFragment = new SearchCaratFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Color W":
                    // The colour and cut main fragments are not given this fragment as their
                    // parameter listener.
                    someFragment = new SearchColorMainFragment();
                    break;
                case "Clarity W":
                    someFragment = new SearchClarityFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Cps W":
                    someFragment = new SearchCutMainFragment();
                    break;
                case "Polish":
                    someFragment = new SearchPolishFragment();
                    ((SearchPolishFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
                case "DepthTable W":
                case "Depth":
                    someFragment = new SearchDepthFragment();
                    someFragment.setParamListener(this);
                    ((SearchDepthFragment) someFragment).setListener(name -> selectFragment(name));
                    break;
                case "Table":
                    someFragment = new SearchTableFragment();
                    someFragment.setParamListener(this);
                    ((SearchTableFragment) someFragment).setListener(name -> selectFragment(name));
                    break;
                case "Lab W":
                    someFragment = new SearchLabFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Fluorescence W":
                    someFragment = new SearchFlourFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Enhancement W":
                    someFragment = new SearchEnhancementsFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Symmetry":
                    someFragment = new SearchSymmetryFragment();
                    ((SearchSymmetryFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
                case "Cut Grade":
                    someFragment = new SearchCutGradeFragment();
                    ((SearchCutGradeFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
            }
        } else
        {
            switch (buttonName)
            {
                case "Budget":
                    someFragment = new SearchBudgetFragment();
                    someFragment.setParamListener(this);
                    ((SearchBudgetFragment) someFragment).setOptionListener(this);
                    break;
                case "Shape":
                    someFragment = new SearchShapeFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Carat":
                    someFragment = new SearchCaratFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Color":
                    someFragment = new SearchColorMainFragment();
                    break;
                case "Clarity":
                    someFragment = new SearchClarityFragment();
                    someFragment.setParamListener(this);
                    break;
                // The combined dial label and the inner "Polish" name open the same fragment;
                // depth and table follow the same pattern.
                case "Pol\n/Sym":
                case "Polish":
                    someFragment = new SearchPolishFragment();
                    ((SearchPolishFragment) someFragment).setListener(new SearchFragmentBase.OnInnerButtonClicked()
                    {
                        @Override
                        public void buttonClicked(String name)
                        {
                            selectFragment(name);
                        }
                    });
                    someFragment.setParamListener(this);
                    break;
                case "Depth\n/Table":
                case "Depth":
                    someFragment = new SearchDepthFragment();
                    someFragment.setParamListener(this);
                    ((SearchDepthFragment) someFragment).setListener(name -> selectFragment(name));
                    break;
                case "Table":
                    someFragment = new SearchTableFragment();
                    someFragment.setParamListener(this);
                    ((SearchTableFragment) someFragment).setListener(name -> selectFragment(name));

                    break;
                case "Lab":
                    someFragment = new SearchLabFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Fluor.":
                    someFragment = new SearchFlourFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Enhan.":
                    someFragment = new SearchEnhancementsFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Symmetry":
                    someFragment = new SearchSymmetryFragment();
                    ((SearchSymmetryFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
                case "Cut Grade":
                    someFragment = new SearchCutGradeFragment();
                    ((SearchCutGradeFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
            }
        }
        return someFragment;
    }

    /**
     * Same mapping as the diamond builder, but colour, clarity, depth, table and lab use the
     * lab-grown fragment variants. No fluorescence or enhancement entries exist here, so those
     * names give null.
     */
    private SearchFragmentBase getLabgrownFragment(String buttonName)
    {
        SearchFragmentBase someFragment = null;
        if (CustomSettings.getSearchWheelCustomization().isSearchWheelCustomized(mProductTypeString))
        {
            switch (buttonName)
            {
                case "Budget W":
                    someFragment = new SearchBudgetFragment();
                    someFragment.setParamListener(this);
                    ((SearchBudgetFragment) someFragment).setOptionListener(this);
                    break;
                case "Shape W":
                    someFragment = new SearchShapeFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Carat W":
                    someFragment = new SearchCaratFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Color W":
                    someFragment = new SearchColorMainLabgrownFragment();
                    break;
                case "Clarity W":
                    someFragment = new SearchClarityLabgrownFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Cps W":
                    someFragment = new SearchCutMainFragment();
                    break;
                case "Polish":
                    someFragment = new SearchPolishFragment();
                    ((SearchPolishFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
                case "DepthTable W":
                case "Depth":
                    someFragment = new SearchDepthLabgrownFragment();
                    someFragment.setParamListener(this);
                    ((SearchDepthLabgrownFragment) someFragment).setListener(name -> selectFragment(name));
                    break;
                case "Table":
                    someFragment = new SearchTableLabgrownFragment();
                    someFragment.setParamListener(this);
                    ((SearchTableLabgrownFragment) someFragment).setListener(name -> selectFragment(name));
                    break;
                case "Lab W":
                    someFragment = new SearchLabLabgrownFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Symmetry":
                    someFragment = new SearchSymmetryFragment();
                    ((SearchSymmetryFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
                case "Cut Grade":
                    someFragment = new SearchCutGradeFragment();
                    ((SearchCutGradeFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
            }
        } else
        {
            switch (buttonName)
            {
                case "Budget":
                    someFragment = new SearchBudgetFragment();
                    someFragment.setParamListener(this);
                    ((SearchBudgetFragment) someFragment).setOptionListener(this);
                    break;
                case "Shape":
                    someFragment = new SearchShapeFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Carat":
                    someFragment = new SearchCaratFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Color":
                    someFragment = new SearchColorMainLabgrownFragment();
                    break;
                case "Clarity":
                    someFragment = new SearchClarityLabgrownFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Pol\n/Sym":
                case "Polish":
                    someFragment = new SearchPolishFragment();
                    ((SearchPolishFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
                case "Depth\n/Table":
                case "Depth":
                    someFragment = new SearchDepthLabgrownFragment();
                    someFragment.setParamListener(this);
                    ((SearchDepthLabgrownFragment) someFragment).setListener(name -> selectFragment(name));

                    break;
                case "Table":
                    someFragment = new SearchTableLabgrownFragment();
                    someFragment.setParamListener(this);
                    ((SearchTableLabgrownFragment) someFragment).setListener(name -> selectFragment(name));

                    break;
                case "Lab":
                    someFragment = new SearchLabLabgrownFragment();
                    someFragment.setParamListener(this);
                    break;
                case "Symmetry":
                    someFragment = new SearchSymmetryFragment();
                    ((SearchSymmetryFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
                case "Cut Grade":
                    someFragment = new SearchCutGradeFragment();
                    ((SearchCutGradeFragment) someFragment).setListener(name -> selectFragment(name));
                    someFragment.setParamListener(this);
                    break;
            }
        }
        return someFragment;
    }

    /**
     * The gem mapping ignores wheel customization and uses only the plain labels. "Location"
     * builds no fragment: it removes the current one, shows the location panel and returns null.
     */
    private SearchFragmentBase getGemFragment(String buttonName)
    {
        SearchFragmentBase someFragment = null;
        switch (buttonName)
        {
            case "Budget":
                someFragment = new SearchBudgetFragment();
                someFragment.setParamListener(this);
                ((SearchBudgetFragment) someFragment).setOptionListener(this);
                break;
            case "Type":
                // The type fragment receives the colour-mode listener set by
                // setGemTypeColorModeSelected. Its inner buttons go through selectGemFragment, so
                // mAnchor stays "Type".
                someFragment = new SearchGemTypeFragment();
                ((SearchGemTypeFragment) someFragment).setColorModeListener(mColorModeListener);
                someFragment.setParamListener(this);
                ((SearchGemTypeFragment) someFragment).setListener(new SearchFragmentBase.OnInnerButtonClicked()
                {
                    @Override
                    public void buttonClicked(String name)
                    {
                        selectGemFragment(name);
                    }
                });
                break;
            case "Carat":
                someFragment = new SearchCaratFragment();
                someFragment.setParamListener(this);
                break;
            case "Shape":
                someFragment = new SearchGemShapeFragment();
                someFragment.setParamListener(this);
                ((SearchGemShapeFragment) someFragment).setListener(new SearchFragmentBase.OnInnerButtonClicked()
                {
                    @Override
                    public void buttonClicked(String name)
                    {
                        selectGemFragment(name);
                    }
                });
                break;
            case "Meas.":
                someFragment = new SearchMeasurementFragment();
                someFragment.setParamListener(this);
                break;
            case "Lab":
                someFragment = new SearchGemsLabFragment();
                someFragment.setParamListener(this);
                break;
            case "Treat.":
                someFragment = new SearchTreatmentFragment();
                someFragment.setParamListener(this);
                break;
            case "Origin":
                someFragment = new SearchOriginFragment();
                someFragment.setParamListener(this);
                break;
            case "Location":
                removeFragment();
                mLocationContainer.setVisibility(View.VISIBLE);
                break;
        }
        return someFragment;
    }

    /**
     * Maps jewelry labels to fragments. The customized branch uses " W" keys, and the default
     * branch compares with localized string resources, so its labels must match those strings
     * exactly.
     */
    private SearchFragmentBase getJewFragment(String buttonName)
    {
        SearchFragmentBase someFragment = null;
        boolean isSearchWheelCustomized = CustomSettings.getSearchWheelCustomization().isSearchWheelCustomized(mProductTypeString);
        if (isSearchWheelCustomized)
        {
            switch (buttonName)
            {
                // For "Type W", the type block after this switch replaces whatever fragment the
                // switch built.
                case "Type W":
                    someFragment = new SearchCaratFragment();
                    ((SearchCaratFragment) someFragment).setParamListener(this);
                    break;
                case "Metal W":
                    someFragment = new SearchMetalFragment();
                    ((SearchMetalFragment) someFragment).setParamListener(this);
                    break;
                case "Budget W":
                    someFragment = new SearchBudgetFragment();
                    ((SearchBudgetFragment) someFragment).setParamListener(this);
                    ((SearchBudgetFragment) someFragment).setOptionListener(this);
                    break;
                case "Brands W":
                    someFragment = new SearchBrandsFragment();
                    ((SearchBrandsFragment) someFragment).setParamListener(this);
                    break;
                case "Location W":
                    someFragment = new SearchJewLocationFragment();
                    ((SearchJewLocationFragment) someFragment).setParamListener(this);
                    break;
                case "Supplier W":
                    someFragment = new SearchJewSupplierFragment();
                    ((SearchJewSupplierFragment) someFragment).setParamListener(this);
                    break;
                case "Carat W":
                    someFragment = new SearchCaratFragment();
                    someFragment.setParamListener(this);
                    break;
            }

            // Type category items
            if (TextUtils.equals("Type W", buttonName))
            {
                // The custom search menu picks the second type fragment variant. The branches
                // differ only in the class and the subtype listener.
                if (SignedUser.isCustomSearchMenu())
                {
                    someFragment = new SearchJewelryTypeFragment2();

                    // showMainScreen becomes "yes" when the previous fragment was the same type
                    // class, and "no" when it was some other fragment. With no previous fragment
                    // it is left unset.
                    if (mCurrentSearchFragment instanceof SearchJewelryTypeFragment2)
                    {
                        ((SearchJewelryTypeFragment2) someFragment).showMainScreen = "yes";
                    } else if (mCurrentSearchFragment != null)
                    {
                        ((SearchJewelryTypeFragment2) someFragment).showMainScreen = "no";
                    }
                    someFragment.setJewSubtypeModeListener(mJewSubtypeModeListener);
                    someFragment.setParamListener(this);
                } else
                {
                    someFragment = new SearchJewelryTypeFragment();

                    if (mCurrentSearchFragment instanceof SearchJewelryTypeFragment)
                    {
                        ((SearchJewelryTypeFragment) someFragment).showMainScreen = "yes";
                    } else if (mCurrentSearchFragment != null)
                    {
                        ((SearchJewelryTypeFragment) someFragment).showMainScreen = "no";
                    }
                    someFragment.setJewSubtypeModeListener(mJewSubtypeModeListener);
                    someFragment.setParamListener(this);
                }
            }
        } else
        {
            // Labels here are localized strings rather than literals, so getString requires the
            // fragment to be attached.
            if (getString(R.string.carat).equals(buttonName))
            {
                someFragment = new SearchCaratFragment();
                someFragment.setParamListener(this);
            } else if (getString(R.string.budget).equals(buttonName))
            {
                someFragment = new SearchBudgetFragment();
                someFragment.setParamListener(this);
                ((SearchBudgetFragment) someFragment).setOptionListener(this);
            } else if (getString(R.string.location).equals(buttonName))
            {
                someFragment = new SearchJewLocationFragment();
                someFragment.setParamListener(this);
            } else if (getString(R.string.supplier).equals(buttonName))
            {
                someFragment = new SearchJewSupplierFragment();
                someFragment.setParamListener(this);
            } else if (getString(R.string.brands).equals(buttonName))
            {
                someFragment = new SearchBrandsFragment();
                someFragment.setParamListener(this);
            } else if (getString(R.string.metal).equals(buttonName))
            {
                someFragment = new SearchMetalFragment();
                someFragment.setParamListener(this);
            } else if (getString(R.string.type).equals(buttonName))
            {
                if (SignedUser.isCustomSearchMenu())
                {
                    someFragment = new SearchJewelryTypeFragment2();

                    if (mCurrentSearchFragment instanceof SearchJewelryTypeFragment2)
                    {
                        ((SearchJewelryTypeFragment2) someFragment).showMainScreen = "yes";
                    } else if (mCurrentSearchFragment != null)
                    {
                        ((SearchJewelryTypeFragment2) someFragment).showMainScreen = "no";
                    }
                    someFragment.setJewSubtypeModeListener(mJewSubtypeModeListener);
                    someFragment.setParamListener(this);
                } else
                {
                    someFragment = new SearchJewelryTypeFragment();

                    if (mCurrentSearchFragment instanceof SearchJewelryTypeFragment)
                    {
                        ((SearchJewelryTypeFragment) someFragment).showMainScreen = "yes";
                    } else if (mCurrentSearchFragment != null)
                    {
                        ((SearchJewelryTypeFragment) someFragment).showMainScreen = "no";
                    }
                    someFragment.setJewSubtypeModeListener(mJewSubtypeModeListener);
                    someFragment.setParamListener(this);
                }
            }
        }
        return someFragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mSearchParams != null)
        {
            // The saved suppliers and locations are loaded first. Then the tab the user last used
            // is restored, so its chips are the ones left visible.
            List<String> suppliers = mSearchParams.getSuppliers();
            List<String> locations = mSearchParams.getVendorLocations();
            if (suppliers != null && !suppliers.isEmpty())
            {
                // Copied before clearing: after an earlier onPause, the params list can be the
                // very object in mSelectedSuppliers, and clearing it first would empty the source
                // before addAll.
                suppliers = new ArrayList<>(suppliers);
                mSelectedSuppliers.clear();
                mSelectedSuppliers.addAll(suppliers);
                showSelectedSuppliers();
            }
            if (locations != null && !locations.isEmpty())
            {
                locations = new ArrayList<>(locations);
                mSelectedLocations.clear();
                mSelectedLocations.addAll(locations);
                showSelectedLocations();
            }
            // Any value other than "supplier", including null, restores the location tab. The tab
            // click refreshes the icon, hint and chips.
            if ("supplier".equals(mSearchParams.locationFor))
            {
                mSupplierButton.callOnClick();
            } else
            {
                mLocationButton.callOnClick();
            }
        }
        // Returns early until the dial has loaded; the loader's completion then makes the call.
        onCircleDialResume();
    }

    /**
     * Reopens the anchor category, selects its dial button and refreshes arrows. It requires the
     * dial to be loaded and the host activity to be a VdbBaseActivity. A customized wheel selects
     * by the anchor's short title instead; if nothing matches, the button at BUDGET_BUTTON_INDEX
     * is selected.
     */
    public void onCircleDialResume()
    {
        if (!flagCircleDialLoaded) return;
        if (!flagCircleDialFirstResume)
        {
            flagCircleDialFirstResume = true;
        }
        selectSearchCategoryButton(mAnchor);

        // Also tried on a customized wheel, where a match is followed by a second selection
        // attempt by short title.
        boolean found = mCircleDial.selectButton(mAnchor);
        if (CustomSettings.getSearchWheelCustomization().isSearchWheelCustomized(mProductTypeString))
        {
            if (!mCircleDial.selectButton(CustomSettings.getSearchWheelCustomization().getShortTitle(searchPreferences, mAnchor, mPriceMode)))
            {
                mCircleDial.selectButtonByIndex(BUDGET_BUTTON_INDEX);
            }
        } else
        {
            if (!found)
            {
                mCircleDial.selectButtonByIndex(BUDGET_BUTTON_INDEX);
            }
        }
        mCircleDial.showInitAnim();
        verifyArrows();
        ((VdbBaseActivity) getActivity()).setToolbarIconsVisibility(true, true);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Restores the shared parameters if another path cleared the static field.
        if (SearchMainFragment.mSearchParams == null)
            SearchMainFragment.mSearchParams = getSearchParams();

        // Outside jewelry, the chip lists and the active tab are written into the parameters, and
        // onResume reads them back. These are the same list objects, not copies.
        if (!mIsJew)
        {
            mSearchParams.suppliers = mSelectedSuppliers;
            mSearchParams.vendorLocations = mSelectedLocations;
            if (mSupplierButton.isActivated())
            {
                mSearchParams.locationFor = "supplier";
            } else
            {
                mSearchParams.locationFor = "location";
            }
        }
        if (SearchMainFragment.mSearchParams != null)
        {
            // Persists the parameters through the Room-style DAO each time the screen pauses,
            // including any chip changes.
            IlluminexApplication.getAppDatabase().searchParamsDao().insert(mSearchParams);
        }
    }

    public void setSearchRequestedListener(SearchRequestedListener searchRequestedListener)
    {
        mSearchRequestedListener = searchRequestedListener;
    }

    public void setGemTypeColorModeSelected(GemTypeColorModeSelected listener)
    {
        mColorModeListener = listener;
    }

    public void setJewSubtypeModeListener(JewSubtypeModeSelected listener)
    {
        mJewSubtypeModeListener = listener;
    }

    /**
     * The first search press on a diamond screen either searches at once in a custom application
     * or shows the coach overlay without searching. The first-time flag is cleared either way.
     * Later presses delete the stored parameters for non-gem products and then search, which
     * requires setSearchRequestedListener to have been called.
     */
    @Override
    public void onClick(View v)
    {
        if (UserPreferences.getFirstTimeSearchPress(getContext()) && mIsDiamond)
        {
            boolean isCustomApp = CustomSettings.isCustomApplication(getContext());
            UserPreferences.setFirstTimeSearchPress(getContext(), false);
            if (isCustomApp)
            {
                mSearchRequestedListener.onSearchRequested(mSearchParams, null);
            } else
            {
                showOverlay();
            }
        } else
        {
            // A NullPointerException from this delete, for example with a null id, is swallowed so
            // the search still runs.
            try {
                if (!mIsGem) {
                    IlluminexApplication.getAppDatabase().searchParamsDao().delete(mSearchParams.id);
                }
            }catch (NullPointerException ne){
            }
            mSearchRequestedListener.onSearchRequested(mSearchParams, null);
        }
    }

    /**
     * Child fragments call this after changing a value, keeping the dial arrows in step with the
     * parameters.
     */
    @Override
    public void paramChanged()
    {
        verifyArrows();
    }

    /**
     * Builds a fresh adapter on each call. The adapter is given the live list, so deletions
     * through onDeleteLocation act on mSelectedLocations. An empty list hides the chip grid.
     */
    private void showSelectedLocations()
    {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LocationAdapter(mSelectedLocations, this, mColors);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);

        if (mSelectedLocations.isEmpty())
            mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * The supplier counterpart of showSelectedLocations, using the same two-column grid and
     * adapter class.
     */
    private void showSelectedSuppliers()
    {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LocationAdapter(mSelectedSuppliers, this, mColors);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);

        if (mSelectedSuppliers.isEmpty())
            mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Removes the chip from whichever tab is active; List.remove(Object) drops only the first
     * matching entry. With neither tab active, nothing is removed but the adapter is still
     * refreshed. Arrows are then recomputed.
     */
    @Override
    public void onDeleteLocation(String location)
    {
        if (mLocationButton.isActivated())
        {
            mSelectedLocations.remove(location);
            ((LocationAdapter) mAdapter).setList(mSelectedLocations);
            if (mSelectedLocations.isEmpty())
                mRecyclerView.setVisibility(View.GONE);
        } else if (mSupplierButton.isActivated())
        {
            mSelectedSuppliers.remove(location);
            ((LocationAdapter) mAdapter).setList(mSelectedSuppliers);
            if (mSelectedSuppliers.isEmpty())
                mRecyclerView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        verifyArrows();
    }

    /**
     * Only the lab option is handled: it opens the "Lab" category and selects its dial button,
     * once the dial has loaded.
     */
    @Override
    public void onOptionSelected(String option)
    {
        if (!flagCircleDialLoaded) return;

        if (option.equals(getString(R.string.lab)))
        {
            selectSearchCategoryButton("Lab");
            mCircleDial.selectButton("Lab");
        }
    }

    /**
     * Adopts the dialog's list object itself. Index 1 updates suppliers, and any other index
     * updates locations. The arrows are then refreshed, since pending chips count toward the
     * location arrow.
     */
    @Override
    public void onLocationsSelected(int tabIndex, ArrayList<String> items)
    {
        if (tabIndex == 1)
        {
            mSelectedSuppliers = items;
            showSelectedSuppliers();
        } else
        {
            mSelectedLocations = items;
            showSelectedLocations();
        }
        verifyArrows();
    }

    /**
     * Position 0 opens the location picker and activates that tab, and any other position does the
     * same for suppliers.
     */
    @Override
    public void onTypeChanged(int newPosition)
    {
        if (newPosition == 0)
        {
            openLocationDialog();
            mLocationButton.setActivated(true);
            mSupplierButton.setActivated(false);
            showSelectedLocations();
        } else
        {
            openSuppliersDialog();
            mLocationButton.setActivated(false);
            mSupplierButton.setActivated(true);
            showSelectedSuppliers();
        }
    }

    /**
     * Ignored while the fragment is detached or has no view. Otherwise it stores the mode and
     * re-applies the "more" button rule for it.
     */
    public void onPriceModeChanged(int newMode)
    {
        if (getActivity() == null || !isAdded() || getView() == null)
            return;

        mPriceMode = newMode;
        setCustomMenu(getView());
    }

    /**
     * Maps 0 to "green" and 2 to "orange". Every other value, including 1, maps to "white", and
     * setCustomMenu matches this name against the showMore price modes.
     */
    private String getPriceMode(int pricemode)
    {
        switch (pricemode)
        {
            case 0:
                return "green";
            case 2:
                return "orange";
        }
        return "white";
    }

    /**
     * Callback that runs a search. The second argument of onSearchRequested is passed as null by
     * every call in this fragment.
     */
    public interface SearchRequestedListener
    {
        void onSearchRequested(SearchParams mSearchParams, ArrayList<String> metalParams);

        void onSearchByCertRequested(List<Diamond> certList);
    }

    /**
     * Forwarded unchanged to the gem type fragment.
     */
    public interface GemTypeColorModeSelected
    {
        void colorModeSelected(boolean mIsFancyMode);
    }

    /**
     * Forwarded unchanged to the jewelry type fragments.
     */
    public interface JewSubtypeModeSelected
    {
        void subtypeModeSelected(boolean mIsMultiSelect);
    }
}
