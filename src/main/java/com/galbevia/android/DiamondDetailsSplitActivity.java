/*
 * Shows one diamond in a top pane and a swipeable pager of similar diamonds below it, with both
 * sides showing the same kind of view: info, image, video or certificate. A nav-bar button picks
 * the view type. Each click replaces the top fragment and rebuilds the pager with one fragment of
 * that type per similar diamond. The list of similar diamonds comes from the launching intent or
 * from one API request, and is then kept in mSimilarDiamonds. The selected page index drives the
 * lower favorite toggle and the lower availability dot. Favorite toggles call the API first and
 * change local state only on success. Leaving the screen hands the main diamond's favorite flag
 * and the similar list back to the caller.
 */
package com.galbevia.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.galbevia.android.controllers.OnScrollListener;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.fragments.details.CertificateFragment;
import com.galbevia.android.fragments.details.DetailsInfoFragment;
import com.galbevia.android.fragments.details.ImageFragment;
import com.galbevia.android.fragments.details.OnImageDownloadedListener;
import com.galbevia.android.fragments.details.VideoFragment;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.Diamonds;
import com.galbevia.android.models.FavoriteResponse;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the listener for three kinds of event: a downloaded image from the top ImageFragment,
 * certificate loads, and scroll events from info fragments, which it uses to keep the two info
 * panes scrolled together.
 */
public class DiamondDetailsSplitActivity extends VdbBaseActivity implements OnImageDownloadedListener, CertificateFragment.OnCertificateLoadedListener, OnScrollListener {



    public static final String TAG = "DiamondSplitActivity";
    /**
     * These four names are matched against menu item names in setCustomMenu to decide which role
     * each nav-bar slot takes.
     */
    public static final String VIDEO_MPM = "Video MPM";
    public static final String INFO_MPM = "Info MPM";
    public static final String IMAGE_MPM = "Image MPM";
    public static final String CERTIFICATE_MPM = "Certificate MPM";

    /**
     * Favorite toggle for the similar diamond on the current pager page; it stays hidden until
     * showSplitWidgets runs.
     */
    @BindView(R.id.favorite_split_button)
    ImageView mFavoriteSplitButton;

    /**
     * The four nav fields are bound from the layout, but setCustomMenu nulls them and rebinds them
     * to nav-bar widgets; a null field means the menu has no item of that kind.
     */
    @BindView(R.id.info_button)
    View mInfoButton;
    @BindView(R.id.photo_button)
    View mImageButton;
    @BindView(R.id.video_button)
    View mVideoButton;
    @BindView(R.id.cert_button)
    View mCertButton;


    @BindView(R.id.nav_bar)
    View mNavBar;
    


    /**
     * Holds one fragment per similar diamond, all of the currently chosen view type.
     */
    @BindView(R.id.compare_pager)
    ViewPager mViewPager;

    /**
     * Favorite toggle for the main diamond in the top pane.
     */
    @BindView(R.id.favorite_button)
    ImageView mFavoriteButton;

    /**
     * The arrows are never hidden; an alpha of 0.1 marks the end of the pager they point past.
     */
    @BindView(R.id.prev_page)
    ImageView mPrevPageButton;

    @BindView(R.id.next_page)
    ImageView mNextPageButton;

    /**
     * The top dot shows the main diamond's stock state; the bottom dot shows the state of the
     * similar diamond on the current page.
     */
    @BindView(R.id.availability_dot_top)
        ImageView mAvailabilityDotTop;

    @BindView(R.id.availability_dot_bottom)
        ImageView mAvailabilityDotBottom;



    private ComparePageAdapter mAdapter;
    /**
     * Backing list for mAdapter; it is cleared and refilled each time a view type is chosen, and
     * page i holds the diamond at index i of the list it was built from.
     */
    private List<Fragment> mPages;
    /**
     * Info fragment currently in the top pane; onScrollChanged scrolls it to mirror the pager
     * page.
     */
    private DetailsInfoFragment mCurrentFragment;
    /**
     * Nav button selected last, so exchangeViews can deselect it when another is tapped.
     */
    private View mLastViewSelected;


    /**
     * Cleared and dropped in onDestroy.
     */
    private List<Bitmap> mCertificateBitmaps;
    private Bitmap mInfoBitmap;
    /**
     * Filled by onImageDownloaded and passed to the next ImageFragment, so a later image tap can
     * show it at once.
     */
    private Bitmap mImageBitmap;
    private Diamond mDiamond;
    /**
     * Stays null until the intent supplies a non-empty list or the API answers; its order matches
     * the pager pages, and it is indexed by mCurrentPageSelected.
     */
    private List<Diamond> mSimilarDiamonds;
    /**
     * Lab filters sent with the similar-diamonds query; never null after onCreate.
     */
    private List<String> mLabs;
    /**
     * Taken from the intent's "sameLaunch" flag, cleared in onPause and set again on an OK result
     * for REQUEST_CODE.
     */
    private boolean mAlreadySplashed;
    private static final int REQUEST_CODE = 6;
    /**
     * Index of the visible pager page; arrows, the split favorite toggle and the bottom dot all
     * read it.
     */
    private int mCurrentPageSelected;

    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"oncreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_details_split);
        // Binding has to happen before setCustomSettings, because that method tints the bound
        // views.
        ButterKnife.bind(this);
        setCustomSettings();

        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();


        Intent intent = getIntent();
        // Without a diamond there is nothing to show, so the screen logs the case, finishes and
        // returns before any view is set up.
        mDiamond = intent.getParcelableExtra("diamond");

        if (mDiamond == null){
            Toast.makeText(this,R.string.item_not_found,Toast.LENGTH_SHORT).show();
            Crashlytics.log("DiamondDetailsSplitActivity");
            Crashlytics.logException(new Exception("Item null"));
            finish();
            return;
        }


        // A missing extra becomes an empty list, so the size check in loadSimilarDiamonds never
        // sees null.
        mLabs = intent.getStringArrayListExtra("diamond_labs");
        if (mLabs == null){
            mLabs = new ArrayList<>();
        }
        
        // Only a non-empty list is copied in; an empty one leaves mSimilarDiamonds null, which
        // makes loadSimilarDiamonds fetch from the API instead.
        List<Diamond> similarDiamonds = intent.getParcelableArrayListExtra("similar_diamonds");
        if ((similarDiamonds !=null) && (similarDiamonds.size() > 0)){
            mSimilarDiamonds = new ArrayList<>();
            mSimilarDiamonds.addAll(similarDiamonds);
        }


        mAlreadySplashed = intent.getBooleanExtra("sameLaunch", false);
        mCurrentPageSelected = 0;

        mCertificateBitmaps = new ArrayList<>();
        // This must run before the enable checks below, because it reassigns the nav button
        // fields, possibly to null.
        setCustomMenu();


        // The image view is turned off when the URL is null, empty or contains a space; the null
        // check on the button covers menus that have no image item.
        if ((mImageButton != null) && ((mDiamond.image_url ==null) || (mDiamond.image_url.isEmpty()) || (mDiamond.image_url.contains(" ")))){
            mImageButton.setEnabled(false);
        }
        // Video also needs the diamond's whitelisted flag, on top of the same URL checks as the
        // image.
        if ((mVideoButton != null) && ((!mDiamond.whitelisted_video) || (mDiamond.video_url ==null) || (mDiamond.video_url.isEmpty()) || (mDiamond.video_url.contains(" ")))){
            mVideoButton.setEnabled(false);
        }

        setScreenLog();

        setToolbarTitle(getString(R.string.find_match), false);

        //view pager
        mPages = new ArrayList<>();
        // The page list and adapter have to exist before onInfoClicked below, since that call
        // rebuilds the pages.
        mAdapter = new ComparePageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Stored first, because the favorite and dot updates below read this index.
                mCurrentPageSelected = pos;

                updateSplitFavoriteButton();
                setSimilarAvailabilityDot();

                if (pos == 0) {
                    mPrevPageButton.setAlpha(0.1f);
                } else {
                    mPrevPageButton.setAlpha(1f);
                }

                // The next arrow is dimmed on the last page; with 5 pages that is pos 4.
                if ((pos == (mPages.size() - 1)) && (mPages.size() != 0)){
                    mNextPageButton.setAlpha(0.1f);
                }
                else {
                    mNextPageButton.setAlpha(1f);
                }
            }
        });

        // Opens the info view by default when the menu has it; that call also starts loading the
        // similar diamonds.
        if (mInfoButton != null){
            onInfoClicked(mInfoButton);
        }

        if (mDiamond.is_favorite)
            mFavoriteButton.setActivated(true);


        // Both arrows check the bounds before paging, so taps at either end do nothing.
        mPrevPageButton.setOnClickListener(view -> {
            if (mCurrentPageSelected>0) {
                mViewPager.setCurrentItem(mCurrentPageSelected -1);
            }
        });

        mNextPageButton.setOnClickListener(view -> {
            if (mCurrentPageSelected< mPages.size()-1) {
                mViewPager.setCurrentItem(mCurrentPageSelected +1);
            }
        });


        // Sets the initial state for page 0; the split widgets change only if similar diamonds are
        // already known.
        setAvailabilityDot();
        updateSplitFavoriteButton();
        setSimilarAvailabilityDot();



    }

    /**
     * Builds the four nav-bar slots tagged circle_button_0 to circle_button_3 from the match-pair
     * menu items, after filtering them by price mode. Slot i takes item i, and the item's name
     * picks its icon, label, field and click listener. A slot past the end of the list throws
     * IndexOutOfBoundsException and is hidden. For example, three items give slots 0 to 2 visible
     * and slot 3 gone. A name matching none of the cases leaves its slot visible but unconfigured.
     */
    private void setCustomMenu() {


        ArrayList<CustomMenu.MenuItem> menuItems = new ArrayList<>();
        if (mCustomMenu.matchPairMenu != null){
            menuItems.addAll(mCustomMenu.matchPairMenu.getMenuItems());
        }
        menuItems = ViewUtils.filterItemsOnPriceMode(searchPreferences,menuItems,mPriceMode);

        // Reset so that any role missing from the menu stays null; onCreate null-checks each of
        // these fields.
        mInfoButton = null;
        mImageButton = null;
        mVideoButton = null;
        mCertButton = null;


        for (int i = 0; i <= 3; i++){

            VdbButtonWidget btn = mNavBar.findViewWithTag("circle_button_" + i);
            try {
                switch (menuItems.get(i).getName()){
                    case INFO_MPM:
                        btn.setBtnImageResource(R.drawable.btn_radial_info_idle);
                        btn.setBtnText(menuItems.get(i).getShortName());
                        mInfoButton = btn;
                        mInfoButton.setOnClickListener(infoClickListener);
                        break;
                    case IMAGE_MPM:
                        btn.setBtnImageResource(R.drawable.btn_radial_image_idle);
                        btn.setBtnText(menuItems.get(i).getShortName());
                        mImageButton = btn;
                        mImageButton.setOnClickListener(imageClickListener);
                        break;
                    case VIDEO_MPM:
                        btn.setBtnImageResource(R.drawable.btn_radial_video_idle);
                        btn.setBtnText(menuItems.get(i).getShortName());
                        mVideoButton = btn;
                        mVideoButton.setOnClickListener(videoClickListener);
                        break;
                    case CERTIFICATE_MPM:
                        btn.setBtnImageResource(R.drawable.btn_radial_cert_idle);
                        btn.setBtnText(menuItems.get(i).getShortName());
                        mCertButton = btn;
                        mCertButton.setOnClickListener(certClickListner);
                        break;
                }
                btn.setVisibility(View.VISIBLE);
            } catch (IndexOutOfBoundsException e){
                btn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Applies the theme colors. Each favorite icon gets its own mutated drawable tinted with the
     * off and on colors, so the two buttons don't share drawable state.
     */
    private void setCustomSettings() {

        mFavoriteButton.setImageDrawable(CustomSettings.getDrawable(getResources().getDrawable(R.drawable.favorite_diamond).mutate(), mColors.option_btn_off_color, mColors.option_btn_on_color, PorterDuff.Mode.MULTIPLY));
        mFavoriteSplitButton.setImageDrawable(CustomSettings.getDrawable(getResources().getDrawable(R.drawable.favorite_diamond).mutate(), mColors.option_btn_off_color, mColors.option_btn_on_color, PorterDuff.Mode.MULTIPLY));

        mNextPageButton.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        mPrevPageButton.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);

    }

    private void setScreenLog() {

        fireBaseAnalyticsUtil.setCurrentScreen(this,"DiamondDetailsSplitActivity");
    }


    /**
     * An onHand value of 0 maps to red, 2 to yellow and anything else to green; only the top dot
     * is set here.
     */
    private void setAvailabilityDot(){

        int drawable = mDiamond.onHand() == 0? R.drawable.red_dot : mDiamond.onHand() == 2? R.drawable.yellow_dot :R.drawable.green_dot ;
        mAvailabilityDotTop.setImageResource(drawable);
    }

    /**
     * Uses the same color mapping as setAvailabilityDot, but on isAvailable of the similar diamond
     * at the current page; with no similar diamonds the bottom dot is left as it is.
     */
    private void setSimilarAvailabilityDot(){

        if (mSimilarDiamonds != null && !mSimilarDiamonds.isEmpty()) {

            Diamond similarDiamond = mSimilarDiamonds.get(mCurrentPageSelected);
            if (similarDiamond.isAvailable() == 0){
                mAvailabilityDotBottom.setImageResource(R.drawable.red_dot);
            }
            else if (similarDiamond.isAvailable() == 2){
                mAvailabilityDotBottom.setImageResource(R.drawable.yellow_dot);
            }
            else {
                mAvailabilityDotBottom.setImageResource(R.drawable.green_dot);
            }

        }
    }

    /**
     * Mirrors the favorite flag of the current page's similar diamond onto the split toggle; it
     * does nothing while the list is null or empty.
     */
    private void updateSplitFavoriteButton(){
        if (mSimilarDiamonds != null && !mSimilarDiamonds.isEmpty()) {
            Diamond similarDiamond = mSimilarDiamonds.get(mCurrentPageSelected);
            mFavoriteSplitButton.setActivated(similarDiamond.is_favorite);
        }
    }

    /**
     * Serves fragments straight from mPages. Returning POSITION_NONE makes every
     * notifyDataSetChanged drop and recreate all pages, which is needed because mPages is swapped
     * wholesale for fragments of another type.
     */
    public class ComparePageAdapter extends FragmentStatePagerAdapter {


        ComparePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mPages.get(position);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause; only an OK result for REQUEST_CODE sets it back.
        mAlreadySplashed = false;


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            mAlreadySplashed = true;
        }
    }

    /**
     * Releases the held bitmaps and lists, then deletes every file in the app's cache "images"
     * folder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInfoBitmap != null){
            mInfoBitmap.recycle();
            mInfoBitmap = null;
        }
        if (mCertificateBitmaps != null){
            mCertificateBitmaps.clear();
            mCertificateBitmaps = null;
        }
        if (mImageBitmap != null){
            mImageBitmap = null;
        }
        File cachePath = new File(getApplicationContext().getCacheDir(), "images");
        if (cachePath.isDirectory()) {
            // requireNonNull throws if listing the folder fails, even after the directory check
            // has passed.
            for (String child : Objects.requireNonNull(cachePath.list()))
                new File(cachePath, child).delete();
        }

    }


    /**
     * Returns RESULT_OK with the main diamond's favorite flag and the similar list, which may be
     * null, so the caller can pick up favorite changes made here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_diamond_favorite", mDiamond.is_favorite);
        intent.putParcelableArrayListExtra("similar_diamonds", (ArrayList<? extends Parcelable>) mSimilarDiamonds);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * A disabled view is shown at half alpha; the favorite handlers use this to block repeat taps
     * while a request is running.
     */
    private void enableView(View view, boolean enable) {
        if (!enable) {
            view.setEnabled(false);
            view.setAlpha(0.5f);
        } else {
            view.setEnabled(true);
            view.setAlpha(1f);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only deselects the previous button; each caller then toggles the new one. Tapping the same
     * button twice gives: deselected here, then toggled to selected, so it ends up selected.
     */
    private void exchangeViews(View view) {

        if (mLastViewSelected != null) {
            mLastViewSelected.setSelected(false);
        }
        mLastViewSelected = view;
    }

    /**
     * Callback that receives the similar-diamond list, either at once from the cache or after the
     * API answers.
     */
    interface OnSimilarDiamondsLoaded {
        void foundDiamonds(List<Diamond> diamonds);
    }

    /**
     * When the list is cached, the listener runs at once on the caller's thread. Otherwise the
     * method queries the API with filters built from the current search and preferences. Each
     * returned diamond is swapped for the locally stored copy with the same id when one exists, so
     * local favorite state wins. On failure, only the base callback handles it, the listener is
     * never called and the pager stays as it was.
     */
    private void loadSimilarDiamonds(int id, OnSimilarDiamondsLoaded listener) {
        // Refreshes the pager before loading, so the adapter reflects the current state of mPages.
        mAdapter.notifyDataSetChanged();

        if (mSimilarDiamonds != null) {
            listener.foundDiamonds(mSimilarDiamonds);
        } else {

            SearchParams params = SearchParams.getCurrentSearch();

            List<String> vendor_locations = new ArrayList<>();
            // Vendor locations are sent unless the current search targets the "supplier" location.
            // With no current search, an empty list is still sent.
            if (params != null && !"supplier".equals(params.locationFor)) {
                vendor_locations = params.getVendorLocations();
            }

            List<Integer> groupIds = SearchPreferences.getPreferredGroupsIds(this);

            Map<String, Object> options = new HashMap<>();
            options.put("priceMode", mPriceMode);

            if (mLabs.size() != 0) {
                options.put("rapaport[labs][]", mLabs);
            }
            // Checked because getVendorLocations may hand back null.
            if (vendor_locations != null) {
                options.put("rapaport[vendor_locations][]", vendor_locations);
            }

            // No preferred groups, or only group 0, means the default setting flag; otherwise the
            // ids are joined with commas, so [3, 7] becomes "3,7" once the trailing comma is
            // removed.
            if (groupIds.size() == 0 || (groupIds.size() == 1 && groupIds.contains(0)))
                options.put("rapaport[vdb_setting]", true);
            else {
                StringBuilder sb = new StringBuilder();
                for (Integer groupId : groupIds) {
                    sb.append(groupId).append(",");
                }
                // The list is non-empty on this branch, so there is always a trailing comma to
                // remove.
                sb.deleteCharAt(sb.length() - 1);
                options.put("rapaport[group_ids][]", sb.toString());
            }

            if (mIsLabGrown) {
                options.put("rapaport[lab_grown]", true);
            }

            Api.getService().getSimilarDiamonds(id, options).enqueue(new VDBCallback<Diamonds>(this) {
                @Override
                public void onResponse(Call<Diamonds> call, Response<Diamonds> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        Diamonds diamonds = response.body();


                        List<Diamond> diamondList = new ArrayList<>();
                        for (int i = 0; i < Objects.requireNonNull(diamonds).diamonds.size(); i++) {
                            // Prefers the locally stored copy, which carries the user's favorite
                            // state, over the server copy.
                            Diamond diamond_db = Diamond.find(diamonds.diamonds.get(i).id);
                            if (diamond_db != null) {
                                diamondList.add(diamond_db);
                            } else {
                                diamondList.add(diamonds.diamonds.get(i));
                            }
                        }

                        // add updated diamonds to original list
                        diamonds.diamonds.clear();
                        diamonds.diamonds.addAll(diamondList);


                        // Cached here, so later view switches reuse this list without another
                        // request.
                        mSimilarDiamonds = diamonds.diamonds;
                        listener.foundDiamonds(diamonds.diamonds);

                        // Refreshes the split widgets, since the list may arrive after the first
                        // page is already showing.
                        updateSplitFavoriteButton();
                        setSimilarAvailabilityDot();

                    }
                }

                @Override
                public void onFailure(Call<Diamonds> call, Throwable t) {
                    super.onFailure(call, t);
                }


            });
        }
    }



    /**
     * Creates one fragment of the given type per similar diamond, passing it the diamond plus
     * flags to hide availability and mark split mode. An empty list leaves the existing pages
     * untouched. After a rebuild the pager goes back to the remembered page and the split widgets
     * appear. With one diamond, showSplitWidgets sets the next arrow to full alpha, and the check
     * at the end dims it again to 0.1.
     */
    private void createSimilarPages(Class type, List<Diamond> similar_diamonds) {
        boolean isInfoPage =  DetailsInfoFragment.class.equals(type) ? true : false;
        if (similar_diamonds.size() > 0) {
            Fragment frag;
            mPages.clear();
            for (int i = 0; i < similar_diamonds.size(); i++) {
                Bundle args = new Bundle();
                args.putParcelable("diamond", similar_diamonds.get(i));
                args.putBoolean("hide_availability", true);
                args.putBoolean("from_split",true);

                frag = null;
                try {
                    // Needs a public no-argument constructor; if creation fails, that diamond is
                    // skipped, so the pages can be fewer than the diamonds.
                    frag = (Fragment) type.newInstance();
                    frag.setArguments(args);

                    // Only info pages report scrolls, which onScrollChanged mirrors to the top
                    // pane.
                    if (isInfoPage) ((DetailsInfoFragment)frag).setScrollListener(this);

                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (frag != null) mPages.add(frag);
            }

            mAdapter.notifyDataSetChanged();
            if (mPages.size() > 0) {
                mViewPager.setCurrentItem(mCurrentPageSelected);
                showSplitWidgets();
            }
        }
        // With zero or one diamond there is no next page, so the next arrow is dimmed.
        if (similar_diamonds.size() <= 1) {
            mNextPageButton.setAlpha(0.1f);
        }
    }


    /**
     * Reveals the controls that only make sense once similar diamonds exist.
     */
    private void showSplitWidgets() {
        mNextPageButton.setAlpha(1f);
        mAvailabilityDotBottom.setVisibility(View.VISIBLE);
        mFavoriteSplitButton.setVisibility(View.VISIBLE);
    }


    /**
     * Keeps the two info panes scrolled together. A scroll from the current page's view moves the
     * top fragment, and any other scroll moves the current page. When the current page isn't an
     * info fragment, the cast fails; when the top fragment or the page is missing, a null access
     * fails. In both cases the event is dropped.
     */
    @Override
    public void onScrollChanged(View view, int x, int y, int oldX, int oldY) {
        try {
            Fragment frag = mPages.get(mCurrentPageSelected);
            DetailsInfoFragment infoFragment = (DetailsInfoFragment) frag;
            if (infoFragment.equalsScrollView(view)) {
                mCurrentFragment.setScrollTo(x, y);
            } else {
                infoFragment.setScrollTo(x, y);
            }
        } catch (NullPointerException | ClassCastException e) {
        }
    }

    /**
     * Field-held method reference, so setCustomMenu can attach the same handler to whichever slot
     * gets the info role.
     */
    private View.OnClickListener infoClickListener = this::onInfoClicked;
    /**
     * Starts the similar-pages rebuild for info fragments. When the list is cached, this happens
     * before the top pane changes. It then puts a new info fragment for the main diamond in the
     * top pane and records it in mCurrentFragment for scroll mirroring.
     */
    public void onInfoClicked(View view) {

        loadSimilarDiamonds(mDiamond.id, diamonds -> {
            createSimilarPages(DetailsInfoFragment.class, diamonds);
        });
        exchangeViews(view);
        view.setSelected(!view.isSelected());
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putParcelable("diamond", mDiamond);
        args.putBoolean("from_split", true);
        mCurrentFragment = new DetailsInfoFragment();
        args.putBoolean("hide_availability", true);
        mCurrentFragment.setArguments(args);
        // The top fragment reports its scrolls too, so either pane can drive the other.
        mCurrentFragment.setScrollListener(this);
        mFragmentManager.beginTransaction().replace(R.id.selected_fragment, mCurrentFragment).commit();
    }


    private View.OnClickListener imageClickListener = this::onImgClicked;

    /**
     * Rebuilds the pages as image fragments and shows the main diamond's image on top. The
     * listener lets the fragment hand back the downloaded bitmap through onImageDownloaded.
     */
    public void onImgClicked(View view) {
        loadSimilarDiamonds(mDiamond.id, diamonds -> {
            createSimilarPages(ImageFragment.class, diamonds);
        });
        exchangeViews(view);
        view.setSelected(!view.isSelected());
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Bundle args = new Bundle();
        if (mImageBitmap != null) {
            args.putParcelable("diamond_image_url", mImageBitmap);
        }
        if (mDiamond.image_url != null) {
            args.putString("diamond_image_url", mDiamond.image_url);
        }
        ImageFragment frag = new ImageFragment();
        frag.setListener(this);
        frag.setArguments(args);
        mFragmentManager.beginTransaction().replace(R.id.selected_fragment, frag).commit();
    }

    private View.OnClickListener videoClickListener = this::onVideoClicked;

    /**
     * Rebuilds the pages as video fragments and shows the main diamond's video on top.
     */
    public void onVideoClicked(View view) {
        loadSimilarDiamonds(mDiamond.id, diamonds -> {
            createSimilarPages(VideoFragment.class, diamonds);


            // Starts the video on the first page directly here; the listener added below starts
            // videos on pages the user selects afterwards.
            if (mPages.size() > 0){
                Fragment frag =   mPages.get(0);
                if (frag instanceof VideoFragment){
                    ((VideoFragment) frag).initVideo();
                }
            }
        });
        exchangeViews(view);
        view.setSelected(!view.isSelected());
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putParcelable("diamond", mDiamond);

        args.putBoolean("from_split",true);

        VideoFragment frag = new VideoFragment();
        frag.setArguments(args);
        mFragmentManager.beginTransaction().replace(R.id.selected_fragment, frag).commit();

        // Each selected page that holds a video fragment gets its video started.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                Fragment frag = mPages.get(pos);
                if (frag instanceof VideoFragment){
                    ((VideoFragment) frag).initVideo();
                }
            }
        });
    }


    private View.OnClickListener certClickListner = this::onCertClicked;

    /**
     * Rebuilds the pages as certificate fragments and shows the main diamond's certificate on top,
     * with this activity as the load listener.
     */
    public void onCertClicked(View view) {
        loadSimilarDiamonds(mDiamond.id, diamonds -> {
            createSimilarPages(CertificateFragment.class, diamonds);
        });
        exchangeViews(view);
        view.setSelected(!view.isSelected());
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putParcelable("diamond", mDiamond);
        CertificateFragment frag = new CertificateFragment();
        frag.setListener(this);
        frag.setArguments(args);
        mFragmentManager.beginTransaction().replace(R.id.selected_fragment, frag).commit();
    }





    /**
     * A public user is sent to login instead. Otherwise the tap toggles the main diamond's
     * favorite state through the gemstone, jewelry or diamond endpoint, checked in that order.
     * Local state, the database copy and the button change only after a successful response. A
     * failed or unsuccessful call just re-enables the button.
     */
    public void onFavoriteClicked(View btn) {

        if (checkPublicUser()){
            intentToLoginActivity();
            return;
        }

        if (!mDiamond.is_favorite) {
            // Disabled until the request finishes, so repeat taps can't send duplicate requests.
            enableView(mFavoriteButton, false);
            int diamondId = mDiamond.id;
            Call<FavoriteResponse> favoriteCall = null;

            if (mIsGem){
                favoriteCall = Api.getService().favoriteGemstone(diamondId);
            }
            else if (mIsJew){
                favoriteCall = Api.getService().favoriteJewelry(diamondId);
            }
            else {
                // Diamonds are favorited with a form map rather than a path id, and lab-grown
                // items add a flag to it.
                Map<String, Object> map = new HashMap<>();
                map.put("favorite[diamond_id]", diamondId);

                if (mIsLabGrown){
                    map.put("favorite[lab_grown]", true);
                }

                favoriteCall = Api.getService().favoriteDiamond(map);
            }

            favoriteCall.enqueue(new VDBCallback<FavoriteResponse>( this) {

                @Override
                public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                    super.onResponse(call, response);

                    if (!response.isSuccessful()) {
                        enableView(mFavoriteButton, true);
                        return;
                    }

                    // Runs only on a successful response. The flag is then set and stored
                    // locally.
                    mDiamond.is_favorite = true;
                    // Saved locally so the favorite state survives and wins when similar lists are
                    // merged with stored copies.
                    IlluminexApplication.getAppDatabase().diamondDao().insertDiamond(mDiamond);
                    Toast.makeText(DiamondDetailsSplitActivity.this, R.string.item_favorite_added, Toast.LENGTH_LONG).show();
                    mFavoriteButton.setActivated(true);
                    enableView(mFavoriteButton, true);
                }

                @Override
                public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    enableView(mFavoriteButton, true);
                    Toast.makeText(DiamondDetailsSplitActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } else {


            int diamondId = mDiamond.id;
            Call<FavoriteResponse> favoriteCall = null;

            if (mIsGem){
                favoriteCall = Api.getService().deleteGemFavorite(diamondId);
            }
            else if (mIsJew){
                favoriteCall = Api.getService().deleteJewFavorite(diamondId);
            }
            else {
                favoriteCall = Api.getService().deleteFavorite(diamondId);
            }

            favoriteCall.enqueue(new VDBCallback<FavoriteResponse>(this) {

                @Override
                public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                    super.onResponse(call, response);

                    if (!response.isSuccessful()) {
                        enableView(mFavoriteButton, true);
                        return;
                    }

                    mDiamond.is_favorite = false;

                    // The stored copy is looked up and saved with its flag cleared, so later loads
                    // don't bring the favorite back.
                    Diamond cloned_diamond = Diamond.findByDiamondId(mDiamond);
                    cloned_diamond.is_favorite = false;
                    IlluminexApplication.getAppDatabase().diamondDao().insertDiamond(cloned_diamond);
                    Toast.makeText(DiamondDetailsSplitActivity.this, R.string.item_favorite_removed, Toast.LENGTH_LONG).show();
                    mFavoriteButton.setActivated(false);
                    enableView(mFavoriteButton, true);

                    // Removals send an analytics event; additions do not.
                    fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_delete_favorite");

                }

                @Override
                public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    enableView(mFavoriteButton, true);
                    Toast.makeText(DiamondDetailsSplitActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }

            });
        }
    }

    /**
     * Runs the same favorite toggle as onFavoriteClicked, but for the similar diamond on the
     * current page, and changes only the split button. Nothing happens while there are no similar
     * diamonds.
     */
    public void onSplitFavoriteClicked(View btn) {

        if (checkPublicUser()){
            intentToLoginActivity();
            return;
        }
        if (mSimilarDiamonds != null && !mSimilarDiamonds.isEmpty()) {
            Diamond similarDiamond = mSimilarDiamonds.get(mCurrentPageSelected);
            if (!similarDiamond.is_favorite) {
                enableView(mFavoriteSplitButton, false);

                Call<FavoriteResponse> call = null;
                if (mIsGem) {
                    call = Api.getService().favoriteGemstone(similarDiamond.id);
                } else if (mIsJew) {
                    call = Api.getService().favoriteJewelry(similarDiamond.id);
                }


                else {

                    Map<String, Object> map = new HashMap<>();
                    map.put("favorite[diamond_id]", similarDiamond.id);
                    if (mIsLabGrown) map.put("favorite[lab_grown]", true);
                    call = Api.getService().favoriteDiamond(map);
                }

                call.enqueue(new VDBCallback<FavoriteResponse>(this) {

                    @Override
                    public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                        super.onResponse(call, response);

                        if (!response.isSuccessful()) {
                            enableView(mFavoriteSplitButton, true);
                            return;
                        }

                        // Changes the object stored in mSimilarDiamonds, so the split button stays
                        // correct when the user returns to this page and onBackPressed hands back
                        // the change.
                        similarDiamond.is_favorite = true;
                        IlluminexApplication.getAppDatabase().diamondDao().insertDiamond(similarDiamond);
                        Toast.makeText(DiamondDetailsSplitActivity.this, R.string.item_favorite_added, Toast.LENGTH_LONG).show();
                        mFavoriteSplitButton.setActivated(true);
                        enableView(mFavoriteSplitButton, true);
                    }

                    @Override
                    public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        enableView(mFavoriteSplitButton, true);
                        Toast.makeText(DiamondDetailsSplitActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } else {


                int diamondId = similarDiamond.id;
                Call<FavoriteResponse> favoriteCall = null;

                if (mIsGem){
                    favoriteCall = Api.getService().deleteGemFavorite(diamondId);
                }
                else if (mIsJew){
                    favoriteCall = Api.getService().deleteJewFavorite(diamondId);
                }
                else {
                    favoriteCall = Api.getService().deleteFavorite(diamondId);
                }

                favoriteCall.enqueue(new VDBCallback<FavoriteResponse>(this) {

                    @Override
                    public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                        super.onResponse(call, response);

                        if (!response.isSuccessful()) {
                            enableView(mFavoriteSplitButton, true);
                            return;
                        }

                        // Saves the same list object directly, rather than looking up a stored
                        // copy as the main-diamond removal does.
                        similarDiamond.is_favorite = false;
                        IlluminexApplication.getAppDatabase().diamondDao().insertDiamond(similarDiamond);
                        Toast.makeText(DiamondDetailsSplitActivity.this, R.string.item_favorite_removed, Toast.LENGTH_LONG).show();
                        mFavoriteSplitButton.setActivated(false);
                        enableView(mFavoriteSplitButton, true);

                        fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_delete_favorite");

                    }

                    @Override
                    public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        enableView(mFavoriteSplitButton, true);
                        Toast.makeText(DiamondDetailsSplitActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }

                });
            }
        }
    }

    /**
     * Keeps the bitmap so the next image tap can give it to the new fragment without downloading
     * again.
     */
    @Override
    public void onImageDownloaded(Bitmap image) {
        mImageBitmap = image;
    }

    /**
     * Certificate loads are accepted but not acted on.
     */
    @Override
    public void onCertificateLoaded(Bitmap image) {

    }




}
