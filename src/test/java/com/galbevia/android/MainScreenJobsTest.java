package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.galbevia.android.controllers.VdbDataInput;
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

import io.reactivex.plugins.RxJavaPlugins;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen after sign in: first screen, next start, the drawer's terms and sign out, resume calls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private static final String SEED = "stubs/server/seed.json";

    /** What the app's Rx chains could not hand to an error handler: a crash on a phone. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void catchCrashes() {
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void noCrash() {
        RxJavaPlugins.reset();
        System.clearProperty("server.url");
        for (Throwable crash : crashes) crash.printStackTrace();
        assertTrue("crashed: " + crashes, crashes.isEmpty());
    }

    private static Activity signIn(AppHost host) throws Exception {
        Activity login = host.launch();
        assertEquals(LoginActivity.class, login.getClass());
        ((VdbDataInput) login.findViewById(R.id.username_edit_text)).setValue("buyer");
        ((VdbDataInput) login.findViewById(R.id.password_edit_text)).setValue("buyer123");
        login.findViewById(R.id.login_button).performClick();
        return host.settle();
    }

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
        main.sendBroadcast(new Intent(MainActivity.NEW_NOTIFICATION));
        host.settle();
        assertEquals(before + 1, unreadCountCalls());
    }

    /** The app starts again (same Room database) with the running server, which keeps its sessions. */
    private static AppHost restart() throws Exception {
        System.setProperty("server.url", "http://127.0.0.1:" + StubServer.getPort() + "/");
        return new AppHost();
    }

    private static Fragment shown(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** MainActivity with its drawer and, in the main container, the first screen the app picks. */
    private static void assertMainScreen(Activity activity) {
        assertEquals(MainActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.drawer_item_search));
        Fragment first = shown(activity);
        assertTrue("first screen: " + first, first instanceof SearchMainFragment || first instanceof HomeFragment);
        assertTrue(first.isResumed());
    }

    /** A second of the screen's frames, drawn as a phone draws them (the drawer slides while drawn). */
    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** Opens the drawer, taps the item and lets the drawer close (its actions run when it has closed). */
    private static Activity fromDrawer(AppHost host, Activity main, int item) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(item).performClick();
        frames(main);
        return host.settle();
    }

    private static JsonObject seed() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void signInOpensMainAndNextStartGoesStraightIn() throws Exception {
        Activity signedIn = signIn(new AppHost());
        assertMainScreen(signedIn);
        assertNotNull(SignedUser.getUser());
        assertEquals(UserPreferences.USER_CUSTOMER, UserPreferences.getUserMode(signedIn));

        AppHost host = restart();
        assertMainScreen(host.launch());
        // The seed's version is the manifest's 1.0.0: nothing to update when the screen resumes.
        Activity main = host.leaveAndReturn();
        assertNull(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void termsOfUseShowsServerText() throws Exception {
        AppHost host = new AppHost();
        Activity main = fromDrawer(host, signIn(host), R.id.drawer_item_terms_of_use);

        assertTrue(shown(main) instanceof TermsOfUseFragment);
        String terms = seed().getAsJsonObject("terms_of_service").get("body").getAsString();
        TextView content = main.findViewById(R.id.terms_of_use_content);
        assertEquals(Html.fromHtml(terms).toString(), content.getText().toString());
    }

    @Test
    public void signOutReturnsToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The push token Firebase hands the phone (onNewToken); sign in registers it on the server.
        SearchPreferences.setFcmToken(app, "push-token-of-this-phone");
        AppHost host = new AppHost();
        Activity main = signIn(host);
        int tokenId = UserPreferences.getFcmTokenId(app);
        assertNotEquals(-1, tokenId);
        User user = SignedUser.getUser();

        Activity after = fromDrawer(host, main, R.id.drawer_item_signout);
        assertEquals(LoginActivity.class, after.getClass());
        assertNull(SignedUser.getUser());

        // The server closed the old session: a call with the old token is refused.
        SignedUser old = new SignedUser();
        old.id = user.getUserId();
        old.user = user;
        old.saveUser();
        assertEquals(401, Api.getService().getCanRequestMessage().execute().code());
        // ... and forgot the device token: a new session finds none to delete.
        Api.getService().signIn("buyer", "buyer123", "test").execute().body().saveUser();
        assertEquals(404, Api.getService().deleteDeviceToken(user.getUserId(), String.valueOf(tokenId)).execute().code());
    }

    @Test
    public void resumeCallsReachServerAndNewerVersionAsksToUpdate() throws Exception {
        JsonObject seed = seed();
        seed.getAsJsonObject("app_versions").getAsJsonObject("android").addProperty("app_version", "1.0.1");
        Path newer = Paths.get("target/newer-version/seed.json");
        Files.createDirectories(newer.getParent());
        Files.write(newer, seed.toString().getBytes(StandardCharsets.UTF_8));
        StubServer.start(0, newer.toString());

        AppHost host = restart();
        assertMainScreen(signIn(host));
        Activity main = host.leaveAndReturn();
        assertMainScreen(main);
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("dialog") instanceof UpdateDialog);
        assertNotNull(AppHost.dialog());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(UserPreferences.getCanRequest(app));
        // get_logo answered with the company's logo: the default mark is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.mask_vdb).getVisibility());
    }
}
