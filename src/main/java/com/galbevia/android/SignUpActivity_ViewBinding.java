/*
 * Binds the sign-up form's views into a SignUpActivity's fields and releases them on unbind. The
 * constructor resolves each view by id from the given root view and checks its class. unbind nulls
 * the same fields and drops the target, so it works once per binding. The fields are null before
 * binding and after unbind.
 */
package com.galbevia.android;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.controllers.VdbDataInput;
import com.galbevia.android.controllers.VdbTextWidget;

public class SignUpActivity_ViewBinding implements Unbinder {
    private SignUpActivity target;

    public SignUpActivity_ViewBinding(SignUpActivity target) {
        // Uses the window's decor view as root, so this must run after the activity's content view
        // is set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is not of the named
        // class; the quoted field name is what that error reports.
        target.separator1 = Utils.findRequiredViewAsType(source, R.id.separator1, "field 'separator1'", ImageView.class);
        target.separator2 = Utils.findRequiredViewAsType(source, R.id.separator2, "field 'separator2'", ImageView.class);
        // The title, close button and logo are plain widgets rather than form inputs, bound
        // alongside the two separator images.
        target.formRegisterTitle = Utils.findRequiredViewAsType(source, R.id.form_register_title, "field 'formRegisterTitle'", VdbTextWidget.class);
        target.formClose = Utils.findRequiredViewAsType(source, R.id.form_close, "field 'formClose'", ImageButton.class);
        target.logoSignUP = Utils.findRequiredViewAsType(source, R.id.logo_signup, "field 'logoSignUP'", ImageView.class);
        // From here every field up to mBusinessType is a VdbDataInput, so phone types, country,
        // buying group and business type all share this one input class.
        target.mFormFirstName = Utils.findRequiredViewAsType(source, R.id.form_first_name, "field 'mFormFirstName'", VdbDataInput.class);
        target.mFormLastName = Utils.findRequiredViewAsType(source, R.id.form_last_name, "field 'mFormLastName'", VdbDataInput.class);
        target.mFormCompany = Utils.findRequiredViewAsType(source, R.id.form_company, "field 'mFormCompany'", VdbDataInput.class);
        target.mFormFromCompany = Utils.findRequiredViewAsType(source, R.id.form_from_company, "field 'mFormFromCompany'", VdbDataInput.class);
        target.mFormTitle = Utils.findRequiredViewAsType(source, R.id.form_title, "field 'mFormTitle'", VdbDataInput.class);
        // Email, username and password each have a separate retype field, bound from its own id.
        target.mFormEmail = Utils.findRequiredViewAsType(source, R.id.form_email, "field 'mFormEmail'", VdbDataInput.class);
        target.mRetypeEmail = Utils.findRequiredViewAsType(source, R.id.form_retype_email, "field 'mRetypeEmail'", VdbDataInput.class);
        target.mFormPrimaryPhone = Utils.findRequiredViewAsType(source, R.id.form_phone_1, "field 'mFormPrimaryPhone'", VdbDataInput.class);
        target.mFormPhoneType1 = Utils.findRequiredViewAsType(source, R.id.form_phone_type_1, "field 'mFormPhoneType1'", VdbDataInput.class);
        // Only the primary phone has a country code field; the secondary phone at form_phone_2 has
        // a type field but no code.
        target.mCountryCodeType1 = Utils.findRequiredViewAsType(source, R.id.country_code_1, "field 'mCountryCodeType1'", VdbDataInput.class);
        target.mFormSecondaryPhone = Utils.findRequiredViewAsType(source, R.id.form_phone_2, "field 'mFormSecondaryPhone'", VdbDataInput.class);
        target.mFormPhoneType2 = Utils.findRequiredViewAsType(source, R.id.form_phone_type_2, "field 'mFormPhoneType2'", VdbDataInput.class);
        target.mFormStreet = Utils.findRequiredViewAsType(source, R.id.form_street, "field 'mFormStreet'", VdbDataInput.class);
        target.mFormCity = Utils.findRequiredViewAsType(source, R.id.form_city, "field 'mFormCity'", VdbDataInput.class);
        target.mFormState = Utils.findRequiredViewAsType(source, R.id.form_state, "field 'mFormState'", VdbDataInput.class);
        target.mFormCountry = Utils.findRequiredViewAsType(source, R.id.form_country, "field 'mFormCountry'", VdbDataInput.class);
        target.mFormWebSite = Utils.findRequiredViewAsType(source, R.id.form_website, "field 'mFormWebSite'", VdbDataInput.class);
        // The field name and its id differ here: mFormAboutUs is bound to the form_how_did view.
        target.mFormAboutUs = Utils.findRequiredViewAsType(source, R.id.form_how_did, "field 'mFormAboutUs'", VdbDataInput.class);
        target.mFormUserName = Utils.findRequiredViewAsType(source, R.id.form_username, "field 'mFormUserName'", VdbDataInput.class);
        target.mFormRetypeUserName = Utils.findRequiredViewAsType(source, R.id.form_retype_username, "field 'mFormRetypeUserName'", VdbDataInput.class);
        target.mFormZip = Utils.findRequiredViewAsType(source, R.id.form_zip, "field 'mFormZip'", VdbDataInput.class);
        target.mFormPass = Utils.findRequiredViewAsType(source, R.id.form_password, "field 'mFormPass'", VdbDataInput.class);
        target.mFormRetypePass = Utils.findRequiredViewAsType(source, R.id.form_retype_password, "field 'mFormRetypePass'", VdbDataInput.class);
        target.mBuyingGroup = Utils.findRequiredViewAsType(source, R.id.buying_group, "field 'mBuyingGroup'", VdbDataInput.class);
        target.mBusinessType = Utils.findRequiredViewAsType(source, R.id.form_business_type, "field 'mBusinessType'", VdbDataInput.class);
        // The newsletter option is the only checkbox in the form.
        target.mNewsletter = Utils.findRequiredViewAsType(source, R.id.subscribe_newsletter, "field 'mNewsletter'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        // The target is held in a local so the stored reference can be cleared first; a second
        // call then finds null and throws.
        SignUpActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field bound above, so the activity keeps no view references after unbind.
        target.separator1 = null;
        target.separator2 = null;
        target.formRegisterTitle = null;
        target.formClose = null;
        target.logoSignUP = null;
        target.mFormFirstName = null;
        target.mFormLastName = null;
        target.mFormCompany = null;
        target.mFormFromCompany = null;
        target.mFormTitle = null;
        target.mFormEmail = null;
        target.mRetypeEmail = null;
        target.mFormPrimaryPhone = null;
        target.mFormPhoneType1 = null;
        target.mCountryCodeType1 = null;
        target.mFormSecondaryPhone = null;
        target.mFormPhoneType2 = null;
        target.mFormStreet = null;
        target.mFormCity = null;
        target.mFormState = null;
        target.mFormCountry = null;
        target.mFormWebSite = null;
        target.mFormAboutUs = null;
        target.mFormUserName = null;
        target.mFormRetypeUserName = null;
        target.mFormZip = null;
        target.mFormPass = null;
        target.mFormRetypePass = null;
        target.mBuyingGroup = null;
        target.mBusinessType = null;
        target.mNewsletter = null;
    }
}
