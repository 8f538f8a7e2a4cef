package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galbevia.android.controllers.VdbDataInput;
import com.galbevia.android.fragments.HomeFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.SignedUser;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen after sign in: first screen, next start, drawer's terms and sign out, resume calls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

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

    /** The app starts again (same Room database); the server keeps running with its sessions. */
    private static AppHost restart() throws Exception {
        System.setProperty("server.url", "http://127.0.0.1:" + StubServer.getPort() + "/");
        return new AppHost();
    }

    /** MainActivity with its drawer and, in the main container, the first screen the app picks. */
    private static void assertMainScreen(Activity activity) {
        assertEquals(MainActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.drawer_item_search));
        Fragment first = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue("first screen: " + first, first instanceof SearchMainFragment || first instanceof HomeFragment);
        assertTrue(first.isResumed());
    }

    @Test
    public void signInOpensMainAndNextStartGoesStraightIn() throws Exception {
        assertMainScreen(signIn(new AppHost()));
        assertNotNull(SignedUser.getUser());

        assertMainScreen(restart().launch());
    }
}
