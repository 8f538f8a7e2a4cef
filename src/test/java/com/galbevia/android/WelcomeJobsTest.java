/*
 * Checks what follows a sign-in: the terms dialog, first declined and then accepted, and the
 * welcome screen's mode pick. Each test launches AppHost, signs in through LoginRulesTest.signIn
 * and reads the open dialog from AppHost.dialog(). The screen that comes next is only requested,
 * not built, so nextStarted looks for the start request. The stored acceptance is read back from
 * the server by polling through Api.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.SearchPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After sign-in: the terms a new user must accept (A7) and the welcome screen's mode pick (A8). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobsTest {

    /** The next activity the app asks to start, before the host builds it. */
    private static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        // Each round runs the main looper, then looks for a start request, then waits 20 ms, for
        // up to 10 s. On timeout it returns null, and the caller then fails at getComponent().
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void termsAreShownAndAgreeingIsStoredOnTheServer() throws Exception {
        AppHost host = new AppHost();
        host.launch();

        // Declining (closing the dialog) signs nobody in and leaves the login screen usable.
        Activity login = LoginRulesTest.signIn(host, "newbuyer", "newbuyer123");
        MaterialDialog terms = (MaterialDialog) AppHost.dialog();
        assertNotNull("terms dialog", terms);
        assertEquals(login.getString(R.string.terms_dialog_title), terms.getTitleView().getText().toString());
        assertTrue(terms.getContentView().getText().toString().contains("agree to trade only on behalf"));
        // Cancelling closes the dialog without a choice. That must leave no user signed in and the
        // login button enabled again.
        terms.cancel();
        host.settle();
        assertEquals(LoginActivity.class, host.current().getClass());
        assertNull(SignedUser.getUser());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        // Agreeing goes on with the sign-in and stores the acceptance on the server.
        LoginRulesTest.signIn(host, "newbuyer", "newbuyer123");
        terms = (MaterialDialog) AppHost.dialog();
        terms.getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login screen closes once the main screen has been requested.
        assertTrue(login.isFinishing());
        int userId = SignedUser.getUser().getUserId();
        boolean stored = false;
        // Reads the server record up to 100 times, 50 ms apart, because the acceptance may be
        // written after the main screen is requested.
        for (int i = 0; i < 100 && !stored; i++) {
            stored = Api.getService().getUserInfo(userId).blockingGet().user.hasAcceptedTerms();
            if (!stored) Thread.sleep(50);
        }
        assertTrue("users/{id} accepted_terms", stored);
    }

    @Test
    public void modeSelectionPickReachesMain() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity welcome = LoginRulesTest.signIn(host, "welcome", "welcome123");
        assertEquals(ModeSelectionActivity.class, welcome.getClass());
        // lab_grown_diamond is not among the account's allowed types.
        assertFalse(welcome.findViewById(R.id.mode_lab_grown).isShown());

        // The tap goes to the image_button inside the jewelry mode's view.
        welcome.findViewById(R.id.mode_jewelry).findViewById(R.id.image_button).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(SearchPreferences.SEARCH_JEWELRY_COLLECTION, main.getStringExtra("product_type"));
        assertEquals(SearchPreferences.JEWELRY_PREF, SearchPreferences.getPreferredTheme());
        assertTrue(welcome.isFinishing());
    }
}
