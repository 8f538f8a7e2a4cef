/*
 * Shows a paged list of diamond, gemstone or jewelry search results and lets the user refine,
 * filter, sort, save and re-run the search. The query lives in the static mSearchParams, which is
 * shared with other screens. searchMore routes to fetchDiamonds, fetchGems or fetchJewelry; each
 * requests 40 items per page and appends them to mSearchResult. Every adapter is built over that
 * same list, so switching between grid and list keeps loaded items, and InfiniteScrollListener
 * asks for the next page through currentPageIncrement until the loaded count equals the server's
 * total. Refine pages are child fragments swapped into one container by selectFragment, the done
 * action restarts the search at page 1 through resetResults, and the favorites, bulk request and
 * shopping cart badges are refreshed in onResume and after child activities return.
 */
package com.galbevia.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.VdbShowcaseDrawer;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.BulkListActivity;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.DiamondDetailsActivity;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.ShoppingCartListActivity;
import com.galbevia.android.VDBApplication;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.adapters.ListGemsSearchResultAdapter;
import com.galbevia.android.adapters.ListSearchResultAdapter;
import com.galbevia.android.adapters.OnDiamondClickedListener;
import com.galbevia.android.adapters.PriceModeListener;
import com.galbevia.android.adapters.SearchResultAdapter;
import com.galbevia.android.controllers.InfiniteScrollListener;
import com.galbevia.android.controllers.SavedSearchManager;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.fragments.filters.FilterListFragment;
import com.galbevia.android.fragments.filters.RefineBudgetFragment;
import com.galbevia.android.fragments.filters.RefineButtonsFragment;
import com.galbevia.android.fragments.filters.RefineCaratFragment;
import com.galbevia.android.fragments.filters.RefineClarityFragment;
import com.galbevia.android.fragments.filters.RefineColorFragment;
import com.galbevia.android.fragments.filters.RefineCutGradeFragment;
import com.galbevia.android.fragments.filters.RefineDepthFragment;
import com.galbevia.android.fragments.filters.RefineEnhancementsFragment;
import com.galbevia.android.fragments.filters.RefineFancyColorFragment;
import com.galbevia.android.fragments.filters.RefineFlourescenceFragment;
import com.galbevia.android.fragments.filters.RefineFragmentBase;
import com.galbevia.android.fragments.filters.RefineGemsButtonsFragment;
import com.galbevia.android.fragments.filters.RefineGemsLabFragment;
import com.galbevia.android.fragments.filters.RefineGemsTypeFragment;
import com.galbevia.android.fragments.filters.RefineLabFragment;
import com.galbevia.android.fragments.filters.RefineMoreButtonsFragment;
import com.galbevia.android.fragments.filters.RefinePolishFragment;
import com.galbevia.android.fragments.filters.RefinePolishSymmetryCutFragment;
import com.galbevia.android.fragments.filters.RefineShapeFragment;
import com.galbevia.android.fragments.filters.RefineSymmetryFragment;
import com.galbevia.android.fragments.filters.RefineTableFragment;
import com.galbevia.android.fragments.search.SearchLocationFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.FavoriteCount;
import com.galbevia.android.models.GemsSearchResult;
import com.galbevia.android.models.JewelrySearchResult;
import com.galbevia.android.models.JewelryType;
import com.galbevia.android.models.RapaportSearchResult;
import com.galbevia.android.models.SavedSearches;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.ProxyRetrofitQueryMap;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.TrackerUtils;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the listener for item clicks, favorites, bulk and cart toggles, image URL lookups and
 * polish/symmetry/cut navigation coming back from the adapters and child fragments, so every
 * position these callbacks pass is an index into mSearchResult.
 */
public class ResultFragment extends VdbBaseFragment implements OnDiamondClickedListener,
        RefinePolishSymmetryCutFragment.OnFragmentSelectedListener, SearchResultAdapter.OnImageURLRetrievedListener,
        SearchResultAdapter.OnFavoriteClickedListener, SearchResultAdapter.OnBulkButtonClickedListener,
        SearchResultAdapter.OnAddToShoppingCartClickedListener {

    /**
     * Bundle key for the preloaded list given to newInstance(List); onCreateView reads it back
     * only when the search_by_cert_number flag is true.
     */
    private static final String DIAMONDS = "DIAMONDS";
    /**
     * Sort keys that modifyDiscountLogic exchanges just before a diamond request: a selected DESC
     * key is sent as ASC and an ASC key as DESC.
     */
    public static final String DISCOUNT_DESC = "discount_percent DESC";
    public static final String DISCOUNT_ASC = "discount_percent ASC";
    /**
     * Request code for the details screen opened by onDiamondClicked; onActivityResult uses it to
     * tell that result apart from the bulk-list and shopping cart screens, which both use 300.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Static, so the same query object is seen by every instance of this fragment and by every
     * caller of getSearchParams; it outlives this fragment, and onDestroyView clears it only under
     * the conditions stated there.
     */
    public static SearchParams mSearchParams;
    /**
     * Created in onCreateView; saveSearch uses it for custom jewelry types and fetchJewelry uses
     * it to build the customized metal list on the query.
     */
    SavedSearchManager savedSearchManager;

    @BindView(R.id.search_result_progress) View mProgress;
    @BindView(R.id.filter) ImageView mFilter;
    @BindView(R.id.filter_header) View mFilterHeader;
    @BindView(R.id.result_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.filter_background) View mFilterBackground;
    @BindView(R.id.refine_main_menu) View mMainTopMenu;
    @BindView(R.id.refine_main_button) View refineMainButton;
    @BindView(R.id.refine_close_button) View refineCloseButton;
    @BindView(R.id.refine_inner_menu) View mInnerTopMenu;
    @BindView(R.id.refine_inner_title) TextView mInnerTitle;
    @BindView(R.id.back_to_refine_button) View backToRefineButton;
    @BindView(R.id.refine_done_button) View refineDoneButton;
    @BindView(R.id.filter_done_button) View filterDoneButton;
    @BindView(R.id.refine_container) View refineContainer;
    @BindView(R.id.filter_container) View filterContainer;
    @BindView(R.id.modify_main_button) View mMainModifyMenu;
    @BindView(R.id.modify_action_button) VdbButtonWidget mModifyActionButton;
    @BindView(R.id.grid_button) ImageView gridRefineButton;
    @BindView(R.id.list_button) ImageView listRefineButton;
    @BindView(R.id.toggle_buttons) View mToggleButtonContainer;
    @BindView(R.id.save_search_button) VdbButtonWidget mSaveSearchButton;
    @BindView(R.id.item_sort_message_text_view) TextView mItemSortMessageTextView;

    private View mRootView;
    /**
     * The single result list every adapter is built over: fetches append to it, resetResults and a
     * redo clear it, and all callback positions index into it. In a cert search it is replaced by
     * the list taken from the arguments.
     */
    private List<Diamond> mSearchResult = new ArrayList<>();
    private GridLayoutManager mGridLayouManager;
    private LinearLayoutManager mListLayoutManager;
    private FilterListFragment mFiltersFragment;
    /**
     * Filters chosen before this view was created; onCreateView hands them to the new
     * FilterListFragment, and setupRefineButtons marks the filter icon active when the list is
     * non-empty.
     */
    protected ArrayList<String> mPreviousSelectedFilters;
    private InfiniteScrollListener mScrollListener;
    /**
     * Page number last requested, starting at 1; currentPageIncrement raises it before each
     * further request, and it is also sent to the details screen as search_page.
     */
    private int mCurrentPage;
    private RecyclerView.LayoutManager mLayoutManager;

    private MenuItem mFavorite;
    private MenuItem mBulkRequest;
    private MenuItem mShoppingCart;
    private AppCompatTextView mBulkRequestBadge;
    /**
     * Which buttons page (refine_less, refine_more or refine_polish) the done and back actions
     * return to; getFragment and getGemFragment update it as pages open.
     */
    private int mLastButtonsPage;
    private AppCompatTextView mBadge;
    private OnCollectionClicked mListener;
    private boolean mClickedDiamondFavorite;
    /**
     * Last favorites total from the server; the badge is only updated from it when it is zero or
     * more.
     */
    private int mFavoriteCount;
    /**
     * Set to true by every onResume and to false only by the modify action, so onDestroyView keeps
     * the shared query when the user leaves to modify it.
     */
    private boolean mDeleteSearchParams;
    private ViewGroup mDecorView;
    /**
     * True when the fragment was built with a preloaded cert-search list; such results are never
     * paged, and a reset repeats the cert lookup instead of a normal search.
     */
    private boolean fromCert;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    private TextView mActivityToolBarTitle;
    private AppCompatTextView mShoppingCartBadge;
    /**
     * Title of the search as last saved; checkSearchChanged re-enables the save button once the
     * current title differs from it.
     */
    private String mSavedSearchString;
    /**
     * Index of the item last opened, sent to the details screen as diamond_index so the returned
     * result can update the same row.
     */
    private int mPositionSelected;
    /**
     * Items received so far for the current query; with mTotalDiamonds it ends paging. The total
     * is -1 until the first answer, and each fetch method returns early once the two are equal:
     * with 95 found and pages of 40, loads of 40, 40 and 15 bring the counter to 95 and later
     * scroll requests send nothing.
     */
    private int mDiamondsCounter;
    private int mTotalDiamonds;
    /**
     * Replaced every time the grid or list button is clicked, so any code that casts it has to
     * cope with each of the three adapter types built in this class.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Coach overlay built by showOverlay; while it is showing, the root view's key listener
     * consumes the back key.
     */
    private ShowcaseView showcaseView;

    @Override
    public void onBulkButtonClicked(int selectedDiamondIndex, boolean adding) {
        if (selectedDiamondIndex < 0 || selectedDiamondIndex >= mSearchResult.size())
            return;
        mSearchResult.get(selectedDiamondIndex).in_cart = adding;
        updateBulkRequestCount();
    }

    @Override
    public void OnAddToShoppingCartClicked(int selectedDiamondIndex, boolean adding) {
        if (selectedDiamondIndex < 0 || selectedDiamondIndex >= mSearchResult.size())
            return;
        mSearchResult.get(selectedDiamondIndex).in_cart = adding;
        updateShoppingCartCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((VDBApplication) getActivity().getApplication()).getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

        // An empty saved title differs from any non-empty search title, so the save button can be
        // enabled until the first save succeeds in setting a title.
        mSavedSearchString = "";
    }

    /**
     * Resolves the shared query lazily: the existing static value, else the stored current search,
     * else a new SearchParams(true); each path ends in a non-null object, so callers get a query
     * in every case.
     */
    public static SearchParams getSearchParams() {
        if (mSearchParams == null) {
            mSearchParams = SearchParams.getCurrentSearch();
            if (mSearchParams == null) {
                mSearchParams = new SearchParams(true);
            }
        }
        return mSearchParams;
    }

    /**
     * Makes an instance with an empty argument bundle, so onCreateView takes the normal search
     * path and requests page 1 itself.
     */
    public static ResultFragment newInstance() {
        Bundle bundle = new Bundle();
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes the static field, so the new query is seen by every instance, not just this one.
     */
    public void setSearchParams(SearchParams search) {
        mSearchParams = search;
    }

    /**
     * The list must be an ArrayList because it is cast for the bundle; the search_by_cert_number
     * flag makes onCreateView show this list as it is, set the title from its size and skip
     * paging.
     */
    public static ResultFragment newInstance(List<Diamond> list) {
        Bundle bundle = new Bundle();
        ResultFragment fragment = new ResultFragment();
        bundle.putParcelableArrayList(DIAMONDS, (ArrayList<? extends Parcelable>) list);
        bundle.putBoolean("search_by_cert_number", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called when either part of the favorites menu item is tapped; with no listener set, those
     * taps do nothing.
     */
    public void setOnCollectionClickedListener(OnCollectionClicked listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar is taken from the host activity's view tree, so the host layout has to
        // contain R.id.toolbar with a toolbar_title view inside it.
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        savedSearchManager = new SavedSearchManager();
        mActivityToolBarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mActivityToolBarTitle.setText(R.string.search_results);
        mRootView = inflater.inflate(R.layout.result_layout, container, false);
        ButterKnife.bind(this, mRootView);
        // getArguments() has to be non-null here; both newInstance methods set a bundle, so a
        // fragment made another way would need one too.
        fromCert = getArguments().getBoolean("search_by_cert_number", false);
        if (fromCert)
            mSearchResult = getArguments().getParcelableArrayList(DIAMONDS);
        mClickedDiamondFavorite = false;
        mFavoriteCount = 0;
        mDecorView = (ViewGroup) getActivity().getWindow().getDecorView().getRootView();
        final FragmentManager fm = getChildFragmentManager();
        // A new filter list fragment is made on every view creation and placed into R.id.filters.
        // Fetches and checkFiltersApplied read mFiltersFragment, so it has to exist before
        // setupRefineButtons runs.
        mFiltersFragment = new FilterListFragment();
        if (mPreviousSelectedFilters != null && !mPreviousSelectedFilters.isEmpty())
            mFiltersFragment.setPreviousSelectedFilters(mPreviousSelectedFilters);
        fm.beginTransaction().replace(R.id.filters, mFiltersFragment).commit();
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "ResultFragment");
        // With a preloaded list the title comes from its size, so 3 items show "3 Results" and the
        // spinner hides; otherwise the total stays at -1 so the first fetch is allowed to run, and
        // the spinner shows.
        if (mSearchResult != null && mSearchResult.size() > 0) {
            mTotalDiamonds = mSearchResult.size();
            final String title = String.format("%d Results", mTotalDiamonds);
            mActivityToolBarTitle.setText(title);
            hideProgress();
        } else {
            mTotalDiamonds = -1;
            showProgress();
        }
        mCurrentPage = 1;
        mRecyclerView.setHasFixedSize(true);
        // Both layout managers are made once here and reused by the grid and list buttons; the
        // grid uses 2 columns.
        mGridLayouManager = new GridLayoutManager(getActivity(), 2);
        mListLayoutManager = new LinearLayoutManager(getActivity());
        setHasOptionsMenu(true);
        setupRefineButtons();
        initResultView();
        // The screen starts with the modify bar shown and both refine top menus hidden.
        mMainModifyMenu.setVisibility(View.VISIBLE);
        mInnerTopMenu.setVisibility(View.GONE);
        mMainTopMenu.setVisibility(View.GONE);
        // Jewelry results get neither the filter icon nor the grid/list toggle.
        if (mIsJew) {
            mFilter.setVisibility(View.GONE);
            mToggleButtonContainer.setVisibility(View.GONE);
        }
        // Puts the first refine buttons page into the refine container, which stays hidden until
        // the refine button is tapped.
        mLastButtonsPage = R.id.refine_less;
        selectFragment(R.id.refine_less);
        // Only a normal search loads page 1 here; a cert search already holds its items.
        if (!fromCert)
            searchMore(mCurrentPage);
        fireBaseAnalyticsUtil.setAction("search_action", "search");
        // The key listener only receives keys while the root view has focus, which is why the view
        // is made focusable and asks for focus right after.
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        (showcaseView != null && showcaseView.isShowing())) {
                    return true;
                }
                return false;
            }
        });
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();

        // The sort hint shows only for a signed-in user with a non-zero price mode, outside
        // jewelry, when the coach overlay feature is on and the user has no custom sorting for
        // this product type; it hides itself after 3000 ms.
        if (mPriceMode != 0 && SignedUser.getUser() != null && SignedUser.showFeatureResultsCoachOverlay() && !mIsJew) {
            mItemSortMessageTextView.setVisibility(SignedUser.hasCustomSorting(mProductTypeString) ? View.GONE : View.VISIBLE);
            mItemSortMessageTextView.postDelayed(() -> mItemSortMessageTextView.setVisibility(View.GONE), 3000);
        }
        setCustomSettings();
        setToggleButtonVisibility();
        // Public users are sent to login instead of saving. The button is disabled before the
        // request, and only checkSearchChanged enables it again, once the search title differs
        // from the one saved.
        mSaveSearchButton.setOnClickListener(v -> {
            if (checkPublicUser()) {
                ((VdbBaseActivity)getActivity()).intentToLoginActivity();
                return;
            }

            v.setEnabled(false);
            saveSearch();
        });
        CustomSettings.setMainBackground(mRootView, mColors.main_bg_color, mColors.main_bg_color_bottom);
        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
        mFavorite = menu.findItem(R.id.action_favorite);
        mFavorite.setActionView(R.layout.collection_badge_icon_layout);
        mBulkRequest = menu.findItem(R.id.action_bulk_request);
        // Bulk and cart items are shown or hidden by user settings, product type and price mode;
        // refresh and setCustomSettings repeat these checks because the price mode can change
        // after the menu is built.
        mBulkRequest.setVisible(SignedUser.showBulkRequestFeature(searchPreferences, mProductTypeString, mPriceMode));
        mBulkRequest.setActionView(R.layout.bulk_request_badge_layout);

        mShoppingCart = menu.findItem(R.id.action_shopping_cart_request);
        mShoppingCart.setVisible(SignedUser.showShoppingCartFeature(mPriceMode));
        mShoppingCart.setActionView(R.layout.shopping_cart_request_badge_layout);

        if (null != mFavorite) {
            mBadge = (AppCompatTextView) mFavorite.getActionView()
                    .findViewById(R.id.favorite_badge);
            final VdbButtonWidget favoriteIcon = (VdbButtonWidget) mFavorite.getActionView()
                    .findViewById(R.id.favorite_menu_icon);
            CustomSettings.setNotificationBadge(mBadge);
            // Both the icon and the action view around it get a listener, so a tap anywhere on the
            // item opens the collection.
            favoriteIcon.setOnClickListener(view -> {
                        if (mListener != null)
                            mListener.collectionClicked();
                    }
            );
            mFavorite.getActionView().setOnClickListener(view -> {
                        if (mListener != null)
                            mListener.collectionClicked();
                    }
            );
        }
        if (null != mBulkRequest) {
            mBulkRequestBadge = (AppCompatTextView) mBulkRequest.getActionView().findViewById(R.id.bulk_request_badge);
            final VdbButtonWidget bulkRequestIcon = (VdbButtonWidget) mBulkRequest.getActionView().findViewById(R.id.bulk_request_icon);
            CustomSettings.setNotificationBadge(mBulkRequestBadge);
            // Draws the current count as soon as the menu exists instead of waiting for the next
            // onResume.
            updateBulkRequestCount();

            // Request code 300 brings the cart id list back to updateBulkResponse through
            // onActivityResult.
            bulkRequestIcon.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), BulkListActivity.class);
                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                startActivityForResult(intent, 300);
            });
            mBulkRequest.getActionView().setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), BulkListActivity.class);
                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                startActivityForResult(intent, 300);
            });
        }

        if (null != mShoppingCart) {
            mShoppingCartBadge = (AppCompatTextView) mShoppingCart.getActionView().findViewById(R.id.shopping_cart_badge);
            VdbButtonWidget shoppingCartIcon = (VdbButtonWidget) mShoppingCart.getActionView().findViewById(R.id.shopping_cart_icon);
            CustomSettings.setNotificationBadge(mShoppingCartBadge);
            updateShoppingCartCount();

            shoppingCartIcon.setOnClickListener(v -> {
                // A public user is sent to login instead, and only while the activity is alive;
                // this cast requires the host to be a MainActivity.
                if ((checkPublicUser() && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())) {
                    ((MainActivity) getActivity()).intentToLoginActivity();
                    return;
                }
                startActivityForResult(new Intent(getContext(), ShoppingCartListActivity.class), 300);
            });
            mShoppingCart.getActionView().setOnClickListener(v -> {
                if ((checkPublicUser() && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())) {
                    ((MainActivity) getActivity()).intentToLoginActivity();
                    return;
                }
                startActivityForResult(new Intent(getContext(), ShoppingCartListActivity.class), 300);
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shows the shared cart count and hides the badge at zero or below; 0 hides it and 5 shows
     * "5".
     */
    private void updateBulkRequestCount() {
        if (mBulkRequestBadge != null) {
            mBulkRequestBadge.setText(String.valueOf(CartDataProvider.cartCount));
            if (CartDataProvider.cartCount < 1)
                mBulkRequestBadge.setVisibility(View.GONE);
            else
                mBulkRequestBadge.setVisibility(View.VISIBLE);
        }
    }

    private void updateShoppingCartCount() {
        if (mShoppingCartBadge != null) {
            // For a public user the shared count is first forced to 0, which also changes what the
            // bulk badge shows on its next update.
            if (checkPublicUser()) {
                CartDataProvider.cartCount = 0;
            }
            mShoppingCartBadge.setText(String.valueOf(CartDataProvider.cartCount));
            if (CartDataProvider.cartCount < 1)
                mShoppingCartBadge.setVisibility(View.GONE);
            else
                mShoppingCartBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the exact source "request" updates the bulk badge; any other value, null included,
     * updates the shopping cart badge.
     */
    public void updateCartCount(String source) {
        if (TextUtils.equals(source, "request"))
            updateBulkRequestCount();
        else updateShoppingCartCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDeleteSearchParams = true;
        if (getActivity() == null ||
                getActivity().isDestroyed() ||
                getActivity().isFinishing()) {
            return;
        }
        ((VdbBaseActivity) getActivity()).hideToolbarIcons();
        fetchTotalFavorites();
        updateBulkRequestCount();
        updateShoppingCartCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPriceMode != 0 && SignedUser.showFeatureResultsCoachOverlay() &&
                UserPreferences.getFirstTimeSearchResults(SignedUser.getUser().getUserId(), getContext()) && !mIsJew) {
            UserPreferences.setFirstTimeSearchResults(SignedUser.getUser().getUserId(), getContext(), false);
            showOverlay();
        }
    }

    /**
     * Points the overlay at the filter icon with a 30 dp radius and the CouchOverlayTheme style.
     */
    private void showOverlay() {
        ViewTarget viewTarget = new ViewTarget(R.id.filter, getActivity());
        showcaseView = new ShowcaseView.Builder(getActivity())
                .setTarget(viewTarget)
                .setShowcaseDrawer(new VdbShowcaseDrawer(getResources(), getContext().getTheme()))
                .setContentText(getString(R.string.items_with_pictures_try_sorting))
                .setStyle(R.style.CouchOverlayTheme)
                .setShowCaseRadius(ViewUtils.parseDpValues(30))
                .setEndButtonText(getString(R.string.okay_got_it))
                .build();
    }

    /**
     * Picks grid or list from the per-product setting, falling back to the user's
     * search_view_switch. A choice is applied with performClick, so the same listener as a user
     * tap rebuilds the adapter and scroll listener. The suppress values also hide the toggle; an
     * empty or unknown value leaves the layout and toggle as they were, and jewelry is skipped.
     */
    public void setToggleButtonVisibility() {
        if (mIsJew) {
            return;
        }
        String viewType = SignedUser.getSearchResultViewType(mProductTypeString);
        if (TextUtils.isEmpty(viewType)) {
            viewType = SignedUser.getUser().search_view_switch;
        }
        if (TextUtils.isEmpty(viewType)) {
            return;
        }
        switch (viewType)  {
            case "suppress_list_view":
                mToggleButtonContainer.setVisibility(View.GONE);
                gridRefineButton.performClick();
                break;
            case "grid":
            case "show_both_default_as_grid":
                mToggleButtonContainer.setVisibility(View.VISIBLE);
                gridRefineButton.performClick();
                break;
            case "list":
            case "show_both_default_as_list":
                mToggleButtonContainer.setVisibility(View.VISIBLE);
                listRefineButton.performClick();
                break;
            case "suppress_grid_view":
                mToggleButtonContainer.setVisibility(View.GONE);
                listRefineButton.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Starts in grid mode, which is why the scroll listener here is built over the grid layout
     * manager; the toggle is hidden only for jewelry.
     */
    private void initResultView() {
        if (mIsJew)
            mToggleButtonContainer.setVisibility(View.GONE);
        else {
            gridRefineButton.setVisibility(View.VISIBLE);
            listRefineButton.setVisibility(View.VISIBLE);
            mToggleButtonContainer.setVisibility(View.VISIBLE);
        }

        mLayoutManager = mGridLayouManager;
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchResultAdapter(searchPreferences, mSearchResult, getActivity(), this, this,
                this, this, mProductTypeString, mColors, mPriceMode, checkPublicUser(), this);

        mRecyclerView.setAdapter(mAdapter);
        mScrollListener = new InfiniteScrollListener((GridLayoutManager) mLayoutManager);
        mScrollListener.setListener(() -> currentPageIncrement());
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Only ever enables the save button, never disables it; disabling is left to the button's own
     * click handler. A null query leaves the button as it is.
     */
    private void checkSearchChanged() {
        if (mSearchParams == null)
            return;
        // Enables the save search button if the search changed
        if (!mSavedSearchString.equals(mSearchParams.getSearchTitle(searchPreferences, mIsGem, mIsLabGrown, mPriceMode)) && mSaveSearchButton != null) {
            mSaveSearchButton.setEnabled(true);
        }
    }

    /**
     * Tints the grid and list icons between the disabled and on colours. The filter icon's
     * drawable is mutated first so its colour filter applies to this view without changing the
     * drawable state shared with other users of the same resource. The grid icon starts selected
     * to match the layout chosen in initResultView.
     */
    private void setCustomSettings() {
        mMainModifyMenu.setBackgroundColor(mColors.main_bg_highlight);
        mModifyActionButton.setVisibility(View.VISIBLE);
        listRefineButton.setImageDrawable(CustomSettings.getDrawable(listRefineButton.getDrawable(),
                mColors.option_button_disable_color,
                mColors.option_btn_on_color,
                PorterDuff.Mode.MULTIPLY));
        gridRefineButton.setImageDrawable(CustomSettings.getDrawable(gridRefineButton.getDrawable(),
                mColors.option_button_disable_color,
                mColors.option_btn_on_color,
                PorterDuff.Mode.MULTIPLY));
        Drawable filterDrawable = mFilter.getDrawable().mutate();
        filterDrawable.setColorFilter(mColors.option_btn_on_color, PorterDuff.Mode.MULTIPLY);
        mFilter.setImageDrawable(filterDrawable);
        gridRefineButton.setSelected(true);
        if (mBulkRequest != null)
            mBulkRequest.setVisible(SignedUser.showBulkRequestFeature(searchPreferences, mProductTypeString, mPriceMode));
        if (mShoppingCart != null)
            mShoppingCart.setVisible(SignedUser.showShoppingCartFeature(mPriceMode));
    }

    /**
     * Clears the list and paging state, then re-runs the search from page 1 with the given price
     * mode. Before the view exists there is no adapter, so only the fields change and no request
     * is sent; a cert search repeats the cert lookup instead of paging.
     */
    public void resetResults(int value) {
        mPriceMode = value;
        mSearchResult.clear();
        mTotalDiamonds = -1;
        mDiamondsCounter = 0;
        mCurrentPage = 1;
        if (mAdapter != null) {
            ((PriceModeListener) mAdapter).onPriceModeChanged(mPriceMode);
            mAdapter.notifyDataSetChanged();
        } else {
            return;
        }
        if (fromCert) {
            searchDiamondByCert(SearchPreferences.getCertNumber(getContext()));
        } else {
            searchMore(mCurrentPage);
        }
    }

    /**
     * Looks up one certificate number in a single request; a non-empty answer replaces the list
     * rather than appending, and the paging counters are left unchanged.
     */
    private void searchDiamondByCert(String certNumber) {
        final MainActivity activity = (MainActivity) getActivity();
        showProgress();
        final List<Integer> preferGroupsIds = SearchPreferences.getPreferredGroupsIds(getActivity());
        Map<String, Object> params = new HashMap<>();
        // With no preferred groups, or only group 0, the request uses vdb_setting; otherwise the
        // ids go as one comma-joined string, so [3, 7] becomes "3,7".
        if (preferGroupsIds.size() == 0 || (preferGroupsIds.size() == 1 && preferGroupsIds.contains(0))) {
            params.put("rapaport[vdb_setting]", true);
        } else {
            final StringBuilder idsString = new StringBuilder();
            for (final Integer id : preferGroupsIds) {
                idsString.append(id);
                idsString.append(",");
            }
            // Drops the trailing comma; this branch has at least one id, so the builder is never
            // empty here.
            idsString.deleteCharAt(idsString.length() - 1);
            params.put("rapaport[group_ids][]", idsString.toString());
        }
        params.put("rapaport[cert_num]", certNumber);
        params.put("priceMode", mPriceMode);
        if (mIsLabGrown)
            params.put("rapaport[lab_grown]", true);
        Call<RapaportSearchResult> call = Api.getService().searchDiamondByCert(params);
        call.enqueue(new VDBCallback<RapaportSearchResult>(getActivity()) {
            @Override
            public void onResponse(Call<RapaportSearchResult> call, Response<RapaportSearchResult> response) {
                super.onResponse(call, response);
                hideProgress();
                if (response.isSuccessful()) {
                    // An empty or missing diamond list shows a not-found toast and keeps whatever
                    // the list already held.
                    List<Diamond> diamonds = response.body().response.body.diamonds;
                    if (diamonds != null && !diamonds.isEmpty()) {
                        mSearchResult.clear();
                        mSearchResult.addAll(diamonds);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), R.string.diamond_not_found, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (activity != null && !activity.isFinishing())
                        Toast.makeText(getActivity(), R.string.diamond_not_found, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RapaportSearchResult> call, Throwable t) {
                super.onFailure(call, t);
                hideProgress();
            }
        });
        // Registered with Api.addCall, which the paged fetch methods do not do.
        Api.addCall(call);
    }

    /**
     * Re-renders with a new price mode without any request: the adapter filters its menu items
     * again, the filter list refreshes, and the bulk and cart items are shown or hidden for the
     * mode. It returns before the view is built, and it also needs mFiltersFragment to exist.
     */
    public void refresh(int mode) {
        mPriceMode = mode;
        if (mAdapter == null) {
            return;
        }
        ((PriceModeListener) mAdapter).onPriceModeChanged(mPriceMode);
        if (mAdapter instanceof ListSearchResultAdapter) {
            ((ListSearchResultAdapter) mAdapter).getFilteredMenuItems(mPriceMode);
        }
        if (mAdapter instanceof SearchResultAdapter) {
            ((SearchResultAdapter) mAdapter).getFilteredMenuItems();
        }
        mAdapter.notifyDataSetChanged();
        mFiltersFragment.refresh(mPriceMode);
        if (mBulkRequest != null)
            mBulkRequest.setVisible(SignedUser.showBulkRequestFeature(searchPreferences, mProductTypeString, mPriceMode));
        if (mShoppingCart != null)
            mShoppingCart.setVisible(SignedUser.showShoppingCartFeature(mPriceMode));
    }

    private void saveSearch() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonParams = gson.toJson(mSearchParams);
        if (SignedUser.isCustomSearchMenu()) {
            jsonParams = savedSearchManager.saveNewJewelryTypes(jsonParams, mSearchParams);
        }
        mSavedSearchString = mSearchParams.getSearchTitle(searchPreferences, mIsGem, mIsLabGrown, mPriceMode);
        try {
            // Type codes are tested in the order gem, jewelry, lab grown: a gem search gives 2,
            // jewelry 3, lab grown 4 and anything else 1.
            int type = mIsGem ? 2 : mIsJew ? 3 : mIsLabGrown ? 4 : 1;
            Api.getService()
                    .saveSearch(mSearchParams.getSearchTitle(searchPreferences, mIsGem, mIsLabGrown, mPriceMode), URLEncoder.encode(jsonParams, "UTF-8"), type)
                    .enqueue(new VDBCallback<SavedSearches>(getActivity()) {
                        @Override
                        public void onResponse(Call<SavedSearches> call, Response<SavedSearches> response) {
                            super.onResponse(call, response);
                            if (getContext() == null)
                                return;
                            // The server id is stored on the shared query only on success and only
                            // while that query still exists.
                            if (response.isSuccessful() && mSearchParams != null) {
                                mSearchParams.serverId = response.body().saved_search.id;
                                Toast.makeText(getContext(), R.string.saved_search_success, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SavedSearches> call, Throwable t) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                super.onFailure(call, t);
                                Toast.makeText(getActivity(), R.string.search_already_created, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if (mProgress != null)
            mProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (mProgress != null)
            mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only while the shared search is still this one: a new search may already have replaced
        // it and handed it to the wheel, which runs before this view is gone.
        if (mDeleteSearchParams && mSearchParams == SearchParams.getCurrentSearch()) {
            try {
                mSearchParams.clear();
            } catch (NullPointerException ignored) {
            }
        }
    }

    private void showMainMenu() {
    }

    /**
     * Switches to the inner menu bar with the given title only for plain diamond searches; for
     * gems and jewelry it does nothing.
     */
    private void showInnerMenu(String innerTitle) {
        boolean isGemFilter = false;
        if ((!mIsGem && !mIsJew)) {
            isGemFilter = true;
        }
        if (isGemFilter) {
            mMainTopMenu.setVisibility(View.GONE);
            mInnerTopMenu.setVisibility(View.VISIBLE);
            mInnerTitle.setText(innerTitle);
        }
    }

    /**
     * For jewelry, a subtype list holding just one empty string is taken as no selection and reset
     * to null through both the field and the setter. Watches are reset only when the watch size
     * list also starts with an empty string, and then the watch type becomes "off". Other product
     * types pass through unchanged, and the same object is returned.
     */
    private SearchParams getParam(SearchParams searchParams) {
        if (mIsJew) {
            if (searchParams.engagementRings != null && searchParams.engagementRings.size() == 1 &&
                    TextUtils.equals(searchParams.engagementRings.get(0), "")) {
                searchParams.engagementRings = null;
                searchParams.setEngagementRings(null);
            }
            if (searchParams.weddingBand != null && searchParams.weddingBand.size() == 1 &&
                    TextUtils.equals(searchParams.weddingBand.get(0), "")) {
                searchParams.weddingBand = null;
                searchParams.setWeddingBand(null);
            }
            if (searchParams.earrings != null && searchParams.earrings.size() == 1 &&
                    TextUtils.equals(searchParams.earrings.get(0), "")) {
                searchParams.earrings = null;
                searchParams.setEarrings(null);
            }
            if (searchParams.bracelets != null && searchParams.bracelets.size() == 1 &&
                    TextUtils.equals(searchParams.bracelets.get(0), "")) {
                searchParams.bracelets = null;
                searchParams.setBracelets(null);
            }
            if (searchParams.necklaces != null && searchParams.necklaces.size() == 1 &&
                    TextUtils.equals(searchParams.necklaces.get(0), "")) {
                searchParams.necklaces = null;
                searchParams.setNecklaces(null);
            }
            if (searchParams.pearls != null && searchParams.pearls.size() == 1 &&
                    TextUtils.equals(searchParams.pearls.get(0), "")) {
                searchParams.pearls = null;
                searchParams.setPearls(null);
            }
            if (searchParams.watches != null && searchParams.watches.size() == 1 &&
                    TextUtils.equals(searchParams.watches.get(0), "") &&
                    (searchParams.getWatchSize() != null && TextUtils.equals((CharSequence) searchParams.getWatchSize().get(0), ""))) {
                searchParams.watches = null;
                searchParams.setWatches(null);
                searchParams.mWatchType = "off";
                searchParams.setWatchSize(null);
            }
        }
        return searchParams;
    }

    /**
     * Wires every refine, filter, layout and modify control; it needs mFiltersFragment and the
     * bound views, so onCreateView calls it after both exist.
     */
    private void setupRefineButtons() {
        checkFiltersApplied();
        if (mFilter.getVisibility() == View.VISIBLE) {
            if (mPreviousSelectedFilters != null && !mPreviousSelectedFilters.isEmpty()) {
                mFilter.setActivated(true);
            }
        }
        // Opening refine hides the filter list, the filter icon and the layout toggle, so only the
        // refine panel stays active.
        refineMainButton.setOnClickListener(v -> {
            UIUtil.hideKeyboard(getActivity(), v);
            refineContainer.setVisibility(View.VISIBLE);
            refineCloseButton.setVisibility(View.VISIBLE);
            filterContainer.setVisibility(View.GONE);
            mFilter.setVisibility(View.GONE);
            mFilter.setActivated(false);
            mFilterHeader.setVisibility(View.GONE);
            mToggleButtonContainer.setVisibility(View.GONE);
            checkSearchChanged();
        });
        refineCloseButton.setOnClickListener(v -> {
            UIUtil.hideKeyboard(getActivity(), v);
            refineContainer.setVisibility(View.GONE);
            refineCloseButton.setVisibility(View.GONE);
            mToggleButtonContainer.setVisibility(View.VISIBLE);
            mFilter.setVisibility(View.VISIBLE);
            mFilterHeader.setVisibility(View.VISIBLE);
            checkFiltersApplied();
            checkSearchChanged();
        });
        // Shared by the refine and filter done buttons: returns the refine panel to its last
        // buttons page, shows the results again, restarts the search from page 1 through
        // resetResults and then re-applies the toggle visibility.
        View.OnClickListener done = (View v) -> {
            UIUtil.hideKeyboard(getActivity(), v);
            showMainMenu();
            // refine_polish is the chooser page under the more page, so done lands on refine_more
            // here, while back returns to the chooser itself.
            if (R.id.refine_polish == mLastButtonsPage) {
                selectFragment(R.id.refine_more);
            } else {
                selectFragment(mLastButtonsPage);
            }
            refineContainer.setVisibility(View.GONE);
            refineCloseButton.setVisibility(View.GONE);
            filterContainer.setVisibility(View.GONE);
            filterDoneButton.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            refineMainButton.setVisibility(View.VISIBLE);
            mFilter.setVisibility(View.VISIBLE);
            mFilterHeader.setVisibility(View.VISIBLE);
            mFilterBackground.setVisibility(View.GONE);
            resetResults(mPriceMode);
            checkFiltersApplied();
            checkSearchChanged();
            setToggleButtonVisibility();
        };
        refineDoneButton.setOnClickListener(done);
        filterDoneButton.setOnClickListener(done);
        // Back stays inside the refine panel and reopens the last buttons page without reloading
        // any results.
        backToRefineButton.setOnClickListener(v -> {
            UIUtil.hideKeyboard(getActivity(), v);
            showMainMenu();
            selectFragment(mLastButtonsPage);
        });

        // Toggles the filter list over the results. Closing it only restores the views and the
        // filter mark; results are reloaded only when done is pressed.
        mFilter.setOnClickListener(v -> {
            if (filterContainer.getVisibility() == View.VISIBLE) {
                mFilterBackground.setVisibility(View.GONE);
                filterContainer.setVisibility(View.GONE);
                filterDoneButton.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                refineMainButton.setVisibility(View.VISIBLE);
                setToggleButtonVisibility();
                checkFiltersApplied();
            } else {
                mFilterBackground.setVisibility(View.VISIBLE);
                filterContainer.setVisibility(View.VISIBLE);
                filterDoneButton.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                refineMainButton.setVisibility(View.GONE);
                mFilter.setActivated(false);
                mToggleButtonContainer.setVisibility(View.GONE);
            }
        });
        gridRefineButton.setOnClickListener((View v) -> {
            listRefineButton.setSelected(false);
            v.setSelected(true);
            mLayoutManager = mGridLayouManager;
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Switching layouts builds a new adapter over the same mSearchResult list, so loaded
            // items are kept. The previous scroll listener is removed before a new one is added.
            mAdapter = new SearchResultAdapter(searchPreferences, mSearchResult, getActivity(), ResultFragment.this,
                    ResultFragment.this, ResultFragment.this, ResultFragment.this, mProductTypeString, mColors, mPriceMode, checkPublicUser(), ResultFragment.this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mScrollListener = new InfiniteScrollListener((GridLayoutManager) mLayoutManager);
            mScrollListener.setListener(() -> {
                currentPageIncrement();
            });
            mRecyclerView.addOnScrollListener(mScrollListener);

        });
        // List mode uses the gem list adapter for gems and the general list adapter otherwise; the
        // toggle is hidden for jewelry.
        listRefineButton.setOnClickListener((View v) -> {
            gridRefineButton.setSelected(false);
            v.setSelected(true);
            mLayoutManager = mListLayoutManager;
            mRecyclerView.setLayoutManager(mLayoutManager);
            if (mIsGem) {
                mAdapter = new ListGemsSearchResultAdapter(searchPreferences, mSearchResult, getActivity(), ResultFragment.this,
                        ResultFragment.this, ResultFragment.this, mProductTypeString, mColors, mPriceMode, checkPublicUser());
            } else {
                mAdapter = new ListSearchResultAdapter(searchPreferences, mSearchResult, getActivity(), ResultFragment.this,
                        ResultFragment.this, ResultFragment.this, ResultFragment.this, mProductTypeString, mColors, mPriceMode, checkPublicUser());
            }
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.removeOnScrollListener(mScrollListener);
            // The new scroll listener has to be built over the layout manager now in use, so it is
            // cast to LinearLayoutManager here and to GridLayoutManager in grid mode.
            mScrollListener = new InfiniteScrollListener((LinearLayoutManager) mLayoutManager);
            mScrollListener.setListener(() -> {
                currentPageIncrement();
            });
            mRecyclerView.addOnScrollListener(mScrollListener);
        });
        // Stops onDestroyView from clearing the query, drops empty jewelry subtypes, stores the
        // query as the current search and hands over to the host, which has to be a MainActivity.
        mModifyActionButton.setOnClickListener((View v) -> {
            mDeleteSearchParams = false;
            mSearchParams = getParam(mSearchParams);
            SearchParams.setCurrentSearch(mSearchParams);
            ((MainActivity) getActivity()).onModifyClick();
        });
    }

    /**
     * Called by the scroll listener when more items are wanted; cert results are never paged, so
     * nothing is requested for them.
     */
    private void currentPageIncrement() {
        if (!fromCert) {
            mCurrentPage++;
            searchMore(mCurrentPage);
        }
    }

    /**
     * Counts above 99 show as "99+", so 150 shows "99+" and 42 shows "42"; zero or less hides the
     * badge. The change is posted to the badge view, so it runs on the UI thread.
     */
    private void setBadgeText(int count) {
        if (mBadge == null)
            return;
        final String text = String.valueOf(count);
        String number;
        if (count > 99) {
            number = "99" + "+";
        } else {
            number = text;
        }
        mBadge.post(() -> {
            mBadge.setText(number);
            if (count > 0)
                mBadge.setVisibility(View.VISIBLE);
            else
                mBadge.setVisibility(View.GONE);
        });
    }

    /**
     * The icon is marked active only when filters are chosen and the icon itself is visible, so
     * hiding the icon also clears the mark.
     */
    private void checkFiltersApplied() {
        boolean filterApplied = mFiltersFragment.hasFilterSelected() && mFilter.getVisibility() == View.VISIBLE;
        mFilter.setActivated(filterApplied);
    }

    /**
     * An unknown button id gives no fragment and leaves the container as it is. Pages are given
     * selectFragment as their listener, so buttons inside a page open the next page.
     */
    private void selectFragment(int buttonId) {
        final FragmentManager manager = getChildFragmentManager();
        RefineFragmentBase fragment;
        if (mIsGem) {
            fragment = getGemFragment(buttonId);
        } else {
            fragment = getFragment(buttonId);
        }
        if (fragment != null)
            manager.beginTransaction().replace(R.id.refine_container,
                    fragment).commit();
    }

    /**
     * Diamond refine pages. Opening a buttons page records it in mLastButtonsPage; opening the
     * polish, symmetry or cut grade page records refine_polish so back returns to the chooser, and
     * opening the chooser records refine_more. The depth and table pages hide the keyboard first.
     */
    private RefineFragmentBase getFragment(int buttonId) {
        RefineFragmentBase fragment;
        switch (buttonId) {
            case R.id.refine_budget:
                showInnerMenu(getString(R.string.budget));
                fragment = new RefineBudgetFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_shape:
                showInnerMenu(getString(R.string.shape));
                fragment = RefineShapeFragment.newInstance(0);
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_carat:
                showInnerMenu(getString(R.string.carat));
                fragment = new RefineCaratFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_less:
                mLastButtonsPage = R.id.refine_less;
                showMainMenu();
                fragment = new RefineButtonsFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_more:
                mLastButtonsPage = R.id.refine_more;
                showMainMenu();
                fragment = new RefineMoreButtonsFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_polish:
                mLastButtonsPage = R.id.refine_more;
                showInnerMenu(getString(R.string.polish));
                // The chooser also reports picks through onFragmentSelected, which leads back into
                // selectFragment.
                final RefinePolishSymmetryCutFragment polishSymmetryCut = new RefinePolishSymmetryCutFragment();
                polishSymmetryCut.setListener(button -> selectFragment(button));
                polishSymmetryCut.setOnFragmentSelectedListener(ResultFragment.this);
                return polishSymmetryCut;
            case R.id.refine_clarity:
                showInnerMenu(getString(R.string.clarity));
                fragment = new RefineClarityFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_color:
            case R.id.inner_refine_color_button:
                showInnerMenu(getString(R.string.color));
                fragment = new RefineColorFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.inner_refine_fancy_color_button:
                showInnerMenu(getString(R.string.fancy_color));
                fragment = new RefineFancyColorFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.selectable_polish_button:
                mLastButtonsPage = R.id.refine_polish;
                showInnerMenu(getString(R.string.polish));
                fragment = new RefinePolishFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.selectable_symmetry_button:
                mLastButtonsPage = R.id.refine_polish;
                showInnerMenu(getString(R.string.symmetry));
                fragment = new RefineSymmetryFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.selectable_cut_grade_button:
                mLastButtonsPage = R.id.refine_polish;
                showInnerMenu(getString(R.string.cut_grade));
                fragment = new RefineCutGradeFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_enhancements:
                showInnerMenu(getString(R.string.enhancements));
                fragment = new RefineEnhancementsFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_flour:
                showInnerMenu(getString(R.string.fluorescence));
                fragment = new RefineFlourescenceFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_lab:
                showInnerMenu(getString(R.string.lab));
                fragment = new RefineLabFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_depth_button:
            case R.id.refine_depth:
                UIUtil.hideKeyboard(getActivity());
                showInnerMenu(getString(R.string.depth));
                fragment = RefineDepthFragment.newInstance();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_table_button:
                UIUtil.hideKeyboard(getActivity());
                showInnerMenu(getString(R.string.table));
                fragment = RefineTableFragment.newInstance();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            default:
                return null;
        }
    }

    /**
     * Gem refine pages; only refine_less records mLastButtonsPage, and the type and location pages
     * get no navigation listener.
     */
    private RefineFragmentBase getGemFragment(int buttonId) {
        RefineFragmentBase fragment;
        switch (buttonId) {
            case R.id.refine_less:
                mLastButtonsPage = R.id.refine_less;
                showMainMenu();
                fragment = new RefineGemsButtonsFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_gem_budget:
                showInnerMenu(getString(R.string.budget));
                fragment = new RefineBudgetFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_gem_shape:
                showInnerMenu(getString(R.string.shape));
                fragment = RefineShapeFragment.newInstance(1);
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_gem_carat:
                showInnerMenu(getString(R.string.carat));
                fragment = new RefineCaratFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_gem_lab:
                showInnerMenu(getString(R.string.symmetry));
                fragment = new RefineGemsLabFragment();
                fragment.setListener(button -> selectFragment(button));
                return fragment;
            case R.id.refine_gem_type:
                showInnerMenu(getString(R.string.type));
                fragment = new RefineGemsTypeFragment();
                return fragment;
            case R.id.refine_location:
                showInnerMenu(getString(R.string.location));
                return new SearchLocationFragment();
            default:
                return null;
        }
    }

    /**
     * Routes by product type, with gems checked before jewelry and diamonds as the remaining case.
     */
    private void searchMore(int currentPage) {
        if (mIsGem) {
            fetchGems(currentPage);
        } else if (mIsJew) {
            fetchJewelry(currentPage);
        } else {
            fetchDiamonds(currentPage);
        }
    }

    /**
     * Requests one page of 40 diamonds. The check against the server total ends paging once
     * everything is loaded; since the total is -1 before the first answer and the counter starts
     * at 0, the first call goes through.
     */
    private void fetchDiamonds(int page) {
        if (mSearchParams == null) {
            mSearchParams = getSearchParams();
        }
        if (mSearchParams == null) {
            return;
        }
        if (mDiamondsCounter == mTotalDiamonds) {
            return;
        }
        showProgress();
        List<Integer> preferredGroupsIds = SearchPreferences.getPreferredGroupsIds(getContext(), true);
        // Group 0 switches the request to vdb_setting and empties the group id list, so no ids are
        // sent alongside it.
        if (preferredGroupsIds.contains(0)) {
            mSearchParams.vdbSetting = true;
            preferredGroupsIds.clear();
        }
        Map<String, Object> fetchParams = mSearchParams.getSimpleSearchParams(searchPreferences, mPriceMode);
        List<String> selectedFilters = mFiltersFragment.getSelectedFilters();
        // The selected sort keys are adjusted before sending; see modifyDiscountLogic.
        modifyDiscountLogic(selectedFilters);
        TrackerUtils.sendSearchParamsEvent(mSearchParams);
        List<String> vendorLocations = new ArrayList<>();
        List<String> suppliers = new ArrayList<>();
        // Only one of suppliers or vendor locations is sent, chosen by locationFor; the other
        // stays an empty list.
        if ("supplier".equals(mSearchParams.locationFor)) {
            suppliers = mSearchParams.getSuppliers();
        } else {
            vendorLocations = mSearchParams.getVendorLocations();
        }
        fetchParams.put("rapaport[page_number]", page);
        fetchParams.put("rapaport[page_size]", 40);
        if (mIsLabGrown)
            fetchParams.put("rapaport[lab_grown]", true);
        List<String> mCutSelected = mSearchParams.getCpsOptions();
        Call<RapaportSearchResult> call = Api.getService().searchDiamonds(fetchParams,
                mSearchParams.shapes, mSearchParams.fancyColors1, mSearchParams.fancyColorsOvertones,
                mSearchParams.labs, mSearchParams.fluorescences, vendorLocations, suppliers,
                mSearchParams.enhancements, selectedFilters, preferredGroupsIds, mSearchParams.pair, mCutSelected, mSearchParams.heartAndArrow);
        call.enqueue(new VDBCallback<RapaportSearchResult>(getActivity()) {
            @Override
            public void onResponse(Call<RapaportSearchResult> call, Response<RapaportSearchResult> response) {
                super.onResponse(call, response);
                hideProgress();
                // A non-zero error code in a successful response shows nothing and keeps the list;
                // a zero total shows the error dialog, and so does an HTTP error.
                if (response.isSuccessful()) {
                    final RapaportSearchResult.RapaportResponse rapaportResponse = response.body().response;
                    final int errorCode = rapaportResponse.header.error_code;
                    if (errorCode == 0) {
                        mTotalDiamonds = rapaportResponse.header.total_diamonds_found;
                        if (mTotalDiamonds > 0) {
                            final List<Diamond> body = rapaportResponse.body.diamonds;
                            mSearchResult.addAll(body);
                            mScrollListener.reset();
                            // The counter grows by the number of items actually received rather
                            // than by the page size, so a short last page still brings it level
                            // with the total.
                            mDiamondsCounter += body.size();
                            mAdapter.notifyDataSetChanged();
                            // The toolbar title is changed only while the fragment is visible; a
                            // total of 1234 reads "1,234" followed by the results string.
                            if (isVisible()) {
                                final String title = getToolbarTitle(mTotalDiamonds);
                                mActivityToolBarTitle.setText(title);
                            }
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                hideProgress();
                                showResultError();
                            }
                        }
                    }
                } else {
                    showResultError();
                }
            }

            @Override
            public void onFailure(Call<RapaportSearchResult> call, Throwable t) {
                super.onFailure(call, t);
                hideProgress();
            }

        });
    }

    /**
     * Follows the same paging rules as fetchDiamonds, but group 0 only sets vdb_setting while the
     * group ids are still sent, and the sort keys are sent unchanged.
     */
    private void fetchGems(int page) {
        if (mSearchParams == null) {
            mSearchParams = getSearchParams();
        }
        if (mSearchParams == null) {
            return;
        }
        if (mDiamondsCounter == mTotalDiamonds) {
            return;
        }
        showProgress();
        List<String> selectedFilters = mFiltersFragment.getSelectedFilters();
        TrackerUtils.sendSearchParamsEvent(mSearchParams);
        List<String> vendorLocations = new ArrayList<>();
        List<String> suppliers = new ArrayList<>();
        if ("supplier".equals(mSearchParams.locationFor)) {
            suppliers = mSearchParams.getSuppliers();
        } else {
            vendorLocations = mSearchParams.getVendorLocations();
        }
        List<Integer> preferredGroupsIds = SearchPreferences.getPreferredGroupsIds(getContext(), true);
        if (preferredGroupsIds.contains(0))
            mSearchParams.vdbSetting = true;
        Map<String, Object> fetchParams = mSearchParams.getSimpleGemsParams(searchPreferences, mPriceMode);
        fetchParams.put("gemstone[page_number]", page);
        fetchParams.put("gemstone[page_size]", 40);
        Call<GemsSearchResult> call = Api.getService().searchGems(fetchParams,
                mSearchParams.getGemShapes(), mSearchParams.getLabs(), mSearchParams.color, mSearchParams.gem_type, mSearchParams.pair,
                vendorLocations, suppliers, selectedFilters, mSearchParams.countriesOfOrigin, preferredGroupsIds);
        call.enqueue(new VDBCallback<GemsSearchResult>(getActivity()) {
            @Override
            public void onResponse(Call<GemsSearchResult> call, Response<GemsSearchResult> response) {
                super.onResponse(call, response);
                hideProgress();
                if (response.isSuccessful()) {
                    final GemsSearchResult.GemsResponse rapaportResponse = response.body().response;

                    final int errorCode = rapaportResponse.header.error_code;
                    if (errorCode == 0) {

                        mTotalDiamonds = rapaportResponse.header.total_stones_found;
                        if (mTotalDiamonds > 0) {
                            final List<Diamond> body = rapaportResponse.body.gemstones;
                            mSearchResult.addAll(body);
                            mScrollListener.reset();
                            mDiamondsCounter += body.size();
                            mAdapter.notifyDataSetChanged();
                            if (isVisible()) {
                                final String title = getToolbarTitle(mTotalDiamonds);
                                mActivityToolBarTitle.setText(title);
                            }
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                hideProgress();
                                showResultError();
                            }
                        }
                    }
                } else {
                    showResultError();
                }
            }

            @Override
            public void onFailure(Call<GemsSearchResult> call, Throwable t) {
                super.onFailure(call, t);
                hideProgress();
            }
        });
    }

    /**
     * Splits metal selections: a metal with chosen colour ids gets its own key, one with an empty
     * list is sent by name. {"White Gold": [1, 2], "Rose Gold": []} gives jewelry[metals][][White
     * Gold][] = [1, 2] and jewelry[metals][] = ["Rose Gold"]. A null map gives null.
     */
    private Map<String, Object> prepareMetalsParams(HashMap<String, ArrayList<Integer>> metalParams) {
        if (metalParams != null) {
            ArrayList<String> byOptionMetals = new ArrayList<>();
            Map<String, Object> metals = new HashMap<>();
            for (String metal : metalParams.keySet()) {
                Map<String, Object> element = new HashMap<>();
                element.put("jewelry[metals][][" + metal + "][]", metalParams.get(metal));
                if (metalParams.get(metal).size() == 0) {
                    byOptionMetals.add(metal);
                } else {
                    metals.putAll(element);
                }
            }
            if (byOptionMetals.size() > 0)
                metals.put("jewelry[metals][]", byOptionMetals);
            return metals;
        } else {
            return null;
        }
    }

    /**
     * Requests one page of 40 jewelry items under the same paging rules as fetchDiamonds. Before
     * sending, it rewrites the shared query: locationFor becomes supplier, empty-string categories
     * become one-element lists holding "", and the watch size is derived from the watch type.
     */
    private void fetchJewelry(int page) {
        if (mSearchParams == null) {
            mSearchParams = getSearchParams();
        }
        if (mSearchParams == null) {
            return;
        }
        if (mDiamondsCounter == mTotalDiamonds) {
            return;
        }
        showProgress();
        Map<String, Object> fetchParams = mSearchParams.getSimpleJewelryParams(searchPreferences, mPriceMode);
        fetchParams.put("jewelry[page_number]", page);
        fetchParams.put("jewelry[page_size]", 40);
        TrackerUtils.sendSearchParamsEvent(mSearchParams);
        List<String> productTypes = new ArrayList<>();
        if (mSearchParams.hasGemData()) {
            productTypes.remove("Diamond");
            productTypes.add("Gemstone");
        } else if (mSearchParams.hasDiamondData()) {
            productTypes.remove("Gemstone");
            productTypes.add("Diamond");
        }
        mSearchParams.locationFor = "supplier";
        List<String> brands = mSearchParams.getBrands();
        List<String> suppliers = mSearchParams.getSuppliers();
        List<String> vendorLocations = mSearchParams.getVendorLocations();
        // location_for is sent only when at least one supplier or vendor location is chosen.
        if ((suppliers != null && !suppliers.isEmpty()) || (vendorLocations != null && !vendorLocations.isEmpty())) {
            fetchParams.put("jewelry[location_for]", getContext().getResources().getString(R.string.supplier).toLowerCase());
        }

        List<String> metals = null;
        List<Integer> whiteGoldColors = null;
        List<Integer> yellowGoldColors = null;
        List<Integer> roseGoldColors = null;
        Map<String, Object> metalsMap = prepareMetalsParams(mSearchParams.getMetalParams());
        // Only the by-name list and the three gold colour keys are read back from the map; colour
        // lists stored under any other metal key are not passed to the request.
        if (metalsMap != null) {
            metals = (List<String>) metalsMap.get("jewelry[metals][]");
            whiteGoldColors = (List<Integer>) metalsMap.get("jewelry[metals][][White Gold][]");
            yellowGoldColors = (List<Integer>) metalsMap.get("jewelry[metals][][Yellow Gold][]");
            roseGoldColors = (List<Integer>) metalsMap.get("jewelry[metals][][Rose Gold][]");
        }

        List<String> engagementRings = null;
        List<String> weddingRings = null;
        List<String> earrings = null;
        List<String> bracelets = null;
        List<String> necklaces = null;
        List<String> pearls = null;
        List<String> watches = null;
        List<String> accessories = null;
        List<String> fashionForMen = null;
        List<String> fashionForWomen = null;
        List<String> watchSize = null;

        if (mSearchParams != null) {
            mSearchParams.setEngagementRings(mSearchParams.engagementRings);
            mSearchParams.setWeddingBand(mSearchParams.weddingBand);
            mSearchParams.setEarrings(mSearchParams.earrings);
            mSearchParams.setBracelets(mSearchParams.bracelets);
            mSearchParams.setNecklaces(mSearchParams.necklaces);
            mSearchParams.setPearls(mSearchParams.pearls);
            mSearchParams.setWatches(mSearchParams.watches);
            mSearchParams.setJewelryTypes(mSearchParams.jewelry_types);
            // An empty accessories or fashion string is turned into a list holding one empty
            // string, and that list is what gets sent for the category.
            if (TextUtils.equals(mSearchParams.accessories, "")) {
                accessories = new ArrayList<>();
                accessories.add("");
                mSearchParams.setAccessories(accessories);
            }
            if (TextUtils.equals(mSearchParams.fashion_men, "")) {
                fashionForMen = new ArrayList<>();
                fashionForMen.add("");
                mSearchParams.setFashionMen(fashionForMen);
            }
            if (TextUtils.equals(mSearchParams.fashion_women, "")) {
                fashionForWomen = new ArrayList<>();
                fashionForWomen.add("");
                mSearchParams.setFashionWomen(fashionForWomen);
            }

            // Each subtype list is read back from the query; one holding just "" is written back
            // to both the field and the setter before being sent.
            engagementRings = mSearchParams.getJewelrySubtype("Engagement Rings");
            if (engagementRings != null &&
                    engagementRings.size() == 1 &&
                    TextUtils.equals(engagementRings.get(0), "")) {
                mSearchParams.engagementRings = engagementRings;
                mSearchParams.setEngagementRings(engagementRings);
            }

            weddingRings = mSearchParams.getJewelrySubtype("Wedding Bands");
            if (weddingRings != null &&
                    weddingRings.size() == 1 &&
                    TextUtils.equals(weddingRings.get(0), "")) {
                mSearchParams.weddingBand = weddingRings;
                mSearchParams.setWeddingBand(weddingRings);
            }

            earrings = mSearchParams.getJewelrySubtype("Earrings");
            if (earrings != null &&
                    (earrings.size() == 1 &&
                            TextUtils.equals(earrings.get(0), ""))) {
                mSearchParams.earrings = earrings;
                mSearchParams.setEarrings(earrings);
            }

            bracelets = mSearchParams.getJewelrySubtype("Bracelets");
            if (bracelets != null &&
                    (bracelets.size() == 1 &&
                            TextUtils.equals(bracelets.get(0), ""))) {
                mSearchParams.bracelets = bracelets;
                mSearchParams.setBracelets(bracelets);
            }

            necklaces = mSearchParams.getJewelrySubtype("Necklaces");
            if (necklaces != null &&
                    (necklaces.size() == 1 &&
                            TextUtils.equals(necklaces.get(0), ""))) {
                mSearchParams.necklaces = necklaces;
                mSearchParams.setNecklaces(necklaces);
            }

            pearls = mSearchParams.getJewelrySubtype("Pearls");
            if (pearls != null &&
                    (pearls.size() == 1 &&
                            TextUtils.equals(pearls.get(0), ""))) {
                mSearchParams.pearls = pearls;
                mSearchParams.setPearls(pearls);
            }

            // Watch size follows mWatchType: "off" sends [""], any other value sends that value.
            // With no watches chosen but a watch type other than off, watches becomes [""] so the
            // size still goes out; with a null or off type and no watches, nothing about watches
            // is sent.
            watches = mSearchParams.getJewelrySubtype("Watches");
            if (watches != null) {
                if (watches.size() == 1 && TextUtils.equals(watches.get(0), "")) {
                    if (TextUtils.equals(mSearchParams.mWatchType, "off")) {
                        watchSize = new ArrayList<>();
                        watchSize.add("");
                    } else {
                        watchSize = new ArrayList<>();
                        watchSize.add(mSearchParams.mWatchType);
                    }
                    mSearchParams.watches = watches;
                    mSearchParams.setWatches(mSearchParams.watches);
                } else if (watches.size() > 0 && !TextUtils.equals(watches.get(0), "")) {
                    if (TextUtils.equals(mSearchParams.mWatchType, "off")) {
                        watchSize = new ArrayList<>();
                        watchSize.add("");
                    } else {
                        watchSize = new ArrayList<>();
                        watchSize.add(mSearchParams.mWatchType);
                    }
                }
            } else {
                if (!(mSearchParams.mWatchType == null || TextUtils.equals(mSearchParams.mWatchType, "off"))) {
                    watchSize = new ArrayList<>();
                    watchSize.add(mSearchParams.mWatchType);
                    watches = new ArrayList<>();
                    watches.add("");
                    mSearchParams.watches = watches;
                    mSearchParams.setWatches(mSearchParams.watches);
                }
            }
            // Written on every call, so a null watch size replaces whatever the query held before.
            mSearchParams.setWatchSize(watchSize);
            mSearchParams.customizedMetalParams = savedSearchManager.prepareMetalParamList(mSearchParams.getMetalParams());
        }

        // Styles go as a separate query map built by getJewelryStyles from the selected jewelry
        // types.
        ProxyRetrofitQueryMap queryMap = getJewelryStyles();

        Call<JewelrySearchResult> call = Api.getService().searchJewelry(fetchParams, vendorLocations, suppliers,
                brands, metals, whiteGoldColors, yellowGoldColors, roseGoldColors, engagementRings, weddingRings, earrings,
                bracelets, necklaces, pearls, watches, accessories, fashionForMen, fashionForWomen, watchSize, queryMap);
        call.enqueue(new VDBCallback<JewelrySearchResult>(getActivity()) {
            @Override
            public void onResponse(Call<JewelrySearchResult> call, Response<JewelrySearchResult> response) {
                super.onResponse(call, response);
                hideProgress();
                if (response.isSuccessful()) {
                    final JewelrySearchResult.JewelryResponse rapaportResponse = response.body().response;
                    final int errorCode = rapaportResponse.header.error_code;
                    if (errorCode == 0) {

                        mTotalDiamonds = rapaportResponse.header.total_stones_found;
                        if (mTotalDiamonds > 0) {
                            final List<Diamond> body = rapaportResponse.body.jewelries;
                            mSearchResult.addAll(body);
                            mScrollListener.reset();
                            mDiamondsCounter += body.size();
                            mAdapter.notifyDataSetChanged();
                            if (isVisible()) {
                                final String title = getToolbarTitle(mTotalDiamonds);
                                mActivityToolBarTitle.setText(title);
                            }
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                hideProgress();
                                showResultError();
                            }
                        }
                    }
                } else {
                    showResultError();
                }
            }

            @Override
            public void onFailure(Call<JewelrySearchResult> call, Throwable t) {
                super.onFailure(call, t);
                hideProgress();
            }
        });
    }

    /**
     * Builds jewelry_styles keys per selected type. A type with no subtypes, or one selected as a
     * whole, sends ""; one with picked subtypes sends their keys. In addition, an unselected type
     * on top of a navigation stack deeper than one level is sent as "".
     */
    ProxyRetrofitQueryMap getJewelryStyles() {
        Map<String, Object> map = new HashMap<>();
        ProxyRetrofitQueryMap queryMap = new ProxyRetrofitQueryMap(map);
        for (JewelryType type : mSearchParams.selectedJewelryTypesv2) {
            String key = "jewelry[jewelry_styles][" + type.searchKey + "][]";
            if (type == null || type.subtypes == null || type.subtypes.isEmpty()) {
                if (type.isSelected()) {
                    queryMap.put(key, "");
                }
            } else if (type.isSelected && type.subtypes != null && !type.subtypes.isEmpty() && !type.isSubTypeSelected()) {
                queryMap.put(key, "");
            } else if (type.subtypes.size() > 0 && type.isSelected()) {
                ArrayList<String> subtypeSelected = new ArrayList<>();
                for (JewelryType item : type.subtypes) {
                    if (item.isSelected()) {
                        subtypeSelected.add(item.searchKey);
                    }
                }
                queryMap.put(key, subtypeSelected);
            }
        }
        // Each back-stack entry keeps its JewelryType at index 1; only the top entry is examined.
        ArrayList<ArrayList<Object>> stackData = mSearchParams.jewelryTypebBackStack;
        if (stackData.size() > 1) {
            String key;
            JewelryType type = (JewelryType)stackData.get(stackData.size() -1).get(1);
            if (!type.isSelected()) {
                key = "jewelry[jewelry_styles][" + type.searchKey + "][]";
                queryMap.put(key, "");
            }
        }
        return queryMap;
    }

    /**
     * The dialog is shown only while the activity is alive, since responses can arrive after it
     * starts finishing.
     */
    private void showResultError() {
        if (getActivity() != null && !getActivity().isFinishing())
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.search_error_message)
                    .positiveText(R.string.ok)
                    .positiveColorRes(R.color.default_purple_color)
                    .show();
    }

    @Override
    public void onDiamondClicked(Diamond diamond, int position) {
        mPositionSelected = position;
        mClickedDiamondFavorite = diamond.is_favorite;
        Intent intent = new Intent(getContext(), DiamondDetailsActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putExtra("diamond", diamond);
        intent.putExtra("search_params", mSearchParams);
        intent.putExtra("diamond_index", mPositionSelected);
        intent.putExtra("search_page", mCurrentPage);
        if (mSearchParams != null && mSearchParams.labs != null)
            intent.putStringArrayListExtra("diamond_labs", new ArrayList<>(mSearchParams.labs));
        intent.putExtra("sameLaunch", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; the favorites badge is zeroed after this block in
        // every case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                int position = data.getIntExtra("diamond_index", -1);
                // The returned index refers to mSearchResult as it was when the details screen
                // opened. If the list shrank since then, the update is skipped.
                if (mSearchResult.size() > 0 && position > -1 && position < mSearchResult.size()) {
                    Diamond diamond = mSearchResult.get(position);
                    diamond.is_favorite = data.getBooleanExtra("is_diamond_favorite", false);
                    diamond.cert_url = data.getStringExtra("diamond_cert_url");
                    diamond.in_cart = data.getBooleanExtra("is_diamond_in_bulk_list", false);
                    mAdapter.notifyItemChanged(position);
                }
                // A redo clears the list, resets the counter and total, and requests page 1.
                boolean redoSearch = data.getBooleanExtra("redo_search", false);
                if (redoSearch) {
                    mSearchResult.clear();
                    mAdapter.notifyDataSetChanged();
                    if (!fromCert) {
                        mTotalDiamonds = -1;
                        mDiamondsCounter = 0;
                        mCurrentPage = 1;
                        searchMore(mCurrentPage);
                    }
                }
                // Rebuilds the options menu so the badges are drawn again, then syncs cart flags
                // from the returned id list.
                getActivity().invalidateOptionsMenu();
                updateBulkResponse(data);
            } else if (requestCode == 300) {
                updateBulkResponse(data);
            }
        }
        // Runs for every result; onResume, which follows the return from an activity, fetches the
        // real count again.
        setBadgeText(0);
    }

    /**
     * Swaps the discount sort direction in place: a list holding DESC ends with ASC instead and
     * one holding ASC ends with DESC. DESC is checked first and at most one swap happens; the new
     * key moves to the end of the list.
     */
    private void modifyDiscountLogic(List<String> selectedFilters) {
        if (selectedFilters.contains(DISCOUNT_DESC)) {
            selectedFilters.remove(DISCOUNT_DESC);
            selectedFilters.add(DISCOUNT_ASC);
        } else if (selectedFilters.contains(DISCOUNT_ASC)) {
            selectedFilters.remove(DISCOUNT_ASC);
            selectedFilters.add(DISCOUNT_DESC);
        }
    }

    /**
     * Sets each item's in_cart by whether its id is in CART_ITEM_LIST; without that extra, or with
     * an empty result list, nothing changes.
     */
    private void updateBulkResponse(Intent data) {
        if (data == null) return;
        final ArrayList<Integer> intExtra = data.getIntegerArrayListExtra("CART_ITEM_LIST");
        if (mSearchResult.size() > 0 && intExtra != null) {
            for (Diamond diamond : mSearchResult) {
                diamond.in_cart = intExtra.contains(diamond.id);
            }
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onFragmentSelected(int buttonId) {
        selectFragment(buttonId);
    }

    @Override
    public void onImageURLRetrieved(int position, String url) {
        try {

            Diamond diamond = mSearchResult.get(position);
            diamond.image_url = url;

        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    @Override
    public void onFavoriteClicked(int selected, int favorites, boolean isFavorite, View view) {

        if (isFavorite) {
            if (null != view) {
                animateFavoriteView(view);
            }
        }

        setBadgeText(favorites);
        try {
            Diamond diamond = mSearchResult.get(selected);
            diamond = Diamond.findByDiamondId(diamond);
            diamond.is_favorite = isFavorite;
            IlluminexApplication.getAppDatabase()
                    .diamondDao()
                    .insertDiamond(diamond);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    private void fetchTotalFavorites() {
        // Picks the favorites endpoint by product type; for diamonds a lab_grown flag is added
        // when needed. A failure or error response hides the badge rather than leaving an old
        // number on it.
        Call<FavoriteCount> call;
        if (mIsGem) {
            call = Api.getService().getTotalGemFavorites();
        } else if (mIsJew) {
            call = Api.getService().getTotalJewFavorites();
        } else {
            Map<String, Object> params = new HashMap<>();
            if (mIsLabGrown)
                params.put("lab_grown", true);
            call = Api.getService().getTotalFavorites(params);
        }
        call.enqueue(new VDBCallback<FavoriteCount>(getActivity()) {
            @Override
            public void onResponse(Call<FavoriteCount> call, Response<FavoriteCount> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    mFavoriteCount = response.body().data.count;

                    if (mBadge != null && mFavoriteCount >= 0)
                        setBadgeText(mFavoriteCount);
                } else {
                    if (mBadge != null)
                        mBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<FavoriteCount> call, Throwable t) {
                super.onFailure(call, t);
                if (mBadge != null)
                    mBadge.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Flies a copy of the tapped heart into the favorites icon: the copy is added to the window's
     * decor view at the source's screen position, moved, shrunk to 20% and faded to 0.2 alpha over
     * 400 ms, then removed when the animation ends. It reads the favorites action view, so the
     * options menu must already exist.
     */
    private void animateFavoriteView(View v) {
        if (getActivity() == null ||
                getActivity().isFinishing()) {
            return;
        }
        final ImageView copyView = new ImageView(getContext());
        final int[] locationStart = new int[2];
        final int[] locationFinish = new int[2];

        final int viewSize = v.getWidth();
        v.getLocationOnScreen(locationStart);
        copyView.setX(locationStart[0]);
        copyView.setY(locationStart[1]);
        copyView.setLayoutParams(new FrameLayout.LayoutParams(viewSize, viewSize));
        final Drawable drawable;
        if (v instanceof VdbButtonWidget)
            drawable = ((VdbButtonWidget) v).getButtonImage();
        else
            drawable = ((ImageView) v).getDrawable();
        copyView.setImageDrawable(drawable);
        mDecorView.addView(copyView);
        mFavorite.getActionView().getLocationOnScreen(locationFinish);
        final AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator translationY = ObjectAnimator.ofFloat(copyView, "translationY", copyView.getY(), pxFromDp(16));
        // The x target is the icon's left edge minus half the source width plus 8 dp; with a 96 px
        // source, the icon at 900 px and density 2 this is 900 - 48 + 16 = 868.
        Animator translationX = ObjectAnimator.ofFloat(copyView, "translationX", copyView.getX(), locationFinish[0] - (viewSize / 2) + pxFromDp(8));
        Animator scaleX = ObjectAnimator.ofFloat(copyView, "scaleX", 1f, 0.2f);
        Animator scaleY = ObjectAnimator.ofFloat(copyView, "scaleY", 1f, 0.2f);
        Animator fadeOut = ObjectAnimator.ofFloat(copyView, "alpha", 1f, 0.2f);
        animSet.playTogether(translationX, translationY, scaleX, scaleY, fadeOut);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(400);
        animSet.start();
        v.refreshDrawableState();

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mDecorView.removeView(copyView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private int pxFromDp(float dp) {
        // Truncates toward zero: at density 2.0, 16 dp gives 32 px and 8.3 dp gives 16.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Implemented by the host to open the favorites collection when the favorites menu item is
     * tapped.
     */
    public interface OnCollectionClicked {
        void collectionClicked();
    }

    public String getToolbarTitle(final int quantity) {
        // Groups thousands with the default locale's format, so in English 1234 gives "1,234" plus
        // a space and the results string.
        return new DecimalFormat("#,###").format(quantity) + " " + getString(R.string.results);
    }

    public List<String> getSelectedFilters() {
        // Returns null until onCreateView has made the filter list.
        if (mFiltersFragment != null)
            return mFiltersFragment.getSelectedFilters();
        return null;
    }

    public void setPreviousSelectedFilters(ArrayList<String> filters) {
        // Takes effect only if called before onCreateView, which passes the list to the new filter
        // fragment.
        mPreviousSelectedFilters = filters;
    }
}
