package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galbevia.android.controllers.VdbDataInput;
import com.galbevia.android.models.CustomApp;
import com.galbevia.android.models.SignedUser;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest (public user) browsing after a branding that allows it has been stored. */
@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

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
        ((VdbDataInput) login.findViewById(R.id.username_edit_text)).setValue("lumenbuyer");
        ((VdbDataInput) login.findViewById(R.id.password_edit_text)).setValue("lumen123");
        login.findViewById(R.id.login_button).performClick();
        return host.settle();
    }

    /** MainActivity browsed by the public user: its drawer offers sign in, not sign out. */
    private static void assertGuestMain(Activity activity) {
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(SignedUser.isPublicUser());
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        frames(activity);
        assertNotNull(AppHost.find(drawer, "Sign In"));
        assertNull(AppHost.find(drawer, "Sign Out"));
    }

    @Test
    public void publicBrandingStartsAsGuestAfterSignOut() throws Exception {
        AppHost host = new AppHost();
        // A user of a company whose branding allows public users: the app stores that branding.
        Activity main = signIn(host);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(SignedUser.isLoggedIn());
        assertTrue(CustomApp.getInstance().allowPublicLogin());

        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        frames(main);
        tap(AppHost.find(drawer, "Sign Out"));
        frames(main);
        assertGuestMain(host.settle());

        // The next start keeps browsing as the guest.
        System.setProperty("server.url", "http://127.0.0.1:" + StubServer.getPort() + "/");
        assertGuestMain(new AppHost().launch());
    }

    @Test
    public void endedSessionLeadsToGuestAtNextStart() throws Exception {
        assertEquals(MainActivity.class, signIn(new AppHost()).getClass());
        // A new server knows no session: the start signs the user out ...
        assertEquals(LoginActivity.class, new AppHost().launch().getClass());
        assertNull(SignedUser.getUser());
        // ... and the stored branding opens the next start as the public user.
        assertGuestMain(new AppHost().launch());
    }

    /** Taps the row that holds the view (the nearest clickable parent). */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }
}
