/*
 * Exercises the main screen reached after a buyer signs in, against a stub HTTP server whose log
 * of received requests is counted to prove that calls happened. Tests simulate a second app start
 * by building a new AppHost pointed at the server that is still running, so the earlier session
 * survives. Displayed text is compared with values parsed from the seed JSON. One test starts the
 * server again from a modified copy of the seed written under target. The NoCrash rule wraps every
 * test.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galbevia.android.fragments.HomeFragment;
import com.galbevia.android.fragments.TermsOfUseFragment;
import com.galbevia.android.fragments.dialogs.UpdateDialog;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UserPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen after sign in: first screen, next start, the drawer's terms and sign out, resume calls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Read by seed() relative to the working directory the tests run in. The version test writes
     * its modified copy from this file.
     */
    private static final String SEED = "stubs/server/seed.json";

    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /**
     * Asserting that the app first opens on the login screen makes a session left over from
     * another test fail here, instead of confusing later steps.
     */
    private static Activity signIn(AppHost host) throws Exception {
        assertEquals(LoginActivity.class, host.launch().getClass());
        return LoginRulesTest.signIn(host, "buyer", "buyer123");
    }

    /**
     * Counts every logged request whose text contains the unread-requests path. Sign in may
     * already call it, which is why the test below compares against a count taken first.
     */
    private static int unreadCountCalls() {
        int calls = 0;
        for (String call : StubServer.received()) if (call.contains("stock_item_requests/unread_requests")) calls++;
        return calls;
    }

    @Test
    public void aNewNotificationRefreshesTheUnreadCount() throws Exception {
        AppHost host = new AppHost();
        Activity main = signIn(host);
        int before = unreadCountCalls();
        // Sends the broadcast action MainActivity defines. Exactly one more unread-count call must
        // follow once the host settles.
        main.sendBroadcast(new Intent(MainActivity.NEW_NOTIFICATION));
        host.settle();
        assertEquals(before + 1, unreadCountCalls());
    }

    /** The app starts again (same Room database) with the running server, which keeps its sessions. */
    private static AppHost restart() throws Exception {
        // Points the new app instance at the stub server's current port through a system property,
        // so it talks to the server that still holds the earlier sign in.
        System.setProperty("server.url", "http://127.0.0.1:" + StubServer.getPort() + "/");
        return new AppHost();
    }

    /** MainActivity with its drawer and, in the main container, the first screen the app picks. */
    private static void assertMainScreen(Activity activity) {
        assertEquals(MainActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.drawer_item_search));
        Fragment first = AppHost.shown(activity);
        assertTrue("first screen: " + first, first instanceof SearchMainFragment || first instanceof HomeFragment);
        // isResumed catches a fragment that was added but whose lifecycle has not reached resumed.
        assertTrue(first.isResumed());
    }

    private static JsonObject seed() throws Exception {
        // Reads the whole file as UTF-8 and parses it as a single JSON object. A missing file
        // throws, which fails the test.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void signInOpensMainAndNextStartGoesStraightIn() throws Exception {
        Activity signedIn = signIn(new AppHost());
        assertMainScreen(signedIn);
        assertNotNull(SignedUser.getUser());
        // A buyer's sign in leaves the customer mode in preferences.
        assertEquals(UserPreferences.USER_CUSTOMER, UserPreferences.getUserMode(signedIn));

        AppHost host = restart();
        // No sign in after the restart: launch lands on the main screen using the saved user.
        assertMainScreen(host.launch());
        // The seed's version is the manifest's 1.0.0: nothing to update when the screen resumes.
        Activity main = host.leaveAndReturn();
        // The update prompt is added under the tag "dialog", so its absence shows that the version
        // check found nothing newer.
        assertNull(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void termsOfUseShowsServerText() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.fromDrawer(signIn(host), R.id.drawer_item_terms_of_use);

        assertTrue(AppHost.shown(main) instanceof TermsOfUseFragment);
        String terms = seed().getAsJsonObject("terms_of_service").get("body").getAsString();
        TextView content = main.findViewById(R.id.terms_of_use_content);
        // The expected text goes through Html.fromHtml, so markup in the seed body is stripped the
        // same way the screen renders it.
        assertEquals(Html.fromHtml(terms).toString(), content.getText().toString());
    }

    @Test
    public void signOutReturnsToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The push token Firebase hands the phone (onNewToken); sign in registers it on the server.
        SearchPreferences.setFcmToken(app, "push-token-of-this-phone");
        AppHost host = new AppHost();
        Activity main = signIn(host);
        // -1 means no token id is stored. Any other value shows that sign in registered the push
        // token and kept the server's id for it.
        int tokenId = UserPreferences.getFcmTokenId(app);
        assertNotEquals(-1, tokenId);
        User user = SignedUser.getUser();

        Activity after = host.fromDrawer(main, R.id.drawer_item_signout);
        assertEquals(LoginActivity.class, after.getClass());
        assertNull(SignedUser.getUser());

        // The server closed the old session: a call with the old token is refused.
        SignedUser old = new SignedUser();
        // Saving this user makes the later Api.getService() calls carry the pre-sign-out session
        // without going through the app's sign-in screen.
        old.id = user.getUserId();
        old.user = user;
        old.saveUser();
        assertEquals(401, Api.getService().getCanRequestMessage().execute().code());
        // ... and forgot the device token: a new session finds none to delete.
        Api.getService().signIn("buyer", "buyer123", "test").execute().body().saveUser();
        assertEquals(404, Api.getService().deleteDeviceToken(user.getUserId(), String.valueOf(tokenId)).execute().code());
    }

    @Test
    public void theNextUserDoesNotGetTheSignedOutUsersBranding() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity main = LoginRulesTest.signIn(host, "homebuyer", "home123");
        // homebuyer lands on HomeFragment and trader on SearchMainFragment in the same app run.
        // This shows the first screen is chosen per user and not carried over from the signed-out
        // one.
        assertTrue(AppHost.shown(main) instanceof HomeFragment);
        assertEquals(LoginActivity.class, host.fromDrawer(main, R.id.drawer_item_signout).getClass());

        main = LoginRulesTest.signIn(host, "trader", "trader123");
        assertTrue(AppHost.shown(main) instanceof SearchMainFragment);
    }

    @Test
    public void resumeCallsReachServerAndNewerVersionAsksToUpdate() throws Exception {
        JsonObject seed = seed();
        // Only the Android entry's version in the parsed copy changes, from 1.0.0 to 1.0.1, so the
        // installed 1.0.0 becomes older than the server's.
        seed.getAsJsonObject("app_versions").getAsJsonObject("android").addProperty("app_version", "1.0.1");
        Path newer = Paths.get("target/newer-version/seed.json");
        Files.createDirectories(newer.getParent());
        Files.write(newer, seed.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 is passed through, and restart() reads the actual port back from getPort(), so
        // any port the server ends up on works.
        StubServer.start(0, newer.toString());

        AppHost host = restart();
        assertMainScreen(signIn(host));
        // Leaving and returning makes MainActivity run its resume-time calls: the version check,
        // the can-request flag and the logo.
        Activity main = host.leaveAndReturn();
        assertMainScreen(main);
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("dialog") instanceof UpdateDialog);
        assertNotNull(AppHost.dialog());
        Context app = RuntimeEnvironment.getApplication();
        // The can-request answer from the resume calls is stored in preferences.
        assertTrue(UserPreferences.getCanRequest(app));
        // get_logo answered with the company's logo: the default mark is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.mask_vdb).getVisibility());
    }
}
