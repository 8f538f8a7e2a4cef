/*
 * Connects the LoginActivity view fields to their layout views and clears them again. Each
 * constructor looks up every view by id under a root view and assigns it to the matching field on
 * the target. unbind sets all those fields back to null and can run only once.
 */
package com.galbevia.android;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbDataInput;
import com.galbevia.android.controllers.VdbTextWidget;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null afterwards marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's window can be
   * found.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, and uses the
   * quoted field name in the message. Every field must therefore match the layout under source.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mUsernameET = Utils.findRequiredViewAsType(source, R.id.username_edit_text, "field 'mUsernameET'", VdbDataInput.class);
    target.mPasswordET = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'mPasswordET'", VdbDataInput.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressBar.class);
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", VdbButtonWidget.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.sign_up, "field 'mSignUp'", VdbButtonWidget.class);
    target.logoSignup = Utils.findRequiredViewAsType(source, R.id.logo_signup, "field 'logoSignup'", ImageView.class);
    target.logoThanks = Utils.findRequiredViewAsType(source, R.id.logo_thanks, "field 'logoThanks'", ImageView.class);
    target.thankYouTextWidget = Utils.findRequiredViewAsType(source, R.id.thank_you, "field 'thankYouTextWidget'", VdbTextWidget.class);
    // Bound as a plain View with no cast, so any view type is accepted for this id.
    target.loginRegisterSeparator = Utils.findRequiredView(source, R.id.login_register_separator, "field 'loginRegisterSeparator'");
    target.notAMemberTextWidget = Utils.findRequiredViewAsType(source, R.id.not_a_member, "field 'notAMemberTextWidget'", VdbTextWidget.class);
    target.alreadyAMeberTextWidget = Utils.findRequiredViewAsType(source, R.id.already_member, "field 'alreadyAMeberTextWidget'", VdbTextWidget.class);
    target.mSaveCheckBox = Utils.findRequiredViewAsType(source, R.id.save_checkbox, "field 'mSaveCheckBox'", AppCompatCheckBox.class);
    target.mForgotPwdTV = Utils.findRequiredViewAsType(source, R.id.forgot_pwd_button, "field 'mForgotPwdTV'", VdbTextWidget.class);
    target.mBuildTypeLabel = Utils.findRequiredViewAsType(source, R.id.build_type_label, "field 'mBuildTypeLabel'", TextView.class);
    target.mBuildNameLabel = Utils.findRequiredViewAsType(source, R.id.build_name_label, "field 'mBuildNameLabel'", TextView.class);
    target.mPublicLoginText = Utils.findRequiredViewAsType(source, R.id.public_login_text, "field 'mPublicLoginText'", VdbTextWidget.class);
    target.mProceedWithoutLogin = Utils.findRequiredViewAsType(source, R.id.proceed_without_login, "field 'mProceedWithoutLogin'", VdbTextWidget.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.form_close, "field 'mClose'", ImageButton.class);
    target.mPublicThankYouText = Utils.findRequiredViewAsType(source, R.id.public_thankyou_text, "field 'mPublicThankYouText'", VdbTextWidget.class);
  }

  /**
   * Clears the target reference before the fields, so a second call hits the check above and
   * throws instead of clearing again.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameET = null;
    target.mPasswordET = null;
    target.mProgressWheel = null;
    target.mLoginButton = null;
    target.mSignUp = null;
    target.logoSignup = null;
    target.logoThanks = null;
    target.thankYouTextWidget = null;
    target.loginRegisterSeparator = null;
    target.notAMemberTextWidget = null;
    target.alreadyAMeberTextWidget = null;
    target.mSaveCheckBox = null;
    target.mForgotPwdTV = null;
    target.mBuildTypeLabel = null;
    target.mBuildNameLabel = null;
    target.mPublicLoginText = null;
    target.mProceedWithoutLogin = null;
    target.mClose = null;
    target.mPublicThankYouText = null;
  }
}
