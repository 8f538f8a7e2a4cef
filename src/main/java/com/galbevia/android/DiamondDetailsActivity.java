/*
 * Shows the details screen for one item (a diamond, lab-grown diamond, gemstone or jewelry piece)
 * that arrives as a Parcelable in the launching Intent. A radial dial of buttons either swaps the
 * info, image and video fragments into one container or opens the certificate, match and share
 * screens. onCreate reads the item and lets setCustomMenu map configured menu entries onto the
 * dial buttons. The image and video buttons are enabled only after a background HTTP check of
 * their URLs, and the match button only after a similar-diamonds request returns results.
 * Favorite, cart and share actions call the Api service asynchronously and update mDiamond and the
 * buttons in their callbacks. Favorite, cart and similar-item state moves between screens through
 * the result Intent built in onBackPressed and the data read in onActivityResult.
 */
package com.galbevia.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.fragments.SingleChoiceSelectorDialog;
import com.galbevia.android.fragments.details.CertificateFragment;
import com.galbevia.android.fragments.details.DetailsInfoFragment;
import com.galbevia.android.fragments.details.MultiImageFragment;
import com.galbevia.android.fragments.details.OnImageDownloadedListener;
import com.galbevia.android.fragments.details.VideoFragment;
import com.galbevia.android.fragments.details.gemstone.DetailsInfoGemFragment;
import com.galbevia.android.fragments.details.jewelry.DetailsInfoJewelryFragment;
import com.galbevia.android.fragments.details.jewelry.DetailsInfoRetailFragment;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.Diamonds;
import com.galbevia.android.models.FavoriteResponse;
import com.galbevia.android.models.ImageUrl;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.ShareData;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import info.guardianproject.netcipher.NetCipher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the image and certificate listeners so the fragments can hand their downloaded
 * bitmaps back to this activity, which holds them in fields.
 */
public class DiamondDetailsActivity extends VdbBaseActivity implements OnImageDownloadedListener,
        CertificateFragment.OnCertificateLoadedListener {

    /**
     * Request code for the match screen launched in onMatchClicked; onActivityResult reads the
     * favorite state and similar list back only for this code.
     */
    private static final int REQUEST_CODE = 6;
    /**
     * Extra and bundle keys shared with the screens this one starts and with the caller that
     * receives the result; DIAMOND_FAVORITE, DIAMOND_CERT_URL, DIAMOND_BULK_LIST, REDO_SEARCH and
     * DIAMOND_INDEX are written back in onBackPressed.
     */
    public static final String SIMILAR_DIAMONDS_BUNDLE = "similar_diamonds";
    public static final String PAGE = "search_page";
    public static final String SEARCH_PARAMS = "search_params";
    public static final String DIAMOND_BUNDLE = "diamond";
    public static final String LABS = "diamond_labs";
    public static final String REDO_SEARCH = "redo_search";
    public static final String DIAMOND_FAVORITE = "is_diamond_favorite";
    public static final String DIAMOND_INDEX = "diamond_index";
    public static final String DIAMOND_BULK_LIST = "is_diamond_in_bulk_list";
    public static final String DIAMOND_CERT_URL = "diamond_cert_url";
    public static final String DIAMOND_IMAGE_URL = "diamond_image_url";
    public static final String DIAMOND_IMAGE_URL_LIST = "diamond_image_url_list";

    /**
     * Filled by checkSimilarDiamonds, replaced by a non-empty list returned from the match screen,
     * and passed to that screen on each match click.
     */
    private ArrayList<Diamond> mSimilarDiamonds;
    /**
     * These bound fields are reassigned by setCustomMenu, which first sets most of them to null
     * and then points each one at whichever dial button received the matching menu entry. After
     * onCreate they can therefore be null or refer to a different view.
     */
    @BindView(R.id.share_button) VdbButtonWidget mShareButton;
    @BindView(R.id.cert_button) VdbButtonWidget mCertButton;
    @BindView(R.id.info_button) VdbButtonWidget mInfoButton;
    @BindView(R.id.image_button) VdbButtonWidget mImageButton;
    @BindView(R.id.favorite_button) VdbButtonWidget mFavoriteButton;
    @BindView(R.id.match_button) VdbButtonWidget mMatchButton;
    @BindView(R.id.video_button) VdbButtonWidget mVideoButton;
    @BindView(R.id.radial_share_button) VdbButtonWidget mRadialShareButton;

    /**
     * Parent of the dial buttons; setCustomMenu finds each slot in it by the tag "circle_button_"
     * plus the slot index.
     */
    @BindView(R.id.radial_buttons) View mRadialButtons;
    /**
     * Tinted favorite icons, swapped onto mFavoriteButton whenever the favorite state changes.
     */
    private Drawable mIsFavoriteIdle;
    private Drawable mIsFavoriteSelected;

    private Diamond mDiamond;
    /**
     * Index of the item in the caller's list, -1 when the caller passed none, and returned
     * unchanged so the caller can update that row.
     */
    private int mDiamondPosition;
    /**
     * The dial button last marked selected; exchangeViews clears it before another button takes
     * the selection.
     */
    private View mLastViewSelected;
    /**
     * Set to false in onCreate and handed back under REDO_SEARCH when the screen closes.
     */
    private boolean mShouldRedoSearch;
    private List<String> mLabs;
    /**
     * The info fragment most recently created by onInfoClicked; the cart methods cast it to its
     * concrete type to update its add-to-cart button.
     */
    Fragment mFragment;

    /**
     * Cached image bitmap from MultiImageFragment, passed back to it when the image tab is opened
     * again.
     */
    private Bitmap mImageBitmap;
    private Bitmap mInfoBitmap;
    private Bitmap mCertificateBitmap;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    /**
     * Stays null until a RESULT_OK arrives for request code 300; it is returned to the caller as
     * "CART_ITEM_LIST" even while it is still null.
     */
    ArrayList<Integer> cartItemsList;
    @BindView(R.id.search_result_progress)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because the @BindView fields are
        // resolved from views in that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_details);
        ButterKnife.bind(this);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
        // mutate() gives each drawable its own state, so the color filter applied next does not
        // tint other users of the same resource.
        mIsFavoriteIdle = getResources().getDrawable(R.drawable.btn_radial_add_to_favorite_idle).mutate();
        mIsFavoriteIdle.setColorFilter(mColors.option_btn_off_icon_color, PorterDuff.Mode.MULTIPLY);
        mIsFavoriteSelected = getResources().getDrawable(R.drawable.btn_radial_favorite_idle).mutate();
        mIsFavoriteSelected.setColorFilter(mColors.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY);
        Intent intent = getIntent();
        mDiamond = intent.getParcelableExtra(DIAMOND_BUNDLE);

        // Without an item nothing on this screen can be shown, so the error is logged and the
        // activity finishes and returns before any field of mDiamond is read.
        if (mDiamond == null) {
            Toast.makeText(this, R.string.item_not_found, Toast.LENGTH_SHORT).show();
            Crashlytics.log("DiamondDetailsActivity");
            Crashlytics.logException(new Exception("Item null"));
            finish();
            return;
        }
        // Logs the item as JSON, built only from fields marked @Expose, so crash reports carry the
        // item being viewed.
        Crashlytics.log(1, "Diamond Details Activity", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(mDiamond));

        mLabs = intent.getStringArrayListExtra(LABS);
        mDiamondPosition = intent.getIntExtra(DIAMOND_INDEX, -1);

        // An empty list keeps checkSimilarDiamonds and onMatchClicked from dealing with a missing
        // extra.
        if (mLabs == null) {
            mLabs = new ArrayList<>();
        }

        if (mDiamond == null) {
            finish();
        }

        mSimilarDiamonds = new ArrayList<>();
        mShouldRedoSearch = false;
        mRadialButtons.setVisibility(View.VISIBLE);
        mMatchButton.setEnabled(false);

        // Gemstone and jewelry items use the share slot inside the dial and hide the match button,
        // while diamonds show the standalone share button. These calls act on the bound views
        // before setCustomMenu reassigns the fields.
        if(mIsGem){

            mMatchButton.setVisibility(View.GONE);
            mShareButton.setVisibility(View.GONE);
            mRadialShareButton.setVisibility(View.VISIBLE);

        }else if(mIsJew){
            mShareButton.setVisibility(View.GONE);
            mMatchButton.setVisibility(View.GONE);
            mRadialShareButton.setVisibility(View.VISIBLE);
        } else if(mIsDiamond || mIsLabGrown){
            mShareButton.setVisibility(View.VISIBLE);
            mRadialShareButton.setVisibility(View.GONE);
            mMatchButton.setVisibility(View.GONE);

        }


        // Must run before the null checks below, because it decides which of the button fields
        // refer to a dial slot.
        setCustomMenu();

        // Similar items are looked up only for diamonds and lab-grown diamonds, and only when the
        // configured menu gave the dial a match slot.
        if(mMatchButton != null && (mIsDiamond || mIsLabGrown)) {
            checkSimilarDiamonds();
        }

        if (mImageButton != null) {
            mImageButton.setEnabled(false);
            // The image button starts disabled and is enabled asynchronously if the URL answers
            // with a status from 200 to 308; an empty URL or one containing a space is never
            // checked.
            if (mDiamond.image_url != null && !mDiamond.image_url.isEmpty() && !mDiamond.image_url.contains(" ")) {
                urlSanityCheck(mDiamond.image_url, valid -> {
                    if (valid) {
                        mImageButton.setEnabled(true);
                    }
                });
            }
        }

        if (mVideoButton != null) {

            mVideoButton.setEnabled(false);
            // Video needs either a whitelisted video flag or a jewelry item, plus a usable URL,
            // before the same asynchronous check runs.
            if ((mDiamond.whitelisted_video || mIsJew) && mDiamond.video_url != null && !mDiamond.video_url.isEmpty() && !mDiamond.video_url.contains(" ")) {
                urlSanityCheck(mDiamond.video_url, valid -> {
                    if (valid) {
                        mVideoButton.setEnabled(true);
                    }
                });
            }

        }

            setScreenLog();
        setupToolbar(mDiamond, true, false, true,true);

            if (mCertButton != null) {
                // The certificate button is usable only when the item carries a non-empty
                // cert_url.
                enableView(mCertButton, mDiamond.cert_url != null && !mDiamond.cert_url.isEmpty());
            }

            if (mInfoButton != null) {
                // Opens the info tab by default and marks its button selected, so the screen never
                // starts with an empty fragment container.
                onInfoClicked(mInfoButton);
            }

        if (mDiamond.is_favorite) {

            mFavoriteButton.setSelected(true);
            mFavoriteButton.setButtonImageDrawable(mIsFavoriteSelected);

        } else {

            mFavoriteButton.setSelected(false);
            mFavoriteButton.setButtonImageDrawable(mIsFavoriteIdle);
        }


        // Reports the view to the server only when the stored user mode is 1.
        if (UserPreferences.getUserMode(this) == 1) {
            markDiamondAsViewed();
        }
    }

    /**
     * Field initializers run when the activity is constructed, so these listeners already exist
     * when setCustomMenu attaches them during onCreate.
     */
    private View.OnClickListener shareClickListener = view -> {

            onShareClicked();

    };

    /**
     * Gives the six dial slots their icons, labels and listeners from the custom menu's
     * detailsCircleDial entries, after filtering those entries for the current price mode. Slot i
     * takes entry i, so the menu order decides the layout.
     */
    private void setCustomMenu() {

        ArrayList<CustomMenu.MenuItem> items = new ArrayList<>();

        if(mCustomMenu.detailsCircleDial != null) {
            items.addAll(mCustomMenu.detailsCircleDial.getMenuItems());
        }

        items = ViewUtils.filterItemsOnPriceMode(searchPreferences, items, mPriceMode);


        // Cleared first so any button whose entry is missing from the menu ends up null, and
        // onCreate then skips its setup.
        mInfoButton = null;
        mImageButton = null;
        mVideoButton = null;
        mCertButton = null;
        mMatchButton = null;
        mShareButton = null;

        // Slots 0 to 5 are visited in order. When the list holds fewer entries, items.get(i)
        // throws and that slot is hidden; with 4 entries, for example, slots 0 to 3 are shown and
        // slots 4 and 5 are INVISIBLE, which keeps their space in the layout.
        for (int i = 0; i <= 5; i++) {

            String rTag = "circle_button_" + i;
            VdbButtonWidget widgetButton = mRadialButtons.findViewWithTag(rTag);

            try {

                // A name that matches no case still leaves the slot visible but attaches no
                // listener and assigns no field.
                switch (items.get(i).getName()) {

                    case "Info DCD":
                        widgetButton.setBtnImageResource(R.drawable.btn_radial_info_idle);
                        widgetButton.setBtnText(items.get(i).getShortName());
                        mInfoButton = widgetButton;
                        mInfoButton.setClickListener(infoClickListener);
                        break;
                    case "Image DCD":
                        widgetButton.setBtnImageResource(R.drawable.btn_radial_image_idle);
                        widgetButton.setBtnText(items.get(i).getShortName());
                        mImageButton = widgetButton;
                        mImageButton.setClickListener(imageClickListener);
                        break;
                    case "Video DCD":
                        widgetButton.setBtnImageResource(R.drawable.btn_radial_video_idle);
                        widgetButton.setBtnText(items.get(i).getShortName());
                        mVideoButton = widgetButton;
                        mVideoButton.setClickListener(videoClickListener);
                        break;
                    case "Share DCD":
                        widgetButton.setBtnImageResource(R.drawable.btn_share_idle);
                        widgetButton.setBtnText(items.get(i).getShortName());
                        mShareButton = widgetButton;
                        mShareButton.setClickListener(shareClickListener);
                        break;
                    case "Certificate DCD":
                        widgetButton.setBtnImageResource(R.drawable.btn_radial_cert_idle);
                        widgetButton.setBtnText(items.get(i).getShortName());
                        mCertButton = widgetButton;
                        mCertButton.setClickListener(certClickListner);
                        break;
                    case "MatchPair DCD":
                        widgetButton.setBtnImageResource(R.drawable.btn_radial_match_idle);
                        widgetButton.setBtnText(items.get(i).getShortName());
                        mMatchButton = widgetButton;
                        mMatchButton.setClickListener(matchClickListener);
                        break;
                }

                widgetButton.setVisibility(View.VISIBLE);

            } catch (IndexOutOfBoundsException ex) {
                widgetButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    private View.OnClickListener infoClickListener = this::onInfoClicked;
    private View.OnClickListener imageClickListener = this::onImgClicked;
    private View.OnClickListener matchClickListener = view -> onMatchClicked();
    private View.OnClickListener videoClickListener = this::onVideoClicked;
    private View.OnClickListener certClickListner = view -> onCertClicked();

    /**
     * Checks a URL by sending a GET request on an AsyncTask background thread and reports the
     * result on the main thread through isUrlValid. A status from 200 to 308 counts as valid; a
     * 301 gives true and a 404 gives false.
     */
    private void urlSanityCheck(String url, VideoFragment.IsUrlValid isUrlValid) {

        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                // Stays -1 when building the URL or connecting throws, and -1 falls outside the
                // valid range, so any failure reports false.
                int responseCode = -1;

                try {

                    URL newUrl = new URL(url);
                    HttpURLConnection connection;

                    // NetCipher supplies the connection, choosing the HTTPS or plain HTTP variant
                    // by the URL's protocol.
                    if (newUrl.getProtocol().equals("https")) {
                        connection = NetCipher.getHttpsURLConnection(newUrl);
                    } else {
                        connection = NetCipher.getHttpURLConnection(newUrl);
                    }

                    connection.setRequestMethod("GET");
                    connection.connect();
                    responseCode = connection.getResponseCode();

                } catch (ClassCastException | IOException e) {
                    e.printStackTrace();
                }

                return responseCode;

            }

            @Override
            protected void onPostExecute(Integer responseCode) {

                // onPostExecute runs on the main thread, so the callback can enable buttons
                // directly.
                isUrlValid.isValid(responseCode >= 200 && responseCode <= 308);

            }
        };

        task.execute();

    }

    /**
     * Records this screen's name with the Firebase analytics helper.
     */
    private void setScreenLog() {

        String name;
        name="DiamondDetailsActivity";

        fireBaseAnalyticsUtil.setCurrentScreen(this, name);
    }

    /**
     * Requests items similar to mDiamond and enables the match button only when the response holds
     * at least one. Filters come from the current search, the preferred groups, the labs extra and
     * the lab-grown flag.
     */
    private void checkSimilarDiamonds() {

        // Kept disabled until a non-empty result arrives, so a click can never open the match
        // screen with an empty list.
        mMatchButton.setEnabled(false);
        mMatchButton.setClickable(false);

        SearchParams currentSearch = SearchParams.getCurrentSearch();

        List<String> vendorLocations = null;
        // Vendor locations from the current search are sent only when one exists and its
        // locationFor is not "supplier".
        if (currentSearch != null && !"supplier".equals(currentSearch.locationFor)) {
            vendorLocations = currentSearch.getVendorLocations();
        }

        List<Integer> vdbGroupsId = SearchPreferences.getPreferredGroupsIds(this);

        Map<String, Object> data = new HashMap<>();
        data.put("priceMode", mPriceMode);

        if (mLabs.size() != 0) {
            data.put("rapaport[labs][]", mLabs);
        }
        if (vendorLocations != null) {
            data.put("rapaport[vendor_locations][]", vendorLocations);
        }
        // A non-empty group list other than the single id 0 is joined with commas: [3, 7] builds
        // "3,7," and the trailing comma is removed to give "3,7". Otherwise the request asks for
        // the stored setting through rapaport[vdb_setting] instead.
        if (vdbGroupsId.size() != 0 && !(vdbGroupsId.size() == 1 && vdbGroupsId.contains(0))) {
            StringBuilder sb = new StringBuilder();
            for (Integer i : vdbGroupsId) {
                sb.append(i).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            data.put("rapaport[group_ids][]", sb.toString());
        } else {
            data.put("rapaport[vdb_setting]", true);
        }

        if(mIsLabGrown){
            data.put("rapaport[lab_grown]",true);
        }

        Api.getService().getSimilarDiamonds(mDiamond.id, data).enqueue(new VDBCallback<Diamonds>(this) {
            @Override
            public void onResponse(Call<Diamonds> call, Response<Diamonds> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    Diamonds diamonds = response.body();
                    // requireNonNull throws if a successful response has no body; an empty list
                    // leaves the button disabled and the old list untouched.
                    if (Objects.requireNonNull(diamonds).diamonds != null && !diamonds.diamonds.isEmpty() && mMatchButton != null) {
                        mMatchButton.setEnabled(true);
                        mMatchButton.setClickable(true);
                        mSimilarDiamonds.clear();
                        mSimilarDiamonds.addAll(diamonds.diamonds);
                    }
                }
            }

            @Override
            public void onFailure(Call<Diamonds> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }


    /**
     * Notifies the server that this item was viewed from "android"; the callbacks only pass
     * through to VDBCallback's default handling.
     */
    private void markDiamondAsViewed() {
        Api.getService().getDiamondView(mDiamond.id, "android").enqueue(new VDBCallback<JsonElement>(this) {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Re-syncs the favorite icon with mDiamond each time the screen comes back, since the flag can
     * change while another screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mDiamond.is_favorite) {
            mFavoriteButton.setSelected(true);
            mFavoriteButton.setButtonImageDrawable(mIsFavoriteSelected);

        } else {
            mFavoriteButton.setSelected(false);
            mFavoriteButton.setButtonImageDrawable(mIsFavoriteIdle);

        }
    }

    /**
     * Releases the info and certificate bitmaps; the image bitmap reference is only cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInfoBitmap != null) {
            mInfoBitmap.recycle();
            mInfoBitmap = null;
        }

        if (mCertificateBitmap != null) {
            mCertificateBitmap.recycle();
            mCertificateBitmap = null;
        }

        if (mImageBitmap != null) {
            mImageBitmap = null;
        }

    }

    /**
     * Always ends with RESULT_OK, carrying the item's current favorite, certificate, cart and
     * position state so the calling list can update that row.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra(DIAMOND_FAVORITE, mDiamond.is_favorite);
        result.putExtra(DIAMOND_CERT_URL, mDiamond.cert_url);
        result.putExtra(DIAMOND_BULK_LIST, mDiamond.in_cart);
        result.putExtra(REDO_SEARCH, mShouldRedoSearch);
        result.putExtra(DIAMOND_INDEX, mDiamondPosition);
        result.putIntegerArrayListExtra("CART_ITEM_LIST", cartItemsList);
        setResult(RESULT_OK, result);
        finish();
    }

    private void enableView(View view, boolean enable) {
        if (enable == false) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Routing Up through onBackPressed makes sure the same result Intent is set before
            // finishing.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the previous selection and records the new view; callers then toggle the new view.
     * Clicking the selected button again sets it to false here, and the toggle then makes it true,
     * so it stays selected.
     */
    private void exchangeViews(View view) {
        if (mLastViewSelected != null) {
            mLastViewSelected.setSelected(false);
        }
        mLastViewSelected = view;
    }

    /**
     * Public users are sent to login instead. Other users pick email, which opens SendMailActivity
     * with the item, or another app, which first fetches a share link.
     */
    public void onShareClicked() {

        if (checkPublicUser()) {
            intentToLoginActivity();
            return;
        }

        SingleChoiceSelectorDialog dialog = new SingleChoiceSelectorDialog();
        dialog.setItems(getResources().getStringArray(R.array.share_options));
        dialog.enableSearch(false);
        dialog.setTitle(getString(R.string.native_share_type_question));
        dialog.setOptionItemLayout(R.layout.native_share_dialog_option);
        dialog.setItemsCallbackSingleChoice((dialog1, itemView, which, text)
                -> {

            // The choice is identified by comparing the returned text with the string resources,
            // so the option labels and these resources must stay identical.
            if (TextUtils.equals(text, getResources().getString(R.string.share_via_email))) {
                Intent intent = new Intent(this, SendMailActivity.class);
                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                intent.putExtra(DIAMOND_BUNDLE, mDiamond);
                startActivity(intent);
            } else if (TextUtils.equals(text, getResources().getString(R.string.share_via_another_app))) {
                getShareLink();
            }

            return true;
        });

        dialog.show(getSupportFragmentManager(), "TAG");
    }

    /**
     * Fetches a server-made share link and title, then opens the system share chooser. Both the
     * progress bar and its hiding are tied to this request.
     */
    private void getShareLink(){

        showProgressBar(true);
        Api.getService().getShareLink(String.valueOf(mDiamond.id),mPriceMode).enqueue(new VDBCallback<ShareData>(this) {
            @Override
            public void onResponse(Call<ShareData> call, Response<ShareData> response) {
                super.onResponse(call, response);

                if(response.isSuccessful() && response.body() != null){
                    String shareURL = response.body().link;
                    String sharetitle = response.body().title;

                    // An empty link or an unsuccessful response is routed through onFailure, so
                    // VDBCallback's failure handling runs and the progress bar is hidden.
                    if(TextUtils.isEmpty(shareURL)){
                        onFailure(call,new Throwable());
                    }else {

                        // Without a server title the locally built message is used, so the shared
                        // text is that message, a space, a newline and the URL.
                        if(TextUtils.isEmpty(sharetitle)) {
                            sharetitle = getShareMessage();
                        }
                        String message = sharetitle + " \n" + shareURL;

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, sharetitle);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                        showProgressBar(false);

                    }

                }else{
                    onFailure(call,new Throwable());
                }
            }

            @Override
            public void onFailure(Call<ShareData> call, Throwable t) {
                super.onFailure(call, t);
                showProgressBar(false);
            }
        });
    }

    /**
     * Builds "Check out " followed by the item's share title, with flags that tell getShareTitle
     * whether the item is a gemstone or jewelry. Price mode 0 counts as the default mode. When
     * none of mIsDiamond, mIsGem and mIsJew is set, only the prefix is returned.
     */
    public String getShareMessage() {

        boolean isDefaultPriceMode = (mPriceMode == 0);

        String message = "Check out ";

        if (mIsDiamond) {

            message += mDiamond.getShareTitle(searchPreferences, false,
                    false,
                    isDefaultPriceMode, mPriceMode);
        } else if (mIsGem) {

            message += mDiamond.getShareTitle(searchPreferences,true,
                    false,
                    isDefaultPriceMode, mPriceMode);
        } else if (mIsJew) {

            message += mDiamond.getShareTitle(searchPreferences,false,
                    true,
                    isDefaultPriceMode, mPriceMode);
        }

        return message;

    }

    private void showProgressBar(boolean show){

        if(show)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);

    }

    /**
     * Shows the info fragment, choosing the retail variant first whenever the signed user's retail
     * buy-request check passes, whatever the product type. Otherwise jewelry, gemstone and the
     * diamond fragment are picked in that order.
     */
    public void onInfoClicked(View view) {

            exchangeViews(view);
            view.setSelected(!view.isSelected());

            FragmentManager fragmentManager = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            // The key "diamond" is the same string as DIAMOND_BUNDLE, which is where the fragments
            // read the item from.
            bundle.putParcelable("diamond", mDiamond);

            mFragment = null;

            if (SignedUser.getUser() != null && SignedUser.getUser().isRetailBuyRequestAndOrangeMode(searchPreferences,mPriceMode)) {
                mFragment = new DetailsInfoRetailFragment();
            } else if(mIsJew){
                mFragment = new DetailsInfoJewelryFragment();
            }else if(mIsGem) {
                mFragment = new DetailsInfoGemFragment();
            }else {
                mFragment = new DetailsInfoFragment();
            }

            // replace swaps out whichever tab fragment occupies the container, and the new
            // fragment stays in mFragment for later cart updates.
            mFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.selected_fragment, mFragment)
                    .commit();

        fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_view_info");
    }

    /**
     * Shows MultiImageFragment with the cached bitmap, the main image URL and the image list. When
     * the item has no list but has an image URL, a one-entry list is built and stored on mDiamond,
     * so later clicks reuse it.
     */
    public void onImgClicked(View view) {

            exchangeViews(view);
            view.setSelected(!view.isSelected());

            FragmentManager fragmentManager = getSupportFragmentManager();
            Bundle bundle = new Bundle();

            if (mImageBitmap != null) {
                bundle.putParcelable(DIAMOND_IMAGE_URL, mImageBitmap);
            }

            if (mDiamond.image_url != null) {
                bundle.putString(DIAMOND_IMAGE_URL, mDiamond.image_url);
            }

            if (mDiamond.imageList == null && mDiamond.image_url != null) {
                mDiamond.imageList = new ArrayList<>();
                mDiamond.imageList.add(new ImageUrl(true, mDiamond.image_url, 1));
            }

            bundle.putParcelableArrayList(DIAMOND_IMAGE_URL_LIST, mDiamond.imageList);

            MultiImageFragment imgFragment = new MultiImageFragment();
            // The listener lets the fragment report its downloaded bitmap through
            // onImageDownloaded.
            imgFragment.setListener(this);
            imgFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.selected_fragment, imgFragment)
                    .commit();

            fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_view_image");
    }

    public void onSplitFavoriteClicked(View view) {
    }

    /**
     * Opens the split match screen with the item and its similar items, and expects a result under
     * REQUEST_CODE carrying the updated favorite state and list.
     */
    public void onMatchClicked() {
        Intent intent;

        intent = new Intent(this, DiamondDetailsSplitActivity.class);

        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);

        intent.putExtra(DIAMOND_BUNDLE, mDiamond);

        intent.putParcelableArrayListExtra(SIMILAR_DIAMONDS_BUNDLE, mSimilarDiamonds);
        if (mLabs != null) {
            //Create Copy of array for Bundle
            intent.putStringArrayListExtra(LABS, new ArrayList<>(mLabs));
        }
        intent.putExtra("sameLaunch", true);
        startActivityForResult(intent, REQUEST_CODE);

        fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_view_match");
    }

    /**
     * Shows VideoFragment in the shared container with the item in its arguments.
     */
    public void onVideoClicked(View view) {

            exchangeViews(view);
            view.setSelected(!view.isSelected());

            FragmentManager fragmentManager = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putParcelable(DIAMOND_BUNDLE, mDiamond);
            VideoFragment videoFragment = new VideoFragment();
            videoFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.selected_fragment, videoFragment)
                    .commit();

            fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_view_video");

    }

    /**
     * Opens the certificate screen. Here the item is wrapped in a Bundle that is itself stored
     * under DIAMOND_BUNDLE, unlike the other screens, which receive the Parcelable directly.
     */
    public void onCertClicked() {

            Intent intent = new Intent(this, CertificateActivity.class);
            ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
            Bundle bundle = new Bundle();
            bundle.putParcelable(DIAMOND_BUNDLE, mDiamond);

            intent.putExtra(DIAMOND_BUNDLE, bundle);

            startActivity(intent);

            fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_view_cert");
    }

    /**
     * Toggles the favorite state on the server based on the local flag, using the gemstone,
     * jewelry or diamond endpoint. Public users are sent to login instead. The local flag and icon
     * change only once the server confirms.
     */
    public void onFavoriteClicked(View view) {

        if (checkPublicUser()) {
            intentToLoginActivity();
            return;
        }

        if (!mDiamond.is_favorite) {
            int itemId = mDiamond.id;
            Call<FavoriteResponse> itemFavoriteCall;
            if (mIsGem) {
                itemFavoriteCall = Api.getService().favoriteGemstone(itemId);
            } else if (mIsJew) {
                itemFavoriteCall = Api.getService().favoriteJewelry(itemId);
            } else {
                // Diamond favorites are posted as form fields, with the lab-grown flag added only
                // for lab-grown items.
                Map<String,Object> data = new HashMap<>();
                data.put("favorite[diamond_id]", itemId);

                if (mIsLabGrown)
                {
                    data.put("favorite[lab_grown]", true);
                }
                itemFavoriteCall = Api.getService().favoriteDiamond(data);
            }

            itemFavoriteCall.enqueue(new VDBCallback<FavoriteResponse>(this) {
                @Override
                public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                    super.onResponse(call, response);

                    if (response.isSuccessful()) {
                        mDiamond.is_favorite = true;

                        fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_favorite");

                        Toast.makeText(DiamondDetailsActivity.this, R.string.item_favorite_added, Toast.LENGTH_LONG).show();
                        if(mDiamond.is_favorite){

                            mFavoriteButton.setSelected(true);
                            mFavoriteButton.setButtonImageDrawable(mIsFavoriteSelected);

                        }
                    } else {
                        Toast.makeText(DiamondDetailsActivity.this, R.string.error_adding_favorite, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    // Network failures show the exception message as the toast text.
                    Toast.makeText(DiamondDetailsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            int itemId = mDiamond.id;
            Call<FavoriteResponse> itemFavoriteCall;
            if (mIsGem) {
                itemFavoriteCall = Api.getService().deleteGemFavorite(itemId);
            } else if (mIsJew) {
                itemFavoriteCall = Api.getService().deleteJewFavorite(itemId);
            } else {
                itemFavoriteCall = Api.getService().deleteFavorite(itemId);
            }
            itemFavoriteCall.enqueue(new VDBCallback<FavoriteResponse>(this) {
                // A successful response clears the favorite locally and in the stored copy of the
                // item.
                @Override
                public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) return;
                    mDiamond.is_favorite = false;
                    // The stored copy is looked up by the item's id, updated and written back with
                    // insertDiamond.
                    Diamond diamond = Diamond.findByDiamondId(mDiamond);
                    diamond.is_favorite = false;
                    IlluminexApplication.getAppDatabase().diamondDao().insertDiamond(diamond);
                    Toast.makeText(DiamondDetailsActivity.this, R.string.item_favorite_removed, Toast.LENGTH_LONG).show();
                    mFavoriteButton.setSelected(false);
                    mFavoriteButton.setButtonImageDrawable(mIsFavoriteIdle);
                    fireBaseAnalyticsUtil.setAction("item_view", String.valueOf(mDiamond.id),"item_delete_favorite");
                }

                @Override
                public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    Toast.makeText(DiamondDetailsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Cached so the next onImgClicked can hand the bitmap back without another download.
     */
    @Override
    public void onImageDownloaded(Bitmap bitmap) {
        mImageBitmap = bitmap;
    }

    @Override
    public void onCertificateLoaded(Bitmap bitmap) {
        mCertificateBitmap = bitmap;
    }

    /**
     * Only RESULT_OK results are used. The match screen returns the favorite flag, which defaults
     * to false when missing, and a similar list that replaces the current one only when non-empty.
     * Request code 300 returns the cart item ids used to refresh the add-to-cart button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE) {

                mDiamond.is_favorite = data.getBooleanExtra(DiamondDetailsActivity.DIAMOND_FAVORITE,false);
                mFavoriteButton.setActivated(mDiamond.is_favorite);
                mFavoriteButton.setButtonImageDrawable(mDiamond.is_favorite ? mIsFavoriteSelected : mIsFavoriteIdle);

                List<Diamond> similarDiamonds = data.getParcelableArrayListExtra(SIMILAR_DIAMONDS_BUNDLE);
                if(similarDiamonds != null && similarDiamonds.size() > 0) {
                    mSimilarDiamonds = new ArrayList<>();
                    mSimilarDiamonds.addAll(similarDiamonds);
                }

            }

            else if(requestCode == 300) {

                cartItemsList = data.getIntegerArrayListExtra("CART_ITEM_LIST");
                updateDetailsButtonState(cartItemsList);

            }
        }
    }

    /**
     * Adds the item to the cart of the given type, sending "Diamond" unless the item is jewelry, a
     * gemstone or lab-grown. On error code 0 it raises the shared cart count, marks the item in
     * the cart and updates the toolbar count.
     */
    public void addItemToCart(String cartType){

        Call<CartItemsResult> addCartResponse;

        String productType = "Diamond";

        if(mIsJew){
            productType = "Jewelry";
        }else if(mIsGem){
            productType = "Gemstone";
        }else if(mIsLabGrown){
            productType = "LabGrownDiamond";
        }

        addCartResponse = Api.getService().addToCart(mDiamond.id,productType,cartType);

        addCartResponse.enqueue(new VDBCallback<CartItemsResult>(this) {

            @Override
            public void onResponse(Call<CartItemsResult> call, Response<CartItemsResult> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {

                    CartItemsResult cartItemsResult = response.body();

                    if (cartItemsResult != null) {
                        CartItemsResult.CartItemsResponse cartItemsResponse = cartItemsResult.getResponse();
                        int errorCode = cartItemsResponse.getErrorCode();
                        String msg = cartItemsResponse.getMessage();

                        if (errorCode == 0) {

                            CartDataProvider.cartCount++;
                            mDiamond.in_cart = true;
                            setCartCount(mToolbar, cartType);
                            // Only a "retail_order" add updates the info fragment's button. The
                            // jewelry and diamond fragments get false, while the gemstone fragment
                            // uses its own method with true.
                            if (TextUtils.equals(cartType, "retail_order")) {

                                if(mFragment instanceof DetailsInfoJewelryFragment){

                                    ((DetailsInfoJewelryFragment)mFragment).updateAddToCartButtonState(false);

                                }else if(mFragment instanceof  DetailsInfoFragment){

                                    ((DetailsInfoFragment)mFragment).updateAddToCartButtonState(false);

                                }else if(mFragment instanceof  DetailsInfoGemFragment){

                                    ((DetailsInfoGemFragment)mFragment).updateShoppingCartButtonState(true);
                                }
                            }
                        } else {
                            // On failure the error message replaces the regular message, and
                            // whichever one is non-empty is shown in a dialog.
                            msg = cartItemsResponse.getErrorMessage();
                        }

                        if (!TextUtils.isEmpty(msg)) {

                            showDialog(msg);

                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<CartItemsResult> call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    /**
     * Shows a single-button dialog with the given text.
     */
    private void showDialog(String mssg){

        new MaterialDialog.Builder(this)
                .content(mssg)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.default_purple_color)
                .show();
    }

    public void updateDetailsButtonState(ArrayList<Integer> stockIds) {

        // if Fragment is already detached or not attached, then
        //return
        if(mFragment == null || mFragment.isDetached() || !mFragment.isAdded()){

            return;
        }

        // Re-enables the add-to-cart button when the returned ids do not include this item. With
        // ids [12, 40], for example, item 40 leaves the button unchanged and item 41 re-enables
        // it.
        if(stockIds.size() == 0 || !stockIds.contains(mDiamond.id)){

            if(mFragment instanceof DetailsInfoJewelryFragment){

                ((DetailsInfoJewelryFragment)mFragment).updateAddToCartButtonState(true);

            }else if(mFragment instanceof  DetailsInfoFragment){

                ((DetailsInfoFragment)mFragment).updateAddToCartButtonState(true);

            }else if(mFragment instanceof DetailsInfoGemFragment){

                ((DetailsInfoGemFragment)mFragment).updateShoppingCartButtonState(false);
            }

        }

    }

}
