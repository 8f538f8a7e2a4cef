/*
 * Checks guest browsing for a user whose company branding allows public users. After a sign-out,
 * or after the server no longer knows the session, a later start opens MainActivity as the public
 * user. Each test signs in as lumenbuyer so the branding gets stored, then checks later starts
 * with fresh AppHost instances. assertGuestMain opens the drawer and expects Sign In without Sign
 * Out.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galbevia.android.models.CustomApp;
import com.galbevia.android.models.SignedUser;



import server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest (public user) browsing after a branding that allows it has been stored. */
@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    private static Activity signIn(AppHost host) throws Exception {
        // No one is signed in yet, so the first launch must show LoginActivity.
        assertEquals(LoginActivity.class, host.launch().getClass());
        return LoginRulesTest.signIn(host, "lumenbuyer", "lumen123");
    }

    /** MainActivity browsed by the public user: its drawer offers sign in, not sign out. */
    private static void assertGuestMain(Activity activity) {
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(SignedUser.isPublicUser());
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        // Advances the drawer's opening so its items are laid out before they are searched.
        AppHost.frames(activity);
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
        AppHost.frames(main);
        // The Sign Out text sits inside a row, so tap climbs to the clickable parent.
        tap(AppHost.find(drawer, "Sign Out"));
        AppHost.frames(main);
        assertGuestMain(host.settle());

        // The next start keeps browsing as the guest.
        System.setProperty("server.url", "http://127.0.0.1:" + StubServer.getPort() + "/");
        // A fresh AppHost, pointed at the same StubServer through server.url, starts straight into
        // guest browsing.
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
        // The view clicked is the first ancestor, or the view itself, that has a click listener.
        view.performClick();
    }
}
