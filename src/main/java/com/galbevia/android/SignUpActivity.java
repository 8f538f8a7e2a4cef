/*
 * Runs an account sign-up form. It wires each input to a status listener that checks the value as
 * the user edits, and all of them report through one shared error bar. Lookup lists load
 * asynchronously: business types, buying groups and countries at start, then states and cities as
 * each choice is made. Failed requests fall back to bundled arrays, free text or disabled inputs.
 * The custom-application flag picks the layout, and setCustomSettings hides or relaxes many
 * fields. On submit, validateFields gates createUser, which posts a UserCreate and returns the
 * email as the activity result; populateUsername and mCurrentViewInFocus are shared across the
 * listeners.
 */
package com.galbevia.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbDataInput;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.BusinessType;
import com.galbevia.android.models.BuyingGroup;
import com.galbevia.android.models.CitiesList;
import com.galbevia.android.models.CountryList;
import com.galbevia.android.models.DefaultTheme;
import com.galbevia.android.models.StatesList;
import com.galbevia.android.models.UserAvailabilityResponse;
import com.galbevia.android.models.UserCreate;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.ErrorUtils;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * mColors, mProductTypeString, showPopup and PopUpClickListener are used here without being
 * declared, so they are inherited from VdbBaseActivity. Results go back to the caller through
 * setResult: RESULT_CANCELED from the close button, and RESULT_OK with either an EMAIL or a
 * USERNAME extra.
 */
public class SignUpActivity extends VdbBaseActivity {

    /**
     * ButterKnife fills these bound views in ButterKnife.bind during onCreate. They are null
     * before that call, so nothing may touch them earlier; setCustomSettings and setupForms both
     * run after the bind.
     */
    @BindView(R.id.form_email)
    VdbDataInput mFormEmail;
    @BindView(R.id.form_retype_email)
    VdbDataInput mRetypeEmail;
    @BindView(R.id.form_phone_1)
    VdbDataInput mFormPrimaryPhone;
    @BindView(R.id.form_phone_type_1)
    VdbDataInput mFormPhoneType1;
    @BindView(R.id.form_phone_2)
    VdbDataInput mFormSecondaryPhone;
    @BindView(R.id.form_phone_type_2)
    VdbDataInput mFormPhoneType2;
    @BindView(R.id.form_street)
    VdbDataInput mFormStreet;
    @BindView(R.id.form_city)
    VdbDataInput mFormCity;
    @BindView(R.id.form_state)
    VdbDataInput mFormState;
    @BindView(R.id.form_country)
    VdbDataInput mFormCountry;
    @BindView(R.id.form_how_did)
    VdbDataInput mFormAboutUs;
    @BindView(R.id.form_username)
    VdbDataInput mFormUserName;
    @BindView(R.id.form_retype_username)
    VdbDataInput mFormRetypeUserName;
    @BindView(R.id.form_from_company)
    VdbDataInput mFormFromCompany;
    @BindView(R.id.buying_group)
    VdbDataInput mBuyingGroup;
    @BindView(R.id.form_business_type)
    VdbDataInput mBusinessType;
    @BindView(R.id.form_password)
    VdbDataInput mFormPass;
    @BindView(R.id.form_retype_password)
    VdbDataInput mFormRetypePass;
    @BindView(R.id.subscribe_newsletter)
    AppCompatCheckBox mNewsletter;
    @BindView(R.id.country_code_1)
    VdbDataInput mCountryCodeType1;
    /**
     * This view has no binding annotation. onCreate assigns it with findViewById only when the app
     * is not the custom application, and otherwise it stays null. The country-code getters read it
     * only in their non-custom branches.
     */
    VdbDataInput mCountryCodeType2;
    @BindView(R.id.form_first_name)
    VdbDataInput mFormFirstName;
    @BindView(R.id.form_last_name)
    VdbDataInput mFormLastName;
    @BindView(R.id.form_title)
    VdbDataInput mFormTitle;
    @BindView(R.id.form_company)
    VdbDataInput mFormCompany;
    @BindView(R.id.form_zip)
    VdbDataInput mFormZip;
    @BindView(R.id.form_website)
    VdbDataInput mFormWebSite;
    @BindView(R.id.form_close)
    ImageButton formClose;
    @BindView(R.id.form_register_title)
    VdbTextWidget formRegisterTitle;
    @BindView(R.id.logo_signup)
    ImageView logoSignUP;
    @BindView(R.id.separator1)
    ImageView separator1;
    @BindView(R.id.separator2)
    ImageView separator2;

    /**
     * Used as the host for every single-choice picker (phone types, country, state, city). It is
     * assigned in onCreate before setupForms triggers the population calls that need it.
     */
    private FragmentManager fragmentManager;
    /**
     * Holds the last view reported by any listener's hasFocus callback. The sign-up click clears
     * focus on it, so the field being edited loses focus before validateFields reads the values.
     */
    private View mCurrentViewInFocus;
    /**
     * Assigned in showProgressDialog, so it is null until the first submit; hideProgress checks
     * for that. Its dismiss listener cancels every registered Api call.
     */
    private MaterialDialog mProgressDialog;
    private ScrollView mScroll;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    private VdbTextWidget mErrorStatus;
    /**
     * Becomes true when the email and its retype match and neither is empty. The username field's
     * hasFocus consumes it (resets it to false) to offer copying the email into the username
     * fields once per confirmation. Format errors, mismatches and an emptied email field clear it.
     */
    private boolean populateUsername = false;

    /**
     * Default listener for fields with no extra rules (business type, company, primary phone,
     * street, city, how-did-you-hear). An error shows the bar, a success hides it, and focus
     * changes update mCurrentViewInFocus.
     */
    private VdbDataInput.OnFieldStatus mOnStatusListener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            hideErrorStatus();
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * previousValue belongs to this anonymous instance and starts empty. The server lookup in
     * checkUserExists runs only when the value differs from the last successful value, so repeated
     * success callbacks with unchanged text send no new request. validateUserName then checks the
     * characters: "Mary-Ann" passes, while "J0hn" fails on the digit and shows invalid_name.
     */
    private VdbDataInput.OnFieldStatus mOnStatusFirstNameListener = new VdbDataInput.OnFieldStatus() {
        String previousValue = "";

        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (!TextUtils.equals(previousValue, dataInput.getValue())) {
                checkUserExists();
            }
            previousValue = dataInput.getValue();

            if (!validateUserName(dataInput.getValue())) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.invalid_name));
            } else {
                hideErrorStatus();
            }
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * Same flow as the first-name listener, with its own previousValue. Because checkUserExists
     * needs first name, last name and email all non-empty, the lookup fires from whichever of the
     * three is completed last.
     */
    private VdbDataInput.OnFieldStatus mOnStatusLastNameListener = new VdbDataInput.OnFieldStatus() {
        String previousValue = "";

        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (!TextUtils.equals(previousValue, dataInput.getValue())) {
                checkUserExists();
            }
            previousValue = dataInput.getValue();

            if (!validateUserName(dataInput.getValue())) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.invalid_name));
            } else {
                hideErrorStatus();
            }
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * The comparison with "United States" is exact and case-sensitive. Any other selected country
     * sets the state input's activated flag to false, and this listener never sets it back to
     * true.
     */
    private VdbDataInput.OnFieldStatus mOnStatusCountryListener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (!TextUtils.equals(dataInput.getValue(), "United States")) {
                mFormState.setActivated(false);
            }
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    private VdbDataInput.OnFieldStatus mOnStatusMailListener = new VdbDataInput.OnFieldStatus() {
        String previousValue = "";

        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (!TextUtils.equals(previousValue, dataInput.getValue())) {
                checkUserExists();
            }
            previousValue = dataInput.getValue();

            if (!validateEmail(dataInput.getValue())) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.invalid_mail));
                populateUsername = false;
                return;
            } else if (!mRetypeEmail.getValue().contentEquals("") && !mRetypeEmail.getValue().contentEquals(dataInput.getValue())) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.emails_dont_match));
                populateUsername = false;
                return;
            }
            hideErrorStatus();
            if (!mRetypeEmail.getValue().contentEquals("") && mRetypeEmail.getValue().contentEquals(dataInput.getValue())) {
                populateUsername = true;
            }
        }

        // Any focus change while the email field is empty clears populateUsername, so a cleared
        // email cannot later trigger the copy-to-username dialog.
        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
            if (mFormEmail.getValue().contentEquals("")) {
                populateUsername = false;
            }
        }
    };

    private VdbDataInput.OnFieldStatus mOnStatusEmailRetypeListener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (!mFormEmail.getValue().equals(dataInput.getValue())) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.emails_dont_match));
                populateUsername = false;
                return;
            }
            hideErrorStatus();
            populateUsername = true;

            if (mFormEmail.getValue().equals(dataInput.getValue())) {
                mFormEmail.showStatusIcon(true);
            }
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * Every success callback sends a new availability request for the current value, and the
     * result arrives on the callback. A body reporting is_available false marks the field invalid
     * with user_already_registered. A non-2xx status or a transport failure marks it invalid and
     * shows a toast, leaving the error bar unchanged.
     */
    private VdbDataInput.OnFieldStatus mOnStatusUsernameListener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(final String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(final VdbDataInput dataInput) {
            Call<UserAvailabilityResponse> call = Api.getService().validateUser(dataInput.getValue());
            call.enqueue(new VDBCallback<UserAvailabilityResponse>(SignUpActivity.this) {
                @Override
                public void onResponse(Call<UserAvailabilityResponse> call, Response<UserAvailabilityResponse> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        boolean available = response.body().data.is_available;
                        dataInput.showStatusIcon(available);
                        if (available)
                            hideErrorStatus();
                        else
                            showErrorStatus(getString(R.string.user_already_registered));
                    } else {
                        dataInput.showStatusIcon(false);
                        Toast.makeText(SignUpActivity.this, R.string.cannot_validate_user, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<UserAvailabilityResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    Toast.makeText(SignUpActivity.this, R.string.cannot_validate_user, Toast.LENGTH_LONG).show();
                    dataInput.showStatusIcon(false);
                }
            });
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            // The flag is reset before the dialog opens, so focusing the username field again does
            // not reopen it. In this branch mCurrentViewInFocus is not updated.
            if (populateUsername) {
                populateUsername = false;
                showDialogUsernamePopulate();
            } else {
                mCurrentViewInFocus = v;
            }
        }
    };

    /**
     * Length is checked before content, so only one message shows at a time. "abc1" gives
     * pwd_short, "abcdefgh" (eight characters, no digit) gives pwd_no_number, and "abcdefg1"
     * passes and hides the bar.
     */
    private VdbDataInput.OnFieldStatus mOnStatusPasswordListener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(final String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(final VdbDataInput dataInput) {
            String string = dataInput.getValue();
            if (string.length() < 8) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.pwd_short));
            } else if (!validatePassword(string)) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.pwd_no_number));
            } else {
                hideErrorStatus();
            }


        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * The match against the username field is exact and case-sensitive. Only a mismatch marks this
     * field invalid; the first username field's icon is not touched.
     */
    private VdbDataInput.OnFieldStatus mOnStatusUsernameRetypeListener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (!mFormUserName.getValue().equals(dataInput.getValue())) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.username_not_match));
                return;
            }
            hideErrorStatus();
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * Compares against the current password value with String.equals. Changing the password
     * afterward does not re-run this check; validateFields compares the two again at submit.
     */
    private VdbDataInput.OnFieldStatus mOnStatusPassRetypeListener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (!mFormPass.getValue().equals(dataInput.getValue())) {
                dataInput.showStatusIcon(false);
                showErrorStatus(getString(R.string.password_does_not_match));
                return;
            }
            hideErrorStatus();
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * A phone type counts as unset when its value is null or equals the form_phone_type
     * placeholder string. If type 2 is unset, type 1 is marked valid without hiding the bar. Equal
     * types mark both fields invalid; different types mark both valid and hide the bar, which
     * clears a previous equal-types error.
     */
    private VdbDataInput.OnFieldStatus mOnPhoneType1Listener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (mFormPhoneType2.getValue() == null || mFormPhoneType2.getValue().equals(getString(R.string.form_phone_type))) {
                dataInput.showStatusIcon(true);
            } else if (dataInput.getValue().equals(mFormPhoneType2.getValue())) {
                dataInput.showStatusIcon(false);
                mFormPhoneType2.showStatusIcon(false);
                showErrorStatus(getResources().getString(R.string.form_equal_phone_types_error));
            } else {
                dataInput.showStatusIcon(true);
                mFormPhoneType2.showStatusIcon(true);
                hideErrorStatus();
            }
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * Mirror of the type-1 listener with the roles swapped. Both listeners update both fields, so
     * fixing either type clears the equal-types state on the other.
     */
    private VdbDataInput.OnFieldStatus mOnPhoneType2Listener = new VdbDataInput.OnFieldStatus() {
        @Override
        public void error(String error) {
            showErrorStatus(error);
        }

        @Override
        public void success(VdbDataInput dataInput) {
            if (mFormPhoneType1.getValue() == null || mFormPhoneType1.getValue().equals(getString(R.string.form_phone_type))) {
                dataInput.showStatusIcon(true);
            } else if (dataInput.getValue().equals(mFormPhoneType1.getValue())) {
                dataInput.showStatusIcon(false);
                mFormPhoneType1.showStatusIcon(false);
                showErrorStatus(getResources().getString(R.string.form_equal_phone_types_error));
            } else {
                dataInput.showStatusIcon(true);
                mFormPhoneType1.showStatusIcon(true);
                hideErrorStatus();
            }
        }

        @Override
        public void hasFocus(boolean hasFocus, View v) {
            mCurrentViewInFocus = v;
        }
    };

    /**
     * Fired when a phone number input loses focus; the two phones share this one listener and are
     * told apart by dataInput. For the primary phone, a number with no type chosen flags the type
     * field. A chosen type with an empty number flags the number and sets its must-validate flag.
     * For the secondary phone only the first case is checked.
     */
    private VdbDataInput.OnPhoneInputFocusLost mOnPhoneInputFocusLost = new VdbDataInput.OnPhoneInputFocusLost() {
        @Override
        public void lostFocus(VdbDataInput dataInput) {
            if (dataInput.equals(mFormPrimaryPhone)) {
                if (!dataInput.getValue().isEmpty() && (mFormPhoneType1.getValue() == null || mFormPhoneType1.getValue().equals(getString(R.string.form_phone_type)))) {
                    mFormPhoneType1.showStatusIcon(false);
                    showErrorStatus(getString(R.string.form_phone_type_error));
                } else if (dataInput.getValue().isEmpty() && mFormPhoneType1.getValue() != null && !mFormPhoneType1.getValue().equals(getString(R.string.form_phone_type))) {
                    mFormPrimaryPhone.showStatusIcon(false);
                    mFormPrimaryPhone.setMustValidateField(true);
                    showErrorStatus(getString(R.string.form_primary_phone_empty));
                }
            } else if (dataInput.equals(mFormSecondaryPhone)) {
                if (!dataInput.getValue().isEmpty() && (mFormPhoneType2.getValue() == null || mFormPhoneType2.getValue().equals(getString(R.string.form_phone_type)))) {
                    mFormPhoneType2.showStatusIcon(false);
                    showErrorStatus(getString(R.string.form_phone_type_error));
                }
            }
        }
    };

    /**
     * The order of steps matters: the layout depends on the custom flag, binding needs the
     * inflated layout, and setCustomSettings and setupForms need the bound views. The error bar
     * starts hidden and appears only through showErrorStatus.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(CustomSettings.isCustomApplication(this)? R.layout.activity_custom_signup: R.layout.activity_signup);

        ButterKnife.bind(this);

        // Only the non-custom layout gets the second country-code input here. It also hides the
        // mandatory icons on the primary phone number and type.
        if (!CustomSettings.isCustomApplication(this)) {
            mCountryCodeType2 = (VdbDataInput) findViewById(R.id.country_code_2);
            mFormPrimaryPhone.hideMandatoryFieldIcon(true);
            mFormPhoneType1.hideMandatoryFieldIcon(true);
        }

        setCustomSettings();

        fragmentManager = getSupportFragmentManager();
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
        mScroll = (ScrollView) findViewById(R.id.sign_up_scroll);
        // The second argument fills the placeholder in the subscribe_to_vdb_newsletter string
        // resource. This runs after setCustomSettings, so it replaces any text that method set on
        // the checkbox.
        mNewsletter.setText(getResources().getString(R.string.subscribe_to_vdb_newsletter, "JFC"));
        mErrorStatus = (VdbTextWidget) findViewById(R.id.status_error_bar);
        mErrorStatus.setVisibility(View.GONE);

        final VdbButtonWidget mSignUp = (VdbButtonWidget) findViewById(R.id.sign_up);
        findViewById(R.id.form_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports RESULT_CANCELED with no data, so the caller can tell it apart
                // from the RESULT_OK outcomes of a completed sign-up or the go-to-login popup.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus first makes the field being edited give up focus before its value
                // is checked.
                if (mCurrentViewInFocus != null) {
                    mCurrentViewInFocus.clearFocus();
                }

                // Choosing a real phone type (not null and not the placeholder) makes the primary
                // number subject to validation, matching the focus-lost rule that a chosen type
                // needs a number.
                if (mFormPhoneType1.getValue() != null && !mFormPhoneType1.getValue().equals(getString(R.string.form_phone_type))){
                    mFormPrimaryPhone.setMustValidateField(true);
                }

                if (validateFields()) {
                    createUser();
                }
            }
        });

        setupForms();

        fireBaseAnalyticsUtil.setCurrentScreen(this, "SignUpActivity");
    }

    /**
     * The logo branch is wrapped in a catch-all: any exception while choosing or setting the
     * company logo falls back to the login-screen logo. Everything after the colour setup applies
     * only to the custom application, which hides the second phone row and many optional fields.
     */
    private void setCustomSettings() {
        ViewUtils.setCustomStatusBar(this, mColors);
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.main_bg_color, mColors.main_bg_color_bottom);
        try {
            if (CustomSettings.isCustomApplication(this) || CustomSettings.getCustomApp().isDefault) {
                logoSignUP.setImageResource(CustomSettings.getLoginScreenLogo(mColors));
            } else {
                CustomSettings.setCompanyLogo(logoSignUP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logoSignUP.setImageResource(CustomSettings.getLoginScreenLogo(mColors));
        }
        CustomSettings.setMainBgIconColor(formClose, mColors);
        CustomSettings.setMainBackgroundFontColor(formRegisterTitle, mColors);

        separator1.setBackgroundColor(mColors.main_bg_highlight);
        separator2.setBackgroundColor(mColors.main_bg_highlight);

        CustomSettings.setMainBackgroundFontColor(mNewsletter, mColors);
        CustomSettings.setCustomCheckbox(mNewsletter, mColors);

        //hide phone type 2
        if (CustomSettings.isCustomApplication(this)) {
            findViewById(R.id.form_second_phone_container).setVisibility(View.GONE);
            // The same config flag sets both phone inputs to mandatory. Their mandatory icons stay
            // hidden, and only the country-code input shows one; in the else branch all three
            // icons are hidden and both inputs are optional.
            if (CustomSettings.getCustomApp().makePhoneFieldMandatory()){
                mFormPrimaryPhone.setMandatory(CustomSettings.getCustomApp().makePhoneFieldMandatory());
                mFormPhoneType1.setMandatory(CustomSettings.getCustomApp().makePhoneFieldMandatory());
                mFormPrimaryPhone.setHint(getResources().getString(R.string.form_primary_phone));
                mFormPrimaryPhone.hideMandatoryFieldIcon(true);
                mFormPhoneType1.hideMandatoryFieldIcon(true);
                mCountryCodeType1.hideMandatoryFieldIcon(false);
            } else {
                mFormPrimaryPhone.setHint(getResources().getString(R.string.form_primary_phone_custom));
                mFormPhoneType1.setMandatory(false);
                mFormPrimaryPhone.setMandatory(false);
                mFormPrimaryPhone.hideMandatoryFieldIcon(true);
                mFormPhoneType1.hideMandatoryFieldIcon(true);
                mCountryCodeType1.hideMandatoryFieldIcon(true);
            }

            //Hide titles field
            mFormTitle.setVisibility(View.GONE);
            mFormTitle.setMandatory(false);

            //Hide business type field
            mBusinessType.setVisibility(View.GONE);
            mBusinessType.setMandatory(false);

            // The second call leaves the buying-group input non-mandatory, and it is set
            // non-mandatory again where it is hidden below.
            mBuyingGroup.setMandatory(true);
            mBuyingGroup.setMandatory(false);

            // Two independent config flags apply here: allowCompanyName controls visibility and
            // makeCompanyFieldMandatory controls the mandatory state and hint. When company names
            // are not allowed, the street input switches to its custom hint.
            mFormFromCompany.setVisibility(CustomSettings.getCustomApp().allowCompanyName() ? View.VISIBLE : View.GONE);
            mFormFromCompany.setMandatory(CustomSettings.getCustomApp().makeCompanyFieldMandatory());
            if (CustomSettings.getCustomApp().makeCompanyFieldMandatory())
                mFormFromCompany.setHint(getString(R.string.form_company_name));

            if (!CustomSettings.getCustomApp().allowCompanyName()){
                mFormStreet.setHint(getString(R.string.form_street_address_custom));
            }

            //show or hide address fields per app config
            addressFieldCustomization();

            //Hide website field
            mFormWebSite.setVisibility(View.GONE);
            mFormWebSite.setMandatory(false);

            //Hide buying group field
            mBuyingGroup.setVisibility(View.GONE);
            mBuyingGroup.setMandatory(false);

            //Hide how did you hear field
            mFormAboutUs.setVisibility(View.GONE);
            mFormAboutUs.setMandatory(false);

            //Hide newsletter field
            mNewsletter.setText(getResources().getString(R.string.subscribe_to_newsletter));
            mNewsletter.setVisibility(View.GONE);

            // The company input is hidden but filled with the configured company_name, so
            // getUserCreate sends that value. A NullPointerException while reading it leaves the
            // value empty and the input optional, so an empty hidden field does not block
            // submission.
            mFormCompany.setVisibility(View.GONE);
            try {
                mFormCompany.setValue(CustomSettings.getCustomApp().company_name);
            } catch (NullPointerException e) {
                e.printStackTrace();
                mFormCompany.setValue("");
                mFormCompany.setMandatory(false);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFormEmail.getLayoutParams();
            params.topMargin = ViewUtils.parseDpValues(16);
            mFormEmail.setLayoutParams(params);
            findViewById(R.id.separator1).setVisibility(View.GONE);

        }
    }

    /**
     * All five address inputs are hidden first and shown again only when showAddressFields is on.
     * Zip and city start optional. If showRequiredAddressFields is off, street, country and
     * company become optional with optional hints; otherwise street, country and city are
     * mandatory. The state input's mandatory flag is not set here; populateStatesByCountry decides
     * it.
     */
    private void addressFieldCustomization() {
        mFormStreet.setVisibility(View.GONE);
        mFormCountry.setVisibility(View.GONE);
        mFormCity.setVisibility(View.GONE);
        mFormState.setVisibility(View.GONE);
        mFormZip.setVisibility(View.GONE);

        if (CustomSettings.getCustomApp().showAddressFields()) {
            mFormStreet.setVisibility(View.VISIBLE);
            mFormCountry.setVisibility(View.VISIBLE);
            mFormCity.setVisibility(View.VISIBLE);
            mFormState.setVisibility(View.VISIBLE);
            mFormZip.setVisibility(View.VISIBLE);

            mFormZip.setMandatory(false);
            mFormCity.setMandatory(false);
            if (!CustomSettings.getCustomApp().showRequiredAddressFields()) {
                mFormStreet.setMandatory(false);
                mFormCountry.setMandatory(false);
                mFormCompany.setMandatory(false);
                mFormCountry.setInputLabelMaxLines(2);
                mFormZip.setInputLabelMaxLines(2);

                mFormStreet.setHint(getString(R.string.form_street_address_optional));
                mFormCompany.setHint(getString(R.string.form_company_name_optional));
                mFormCountry.setHint(getString(R.string.form_country_optional));
                mFormState.setHint(getString(R.string.state_optional));
                mFormCity.setHint(getString(R.string.city_optional));
            } else {
                mFormStreet.setMandatory(true);
                mFormCountry.setMandatory(true);
                mFormCity.setMandatory(true);
            }
        }
    }

    /**
     * There is one bar for the whole form, so the last caller wins. A later success from any field
     * hides a message raised by a different field.
     */
    private void showErrorStatus(String error) {
        mErrorStatus.setText(error);
        mErrorStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the text as well as hiding the bar, so an old message cannot flash up on the next
     * showErrorStatus before its new text is set.
     */
    private void hideErrorStatus() {
        mErrorStatus.setText("");
        mErrorStatus.setVisibility(View.GONE);
    }

    /**
     * Attaches each listener to its input. City and state start with text editing disabled and are
     * filled by the country and state pickers. The password inputs take the first-name typeface.
     * Zip, website, the from-company input and the secondary phone number get no field status
     * listener here. The three population calls run asynchronously and return at once.
     */
    private void setupForms() {
        mBusinessType.setFieldStatusListener(mOnStatusListener);
        // Looks up the same id the binding already used, so this reassigns the buying-group input
        // to that view before populateGroups sets its options.
        mBuyingGroup = (VdbDataInput) findViewById(R.id.buying_group);
        mFormFirstName.setFieldStatusListener(mOnStatusFirstNameListener);
        mFormLastName.setFieldStatusListener(mOnStatusLastNameListener);
        mFormCompany.setFieldStatusListener(mOnStatusListener);
        mFormTitle.setActivated(false);
        mFormEmail.setFieldStatusListener(mOnStatusMailListener);
        mRetypeEmail.setFieldStatusListener(mOnStatusEmailRetypeListener);
        mFormPrimaryPhone.setFieldStatusListener(mOnStatusListener);
        mFormPrimaryPhone.setPhoneInputFocusLost(mOnPhoneInputFocusLost);
        mFormPhoneType1.setFieldStatusListener(mOnPhoneType1Listener);
        mFormSecondaryPhone.setPhoneInputFocusLost(mOnPhoneInputFocusLost);
        mFormPhoneType2.setFieldStatusListener(mOnPhoneType2Listener);
        mFormStreet.setFieldStatusListener(mOnStatusListener);
        mFormCity.disableTextEdit();
        mFormCity.setFieldStatusListener(mOnStatusListener);
        mFormState.disableTextEdit();
        mFormCountry.setFieldStatusListener(mOnStatusCountryListener);
        mFormAboutUs.setFieldStatusListener(mOnStatusListener);
        mFormUserName.setFieldStatusListener(mOnStatusUsernameListener);
        mFormRetypeUserName.setFieldStatusListener(mOnStatusUsernameRetypeListener);
        mFormPass.setFieldStatusListener(mOnStatusPasswordListener);
        mFormPass.setTypeFace(mFormFirstName.getTypeFace());
        mFormRetypePass.setFieldStatusListener(mOnStatusPassRetypeListener);
        mFormRetypePass.setTypeFace(mFormFirstName.getTypeFace());

        populateBusinessType();
        populateGroups();
        populateCountries();
    }

    /**
     * The progress dialog opens before the request, and Api.addCall registers the call so
     * dismissing the dialog can cancel it. hideProgress dismisses the dialog on every response or
     * failure, and that also runs the dismiss listener's Api.cancelAllCalls.
     */
    private void createUser() {
        showProgressDialog();

        UserCreate userCreate = getUserCreate();

        Call<JsonElement> call = Api.getService().createUser(userCreate);
        call.enqueue(new VDBCallback<JsonElement>(this) {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                super.onResponse(call, response);
                hideProgress();

                if (response.isSuccessful()) {
                    // On success the caller receives RESULT_OK with the email under EMAIL. The
                    // first-time-search preference is set before finish.
                    fireBaseAnalyticsUtil.setAction("", "sign_up");

                    Intent intent = new Intent();
                    intent.putExtra("EMAIL", mFormEmail.getValue());
                    setResult(RESULT_OK, intent);
                    UserPreferences.setFirstTimeSearchPress(SignUpActivity.this, true);
                    finish();
                } else if (!isFinishing()) {
                    ErrorUtils utils = new ErrorUtils();
                    utils.parseError(response);
                    if (utils.hasPasswordError()) {
                        showPasswordErrorMessage(utils.getPasswordError());
                    } else if (utils.hasUsernameError()) {
                        showUsernameErrorMessage(utils.getUsernameError());
                    } else if (utils.hasMailError()) {
                        showUsernameErrorMessage(utils.getMailError());
                    } else {
                        Toast.makeText(SignUpActivity.this, R.string.error_creating_user, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                super.onFailure(call, throwable);
                hideProgress();
            }
        });
        Api.addCall(call);
    }

    /**
     * post queues the work on the view's UI thread after pending layout, so getBottom returns a
     * measured position when the scroll runs. The message goes both to the input's own error and
     * to the shared bar.
     */
    private void showUsernameErrorMessage(final String error) {
        mFormUserName.post(new Runnable() {
            @Override
            public void run() {
                mScroll.smoothScrollTo(0, mFormUserName.getBottom());
                mFormUserName.setError(error);
                mFormUserName.showStatusIcon(false);
                showErrorStatus(error);
            }
        });
    }

    /**
     * Same scroll-then-flag sequence as the username version, targeting the password input.
     */
    private void showPasswordErrorMessage(final String error) {
        mFormPass.post(new Runnable() {
            @Override
            public void run() {
                mScroll.smoothScrollTo(0, mFormPass.getBottom());
                mFormPass.setError(error);
                mFormPass.showStatusIcon(false);
                showErrorStatus(error);
            }
        });
    }

    /**
     * Buying-group options come from the server, with the bundled groups array used for a non-2xx
     * status or a transport failure. The phone-type pickers are filled at once from the bundled
     * phone_types array, independent of the request.
     */
    private void populateGroups() {
        Call<BuyingGroup> call = Api.getService().getGroups();

        call.enqueue(new VDBCallback<BuyingGroup>(this) {
            @Override
            public void onResponse(Call<BuyingGroup> call, Response<BuyingGroup> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    mBuyingGroup.setMultipleChoiceOptions(response.body().data.buying_group_options);
                } else {
                    mBuyingGroup.setMultipleChoiceOptions(getResources().getStringArray(R.array.groups));
                }
            }

            @Override
            public void onFailure(Call<BuyingGroup> call, Throwable t) {
                super.onFailure(call, t);
                mBuyingGroup.setMultipleChoiceOptions(getResources().getStringArray(R.array.groups));
            }
        });

        mFormPhoneType1.setSingleChoiceOptions(getResources().getStringArray(R.array.phone_types), fragmentManager);
        mFormPhoneType2.setSingleChoiceOptions(getResources().getStringArray(R.array.phone_types), fragmentManager);


    }

    /**
     * Same server-or-bundled fallback as populateGroups, using the business_type array.
     */
    private void populateBusinessType() {
        Call<BusinessType> call = Api.getService().getBusinessType();

        call.enqueue(new VDBCallback<BusinessType>(this) {
            @Override
            public void onResponse(Call<BusinessType> call, Response<BusinessType> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    mBusinessType.setMultipleChoiceOptions(response.body().data.getBusinessList());
                } else {
                    mBusinessType.setMultipleChoiceOptions(getResources().getStringArray(R.array.business_type));
                }
            }

            @Override
            public void onFailure(Call<BusinessType> call, Throwable t) {
                super.onFailure(call, t);
                mBusinessType.setMultipleChoiceOptions(getResources().getStringArray(R.array.business_type));
            }
        });
    }

    /**
     * Only a successful response installs the options and the selection listener. Without it the
     * country input is disabled, and states and cities are never loaded. On each selection, city
     * is reset, made mandatory and disabled before new lists arrive.
     */
    private void populateCountries() {
        Call<CountryList> call = Api.getService().getCountryList();

        call.enqueue(new VDBCallback<CountryList>(this) {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    mFormCountry.setSingleChoiceOptions(response.body().data.getCountryList(), fragmentManager);
                    mFormCountry.setListener(new VdbDataInput.OnValueSelected() {
                        @Override
                        public void valueSelected(String value) {
                            populateStatesByCountry(value);
                            //Reset city value
                            mFormCity.resetView();
                            mFormCity.setMandatory(true);
                            mFormCity.disableEdit();
                            // In the non-custom app, "Canada" skips the state lookup (the state
                            // input becomes optional and disabled) and loads cities by country. In
                            // the custom app it loads both states and cities by country. "United
                            // States" loads cities only after a state is picked.
                            if (!value.equals("United States")) {
                                populateCities(value);
                            }
                        }

                        @Override
                        public void valueSelected(String[] value) {
                        }
                    });
                } else {
                    mFormCountry.disableEdit();
                }
            }

            @Override
            public void onFailure(Call<CountryList> call, Throwable t) {
                super.onFailure(call, t);
                mFormCountry.disableEdit();
            }
        });
    }

    /**
     * countryName is final so the state listener can pass it to the city lookup later. Countries
     * outside checkStatesValidityForCountryNames get a reset, optional, disabled state input.
     */
    private void populateStatesByCountry(final String countryName) {

        if (checkStatesValidityForCountryNames(countryName)) {
            Call<StatesList> call = Api.getService().getStatesList(countryName);

            call.enqueue(new VDBCallback<StatesList>(this) {
                @Override
                public void onResponse(Call<StatesList> call, Response<StatesList> response) {
                    super.onResponse(call, response);

                    // An error response falls back to free text, as a failed request does.
                    if (!response.isSuccessful()) {
                        mFormState.setTextEditMode();
                        return;
                    }

                    // A successful list resets the state input, installs the choices and makes it
                    // mandatory. City is reset and made mandatory too, because cities now depend
                    // on the chosen state.
                    mFormState.resetView();
                    mFormState.setSingleChoiceOptions(response.body().data.getStatesList(), fragmentManager);
                    mFormState.setMandatory(true);

                    mFormCity.resetView();
                    mFormCity.setMandatory(true);
                    // Each state selection resets city before requesting the cities for that
                    // country and state, so a stale city from an earlier state cannot remain.
                    mFormState.setListener(new VdbDataInput.OnValueSelected() {
                        @Override
                        public void valueSelected(String value) {
                            mFormCity.resetView();
                            mFormCity.setMandatory(true);
                            populateCities(countryName, value);
                        }

                        @Override
                        public void valueSelected(String[] value) {
                        }
                    });
                }

                @Override
                public void onFailure(Call<StatesList> call, Throwable t) {
                    super.onFailure(call, t);
                    mFormState.setTextEditMode();
                }
            });
        } else {
            mFormState.resetView();
            mFormState.setMandatory(false);
            mFormState.disableEdit();
        }
    }

    /**
     * Exact, case-sensitive match on the country text. The custom application accepts "United
     * States" or "Canada"; the other app accepts only "United States".
     */
    private boolean checkStatesValidityForCountryNames(String countryName) {
        if (CustomSettings.isCustomApplication(this)) {
            return countryName.equals("United States") || countryName.equals("Canada");
        } else {
            return countryName.equals("United States");
        }
    }

    /**
     * Country-only city lookup. On a non-2xx status or a failure the city input keeps the reset,
     * disabled state set by the country listener.
     */
    private void populateCities(String value) {
        Call<CitiesList> call = Api.getService().getCitiesList(value);

        call.enqueue(new VDBCallback<CitiesList>(this) {
            @Override
            public void onResponse(Call<CitiesList> call, Response<CitiesList> response) {
                super.onResponse(call, response);

                // Only a successful response carries a body with the city list.
                if (response.isSuccessful()) {
                    mFormCity.setSingleChoiceOptions(response.body().data.getCitiesList(), fragmentManager);
                    mFormCity.setMandatory(true);
                }
            }

            @Override
            public void onFailure(Call<CitiesList> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * City lookup scoped to a state. It writes to the same city input as the country-only lookup,
     * so whichever response arrives last sets the options.
     */
    private void populateCities(String countryName, String state) {
        Call<CitiesList> call = Api.getService().getCitiesList(countryName, state);

        call.enqueue(new VDBCallback<CitiesList>(this) {
            @Override
            public void onResponse(Call<CitiesList> call, Response<CitiesList> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    mFormCity.setSingleChoiceOptions(response.body().data.getCitiesList(), fragmentManager);
                    mFormCity.setMandatory(true);
                }
            }

            @Override
            public void onFailure(Call<CitiesList> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Copies every input's current value into a new UserCreate. The phone fields are sorted by
     * chosen type through the four getters, not by input position. Lists that come back null leave
     * part_of_buying_group and business_type_ids unset.
     */
    private UserCreate getUserCreate() {
        String firstName = mFormFirstName.getValue();
        String lastName = mFormLastName.getValue();
        String company = mFormCompany.getValue();
        String fromCompany = mFormFromCompany.getValue();
        String title = mFormTitle.getValue();
        String mail = mFormEmail.getValue();
        String street = mFormStreet.getValue();
        String city = mFormCity.getValue();
        String state = mFormState.getValue();
        String zip = mFormZip.getValue();
        String country = mFormCountry.getValue();
        String website = mFormWebSite.getValue();
        String whoAreYou = mFormAboutUs.getValue();
        String userName = mFormUserName.getValue();
        String password1 = mFormPass.getValue();
        List<String> groupsMember = mBuyingGroup.getGroupListValue();
        List<String> businessTypeNames = mBusinessType.getBusinessListValue();
        UserCreate singleUser = new UserCreate();
        singleUser.user.first_name = firstName;
        singleUser.user.last_name = lastName;
        singleUser.user.company_name = company;
        singleUser.user.from_company = fromCompany;
        singleUser.user.country = country;
        singleUser.user.city = city;
        singleUser.user.title = title;
        singleUser.user.email = mail;
        singleUser.user.phone = getPhoneNumber();
        singleUser.user.phone_number_country_code = getPhoneNumberCountryCode();
        singleUser.user.mobile_phone = getMobilePhoneNumber();
        singleUser.user.mobile_phone_country_code = getMobilePhoneCountryCode();
        singleUser.user.street = street;
        singleUser.user.state = state;
        singleUser.user.postal = zip;
        singleUser.user.website = website;
        singleUser.user.heard_about_us = whoAreYou;
        singleUser.user.username = userName;
        singleUser.user.password = password1;
        singleUser.user.is_subscribe = mNewsletter.isChecked();
        if (groupsMember != null) {
            // List.toString gives "[Alpha, Beta]", and the character class removes every '[', '*'
            // and ']', leaving "Alpha, Beta". An empty list gives "[]", which becomes an empty
            // string.
            singleUser.user.part_of_buying_group = groupsMember.toString().replaceAll("[\\[*\\]]", "").trim();
        }
        if (businessTypeNames != null) {
            singleUser.user.business_type_ids = businessTypeNames.toArray(new String[0]);
        }
        return singleUser;
    }

    private boolean validateFields() {
        boolean customApp = CustomSettings.isCustomApplication(this);
        // The checks are joined with non-short-circuit &, so every validateNotEmpty call runs with
        // its side effects instead of stopping at the first false. The phone-type equality check
        // runs only outside the custom app, because the || inside the parentheses short-circuits,
        // and the state is checked only when it is mandatory.
        boolean emptyResult = mFormFirstName.validateNotEmpty() & mFormLastName.validateNotEmpty() &
                mFormCompany.validateNotEmpty() & mFormFromCompany.validateNotEmpty() &
                mFormPrimaryPhone.validateNotEmpty() &
                mFormPhoneType1.validateNotEmpty() &
                validateSecondaryPhone() &
                (customApp || validatePhoneTypeEquality()) &
                mFormStreet.validateNotEmpty() & mFormCity.validateNotEmpty() & (mFormState.isMandatory()? mFormState.validateNotEmpty(): true) &
                mFormCountry.validateNotEmpty() &
                mFormAboutUs.validateNotEmpty() & mFormUserName.validateNotEmpty()
                & mFormRetypeUserName.validateNotEmpty() & mFormPass.validateNotEmpty() &
                mFormRetypePass.validateNotEmpty() & mBusinessType.validateNotEmpty();

        // On top of the emptiness checks, this requires the username and password to equal their
        // retypes exactly, the email to be non-empty and well formed, and the email to equal its
        // retype. Any single false blocks createUser.
        return emptyResult & mFormUserName.getValue().equals(mFormRetypeUserName.getValue()) &
                mFormPass.getValue().equals(mFormRetypePass.getValue()) &
                mFormEmail.validateNotEmpty() & mRetypeEmail.validateNotEmpty() &
                validateEmail(mFormEmail.getValue()) &
                mFormEmail.getValue().equals(mRetypeEmail.getValue());
    }

    /**
     * An empty secondary number passes with no further check. Otherwise its type input must be
     * non-empty.
     */
    private boolean validateSecondaryPhone() {
        if (mFormSecondaryPhone.getValue().isEmpty()) {
            return true;
        }
        return mFormPhoneType2.validateNotEmpty();
    }

    /**
     * Fails only when both types are set to something other than the placeholder and are equal.
     * Example: two identical real types show form_equal_phone_types_error and return false, while
     * one placeholder and one real type pass.
     */
    private boolean validatePhoneTypeEquality() {
        if (!TextUtils.equals(mFormPhoneType1.getValue(), getString(R.string.form_phone_type)) &&
                !TextUtils.equals(mFormPhoneType2.getValue(), getString(R.string.form_phone_type)) &&
                (TextUtils.equals(mFormPhoneType1.getValue(), mFormPhoneType2.getValue()))
        ) {
            showErrorStatus(getString(R.string.form_equal_phone_types_error));
            return false;
        }
        return true;
    }

    /**
     * The dialog is cancelable, so back or an outside tap dismisses it. Every dismissal, whether
     * by the user or by hideProgress, runs Api.cancelAllCalls.
     */
    private void showProgressDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder
                .title(R.string.registering_user)
                .customView(R.layout.progress_dialog, false)
                .widgetColor(DefaultTheme.getColors(mProductTypeString).action_btn_static_color)
                .cancelable(true);

        mProgressDialog = builder.build();
        mProgressDialog.show();
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Api.cancelAllCalls();
            }
        });
    }

    private void hideProgress() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Uses the first entry of the phone_types array. Outside the custom app the primary number
     * wins if its type matches and it is non-empty; otherwise the secondary number is tried. The
     * custom app checks only the primary. Example: type 1 set to the second entry, type 2 set to
     * the first entry and secondary "555" returns "555". No match returns null.
     */
    private String getPhoneNumber() {
        String typeLand = getResources().getStringArray(R.array.phone_types)[0];

        if (!CustomSettings.isCustomApplication(this)) {
            if (TextUtils.equals(mFormPhoneType1.getValue(), typeLand) && !TextUtils.isEmpty(mFormPrimaryPhone.getValue())) {
                return mFormPrimaryPhone.getValue();
            } else if (TextUtils.equals(mFormPhoneType2.getValue(), typeLand) && !TextUtils.isEmpty(mFormSecondaryPhone.getValue())) {
                return mFormSecondaryPhone.getValue();
            }
        } else {
            if (TextUtils.equals(mFormPhoneType1.getValue(), typeLand) && !TextUtils.isEmpty(mFormPrimaryPhone.getValue())) {
                return mFormPrimaryPhone.getValue();
            }
        }
        return null;
    }

    /**
     * Same type matching as getPhoneNumber, returning the country code next to the matched number.
     * mCountryCodeType2 is read only in the non-custom branch, where onCreate assigned it.
     */
    private String getPhoneNumberCountryCode() {
        String typeLand = getResources().getStringArray(R.array.phone_types)[0];

        if (!CustomSettings.isCustomApplication(this)) {
            if (TextUtils.equals(mFormPhoneType1.getValue(), typeLand) && !TextUtils.isEmpty(mCountryCodeType1.getCountryCode())) {
                return mCountryCodeType1.getCountryCode();
            } else if (TextUtils.equals(mFormPhoneType2.getValue(), typeLand) && !TextUtils.isEmpty(mCountryCodeType2.getCountryCode())) {
                return mCountryCodeType2.getCountryCode();
            }
        } else {
            if (TextUtils.equals(mFormPhoneType1.getValue(), typeLand) && !TextUtils.isEmpty(mCountryCodeType1.getCountryCode())) {
                return mCountryCodeType1.getCountryCode();
            }
        }
        return null;
    }

    /**
     * Counterpart of getPhoneNumber for the second entry of phone_types. If both inputs had the
     * same type, the primary would be used for both this and the matching landline getter.
     */
    private String getMobilePhoneNumber() {
        String typeMobile = getResources().getStringArray(R.array.phone_types)[1];
        if (!CustomSettings.isCustomApplication(this)) {
            if (TextUtils.equals(mFormPhoneType1.getValue(), typeMobile) && !TextUtils.isEmpty(mFormPrimaryPhone.getValue())) {
                return mFormPrimaryPhone.getValue();
            } else if (TextUtils.equals(mFormPhoneType2.getValue(), typeMobile) && !TextUtils.isEmpty(mFormSecondaryPhone.getValue())) {
                return mFormSecondaryPhone.getValue();
            }
        } else {
            if (TextUtils.equals(mFormPhoneType1.getValue(), typeMobile) && !TextUtils.isEmpty(mFormPrimaryPhone.getValue())) {
                return mFormPrimaryPhone.getValue();
            }
        }
        return null;
    }

    /**
     * Country code for whichever input getMobilePhoneNumber would pick, following the same
     * primary-then-secondary order.
     */
    private String getMobilePhoneCountryCode() {
        String typeMobile = getResources().getStringArray(R.array.phone_types)[1];

        if (!CustomSettings.isCustomApplication(this)) {
            if (TextUtils.equals(mFormPhoneType1.getValue(), typeMobile) && !TextUtils.isEmpty(mCountryCodeType1.getCountryCode())) {
                return mCountryCodeType1.getCountryCode();
            } else if (TextUtils.equals(mFormPhoneType2.getValue(), typeMobile) && !TextUtils.isEmpty(mCountryCodeType2.getCountryCode())) {
                return mCountryCodeType2.getCountryCode();
            }
        } else {
            if (TextUtils.equals(mFormPhoneType1.getValue(), typeMobile) && !TextUtils.isEmpty(mCountryCodeType1.getCountryCode())) {
                return mCountryCodeType1.getCountryCode();
            }
        }
        return null;
    }

    /**
     * @param zipCode Us Zip code
     * @return boolean if the US zip code is valid
     */
    private boolean isZipValid(String zipCode) {
        // Five digits, optionally followed by a hyphen and four more: "12345" and "12345-6789"
        // match, "1234" and "12345-678" do not.
        String regex = "^[0-9]{5}(?:-[0-9]{4})?$";
        return validatePattern(regex, zipCode);
    }

    private boolean validateEmail(String target) {
        // Recompiles the platform EMAIL_ADDRESS pattern's source through validatePattern, which
        // adds CASE_INSENSITIVE and requires the whole string to match.
        return validatePattern(android.util.Patterns.EMAIL_ADDRESS.toString(), target);
    }

    private boolean validatePassword(String password) {
        // Because matches() must cover the whole input, the ".*" on each side is needed; the
        // result is true when at least one digit appears anywhere. "." does not cross line
        // terminators by default.
        return validatePattern(".*\\d+.*", password);
    }

    private boolean validateUserName(String userName) {
        // Allows letters, whitespace, apostrophe, backtick and hyphen. The * quantifier means an
        // empty string also passes, so emptiness is left to validateNotEmpty.
        return validatePattern("^[a-zA-Z\\s'`-]*$", userName);
    }

    /**
     * Compiles the pattern on every call and uses matches(), which anchors to the whole target
     * rather than finding a substring.
     */
    private boolean validatePattern(String pattern, String target) {
        Pattern patternObj = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher mp = patternObj.matcher(target);
        return mp.matches();
    }

    /**
     * Yes copies the email into both username inputs, marks them valid, moves focus to the
     * password and forces the soft keyboard open. No clears both inputs, marks the retype invalid,
     * and moves focus back to the username with the keyboard.
     */
    public void showDialogUsernamePopulate() {
        new MaterialDialog.Builder(this)
                .content(R.string.populate_username)
                .positiveText(R.string.yes)
                .negativeText(R.string.toggle_no)
                .widgetColor(DefaultTheme.getColors(mProductTypeString).action_btn_static_color)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        mFormUserName.showStatusIcon(true);
                        mFormUserName.setValue(mFormEmail.getValue());

                        mFormRetypeUserName.showStatusIcon(true);
                        mFormRetypeUserName.setValue(mFormEmail.getValue());

                        mFormPass.requestFocus();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        mFormUserName.setValue("");
                        mFormRetypeUserName.setValue("");
                        mFormRetypeUserName.showStatusIcon(false);
                        mFormUserName.requestFocus();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                })
                .show();
    }

    /**
     * Runs only when first name, last name and email are all non-empty. The body is read as JSON.
     * org.json's getJSONObject and getString throw JSONException when "user" or "username" is
     * missing, and that exception is caught and printed, so no popup appears.
     */
    private void checkUserExists(){
        if (!TextUtils.isEmpty(mFormFirstName.getValue()) && !TextUtils.isEmpty(mFormLastName.getValue()) && !TextUtils.isEmpty(mFormEmail.getValue())) {
            Call<ResponseBody> call = Api.getService().checkUserExists(mFormFirstName.getValue(), mFormLastName.getValue(), mFormEmail.getValue());
            call.enqueue(new VDBCallback<ResponseBody>(SignUpActivity.this) {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    super.onResponse(call, response);

                    if (response.isSuccessful()){
                        JSONObject jObjectError;
                        try {
                            jObjectError = new JSONObject(response.body().string());
                            JSONObject user = jObjectError.getJSONObject("user");
                            if (user != null) {
                                final String userName = user.getString("username");
                                if (!TextUtils.isEmpty(userName)) {
                                    // Go-to-login returns RESULT_OK with the found username under
                                    // USERNAME and finishes. The caller tells this apart from a
                                    // completed sign-up by the extra's key. Continue-registration
                                    // does nothing and leaves the form open.
                                    showPopup(getString(R.string.account_already_exists),
                                            getString(R.string.go_to_login),
                                            getString(R.string.continue_registration),
                                            new PopUpClickListener() {
                                                @Override
                                                public void onPopUpButtonClicked() {
                                                    //yes option
                                                    Intent intent = new Intent();
                                                    intent.putExtra("USERNAME", userName);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            },
                                            new PopUpClickListener() {
                                                @Override
                                                public void onPopUpButtonClicked() {
                                                    //no option
                                                }
                                            });
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }
    }
}
