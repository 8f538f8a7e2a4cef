/*
 * Abstract base activity that gives its subclasses per-product theming, toolbar setup with cart
 * and request icons, shared dialogs, network error handling and a public-user login chain.
 * onCreate injects dependencies, then reads "price_mode" and "product_type" from the launching
 * intent to pick colors, menu and theme before super.onCreate, and builds networkErrorConsumer for
 * Rx error paths. The toolbar helpers look up R.id.toolbar again on each call and store it in
 * mToolbar; setToolbarIconsVisibility hides every feature icon and then shows at most one.
 * getPublicUser chains a public login, optional menu loads, an optional custom search menu and the
 * company groups before it calls the listener. EventBus registration lasts from onStart to
 * onDestroy, so a user change event can recreate the activity.
 */
package com.galbevia.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.events.UserChangeEvent;
import com.galbevia.android.models.CompanyGroup;
import com.galbevia.android.models.CompanyGroupsResult;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.NetworkUtils;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import retrofit2.Response;

/***
 * Class contains shared methods that are used across all activities
 */

public abstract class VdbBaseActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by the request screens, written with the package prefix that
     * Android uses by convention for extra names.
     */
    public static final String REQUEST_TITLE = "com.galbevia.android.REQUEST_TITLE";
    public static final String REQUEST_COMMENTS = "com.galbevia.android.REQUEST_COMMENTS";
    public static final String REQUEST_PAY_WITHIN = "com.galbevia.android.REQUEST_PAY_WITHIN";
    public static final String REQUEST_OFFER_PRICE = "com.galbevia.android.REQUEST_OFFER_PRICE";
    public static final String REQUEST_TOTAL_PRICE = "com.galbevia.android.REQUEST_TOTAL_PRICE";
    public static final String REQUEST_STATUS = "com.galbevia.android.REQUEST_STATUS";
    public static final String REQUEST_TYPE = "com.galbevia.android.REQUEST_TYPE";
    public static final String REQUEST_DATE = "com.galbevia.android.REQUEST_DATE";
    public static final String REQUEST_ID = "com.galbevia.android.REQUEST_ID";
    public static final String REQUEST_SUBJECT = "com.galbevia.android.REQUEST_SUBJECT";
    public static final String TRANSACTION_SUCCESSFUL = "com.galbevia.android.TRANSACTION_SUCCESSFUL";
    public static final String REQUEST_DIAMOND_BUNDLE ="com.galbevia.android.REQUEST_DIAMOND_BUNDLE";
    public static final String REQUEST_STOCK_ITEM = "com.galbevia.android.REQUEST_STOCK_ITEM";
    public static final String REQUEST_BULK_STOCK_ITEM = "com.galbevia.android.REQUEST_BULK_STOCK_ITEM";
    public static final String REQUEST_VIEW_TYPE = "com.galbevia.android.REQUEST_VIEW_TYPE";
    public static final String REQUEST_HOURS = "com.galbevia.android.REQUEST_HOURS";
    public static final String REQUEST_UPDATED_AT = "com.galbevia.android.REQUEST_UPDATED_AT";
    /**
     * Selectors passed to cartFeatureIconVisibility to choose which single toolbar icon is made
     * visible.
     */
    public static final int SHOW_BULK_REQUEST = 1;
    public static final int SHOW_SHOPPING_CART = 2;
    public static final int SHOW_LABGROWN = 3;
    /**
     * Request code used when the cart and bulk list screens are started with
     * startActivityForResult.
     */
    public static final int REQUEST_CODE_HANDLE_DATA_ON_RESULT_SCREEN = 300;
    public static final String REQUEST_MODIFY = "com.galbevia.android.REQUEST_MODIFY";
    public static final String REQUEST_PAYMENT_TYPE = "com.galbevia.android.REQUEST_PAYMENT_TYPE";
    /**
     * Derived from mPriceMode in onCreate: 0, 1 and 2 each set one of these three flags, and any
     * other value leaves all three false.
     */
    public boolean mGreenMode;
    public boolean mWhiteMode;
    public boolean mOrangeMode;
    /**
     * Set in onCreate by an exact match of mProductTypeString against "lab_grown_diamond".
     */
    public boolean mIsLabGrown;
    /**
     * Shared by showPopUp and showPopup. commonPopUpHasActions is true when the dialog was last
     * built by showPopup with two buttons, so showPopUp knows to rebuild a plain OK dialog instead
     * of reusing it.
     */
    private MaterialDialog commonPopUpDialog;
    private boolean commonPopUpHasActions;
    /**
     * Built lazily on the first showNotConnected() call and reused afterwards.
     */
    private MaterialDialog notConnectedDialog;
    /**
     * Built on the first two-argument showNotConnected call only, so the canRetry value and the
     * retry callback given then stay in effect for every later call.
     */
    private MaterialDialog retryConnectDialog;
    public VdbColors mColors;
    public CustomMenu.Menu mCustomMenu;
    /**
     * Looked up and styled by setToolbarIconsVisibility; they stay null until that runs.
     */
    protected VdbTextWidget mShoppingCartBadge;
    protected VdbTextWidget mBulkRequestBadge;
    public boolean mIsGem;
    public boolean mIsJew;
    /**
     * Comes from searchPreferences.getSearchMode and drives the title format, the feature checks
     * and the three mode flags.
     */
    public int mPriceMode;
    public int mProductTypeInt;
    public String mProductTypeString;
    public boolean mIsDiamond;
    /**
     * Set true by getPublicUser while a menu load is pending; retrieveGroups continues only once
     * both are false.
     */
    public boolean isMenuLoading = false;
    public boolean isHamburgerMenuLoading = false;
    /**
     * Reassigned from findViewById by most toolbar methods, so it always reflects the latest
     * lookup.
     */
    public Toolbar mToolbar;
    private MixpanelAPI mMixpanel;
    /**
     * Built at the end of onCreate, so it is null until then; subclasses and loadCustomSearchMenu
     * pass it as the Rx error handler.
     */
    public Consumer<Throwable> networkErrorConsumer;

    /**
     * Filled by the app component in onCreate; null before that call.
     */
    @Inject
    CompositeDisposable mCompositeDisposable;

    @Inject
    SearchPreferences searchPreferences;
    @Inject
    DeepLinkManager deepLinkManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Injection has to come first, because searchPreferences is used on the next line.
        VDBApplication vdbApplication = (VDBApplication) ((VDBApplication) getApplication());
        vdbApplication.getAppComponent().inject(this);

        // The price mode extra defaults to -1 when it is absent, and getSearchMode decides the
        // final mode.
        mPriceMode = searchPreferences.getSearchMode(getIntent().getIntExtra("price_mode", -1));
        mProductTypeInt = SearchPreferences.getPreferredTheme(getIntent().getStringExtra("product_type"));
        mProductTypeString = SearchPreferences.getPreferredThemeName(getIntent().getStringExtra("product_type"));

        // Colors and menu are keyed by the product type name; mColors must be set before
        // setCustomSettings, which reads it.
        this.mColors = CustomSettings.getColors(mProductTypeString);
        this.mCustomMenu = CustomSettings.getCustomMenu(mProductTypeString);
        // setTheme runs before super.onCreate, which is where Android expects the theme to be set
        // before any views are created.
        this.setTheme(SearchPreferences.getPreferredThemeID(getIntent().getStringExtra("product_type")));

        // The navigation icon step is skipped when no toolbar is found; the background, status bar
        // and font scale are still applied.
        setCustomSettings();

        // These are exact string matches, so a product type that matches none of them leaves all
        // four flags false.
        this.mIsGem = TextUtils.equals(mProductTypeString, "gemstone");
        this.mIsJew = TextUtils.equals(mProductTypeString, "jewelry");
        this.mIsLabGrown = TextUtils.equals(mProductTypeString, "lab_grown_diamond");
        this.mIsDiamond = TextUtils.equals(mProductTypeString, "diamond");
        // Example: mPriceMode 1 sets only mWhiteMode to true; mode 0 sets only mGreenMode.
        this.mGreenMode = mPriceMode == 0;
        this.mWhiteMode = mPriceMode == 1;
        this.mOrangeMode = mPriceMode == 2;
        // The font scale is reset before super.onCreate so that the first layout uses scale 1.0.
        setFontConfigurations();
        super.onCreate(savedInstanceState);

        // Every throwable is logged to Crashlytics first, even when the activity is already
        // closing.
        this.networkErrorConsumer = throwable -> {
            Crashlytics.logException(throwable);
            // No dialogs are shown on an activity that is finishing or destroyed.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (throwable instanceof HttpException) {
                HttpException exception = (HttpException) throwable;
                int errorCode = exception.code();
                // A 401 for a logged-in user forces a logout; any other status outside 200–299
                // shows the system error. After that, the connectivity check below still runs for
                // HTTP errors.
                if (SignedUser.isLoggedIn() && errorCode == 401) {
                    SignedUser.forceLogout(VdbBaseActivity.this);
                } else if (errorCode < 200 || errorCode >= 300) {
                    showSystemError();
                }
            }

            // Runs for every throwable. With no network or a DNS failure (UnknownHostException)
            // the not-connected dialog is shown; otherwise the system error popup is shown.
            if (NetworkUtils.networkNotConnected(VdbBaseActivity.this) || throwable instanceof UnknownHostException) {
                showNotConnected();
            } else {
                showSystemError();
            }


        };
    }

    /**
     * The system error message is formatted with the "support" email of the custom app.
     */
    protected void showSystemError() {
        if (!isDestroyed() && !isFinishing())
            this.showPopUp(getResources().getString(R.string.systems_error, CustomSettings.getCustomApp().getEmail("support", this)));
    }

    /**
     * Adds API Exception prefix prior to the exception message
     *
     * @param string
     * @return string
     */
    protected String makeApiCrashLog(String string) {
        // A null message yields an empty string; "timeout" becomes "ApiException\ntimeout".
        return string == null ? "" : "ApiException\n" + string;
    }

    /**
     * Setup layout toolbar with a custom title
     *
     * @param title
     */
    protected void setToolbarTitle(String title, boolean isDiamond) {
        // Theming is applied again because the layout, and with it the toolbar, exists by now. The
        // layout must contain R.id.toolbar with R.id.toolbar_title, or the lookups below throw.
        setCustomSettings();
        this.mToolbar = findViewById(R.id.toolbar);
        TextView toolbarText = this.mToolbar.findViewById(R.id.toolbar_title);
        // setTextSize(float) takes scaled pixels, so diamond titles are shown at 20sp.
        if (isDiamond) {
            toolbarText.setTextSize(20);
        }
        toolbarText.setText(title);
        setSupportActionBar(this.mToolbar);
        // The built-in title is hidden because the custom TextView shows it; the up arrow is
        // enabled.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Initial setup of toolbar View
     *
     * @param title
     */
    public void setupToolbar(String title) {
        // Titles for which the toolbar icons are left as they are. Any other title calls
        // setToolbarIconsVisibility(false, false), which hides the bulk and cart icons but can
        // still show the lab-grown icon.
        Set<String> requestTitles = new HashSet<>();
        requestTitles.add(getString(R.string.buy_request));
        requestTitles.add(getString(R.string.hold_request));
        requestTitles.add(getString(R.string.memo_request));
        requestTitles.add(getString(R.string.request));
        requestTitles.add(getString(R.string.share));
        requestTitles.add(getString(R.string.contact));
        requestTitles.add(getString(R.string.request_list));
        // This is an exact comparison against localized strings, so the caller must pass the same
        // resource text.
        if (!requestTitles.contains(title)) {
            setToolbarIconsVisibility(false, false);
        }
        setCustomSettings();
        this.setToolbarTitle(title, false);
    }

    /**
     * Setup custom toolbar title
     *
     * @param title
     */
    public void setToolbarTitle(String title) {
        // Relies on mToolbar having been set by an earlier setup call.
        TextView toolbarText = this.mToolbar.findViewById(R.id.toolbar_title);
        toolbarText.setText(title);
    }

    /**
     * Hide all icons on the toolbar
     */
    public void hideToolbarIcons() {

        // setVisibility is called without null checks, so the toolbar must contain all three
        // views.
        this.mToolbar = findViewById(R.id.toolbar);
        VdbButtonWidget mLabGrownIcon = this.mToolbar.findViewById(R.id.labgrown_toolbar_icon);
        View mBulkRequestButton = this.mToolbar.findViewById(R.id.action_bulk_request);
        View mShoppingCartButton = this.mToolbar.findViewById(R.id.action_shopping_cart);

        mLabGrownIcon.setVisibility(View.GONE);
        mBulkRequestButton.setVisibility(View.GONE);
        mShoppingCartButton.setVisibility(View.GONE);
    }

    /**
     * Both badges show the same CartDataProvider.cartCount. A count below 1 hides the badge: 0
     * hides it, while 3 shows "3". Any type other than "request" or "retail_order" changes
     * nothing.
     */
    protected void setCartCount(Toolbar toolbar, String type) {
        VdbTextWidget uiBulkRequest = toolbar.findViewById(R.id.bulk_request_badge);
        VdbTextWidget uiShoppingCart = toolbar.findViewById(R.id.shopping_cart_badge);
        if (TextUtils.equals(type, "request")) {
            if (uiBulkRequest != null) {
                uiBulkRequest.setText(String.valueOf(CartDataProvider.cartCount));
                if (CartDataProvider.cartCount < 1) {
                    uiBulkRequest.setVisibility(View.GONE);
                } else {
                    uiBulkRequest.setVisibility(View.VISIBLE);
                }
            }
        } else if (TextUtils.equals(type, "retail_order")) {
            if (uiShoppingCart != null) {
                uiShoppingCart.setText(String.valueOf(CartDataProvider.cartCount));
                if (CartDataProvider.cartCount < 1) {
                    uiShoppingCart.setVisibility(View.GONE);
                } else {
                    uiShoppingCart.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Initial setup of the toolbar
     *
     * @param diamond
     * @param showCarat
     * @param showColor
     * @param showBulkRequest
     * @param showShoppingCart
     */
    protected void setupToolbar(Diamond diamond, boolean showCarat, boolean showColor, boolean showBulkRequest, boolean showShoppingCart) {
        setCustomSettings();
        // Price mode 0 uses the title without a price; other modes build the title from the
        // preferences and the carat and color flags. For jewelry both are replaced by the fixed
        // details title.
        String tmpTitle = this.mPriceMode == 0 ? diamond.getLongShapeShortColorTitleWithNoPrice() : diamond.getTitle(searchPreferences, mIsGem, false, showCarat, showColor, this.mPriceMode);
        if (this.mIsJew)
            tmpTitle = getString(R.string.jewelry_details);
        // Icons are set first; setToolbarTitle(…, true) then enlarges the title to 20sp.
        setToolbarIconsVisibility(showBulkRequest, showShoppingCart);
        setToolbarTitle(tmpTitle, true);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first so views receive the touch. Afterwards, on ACTION_UP outside the
        // focused EditText's on-screen rectangle, the keyboard is hidden.
        boolean ret = super.dispatchTouchEvent(ev);
        View currentFocusView = getCurrentFocus();

        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();
        if (currentFocusView instanceof EditText) {
            View w = getCurrentFocus();
            if (w != null) {
                if (ev.getAction() == MotionEvent.ACTION_UP && !getLocationOnScreen(w).contains(touchX, touchY)) {
                    UIUtil.hideKeyboard(this, getWindow().getCurrentFocus());
                }
            }
        }

        return ret;
    }

    /**
     * Get location on screen for a view
     *
     * @param v
     * @return Rect
     */
    protected Rect getLocationOnScreen(View v) {
        // Example: a view at screen (10, 40) with width 100 and height 30 gives Rect(10, 40, 110,
        // 70).
        Rect mRect = new Rect();
        int[] location = new int[2];

        v.getLocationOnScreen(location);

        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + v.getWidth();
        mRect.bottom = location[1] + v.getHeight();

        return mRect;
    }


    /**
     * Set custom settings to an activity
     */
    private void setCustomSettings() {
        // Also rebinds mToolbar, which other methods then use.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // uses of the same resource.
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_navigation_home).mutate();
            upArrow.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(upArrow);
        }

        // android.R.id.content is the root of the activity's content, so the top and bottom
        // background colors cover the whole screen.
        CustomSettings.setMainBackground(findViewById(android.R.id.content), this.mColors.main_bg_color, this.mColors.main_bg_color_bottom);

        ViewUtils.setCustomStatusBar(this, this.mColors);

        setFontConfigurations();
    }

    /**
     * The existing dialog is reused only when it exists and was built without action buttons; its
     * text is replaced in place. Otherwise any showing dialog is dismissed and a plain OK dialog
     * is built. It is shown only if it is not already showing.
     */
    public void showPopUp(String message) {
        if (this.commonPopUpDialog == null || this.commonPopUpHasActions) {
            if (this.commonPopUpDialog != null && this.commonPopUpDialog.isShowing())
                this.commonPopUpDialog.dismiss();
            this.commonPopUpHasActions = false;
            this.commonPopUpDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .positiveText(R.string.okay)
                    .positiveColorRes(R.color.default_purple_color)
                    .build();
        } else {
            this.commonPopUpDialog.setContent(message);
        }
        if (!this.commonPopUpDialog.isShowing())
            this.commonPopUpDialog.show();
    }

    /**
     * The badges are found and styled each time; all icons are then hidden before one is chosen,
     * so icons from an earlier call never stay visible by mistake.
     */
    public void setToolbarIconsVisibility(boolean showBulkRequest, boolean showShoppingCart) {
        this.mToolbar = findViewById(R.id.toolbar);
        VdbButtonWidget mLabGrownIcon = this.mToolbar.findViewById(R.id.labgrown_toolbar_icon);
        mBulkRequestBadge = this.mToolbar.findViewById(R.id.bulk_request_badge);
        CustomSettings.setNotificationBadge(mBulkRequestBadge);
        View mBulkRequestButton = this.mToolbar.findViewById(R.id.action_bulk_request);
        mShoppingCartBadge = this.mToolbar.findViewById(R.id.shopping_cart_badge);
        CustomSettings.setNotificationBadge(mShoppingCartBadge);
        View mShoppingCartButton = this.mToolbar.findViewById(R.id.action_shopping_cart);

        hideToolbarIcons();
        // The lab-grown icon is considered only when the bulk request feature is unavailable; if
        // the feature is available but showBulkRequest is false, neither icon is shown.
        if (SignedUser.showBulkRequestFeature(searchPreferences, mProductTypeString, mPriceMode)) {
            if (showBulkRequest)
                cartFeatureIconVisibility(SHOW_BULK_REQUEST, mLabGrownIcon, mBulkRequestButton, mShoppingCartButton);
        } else if (SignedUser.showLabGrownIcon(mProductTypeString)) {
            cartFeatureIconVisibility(SHOW_LABGROWN, mLabGrownIcon, mBulkRequestButton, mShoppingCartButton);
        }
        // The cart check is independent and runs last; when it shows the cart it hides the other
        // two, so the cart takes precedence.
        if (SignedUser.showShoppingCartFeature(mPriceMode) && showShoppingCart) {
            cartFeatureIconVisibility(SHOW_SHOPPING_CART, mLabGrownIcon, mBulkRequestButton, mShoppingCartButton);
        }
    }

    /**
     * Each case shows the chosen view only if it was found and hides the other two. The bulk and
     * cart cases also attach the click listener and refresh the badge count. Any other selector
     * value does nothing.
     */
    private void cartFeatureIconVisibility(int shouldShowSelectedFeatureIcon, VdbButtonWidget mLabGrownIcon, View mBulkRequestButton, View mShoppingCartButton) {
        switch (shouldShowSelectedFeatureIcon) {
            case SHOW_BULK_REQUEST:
                if (mBulkRequestButton != null) {
                    mBulkRequestButton.setOnClickListener(bulkRequestButtonClickListener);
                    mBulkRequestButton.setVisibility(View.VISIBLE);
                    this.setCartCount(mToolbar, "request");
                    if (mShoppingCartButton != null) {
                        mShoppingCartButton.setVisibility(View.GONE);
                    }

                    if (mLabGrownIcon != null) {
                        mLabGrownIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case SHOW_SHOPPING_CART:
                if (mShoppingCartButton != null) {
                    mShoppingCartButton.setOnClickListener(shoppingCartButtonClickListener);
                    mShoppingCartButton.setVisibility(View.VISIBLE);
                    this.setCartCount(mToolbar, "retail_order");
                    if (mLabGrownIcon != null) {
                        mLabGrownIcon.setVisibility(View.GONE);
                    }
                    if (mBulkRequestButton != null) {
                        mBulkRequestButton.setVisibility(View.GONE);
                    }
                }
                break;
            case SHOW_LABGROWN:
                if (mLabGrownIcon != null) {
                    mLabGrownIcon.setVisibility(View.VISIBLE);
                    if (mBulkRequestButton != null) {
                        mBulkRequestButton.setVisibility(View.GONE);
                    }
                    if (mShoppingCartButton != null) {
                        mShoppingCartButton.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /*
     * Method to disable shopping cart click action from toolbar
     * */
    public void disableShoppingCartIcon() {
        // Requires mToolbar to be set already; it only removes the cart click and does not hide
        // the icon.
        View mShoppingCartButton = this.mToolbar.findViewById(R.id.action_shopping_cart);

        if (mShoppingCartButton != null) {
            mShoppingCartButton.setOnClickListener(null);
            mShoppingCartButton.setClickable(false);
        }
    }

    public void showNotConnected() {
        // Built once. The Settings button opens the system settings screen.
        if (notConnectedDialog == null) {
            this.notConnectedDialog = new MaterialDialog.Builder(this)
                    .content(R.string.no_internet)
                    .neutralText(R.string.dismiss)
                    .neutralColorRes(R.color.default_purple_color)
                    .positiveText(R.string.settings)
                    .positiveColorRes(R.color.default_purple_color)
                    .onPositive((dialog, which) -> startActivity(new Intent(Settings.ACTION_SETTINGS)))
                    .build();
        }
        if (!notConnectedDialog.isShowing()) {
            notConnectedDialog.show();
        }
    }

    public void showNotConnected(boolean canRetry, VDBCallback.OnRetryCallback onRetryCallback) {

        // Not cancelable, either by back press or by an outside touch, so the user has to pick one
        // of the buttons.
        if (retryConnectDialog == null) {
            MaterialDialog.Builder retryBuilder = new MaterialDialog.Builder(this);
            retryBuilder.content(R.string.no_internet);
            retryBuilder.cancelable(false);
            retryBuilder.canceledOnTouchOutside(false);
            // With retry, the buttons go to the callback, which may be null; without retry, the
            // dialog offers Dismiss and system Settings.
            if (canRetry) {
                retryBuilder.positiveText(R.string.try_again).onPositive((dialog, which) -> {
                    if (onRetryCallback != null)
                        onRetryCallback.retry();
                });

                retryBuilder.negativeText(R.string.go_back).onNegative((dialog, which) -> {
                    if (onRetryCallback != null)
                        onRetryCallback.goBack();
                });
            } else {
                retryBuilder
                        .neutralText(R.string.dismiss)
                        .neutralColorRes(R.color.default_purple_color)
                        .positiveText(R.string.settings)
                        .positiveColorRes(R.color.default_purple_color)
                        .onPositive((dialog, which) -> startActivity(new Intent(Settings.ACTION_SETTINGS)));
            }


            retryConnectDialog = retryBuilder.build();

        }
        if (!retryConnectDialog.isShowing()) {
            // show() is posted with runOnUiThread so that this can be called from a background
            // thread; the isShowing check runs on the caller's thread.
            runOnUiThread(() -> retryConnectDialog.show());
        }
    }

    /**
     * Nothing happens while the activity is finishing or destroyed. Both click listeners are
     * called without null checks, so both must be given.
     */
    public void showPopup(String message, String positiveText, String negativeText, PopUpClickListener positiveClick, PopUpClickListener negativeClick) {

        if (!isFinishing() && !isDestroyed()) {
            MaterialDialog.Builder builder;
            if (commonPopUpDialog == null) {
                builder = new MaterialDialog.Builder(this);
            } else {
                // Reusing the existing dialog's builder keeps the settings it already had, such as
                // button colors, and only the values set below are overwritten.
                builder = this.commonPopUpDialog.getBuilder();
                if (this.commonPopUpDialog.isShowing())
                    this.commonPopUpDialog.dismiss();
            }
            builder.content(message);
            builder.positiveText(positiveText);
            builder.negativeText(negativeText);
            builder.onPositive((dialog, which) -> positiveClick.onPopUpButtonClicked());
            builder.onNegative((dialog, which) -> negativeClick.onPopUpButtonClicked());
            this.commonPopUpDialog = builder.build();
            // Marks the dialog so that a later showPopUp builds a fresh plain dialog instead of
            // editing this one.
            this.commonPopUpHasActions = true;
            this.commonPopUpDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both badges are refreshed on resume, so counts that changed while another screen was in
        // front are shown.
        this.mToolbar = this.findViewById(R.id.toolbar);
        if (this.mToolbar != null) {
            setCartCount(mToolbar, "request");
            setCartCount(mToolbar, "retail_order");
        }

    }


    /**
     * Public users are sent to login instead of to the cart.
     */
    View.OnClickListener shoppingCartButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkPublicUser()) {
                intentToLoginActivity();
            } else {
                Intent intent = new Intent(view.getContext(), ShoppingCartListActivity.class);
                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                startActivityForResult(intent, REQUEST_CODE_HANDLE_DATA_ON_RESULT_SCREEN);
            }
        }
    };

    /**
     * Opens the bulk list without the public-user check used by the cart listener.
     */
    View.OnClickListener bulkRequestButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent cartIntent = new Intent(view.getContext(), BulkListActivity.class);
            ViewUtils.setProductValues(cartIntent, mProductTypeString, mPriceMode);
            startActivityForResult(cartIntent, REQUEST_CODE_HANDLE_DATA_ON_RESULT_SCREEN);
        }
    };

    /**
     * Logs in as a public user and loads its menus and company groups
     */
    protected void getPublicUser(PublicLoginListener publicLoginListener) {

        // The public key comes from the custom app settings, and the device's ANDROID_ID serves as
        // the install id.
        final String publicKey = CustomSettings.getCustomApp().getPublicKey();
        final String installId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Api.getService().publicLogin(publicKey, installId)
                .enqueue(new VDBCallback<SignedUser>(this) {
                    @Override
                    public void onResponse(Call<SignedUser> call, Response<SignedUser> response) {
                        // On success, stored users are deleted before the new one is saved, and
                        // the install id is stored. An unsuccessful response is not handled in
                        // this override.
                        if (response.isSuccessful()) {
                            SignedUser.deleteUsers();
                            SignedUser mUser = response.body();
                            mUser.saveUser();

                            saveConfiguration(installId);
                            // Each flag is set true before its load starts, and each load's
                            // callback clears its own flag and calls retrieveGroups. The call
                            // after both branches covers the case where neither load started.
                            // Example: with both loads enabled, that call waits, and the later of
                            // the two callbacks proceeds.
                            if (response.body().user.showCustomMenu()) {
                                isMenuLoading = true;

                                SearchPreferences.setCustomMenuEnabled(VdbBaseActivity.this, response.body().user.showCustomMenu());
                                SearchPreferences.setCompanyId(VdbBaseActivity.this, response.body().user.getCompanyId());
                                CustomSettings.loadCustomMenu(VdbBaseActivity.this, new CustomSettings.CustomSettingsCallback() {
                                    @Override
                                    public void onCustomSettingsLoaded() {
                                        isMenuLoading = false;
                                        retrieveGroups(isMenuLoading, isHamburgerMenuLoading, publicLoginListener);

                                    }

                                    @Override
                                    public void goBack() {
                                        // Backing out of the menu load logs the user out silently.
                                        SignedUser.silentLogout(VdbBaseActivity.this);
                                    }
                                });

                            } else {
                                isMenuLoading = false;

                            }

                            if (response.body().user.customNavigationEnabled()) {
                                isHamburgerMenuLoading = true;
                                CustomSettings.loadCustomNavigationMenu(VdbBaseActivity.this, new CustomSettings.CustomSettingsCallback() {
                                    @Override
                                    public void onCustomSettingsLoaded() {
                                        isHamburgerMenuLoading = false;
                                        retrieveGroups(isMenuLoading, isHamburgerMenuLoading, publicLoginListener);
                                    }

                                    @Override
                                    public void goBack() {
                                        SignedUser.silentLogout(VdbBaseActivity.this);

                                    }
                                });
                            } else {
                                isHamburgerMenuLoading = false;
                            }
                            retrieveGroups(isMenuLoading, isHamburgerMenuLoading, publicLoginListener);

                        }
                    }

                });
    }

    private void retrieveGroups(boolean menuLoading, boolean hamburgerMenuLoading, PublicLoginListener publicLoginListener) {
        // Example: the menu is done but the hamburger menu is still loading, so nothing happens
        // until its callback calls again.
        if (!menuLoading && !hamburgerMenuLoading) {
            loadCustomSearchMenu(publicLoginListener);
        }
    }

    private void loadCustomSearchMenu(PublicLoginListener publicLoginListener) {

        // When a custom search menu is configured, it loads first on the main thread, and company
        // groups follow only on completion. An error goes to networkErrorConsumer, and then
        // neither the groups nor the listener run.
        if (SignedUser.isCustomSearchMenu()) {
            mCompositeDisposable.add(CustomSettings.loadCustomSearchMenu()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> retrieveCompanyGroups(publicLoginListener), networkErrorConsumer));
        } else {
            retrieveCompanyGroups(publicLoginListener);
        }
    }

    /**
     * Retrieve all company groups
     *
     * @param publicLoginListener
     */
    private void retrieveCompanyGroups(PublicLoginListener publicLoginListener) {
        Api.getService().getCompanyGroups()
                .enqueue(new VDBCallback<CompanyGroupsResult>(this) {
                    @Override
                    public void onResponse(Call<CompanyGroupsResult> call, Response<CompanyGroupsResult> response) {
                        try {
                            super.onResponse(call, response);
                            if (response.isSuccessful()) {
                                List<CompanyGroup> companyGroupList = response.body().data.groups;
                                // Custom applications save an empty group list instead of the
                                // server's groups.
                                if (CustomSettings.isCustomApplication(VdbBaseActivity.this)) {
                                    companyGroupList.clear();
                                }
                                CompanyGroup.saveItems(companyGroupList);
                                // The listener is called only after a successful response; an
                                // exception here is caught and printed, so the listener is not
                                // called in that case.
                                publicLoginListener.onSuccess();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<CompanyGroupsResult> call, Throwable t) {
                        // Log.d rejects a null message, so a missing one is logged as the text
                        // "null".
                        Log.d("error company groups", String.valueOf(t.getMessage()));
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Callback for getPublicUser, called once the company groups have been saved.
     */
    protected interface PublicLoginListener {
        void onSuccess();
    }

    /**
     * Used by the cart listener to send public users to login.
     */
    public boolean checkPublicUser() {
        return SignedUser.isPublicUser();
    }

    public void intentToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The flag tells LoginActivity that it was opened by a public user.
        intent.putExtra("isPublicUser", true);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible, so the check avoids registering
        // twice; the registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UserChangeEvent e) {
        // Only a change to a non-public user rebuilds the activity; changes to public users are
        // ignored.
        if (e == null)
            return;

        if (!e.getPublicUser()) {
            // refreshes by creating a new version of the activity
            recreate();
        }
    }


    /**
     * Opens the custom app's redirect URL with whichever app handles ACTION_VIEW.
     */
    View.OnClickListener jfcVdbLogoClickListener = v -> {
        String url = CustomSettings.getCustomApp().getCustomRedirectUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    };

    /**
     * Updates font configurations on the device
     *
     */
    protected void setFontConfigurations() {
        Configuration config = getResources().getConfiguration();
        // Any scale other than 1.0 is forced back to 1.0. Example: 1.3 becomes 1.0, so
        // scaledDensity equals density and text ignores the user's font size setting.
        if (config.fontScale > 1.0f || config.fontScale < 1.0f) {
            config.fontScale = 1.0f;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = config.fontScale * metrics.density;
            getResources().updateConfiguration(config, metrics);
        }
    }

    /**
     * Used by showPopup for its positive and negative buttons.
     */
    public interface PopUpClickListener {
        void onPopUpButtonClicked();
    }

    /**
     * The configuration is written only when none exists or the stored install id differs; when
     * the ids match, it returns without writing.
     */
    private void saveConfiguration(String installId) {
        com.galbevia.android.models.Configuration config = com.galbevia.android.models.Configuration.getConfiguration();
        if (config == null) {
            config = new com.galbevia.android.models.Configuration(installId);
        } else if (!TextUtils.equals(installId, config.getInstallId())) {
            config.setInstallId(installId);
        } else {
            return;
        }

        IlluminexApplication.getAppDatabase().configurationDao().insertConfiguration(config);
    }

    /**
     * Hide lab grown button on the toolbar
     */
    public void hideLabgrownIconOnPrivateLogin() {

        // The toolbar must exist, but a missing lab-grown icon is skipped.
        this.mToolbar = findViewById(R.id.toolbar);
        VdbButtonWidget mLabGrownIcon = this.mToolbar.findViewById(R.id.labgrown_toolbar_icon);
        if (mLabGrownIcon != null) {
            mLabGrownIcon.setVisibility(View.GONE);
        }
    }

    public void goToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // REORDER_TO_FRONT brings an existing LoginActivity in this task to the front instead of
        // starting another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        startActivity(intent);
    }

    public void setupMixpanel(User mUser) {
    }
}
