/*
 * Hosts an auction results screen: a two-page pager with an item-results fragment at index 0 and a
 * main auction fragment at index 1, a switch that flips between them, a filters panel that takes
 * the pager's place while open, and a countdown that opens an end-of-auction dialog. onCreateView
 * reads the arguments packed by newInstance, builds both pages, and wires the switch, the page
 * listener, the filter button and the filters listener. That listener routes applied filters into
 * the results page and updates the filter button's badge count. The filter button hides the pager,
 * switch, countdown and button together, and the listener's onClose shows them again.
 */
package com.galbevia.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.VdbShowcaseDrawer;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.MyBidsActivity;
import com.galbevia.android.R;
import com.galbevia.android.VDBApplication;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.adapters.FragmentViewPagerAdapter;
import com.galbevia.android.adapters.OnAuctionItemClickedListener;
import com.galbevia.android.controllers.BigSwitch;
import com.galbevia.android.controllers.CountdownTimerController;
import com.galbevia.android.controllers.SavedSearchManager;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomViewPager;
import com.galbevia.android.fragments.auction.AuctionResultFragment;
import com.galbevia.android.fragments.auction.MainAuctionFragment;
import com.galbevia.android.fragments.filters.AuctionFiltersFragment;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.data.AuctionFilter;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AuctionResultParentFragment extends VdbBaseFragment implements OnAuctionItemClickedListener {
    private static final int REQUEST_CODE = 1;
    /**
     * Page indices: BID_VIEW is the main auction page and GALLERY_VIEW the results page, matching
     * the order in which getFragments adds them.
     */
    public static final int BID_VIEW = 1;
    public static final int GALLERY_VIEW = 0;

    private View mRootView;
    /**
     * Read from the arguments in onCreateView before getFragments runs, so both pages and the
     * filters fragment receive it; it is 0 when the key is absent.
     */
    private int auctionId;
    private String socketAuctionRoomName;
    /**
     * When true, onCreateView posts a switch click instead of selecting page 0.
     */
    private boolean forceMyBids;

    public TextView mActivityToolBarTitle;

    private int mPositionSelected;
    /**
     * Replaced with a new instance in R.id.filters through the child fragment manager on every
     * onCreateView.
     */
    public AuctionFiltersFragment mFiltersFragment;

    @BindView(R.id.result_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.filter_container) View filterContainer;
    @BindView(R.id.filter_button) VdbButtonWidget mFilterButton;
    @BindView(R.id.item_sort_message_text_view) TextView mItemSortMessageTextView;
    @BindView(R.id.auction_results_switch) public BigSwitch mAuctionSwitch;
    @BindView(R.id.viewpager) VdbCustomViewPager mViewPager;
    @BindView(R.id.menu_container) RelativeLayout mMenuContainer;
    @BindView(R.id.countDownWidget) CountdownTimerController countDownWidget;
    @BindView(R.id.auction_results_switch_frame) View auctionSwitchContainer;

    protected ArrayList<String> mPreviousSelectedFilters;

    private String endDate;
    private ShowcaseView showcaseView;
    private AuctionResultFragment auctionResultFragment;
    private MainAuctionFragment mainAuctionFragment;
    private AuctionEndedDialogFragment auctionEndedDialogFragment;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
    private Dialog dialog;
    private ViewGroup mDecorView;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Inject
    public SavedSearchManager savedSearchManager;

    /**
     * Counts the selected values across every filter key except "sort"; a null map, or a null or
     * empty list, adds nothing. Example: {sort:[price], color:[red, blue], size:[M]} gives 2 + 1 =
     * 3.
     */
    private int getFiltersNumber(HashMap<String, ArrayList<String>> filters) {
        int numOfFilters = 0;
        if (filters != null) {
            for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
                if (!TextUtils.equals(entry.getKey(), "sort")) {
                    ArrayList<String> f = entry.getValue();
                    if (f != null && f.size() > 0)
                        numOfFilters += f.size();
                }
            }
        }
        return numOfFilters;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((VDBApplication) getActivity().getApplication()).getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    /**
     * Packs the three values into the arguments bundle; the keys must match the ones onCreateView
     * reads back.
     */
    public static AuctionResultParentFragment newInstance(int auctionId, boolean forceMyBids, String socketAuctionRoomName) {
        Bundle args = new Bundle();
        AuctionResultParentFragment fragment = new AuctionResultParentFragment();
        args.putBoolean("force_my_bids", forceMyBids);
        args.putInt("auction_id", auctionId);
        args.putString("socket_room_name", socketAuctionRoomName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reaches into the host activity's toolbar, so the activity layout must contain
        // R.id.toolbar with an R.id.toolbar_title child; setToolbarTitle later rewrites this same
        // view.
        mActivityToolBarTitle = ((Toolbar) getActivity().findViewById(R.id.toolbar)).findViewById(R.id.toolbar_title);
        mActivityToolBarTitle.setText(R.string.search_results);

        mRootView = inflater.inflate(R.layout.auction_results_layout, container, false);
        // Binds the @BindView fields, which are null until this call, so every view access below
        // must come after it.
        ButterKnife.bind(this, mRootView);
        mFilterButton.setActivated(true);
        mFilterButton.setSecondaryButtonTextColor(mColors.global_option_btn_active_color);
        // Starts the button with no badge; setFilterCounter updates it once the filters fragment
        // reports a count.
        setNumOfFilters(0);
        if(getArguments() != null) {
            auctionId = getArguments().getInt("auction_id", 0);
            endDate = getArguments().getString("auction_end_date");
            forceMyBids = getArguments().getBoolean("force_my_bids");
            socketAuctionRoomName = getArguments().getString("socket_room_name");
            // The finish listener is only attached when arguments exist; getContext() is null once
            // the fragment is detached, and openAuctionEnded then returns without doing anything.
            countDownWidget.setFinishListener(new CountdownTimerController.TimerFinishListener() {
                @Override
                public void onFinish() {
                    openAuctionEnded(AuctionResultParentFragment.this.getContext());
                }
            });
        }
        // Checked shows page 1 and makes the filter button INVISIBLE, so it keeps its space;
        // unchecked returns to page 0, where applied filters take effect, and shows the button
        // again.
        mAuctionSwitch.setOnCheckListener(new BigSwitch.OnCheckListener() {
            @Override
            public void onChecked(boolean checked) {

                if (checked) {
                    mViewPager.setCurrentItem(1);
                    setFilterButtonVisible(false);
                } else {
                    mViewPager.setCurrentItem(0);
                    setFilterButtonVisible(true);
                }
            }
        });
        // getFragments reads auctionId, forceMyBids and socketAuctionRoomName, so it must run
        // after the arguments are read above.
        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(this.getChildFragmentManager(), getFragments());
        mViewPager.setAdapter(mFragmentViewPagerAdapter);
        // With only two pages, a limit of 1 keeps both alive, so flipping the switch does not
        // recreate either page.
        mViewPager.setOffscreenPageLimit(1);


        ViewPager.OnPageChangeListener pageChangeListener = new
                ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        ((VdbBaseFragment) mFragmentViewPagerAdapter.getItem(position)).onAuctionFragmentSelected();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // when the bids view is forced, click the auction switch instead of setting the current item
        if (!forceMyBids) {
            // Page 0 is already current, so the selection callback is invoked by hand, posted so
            // that it runs after the view is attached.
            mViewPager.setCurrentItem(0);
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeListener.onPageSelected(0);
                }
            });
        }
        else {
            // Posted to the pager's queue so the click happens after onCreateView returns and the
            // views are attached.
            forceMyBids();
        }

        mDecorView = (ViewGroup) getActivity().getWindow().getDecorView().getRootView();
        FragmentManager fragmentManager = getChildFragmentManager();
        // The listener is a field initialised at construction, so it is non-null here; through it
        // the panel closes itself, applies filters and reports counts back to this fragment.
        mFiltersFragment = AuctionFiltersFragment.newInstance(auctionFiltersListener, auctionId);
        fragmentManager.beginTransaction().replace(R.id.filters, mFiltersFragment).commit();
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "AuctionResultFragment");
        setHasOptionsMenu(true);
        // Opening filters hides the pager, button, switch and countdown;
        // auctionFiltersListener.onClose restores the same set plus the menu container.
        mFilterButton.setOnClickListener(view -> {
            filterContainer.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mFilterButton.setVisibility(View.GONE);
            auctionSwitchContainer.setVisibility(View.GONE);
            countDownWidget.setVisibility(View.GONE);
        });
        fireBaseAnalyticsUtil.setAction("search_action", "search");
        // Swallows Back while the coach overlay is showing, so the overlay has to be closed with
        // its own button. The root view only gets key events while focused, hence the focus
        // request below.
        mRootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (showcaseView != null && showcaseView.isShowing()) {
                    return true;
                }
            }
            return false;
        });
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        // Under these conditions the sort hint is shown unless the user already has custom sorting
        // for this product type, and it is hidden again after 3000 ms.
        if (mPriceMode != 0
                && SignedUser.getUser() != null
                && SignedUser.showFeatureResultsCoachOverlay()
                && !mIsJew) {
            mItemSortMessageTextView.setVisibility(SignedUser.hasCustomSorting(mProductTypeString) ? View.GONE : View.VISIBLE);
            mItemSortMessageTextView.postDelayed(() -> mItemSortMessageTextView.setVisibility(View.GONE)
                    , 3000L);
        }
        CustomSettings.setMainBackground(mRootView, mColors.global_main_bg_color, mColors.global_main_bg_color_bottom);
        mMenuContainer.setBackgroundColor(mColors.global_main_bg_highlight);
        return mRootView;
    }

    /**
     * Makes the widget visible and passes the end time string to ViewUtils; the finish listener
     * set in onCreateView then opens the end dialog.
     */
    public void setCountDownTimer(String endDate) {
        countDownWidget.setVisibility(View.VISIBLE);
        ViewUtils.setNewCountDownTimer(countDownWidget, endDate);
    }

    private void forceMyBids() {
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mAuctionSwitch.performClick();
            }
        });
    }

    /**
     * Shows the dialog at most once per fragment instance, because the reference is only ever
     * assigned here and never cleared. The dialog cannot be cancelled, so its button is the way
     * out: it opens MyBidsActivity for this auction, dismisses the dialog and finishes the host
     * activity.
     */
    private void openAuctionEnded(Context context) {
        if (context == null) return;
        if (auctionEndedDialogFragment == null) {
            auctionEndedDialogFragment = new AuctionEndedDialogFragment(mColors, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        Intent intent = MyBidsActivity.createIntent(context, auctionId, mProductTypeString, mPriceMode, "");
                        startActivity(intent);
                        auctionEndedDialogFragment.dismiss();
                        getActivity().finish();
                    }
                }
            });
            auctionEndedDialogFragment.setCancelable(false);
            auctionEndedDialogFragment.show(getActivity().getSupportFragmentManager(), "auction ended dialog");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * List order sets the page indices, results at 0 and main auction at 1, and the switch and
     * page listener rely on it. Each call creates new page fragments and overwrites both fields.
     */
    private List<Fragment> getFragments(){

        List<Fragment> fList = new ArrayList<>();
        mainAuctionFragment = new MainAuctionFragment(auctionId,  forceMyBids, socketAuctionRoomName);
        auctionResultFragment = new AuctionResultFragment(auctionId, forceMyBids, socketAuctionRoomName);

        fList.add(auctionResultFragment);
        fList.add(mainAuctionFragment);

        return fList;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_auction, menu);
        // The logo's action view opens the custom app's redirect URL in whichever app handles
        // ACTION_VIEW.
        View actionView = menu.findItem(R.id.auction_logo).getActionView();
        View logoImageView = actionView.findViewById(R.id.auction_logo_image_view);

        logoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CustomSettings.getCustomApp().getCustomRedirectUrl()));
                getActivity().startActivity(intent);
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks that the host is alive before casting it to VdbBaseActivity; the menu container
        // stays hidden if the filter panel was left open.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            ((VdbBaseActivity) getActivity()).hideToolbarIcons();
            mMenuContainer.setVisibility(filterContainer.getVisibility() == View.VISIBLE? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // First-time coach overlay: the per-user flag is cleared before the overlay is shown, so
        // it appears once per user even if it is closed early.
        if (mPriceMode != 0
                && SignedUser.showFeatureResultsCoachOverlay()
                && UserPreferences.getFirstTimeSearchResults(SignedUser.getUser().getUserId(), getContext())
                && !mIsJew) {
            UserPreferences.setFirstTimeSearchResults(SignedUser.getUser().getUserId(), getContext(), false);
            showOverlay();
        }
    }

    private void showOverlay() {
        // Targets the filter button by id, so the button must already be in the activity's view
        // tree, which it is once onCreateView has run. The built overlay is kept in showcaseView
        // for the Back key check.
        ViewTarget target = new ViewTarget(R.id.filter_button, getActivity());
        showcaseView = new ShowcaseView.Builder(getActivity())
                .setTarget(target)
                .setShowcaseDrawer(new VdbShowcaseDrawer(getResources(), getContext().getTheme()))
                .setContentText(getString(R.string.items_with_pictures_try_sorting))
                .setStyle(R.style.CouchOverlayTheme)
                .setShowCaseRadius(ViewUtils.parseDpValues(30))
                .setEndButtonText(getString(R.string.okay_got_it))
                .build();
    }

    public void setFilterButtonVisible(boolean visible) {
        mFilterButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Example: 1234 becomes "1,234" followed by the plural string for 1234; the grouping separator
     * comes from the default locale.
     */
    public void setToolbarTitle(int itemsCounter) {
        String itemsCountMessage = getResources().getQuantityString(R.plurals.item_count, itemsCounter);
        String formatted_itemsCount = new DecimalFormat("#,###").format(itemsCounter);
        mActivityToolBarTitle.setText(String.format("%s %s", formatted_itemsCount, itemsCountMessage));
    }
    /**
     * Item clicks that reach this fragment are ignored.
     */
    @Override
    public void onAuctionItemClicked(AuctionItem item, int position) {}

    /**
     * Returns 0, the results page, when the pager field is null, before binding or after unbind.
     */
    public int getViewPagerPosition() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Zero hides the badge and icon but leaves the previous badge text in place; the label uses
     * the plural form for the count, so 2 shows badge "2" with the plural label.
     */
    public void setNumOfFilters(int numOfFilters) {
        if (numOfFilters != 0) {
            mFilterButton.setSecondaryButtonText(String.valueOf(numOfFilters));
        }
        mFilterButton.setSecondaryButtonTextVisibility(numOfFilters != 0);
        mFilterButton.setButtonImageVisibility(numOfFilters != 0);
        mFilterButton.setBtnText(getResources().getQuantityString(R.plurals.filter_count, numOfFilters));
    }

    AuctionFiltersFragment.AuctionFiltersListener auctionFiltersListener = new AuctionFiltersFragment.AuctionFiltersListener() {
            @Override
            public void onClose() {
                filterContainer.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                mFilterButton.setVisibility(View.VISIBLE);
                auctionSwitchContainer.setVisibility(View.VISIBLE);
                countDownWidget.setVisibility(View.VISIBLE);
                mMenuContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void applyFilters(HashMap<String, ArrayList<String>> filters, ArrayList<AuctionFilter> filterData) {
                // Filters only reach the results page, which matches the switch hiding the filter
                // button while page 1 is shown.
                auctionResultFragment.fetchAuctionItems(filters, filterData);
            }

            @Override
            public void setFilterCounter(HashMap<String, ArrayList<String>> filters, ArrayList<AuctionFilter> filterData) {
                // If either argument is null the badge resets to 0; only filters is counted, and
                // filterData serves only as a presence check.
                if (filters != null && filterData != null) {
                    setNumOfFilters(getFiltersNumber(filters));
                } else {
                    setNumOfFilters(0);
                }
            }
        };

}
