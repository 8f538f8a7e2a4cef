/*
 * Runs the sign-in screen. It fills in saved credentials, checks the form, and runs a chain of
 * network calls before opening the next screen. A login click goes to executeLogin, then
 * checkActivation, which calls loginUser only for status 0. A successful sign-in saves the user
 * and may start up to three asynchronous loads (company theme, navigation menu, custom menu), each
 * of which calls proceedLogin when it finishes. proceedLogin waits until all three loading flags
 * are false, then runs retrieveCompanyGroups, then showTermsOfUse, then processLoginSuccess, which
 * stores preferences and routes onward. The progress wheel, the inline error label and
 * enableUIWidgets are shared by every step, and each failure path restores them itself.
 */
package com.galbevia.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonElement;
import com.galbevia.android.controllers.CustomUrlPickerFragment;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbDataInput;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.events.UserChangeEvent;
import com.galbevia.android.fragments.VDBMessageDialog;
import com.galbevia.android.models.CompanyGroup;
import com.galbevia.android.models.CompanyGroupsResult;
import com.galbevia.android.models.Configuration;
import com.galbevia.android.models.DefaultTheme;
import com.galbevia.android.models.EmailVerificationResponse;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.SimpleResponse;
import com.galbevia.android.models.SingleStockItem;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.models.Terms;
import com.galbevia.android.models.User;
import com.galbevia.android.models.UserActivation;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.NetworkUtils;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.TrackerUtils;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * mColors, mProductTypeString, mPriceMode, mCompositeDisposable, deepLinkManager,
 * searchPreferences and networkErrorConsumer are used here but not declared in this class, so they
 * come from VdbBaseActivity; setCustomSettings and the navigation helpers depend on them being set
 * before onCreate's body runs.
 */
public class LoginActivity extends VdbBaseActivity {

    /**
     * Intent extra key under which showItemRequestError passes the message text on to
     * MainActivity, beside the sameLaunch and notification-error flags.
     */
    public static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";

    @BindView(R.id.username_edit_text) VdbDataInput mUsernameET;
    @BindView(R.id.password_edit_text) VdbDataInput mPasswordET;
    /**
     * Bound by hand in onCreate instead of by annotation. It is both the inline error label and a
     * tap target that sends a password reset. hideErrorStatus disables it, and only the password
     * branch of the 404 handling in loginUser enables it again.
     */
    private VdbTextWidget mLoginPassError;
    @BindView(R.id.forgot_pwd_button) VdbTextWidget mForgotPwdTV;
    @BindView(R.id.login_button) VdbButtonWidget mLoginButton;
    @BindView(R.id.sign_up) VdbButtonWidget mSignUp;
    @BindView(R.id.progress_wheel) ProgressBar mProgressWheel;
    @BindView(R.id.save_checkbox) AppCompatCheckBox mSaveCheckBox;
    @BindView(R.id.build_type_label) TextView mBuildTypeLabel;
    @BindView(R.id.build_name_label) TextView mBuildNameLabel;
    @BindView(R.id.logo_thanks) ImageView logoThanks;
    @BindView(R.id.logo_signup) ImageView logoSignup;
    @BindView(R.id.thank_you) VdbTextWidget thankYouTextWidget;
    @BindView(R.id.not_a_member) VdbTextWidget notAMemberTextWidget;
    @BindView(R.id.already_member)  VdbTextWidget alreadyAMeberTextWidget;
    @BindView(R.id.proceed_without_login) VdbTextWidget  mProceedWithoutLogin;
    @BindView(R.id.public_login_text) VdbTextWidget  mPublicLoginText;
    @BindView(R.id.public_thankyou_text) VdbTextWidget  mPublicThankYouText;
    @BindView(R.id.login_register_separator)      View loginRegisterSeparator;
    @BindView(R.id.form_close) ImageButton mClose;
    /**
     * Created on the first choice of Custom and reused afterwards, so the URL callback given to
     * its constructor is set only once for the life of this activity.
     */
    CustomUrlPickerFragment customUrlPickerFragment;

    /**
     * One flag per asynchronous load started by loginUser. proceedLogin returns early while any of
     * them is true, so whichever load finishes last is the one that carries the login forward.
     */
    private boolean isThemeLoading = false;
    private boolean isMenuLoading = false;
    private boolean isHamburgerMenuLoading = false;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Filled by saveConfiguration during onCreate and sent with every sign-in request; it stays
     * null until onCreate reaches that call.
     */
    private String mInstallId;

    /**
     * Request code that routes the sign-up activity's result back to onActivityResult.
     */
    private static final int CODE_REGISTER = 200;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
        setContentView(R.layout.activity_login_signup);
        // ButterKnife.bind must follow setContentView so the annotated fields resolve, and
        // setCustomSettings must follow bind because it styles those bound widgets.
        ButterKnife.bind(this);
        setCustomSettings();
        // Check if the user is logged in.
        checkUser();

        // Retrieve views.
        mProgressWheel = (ProgressBar) findViewById(R.id.progress_wheel);
        // Tapping the error text sends the same password reset as the forgot-password link, using
        // whatever is in the username field.
        mLoginPassError = (VdbTextWidget) findViewById(R.id.login_pass_error);
        mLoginPassError.setOnClickListener(v -> sendPasswordReset());

        String username = UserPreferences.getUserLogin(this);
        mUsernameET.setValue(username);
        mUsernameET.setFieldStatusListener(mStatusListener);
        // A password is present only if an earlier login ran with the save box checked, because
        // processLoginSuccess stores an empty string otherwise. A non-empty saved password
        // therefore also re-checks the box.
        String password = UserPreferences.getUserPassword(this);
        mPasswordET.setFieldStatusListener(mStatusListener);
        if (!password.isEmpty()) {
            mPasswordET.setValue(password);
            mSaveCheckBox.setChecked(true);
        }

        // Set login on click listener.
        mLoginButton.setOnClickListener(v -> executeLogin());

        mForgotPwdTV.setOnClickListener(v -> sendPasswordReset());

        if (mSignUp != null) {
            mSignUp.setOnClickListener(v -> gotoSignUpActivity());

        }
        // Records this screen view with the analytics helper created above; fireBaseAnalyticsUtil
        // must already be set.
        setScreenLog();

        // Stores the device install ID that loginUser later sends together with the credentials.
        saveConfiguration();

        // disable switch for production in developers settings
        UserPreferences.setIsStage(this, false);

        // The build name and environment labels show only in stage mode, and tapping the
        // environment label opens the environment chooser. A version name V with code N renders as
        // "V (N)", and missing package info leaves the label empty.
        if (UserPreferences.isStage(this)) {
            mBuildNameLabel.setVisibility(View.VISIBLE);
            PackageInfo packageInfo = ((IlluminexApplication) getApplication()).getPackageInfo();
            String buildName = packageInfo == null ? "" : packageInfo.versionName + " (" + packageInfo.versionCode + ")";
            mBuildNameLabel.setText(buildName);
            mBuildTypeLabel.setVisibility(View.VISIBLE);
            mBuildTypeLabel.setText(UserPreferences.getEnvironment(this));
            mBuildTypeLabel.setOnClickListener(view -> showBuildTypeDialog());
        }  else {
            mBuildTypeLabel.setVisibility(View.GONE);
            mBuildNameLabel.setVisibility(View.GONE);
        }

        // Hides every sign-up entry point when the custom app configuration suppresses sign-up.
        if (CustomSettings.getCustomApp().suppressSignUp()) suppressSignUpFeature();

        // For public users the screen offers a way out. The proceed-without-login text and the
        // close button both just finish this activity and return to whatever launched it.
        if (checkPublicUser()) {
            mPublicLoginText.setText(CustomSettings.getCustomApp().getCustomLoginText());
            mPublicLoginText.setVisibility(View.VISIBLE);
            notAMemberTextWidget.setText(getString(R.string.not_registered_yet));
            alreadyAMeberTextWidget.setText(getString(R.string.already_registered));
            mProceedWithoutLogin.setVisibility(View.VISIBLE);
            mProceedWithoutLogin.setOnClickListener(proceedWithoutLogin);
            mClose.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(proceedWithoutLogin);
        }
    }

    /**
     * Forwards the current product type and price mode to sign-up and waits for its result under
     * CODE_REGISTER, so a finished registration can prefill this form.
     */
    private void gotoSignUpActivity() {
        Intent intent = new Intent(this, SignUpActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        startActivityForResult(intent, CODE_REGISTER);
    }

    /**
     * Applies the current colour scheme to the status bar, background, logos and login widgets.
     * proceedLogin calls it again after a sign-in may have loaded a company theme, so it runs
     * twice on a successful login.
     */
    private void setCustomSettings() {
        ViewUtils.setCustomStatusBar( this, mColors);
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.main_bg_color, mColors.main_bg_color_bottom);
        try {
            // Custom applications and the default app use the bundled login logo; other apps get
            // the company logo. Any exception while setting it falls back to the bundled logo for
            // both images.
            if (CustomSettings.isCustomApplication(this) || CustomSettings.getCustomApp().isDefault) {
                logoSignup.setImageResource(CustomSettings.getLoginScreenLogo(mColors));
                logoThanks.setImageResource(CustomSettings.getLoginScreenLogo(mColors));
            } else {
                CustomSettings.setCompanyLogo(logoSignup);
                CustomSettings.setCompanyLogo(logoThanks);
            }
        } catch ( Exception e) {
            e.printStackTrace();
            logoSignup.setImageResource(CustomSettings.getLoginScreenLogo(mColors));
            logoThanks.setImageResource(CustomSettings.getLoginScreenLogo(mColors));
        }
        CustomSettings.setMainBackgroundFontColor(thankYouTextWidget,mColors);
        CustomSettings.setMainBgHighLightColor(loginRegisterSeparator,mColors);
        CustomSettings.setMainBackgroundFontColor(notAMemberTextWidget,mColors);
        CustomSettings.setMainBackgroundFontColor(alreadyAMeberTextWidget,mColors);

        CustomSettings.setMainBackgroundFontColor(mSaveCheckBox,mColors);
        CustomSettings.setCustomCheckbox(mSaveCheckBox,mColors);

        CustomSettings.setMainBackgroundFontColor(mForgotPwdTV,mColors);
        CustomSettings.setMainBackgroundFontColor(mBuildTypeLabel,mColors);
        CustomSettings.setMainBackgroundFontColor(mProceedWithoutLogin,mColors);
        CustomSettings.setMainBackgroundFontColor(mPublicLoginText,mColors);
        CustomSettings.setMainBackgroundFontColor(mPublicThankYouText,mColors);

        CustomSettings.setMainBgIconColor(mClose, mColors);

    }
    /**
     * Check to see if the user is already logged in. If so, proceed to the main screen.
     */
    private void checkUser() {
        final User user = SignedUser.getUser();
        if (user != null) {
            // Only a stored user with a non-empty token who is not a public user skips the form
            // and opens MainActivity. This activity is not finished here, so it stays behind on
            // the back stack.
            if (user.getToken() != null && !user.getToken().isEmpty() && !user.isPublicUser()) {
                // Proceed to the main screen.
                Intent intent = new Intent(this, MainActivity.class);
                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                startActivity(intent);
            }
        }
    }

    /**
     * Catch a deep link that launched this activity. Once retrieved, use the ID in the URL to retrieve and display
     * the stock item to the user.
     */
    private void catchDeepLink() {
        // A new client is built when none exists or the existing one is disconnected, and a failed
        // connection finishes the activity. When a connected client already exists, finish() is
        // called, yet the invitation lookup below still runs.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, connectionResult -> {
                        finish();
                    })
                    .addApi(AppInvite.API)
                    .build();
        } else {
            finish();
        }

        boolean autoLaunchDeepLink = true;

        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
                .setResultCallback(
                        result -> {
                            if (result.getStatus().isSuccess()) {
                                // Extract deep link from Intent
                                Intent intent = result.getInvitationIntent();
                                String deepLink = AppInviteReferral.getDeepLink(intent);
                                UrlQuerySanitizer sanitizer =
                                        new UrlQuerySanitizer(deepLink);
                                // The item ID comes from the request query parameter of the deep
                                // link, so a link ending in ?request=42 fetches item 42. A missing
                                // or non-numeric value makes parseInt throw inside this callback.
                                String requestId = sanitizer.getValue("request");
                                getItem(Integer.parseInt(requestId));
                            } else {
                                finish();
                            }
                        }
                );
    }

    /**
     * Get a stock item from the service using the provided ID.
     *
     * @param stockItemId
     */
    private void getItem(int stockItemId) {
        // A successful fetch opens the request screen and finishes this activity. A 401 sends the
        // other_user_request_error text to the main screen. Other codes read the first message
        // from the error body.
        Api.getService().getStockItem(stockItemId, null, mPriceMode).enqueue(new VDBCallback<SingleStockItem>(this) {
            @Override
            public void onResponse(Call<SingleStockItem> call, Response<SingleStockItem> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    goToRequestScreen(response.body().data.stock_item_request);
                    finish();
                } else if (response.code() == 401) {
                    showItemRequestError(getString(R.string.other_user_request_error));
                } else {
                    try {
                        // Expects an error body shaped like {"data":{"errors":["..."]}}. If
                        // parsing fails, the exception is only printed, no message appears, and
                        // the activity stays open.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONArray errors = jsonObject.getJSONObject("data").getJSONArray("errors");
                        showItemRequestError(errors.getString(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SingleStockItem> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure closes this screen without showing the item.
                finish();
            }
        });
    }

    /**
     * Proceed to the Diamond Request page for review.
     *
     * @param item
     */
    public void goToRequestScreen(StockRequest.StockItem item) {
        startActivity(DiamondRequestActivity.createIntent(this, item,mProductTypeString,mPriceMode));
    }

    // Private convenience methods

    /**
     * Defines onClick interaction and launches custom UrlPicker Dialog for choosing custom and staging environments for development
     */
    private void showBuildTypeDialog() {
        final LoginActivity activity = this;
        // The stored environment picks its entry by a case-insensitive match, so "staging"
        // preselects index 1. An unknown name yields -1 from getMatchingIndex.
        String[] array = {"Development", "Staging", "Production", "Custom"};
        int selected = getMatchingIndex(array, UserPreferences.getEnvironment(this));
        new MaterialDialog.Builder(this)
                .items(array)
                .alwaysCallSingleChoiceCallback()
                .widgetColor(DefaultTheme.getColors(mProductTypeString).action_btn_static_color)
                .itemsCallbackSingleChoice(selected, (dialog, view, which, text) -> {
                    // Every choice, Custom included, is saved as the environment and clears the
                    // cached Api instance, so the next request is built for the new environment.
                    // Custom also opens the URL picker, whose URL is saved separately as the
                    // custom base URL.
                    if(text.equals("Custom")) {
                        showCustomUrlPicker();
                    }
                    UserPreferences.setEnvironment(activity, text.toString());
                    Api.clearInstance();
                    mBuildTypeLabel.setText(text);
                    return true;
                })
                .show();
    }

    private void showCustomUrlPicker() {
        if(customUrlPickerFragment == null) {
            customUrlPickerFragment = new CustomUrlPickerFragment(url -> UserPreferences.setCustomBaseUrl(this, url));
        }
        customUrlPickerFragment.show(getSupportFragmentManager(), "custom url picker");
    }

    /**
     * Linear search that lowercases both sides and returns the first matching index, or -1 if none
     * matches. match must be non-null because it is lowercased.
     */
    private int getMatchingIndex(String[] array, String match) {
        for(int i = 0; i < array.length; i++) {
            if(array[i].toLowerCase().equals(match.toLowerCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Add screen log for Firebase Analytics.
     */
    private void setScreenLog() {
        fireBaseAnalyticsUtil.setCurrentScreen(this, "LoginActivity");
    }

    /**
     * Show Greeting Note
     * @param email
     */
    private void showGreetingNotes(String email) {
        // After registration, swaps the sign-up container for the greeting note. The public
        // thank-you text shows only for public users, and the email verification dialog is then
        // opened for the given address.
        findViewById(R.id.greeting_note).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_up_container).setVisibility(View.GONE);
        mPublicThankYouText.setText(CustomSettings.getCustomApp().getCustomLoginText());
        mPublicThankYouText.setVisibility(checkPublicUser() ? View.VISIBLE : View.GONE);
        showEmailVerificationPopUp(email);
    }

    /**
     * shows custom message for pending verification users
     * @param message
     * @param username
     */

    private void showPendingVerificationPopUp(String message, String username) {
        // autoDismiss(false) keeps the dialog open after a resend, so the user can resend more
        // than once. Only the negative button closes it, and touches outside are ignored.
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.resend_verification)
                .positiveColorRes(R.color.default_purple_color)
                .onPositive((dialog, which) -> resendEmailVerification(username))
                .autoDismiss(false)
                .negativeText(R.string.okay_got_it)
                .negativeColorRes(R.color.instabug_annotation_color_gray)
                .onNegative((dialog, which) -> dialog.dismiss())
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Pop Up shown to user
     * @param message
     */
    private void showGenericMethodPopUp(String message) {
        // Skips the dialog when the activity is destroyed or finishing, because this runs from
        // network callbacks that can arrive after the screen has closed.
        if (!isDestroyed() && !isFinishing()) {
            new MaterialDialog.Builder(this)
                    .content(message)
                    .positiveText(R.string.okay_got_it)
                    .positiveColorRes(R.color.default_purple_color)
                    .canceledOnTouchOutside(false)
                    .show();
        }
    }

    /**
     * Pop Up showing success email verification message
     * @param email
     */
    private void showEmailVerificationPopUp(String email) {
        final VDBMessageDialog dialog = new VDBMessageDialog();
        // Fills the message with the registered email, then the app's system address, then its
        // support address, in that order.
        dialog.setMessage(getResources().getString(R.string.email_verification_message, email, CustomSettings.getCustomApp().getEmail("system", this), CustomSettings.getCustomApp().getEmail("support", this)), "");
        dialog.show(getSupportFragmentManager(), "Email Verification Pop Up");
    }

    /**
     * Resends the verification email and shows the server's message on success
     * @param username
     */
    private void resendEmailVerification(String username) {
        // Success shows the server's message as a short toast. A 401 and other error codes go to
        // MainActivity through showItemRequestError, using the same error-body parsing as getItem.
        Api.getService().sendEmailVerification(username).enqueue(new VDBCallback<EmailVerificationResponse>(this) {
            @Override
            public void onResponse(Call<EmailVerificationResponse> call, Response<EmailVerificationResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    String successMessage = response.body().getMessage();
                    Toast.makeText(LoginActivity.this, successMessage, Toast.LENGTH_SHORT).show();
                } else if (response.code() == 401) {
                    showItemRequestError(getString(R.string.other_user_request_error));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONArray errors = jsonObject.getJSONObject("data").getJSONArray("errors");
                        showItemRequestError(errors.getString(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<EmailVerificationResponse> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Check if the user has agreed to the terms of use. If the user already has, proceed with the login. If they
     * haven't, display a dialog for them to view and agree to.
     *
     * @param response
     */
    private void showTermsOfUse(final Response<SignedUser> response, final String username, final String password) {
        // The terms request runs only for users who have not accepted the terms. Users who have
        // accepted, and responses with no terms document, go straight to processLoginSuccess.
        if (!response.body().user.hasAcceptedTerms()) {
            Api.getService().getTerms().enqueue(new VDBCallback<Terms>(this) {
                @Override
                public void onResponse(Call<Terms> call, Response<Terms> termsResponse) {
                    super.onResponse(call, termsResponse);
                    if (termsResponse.isSuccessful()) {
                        if(termsResponse.body().terms_of_service == null) {
                            processLoginSuccess(response, username, password);
                        } else {
                            String text = termsResponse.body().terms_of_service.body;
                            // The dialog is only built while this window has focus; the terms text
                            // is rendered from HTML.
                            if (hasWindowFocus()) {
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .title(R.string.terms_dialog_title)
                                        .content(Html.fromHtml(text))
                                        .positiveText(R.string.agree)
                                        .positiveColorRes(R.color.default_purple_color)
                                        .onPositive((dialog, which) -> {
                                            processLoginSuccess(response, username, password);
                                            setAcceptedTerms();
                                        })
                                        .cancelListener(dialog -> {
                                            mProgressWheel.setVisibility(View.GONE);
                                            SignedUser.deleteUsers();
                                            enableUIWidgets(true);
                                        }).show();
                            }
                        }
                    } else {
                        // Skips the alert once the activity is finishing, since a dialog cannot be
                        // shown then.
                        if (isFinishing()) {
                            return;
                        }
                        showAlertDialog(R.string.login_failed_dialog_title, R.string.network_error);
                        enableUIWidgets(true);
                    }
                }

                @Override
                public void onFailure(Call<Terms> call, Throwable t) {
                    if (isFinishing()) {
                        return;
                    }
                    super.onFailure(call, t);
                    showAlertDialog(R.string.login_failed_dialog_title, R.string.network_error);
                    mProgressWheel.setVisibility(View.GONE);
                    enableUIWidgets(true);
                }
            });
        } else {
            processLoginSuccess(response, username, password);
        }
    }

    /**
     * User has agreed to the terms of use, so ensure that the user doesn't see the terms again by sending the response
     * to the server.
     */
    private void setAcceptedTerms() {
        // Reads the stored user's ID and sends acceptance. The response and any failure go only to
        // the base callback; nothing else happens on this screen.
        int userId = SignedUser.getUser().getUserId();
        Api.getService().setHasAcceptedTerms(userId, true).enqueue(new VDBCallback<JsonElement>(this) {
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
     * Save the "installId" for this device to be included when the user signs in.
     */
    private void saveConfiguration() {
        // Uses the Secure.ANDROID_ID value as the install ID. The database is written only when no
        // configuration exists yet or the stored ID differs; an unchanged ID returns early with no
        // write.
        mInstallId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Configuration config = Configuration.getConfiguration();

        // Save the device's installation ID.
        if (config == null) {
            config = new Configuration(mInstallId);
        } else {
            if (TextUtils.equals(mInstallId, config.getInstallId())) {
                // Installation ID is the same, so do nothing.
                return;
            } else {
                config.setInstallId(mInstallId);
            }
        }

        // Runs on the calling thread, which is the main thread because saveConfiguration is called
        // from onCreate.
        IlluminexApplication.getAppDatabase().configurationDao().insertConfiguration(config);
    }

    /**
     * Send a password reset request to the server.
     */
    private void sendPasswordReset() {
        // The trimmed username is the reset target. An empty field shows a prompt in the error
        // label and sends no request.
        final String username = mUsernameET.getValue().trim();
        if (!username.isEmpty()) {
            hideErrorStatus();
            enableUIWidgets(false);
            mProgressWheel.setVisibility(View.VISIBLE);
            Api.getService().resetPassword(username).enqueue(new VDBCallback<SimpleResponse>(this) {
                @Override
                public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                    // The success dialog is shown for every server response whatever its status
                    // code; onFailure handles transport errors and shows the inline error instead.
                    super.onResponse(call, response);
                    showAlertDialog(R.string.reset_success_dialog_title, R.string.reset_success_dialog_content);
                    mProgressWheel.setVisibility(View.GONE);
                    enableUIWidgets(true);
                }

                @Override
                public void onFailure(Call<SimpleResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    showErrorStatus(getString(R.string.reset_error_dialog_content));
                    mProgressWheel.setVisibility(View.GONE);
                    enableUIWidgets(true);
                }
            });
        } else {
            showErrorStatus(getString(R.string.please_enter_username));
        }
    }

    /**
     * Attempt a login.
     */
    private void executeLogin() {
        // Make sure that the user is connected to data service.
        if (NetworkUtils.networkNotConnected(this)) {
            showNotConnected();
            return;
        }

        // Both values are trimmed before use, so leading or trailing spaces in the password are
        // dropped before it is sent. The username is checked first, so an empty username hides a
        // missing password.
        final String username = mUsernameET.getValue().trim();
        final String password = mPasswordET.getValue().trim();
        if (username != null && username.isEmpty()) {
            showErrorStatus(getString(R.string.login_username_required));
            return;
        } else if (password != null && password.isEmpty()) {
            showErrorStatus(getString(R.string.login_password_required));
            return;
        }

        // The form stays locked and the wheel stays visible until a callback in checkActivation or
        // a later step restores them.
        hideErrorStatus();
        enableUIWidgets(false);
        mProgressWheel.setVisibility(View.VISIBLE);

        checkActivation(username, password);
    }

    /**
     * Check user activation status
     */
    private void checkActivation(final String username, final String password) {
        // The activation status picks the path. 0 signs in, 1 offers to resend verification, 2
        // shows the pending-activation message, and 3 and 4 show the server's own message. Any
        // other value only unlocks the form.
        Api.getService().checkActivation(username).enqueue(new VDBCallback<UserActivation>(LoginActivity.this) {
            @Override
            public void onResponse(Call<UserActivation> call, Response<UserActivation> response) {
                super.onResponse(call, response);
                UserActivation userActivation = response.body();
                // email falls back to empty when the body is null. The successful branch below
                // reads response.body() directly.
                String email = (userActivation == null) ? "" : userActivation.getEmail();
                if (response.isSuccessful()) {
                    int activationStatus = response.body().getStatus();
                    switch(activationStatus) {
                        case 0:
                            loginUser(username, password);
                            break;
                            
                            /* User pending verification */
                        case 1:
                            // Fills the pending-verification message with the user's email and the
                            // app's system and support addresses, which the resend button in the
                            // dialog then acts on.
                            String message1 = getString(R.string.pending_verification_message, email, CustomSettings.getCustomApp().getEmail("system", LoginActivity.this), CustomSettings.getCustomApp().getEmail("support", LoginActivity.this));
                            mProgressWheel.setVisibility(View.GONE);
                            showPendingVerificationPopUp(message1, username);
                            break;

                            /* User pending activation */
                        case 2:
                            String message2 = getString(R.string.pending_activation_message, CustomSettings.getCustomApp().getEmail("support", LoginActivity.this));
                            mProgressWheel.setVisibility(View.GONE);
                            showGenericMethodPopUp(message2);
                            break;

                            /* Show the server's message */
                        case 3:
                        case 4:
                            String message3 = response.body().getMessage();
                            mProgressWheel.setVisibility(View.GONE);
                            showGenericMethodPopUp(message3);
                            break;
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Activation Error", Toast.LENGTH_SHORT).show();
                    mProgressWheel.setVisibility(View.GONE);
                }

                // Runs for every response, status 0 included, so the form is unlocked while
                // loginUser's request is still in flight.
                enableUIWidgets(true);
            }

            @Override
            public void onFailure(Call<UserActivation> call, Throwable t) {
                super.onFailure(call, t);
                showAlertDialog(R.string.login_failed_dialog_title, R.string.network_error);
                mProgressWheel.setVisibility(View.GONE);
                enableUIWidgets(true);
            }
        });
    }

    /**
     * handle user login request
     */
    private void loginUser(final String username, final String password) {
        // Shows the wheel for the sign-in call; each branch of the callback hides it again except
        // the successful one, which leaves it for the later steps.
        mProgressWheel.setVisibility(View.VISIBLE);
        Api.getService().signIn(username, password, mInstallId).enqueue(new VDBCallback<SignedUser>(LoginActivity.this) {
            @Override
            public void onResponse(Call<SignedUser> call, final Response<SignedUser> response) {
                // The stored user is replaced: existing users are deleted first, then this
                // response's user is saved. The later steps read it back through
                // SignedUser.getUser().
                if (response.isSuccessful()) {
                    SignedUser.deleteUsers();
                    response.body().saveUser();
                    // The company theme loads only when the user has it enabled and the app is not
                    // itself a custom build. Its completion hops to the UI thread before
                    // continuing, because proceedLogin touches views.
                    if (response.body().user.showCustomTheme() && !CustomSettings.isCustomApplication(LoginActivity.this)) {
                        isThemeLoading = true;
                        Map<String, Object> requestBody = new HashMap<>();
                        requestBody.put("company_id",response.body().user.getCompanyId());
                        SearchPreferences.setCustomThemeEnabled(LoginActivity.this, response.body().user.showCustomTheme());
                        SearchPreferences.setCustomMenuEnabled(LoginActivity.this, response.body().user.showCustomMenu());
                        SearchPreferences.setCompanyId(LoginActivity.this, response.body().user.getCompanyId());
                        CustomSettings.loadCustomTheme(LoginActivity.this, new CustomSettings.CustomSettingsCallback() {
                            @Override
                            public void onCustomSettingsLoaded() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isThemeLoading = false;
                                        proceedLogin(response, username, password);
                                    }
                                });
                            }

                            @Override
                            public void goBack() {
                                SignedUser.silentLogout(LoginActivity.this);
                            }
                        }, requestBody);
                    } else {
                        isThemeLoading = false;
                    }
                    // The navigation menu and custom menu loads call proceedLogin directly from
                    // their callbacks, without the UI-thread hop used for the theme.
                    if(response.body().user.customNavigationEnabled()) {
                        isHamburgerMenuLoading = true;
                        CustomSettings.loadCustomNavigationMenu(LoginActivity.this, new CustomSettings.CustomSettingsCallback() {
                            @Override
                            public void onCustomSettingsLoaded() {
                                isHamburgerMenuLoading = false;
                                proceedLogin(response, username, password);
                            }

                            @Override
                            public void goBack() {
                                SignedUser.silentLogout(LoginActivity.this);
                            }
                        });
                    } else {
                        isHamburgerMenuLoading = false;
                    }
                    if (response.body().user.showCustomMenu()) {
                        isMenuLoading = true;
                        SearchPreferences.setCustomMenuEnabled(LoginActivity.this, response.body().user.showCustomMenu());
                        SearchPreferences.setCompanyId(LoginActivity.this, response.body().user.getCompanyId());
                        CustomSettings.loadCustomMenu(LoginActivity.this, new CustomSettings.CustomSettingsCallback() {
                            @Override
                            public void onCustomSettingsLoaded() {
                                isMenuLoading = false;
                                proceedLogin(response, username, password);
                            }

                            @Override
                            public void goBack() {
                                SignedUser.silentLogout(LoginActivity.this);
                            }
                        });
                    }else {
                        isMenuLoading = false;
                    }
                    // This direct call continues at once when no load was started; otherwise it
                    // returns early. Example: if theme and menu both start, this call and the
                    // first finishing callback return, and the second callback sees all flags
                    // false and proceeds.
                    proceedLogin(response, username, password);
                } else if (response.code() == 404) {
                    // Expects a body with a message string and an errors object. When errors has a
                    // password key, the message is shown with an HTML reset link and the label is
                    // enabled, so tapping it sends a reset. Parse failures are ignored.
                    JSONObject error;
                    try {
                        String errorObjectAsString = response.errorBody().string();
                        error = new JSONObject(errorObjectAsString);
                        JSONObject errors = error.getJSONObject("errors");
                        if (errors.has("password")) {
                            String message = error.getString("message");
                            showErrorStatus(Html.fromHtml(message + getString(R.string.reset_password_here)));
                            mLoginPassError.setEnabled(true);
                        } else {
                            showErrorStatus(error.getString("message"));
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                    mProgressWheel.setVisibility(View.GONE);
                } else {
                    // Other error codes are handed to the base callback; here only the wheel is
                    // hidden.
                    super.onResponse(call, response);
                    mProgressWheel.setVisibility(View.GONE);
                }
                // Runs after every branch, so the form is unlocked even while theme or menu loads
                // are still pending.
                enableUIWidgets(true);
            }

            @Override
            public void onFailure(Call<SignedUser> call, Throwable t) {
                super.onFailure(call, t);
                showAlertDialog(R.string.login_failed_dialog_title, R.string.network_error);
                mProgressWheel.setVisibility(View.GONE);
                enableUIWidgets(true);
            }
        });
    }

    /**
     * Fetches company groups before the terms step. An unsuccessful response or a network failure
     * still moves on to showTermsOfUse.
     */
    private void retrieveCompanyGroups(final Response<SignedUser> response, final String username, final String password) {
        mProgressWheel.setVisibility(View.VISIBLE);
        Api.getService().getCompanyGroups().enqueue(new VDBCallback<CompanyGroupsResult>(this) {
            @Override
            public void onResponse(Call<CompanyGroupsResult> call, Response<CompanyGroupsResult> companyGroupResultResponse) {
                try {
                super.onResponse(call, companyGroupResultResponse);
                if (companyGroupResultResponse.isSuccessful()) {
                    List<CompanyGroup> groups = companyGroupResultResponse.body().data.groups;

                    // Custom applications discard the fetched groups, so an empty list is saved.
                    // showTermsOfUse starts before the groups are saved.
                    if(CustomSettings.isCustomApplication(LoginActivity.this)) {
                        groups.clear();
                    }
                        showTermsOfUse(response, username, password);

                    CompanyGroup.saveItems(groups);
                } else {
                    showTermsOfUse(response, username, password);
                } }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CompanyGroupsResult> call, Throwable t) {
                Log.d("error company groups", String.valueOf(t.getMessage()));
                super.onFailure(call, t);
                mProgressWheel.setVisibility(View.GONE);
                    showTermsOfUse(response, username, password);
            }
        });
    }
    /**
     * An item request error occurred; show it on the main screen.
     *
     * @param errorMessage
     */
    private void showItemRequestError(String errorMessage) {
        // Opens MainActivity with flags that tell it to display errorMessage. This activity is not
        // finished, so it remains under the main screen.
        Intent i = new Intent(this, MainActivity.class);
        ViewUtils.setProductValues(i, mProductTypeString, mPriceMode);
        i.putExtra("sameLaunch", true);
        i.putExtra("EXTRA_HAS_NOTIFICATION_ERROR", true);
        i.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        startActivity(i);
    }

    /**
     * Process the successful result from the login call.
     *
     * @param response
     * @param username
     * @param password
     */
    private void processLoginSuccess(final Response<SignedUser> response, final String username, final String password) {
        //save user login to preference
        UserPreferences.setUserLogin(this, username);
        VdbFirebaseMessagingService.sendTokenToServer(this);

        // Save the password if the box is checked.
        if (mSaveCheckBox.isChecked()) {
            // Unchecking the box stores an empty password, which clears any earlier one; onCreate
            // treats an empty value as nothing saved.
            UserPreferences.setUserPassword(this, password);
        } else {
            UserPreferences.setUserPassword(this, "");
        }

        // Add login event log.
        fireBaseAnalyticsUtil.setAction("", "sign_in");

        // Copies the stored user's markup unit and amount into preferences; the amount is stored
        // as text.
        UserPreferences.setUserMarkupUnit(this,SignedUser.getUser().getMarkupUnit());
        UserPreferences.setUserMarkupValue(this, String.valueOf(SignedUser.getUser().getMarkupAmount()));
            // Track user login.
            TrackerUtils.trackUser(SignedUser.getUser(), this);


        // admin and price_admin get user mode 0; every other role, or a missing role, gets mode 1.
        String userRole = SignedUser.getUser().getRole();
        if (userRole != null && (userRole.equals("admin") || userRole.equals("price_admin")))
            UserPreferences.setUserMode(this, 0);
        else
            UserPreferences.setUserMode(this, 1);

        // RESULT_OK tells a caller that started this activity for a result that the login
        // succeeded.
        setResult(RESULT_OK);

        setUserPreference();

        if (SignedUser.getUser() != null)
            EventBus.getDefault().post(new UserChangeEvent(SignedUser.isPublicUser()));
        // The deep link manager picks the next screen. A handled link opens its intent, replacing
        // the whole task when this is the task root and returning before finish(). Otherwise the
        // launch intent and user settings decide, and every remaining path reaches finish().
        deepLinkManager.get(this, getIntent(), (isHandled, intent) -> {
            if (isHandled) {
                if (isTaskRoot()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finishAndRemoveTask();
                    return;
                } else {
                    startActivity(intent);
                }
            } else {
                // A launch carrying isPublicUser true opens nothing new and just finishes back to
                // the caller. Otherwise the mode selection screen comes first unless custom
                // navigation is on, then the auction list if auctions are enabled, then the main
                // screen.
                if(getIntent() == null || !getIntent().getBooleanExtra("isPublicUser", false)) {
                    if (SignedUser.getUser().allowWelcomeScreen() && !SignedUser.customNavigationEnabled()) {
                        ViewUtils.goToModeSelectionActivity(this, mProductTypeString, mPriceMode);
                    } else {
                        if (SignedUser.isAuctionEnabled()) {
                            ViewUtils.goToAuctionListActivity(LoginActivity.this, mProductTypeString, mPriceMode);
                        } else {

                            ViewUtils.goToMainActivity(LoginActivity.this, mProductTypeString, mPriceMode);
                        }
                    }
                }
            }
            finish();
        }, mCompositeDisposable);
    }

    private void setUserPreference() {
        User user = SignedUser.getUser();
        // A forced green price profile sets search mode 0; otherwise a hidden price profile sets
        // mode 2. Any other case leaves the mode unchanged.
        if (user.forceGreenPriceProfile()) {
            searchPreferences.setSearchMode(this, 0);
        } else if(!user.isPriceProfileVisible()) {
            searchPreferences.setSearchMode(this, 2);
        }
    }

    /**
     * Toggles only the login button, the two inputs and the forgot-password link; the sign-up
     * button and the save box stay enabled while requests run.
     */
    private void enableUIWidgets(boolean state) {
        mLoginButton.setEnabled(state);
        mUsernameET.setEnabled(state);
        mPasswordET.setEnabled(state);
        mForgotPwdTV.setEnabled(state);
    }

    private void showAlertDialog(int titleResId, int contentResId) {
        showAlertDialog(titleResId, getString(contentResId));
    }

    private void showAlertDialog(int titleResId, String content) {
        // Returns without showing anything when the activity is finishing or its window lacks
        // focus, so an alert raised while another dialog is open is dropped.
        if (isFinishing() || !hasWindowFocus()) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title(titleResId)
                .content(content)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.default_purple_color)
                .show();
    }

    /**
     * Shared by the proceed-without-login text and the close button; leaving just finishes this
     * activity without signing in.
     */
    private View.OnClickListener proceedWithoutLogin = v -> finish();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-up is handled. An email shows the greeting note, and a username
        // is filled in with focus moved to the password. data is read directly, so a RESULT_OK
        // result must carry an intent.
        if (requestCode == CODE_REGISTER) {
            if (resultCode == RESULT_OK) {
                String email = data.getStringExtra("EMAIL");
                if (!TextUtils.isEmpty(email)) {
                    showGreetingNotes(email);
                }

                String username = data.getStringExtra("USERNAME");
                if (!TextUtils.isEmpty(username)) {
                    mUsernameET.setValue(username);
                    mPasswordET.requestFocus();
                }
            }
        }
    }

    private void showErrorStatus(String text) {
        mLoginPassError.setText(text);
        mLoginPassError.setVisibility(View.VISIBLE);
    }

    /**
     * Overload for HTML text, used for the password error that ends with a reset link.
     */
    private void showErrorStatus(Spanned text) {
        mLoginPassError.setText(text);
        mLoginPassError.setVisibility(View.VISIBLE);
    }

    /**
     * Also disables the label, so tapping a plain error does not send a password reset.
     */
    private void hideErrorStatus() {
        mLoginPassError.setText("");
        mLoginPassError.setEnabled(false);
        mLoginPassError.setVisibility(View.GONE);
    }

    /**
     * Only focus matters here: focusing either input clears the inline error, while the error and
     * success reports are ignored.
     */
    private VdbDataInput.OnFieldStatus mStatusListener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(String s) {

        }

        @Override
        public void success(VdbDataInput vdbDataInput) {

        }

        @Override
        public void hasFocus(boolean b, View view) {
            if(b)
                hideErrorStatus();
        }
    };

    /**
     * Overrides the base handler with an empty one, so UserChangeEvent posts, including the one
     * from processLoginSuccess, do nothing on this screen.
     */
    @Subscribe
    @Override
    public void onEvent(UserChangeEvent event) { }

    private void proceedLogin(Response<SignedUser> response, String username, String password) {
        // Continues only after the theme, navigation and menu loads are all done. Users with a
        // custom search menu load it first and continue on the main thread; errors go to
        // networkErrorConsumer.
        if (isThemeLoading || isMenuLoading || isHamburgerMenuLoading) return;
        if (SignedUser.isCustomSearchMenu()) {
            mCompositeDisposable.add(
                    CustomSettings.loadCustomSearchMenu()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe( () -> {
                                // Re-runs setCustomSettings so a newly loaded theme restyles the
                                // screen before company groups are fetched.
                                setCustomSettings();
                                retrieveCompanyGroups(response, username, password);}, networkErrorConsumer));
        } else {
            setCustomSettings();
            retrieveCompanyGroups(response, username, password);
        }

    }

    /**
     * Hides the sign-up entry points and relabels the already-member text as a member login. The
     * separator is made invisible rather than gone, so it still takes up its space in the layout.
     */
    private void suppressSignUpFeature() {
        findViewById(R.id.greeting_note).setVisibility(View.GONE);
        mSignUp.setVisibility(View.GONE);
        notAMemberTextWidget.setVisibility(View.GONE);
        alreadyAMeberTextWidget.setText(getResources().getString(R.string.member_login));
        loginRegisterSeparator.setVisibility(View.INVISIBLE);
    }

}
