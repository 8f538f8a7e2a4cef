/*
 * Drives the sign-in screen under Robolectric: each test launches the app, fills the username and
 * password inputs, taps the login button and inspects the activity that settles. The checks cover
 * the inline error text, the user mode kept in preferences, and the dialog left open after the
 * attempt. Other test classes reuse the static signIn helper, so its contract matters beyond this
 * file: it fills both fields, clicks, and returns whatever activity settle() hands back.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.controllers.VdbDataInput;
import com.galbevia.android.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the sign-in screen rests on: its checks before a call, wrong passwords, account states. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * Works on the activity the host shows as current, so the caller must already be on the login
     * screen. The returned activity is a different one, such as the main screen, when the sign in
     * succeeds.
     */
    static Activity signIn(AppHost host, String username, String password) throws Exception {
        Activity login = host.current();
        ((VdbDataInput) login.findViewById(R.id.username_edit_text)).setValue(username);
        ((VdbDataInput) login.findViewById(R.id.password_edit_text)).setValue(password);
        login.findViewById(R.id.login_button).performClick();
        return host.settle();
    }

    private static String error(Activity login) {
        TextView error = login.findViewById(R.id.login_pass_error);
        // Yields an empty string while the error view is hidden, so an assertion against a
        // required-field message fails instead of matching hidden text.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // The second attempt below reuses the returned activity, which relies on a refused attempt
        // leaving the login screen in place.
        Activity login = signIn(host, "", "buyer123");
        assertEquals(login.getString(R.string.login_username_required), error(login));
        login = signIn(host, "buyer", "");
        assertEquals(login.getString(R.string.login_password_required), error(login));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageInline() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity login = signIn(host, "buyer", "wrong");
        assertEquals(LoginActivity.class, login.getClass());
        // The shown error is passed as the assertion message so that a failure prints it. Trimming
        // the resource keeps its surrounding whitespace from breaking the contains check.
        assertTrue(error(login), error(login).contains(login.getString(R.string.reset_password_here).trim()));
    }

    @Test
    public void anAdminSignsInInVendorMode() throws Exception {
        AppHost host = new AppHost();
        Activity login = host.launch();
        // Forcing customer mode first makes the later assertion prove that the admin sign in
        // switched the mode, not that a vendor value was left over.
        UserPreferences.setUserMode(login, UserPreferences.USER_CUSTOMER);
        signIn(host, "admin", "admin123");
        assertEquals(UserPreferences.USER_VENDOR, UserPreferences.getUserMode(login));
    }

    @Test
    public void accountPendingVerificationOffersToResendTheEmail() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        signIn(host, "pending", "pending123");
        Dialog dialog = AppHost.dialog();
        assertTrue(dialog instanceof MaterialDialog);
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        host.settle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountPendingActivationIsToldToWait() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity login = signIn(host, "awaiting", "awaiting123");
        MaterialDialog dialog = (MaterialDialog) AppHost.dialog();
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(dialog.getContentView().getText().toString().startsWith(
                login.getString(R.string.pending_activation_message, "").substring(0, 10)));
    }
}
