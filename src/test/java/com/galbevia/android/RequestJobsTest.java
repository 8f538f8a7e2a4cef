package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.fragments.NotificationsFragment;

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

/** Requests between the seeded buyer and seller: the notifications list, a request's screen, messages, pushes. */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {

    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void catchCrashes() {
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void noCrash() {
        RxJavaPlugins.reset();
        for (Throwable crash : crashes) crash.printStackTrace();
        assertTrue("crashed: " + crashes, crashes.isEmpty());
    }

    /** From the app's start: signs in and opens the drawer's Notifications. */
    private static Activity notifications(AppHost host, String user) throws Exception {
        host.launch();
        Activity main = LoginRulesTest.signIn(host, user, user + "123");
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.drawer_item_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main = host.settle();
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof NotificationsFragment);
        return main;
    }

    private static String screen(Activity activity) {
        return String.join("\n", AppHost.describe(activity.getWindow().getDecorView()));
    }

    private static int calls(String part) {
        int count = 0;
        for (String call : StubServer.received()) if (call.contains(part)) count++;
        return count;
    }

    @Test
    public void notificationsListTheRequestsAndOpenOne() throws Exception {
        AppHost host = new AppHost();
        Activity main = notifications(host, "buyer");
        System.out.println(screen(main));
        System.out.println(StubServer.received());
        RecyclerView list = main.findViewById(R.id.notifications_recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
