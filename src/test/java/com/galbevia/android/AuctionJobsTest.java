/*
 * Drives the app end to end under Robolectric against the stub server: it signs in as the bidder
 * account and checks what the auction screens show. Both tests begin at launch, which must land on
 * the login screen, and then sign in through LoginRulesTest's helper. screen prints the described
 * view tree and returns it as one string, so a failed assertion shows the whole screen. The first
 * test starts a second AppHost to act as a new start of the app. The second test goes from the
 * list to one auction's items, calling host.settle after each tap.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.fragments.AuctionResultParentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubServer;

/** Auction users: sign in to the auction list, next start straight there, an auction's items. */
@RunWith(RobolectricTestRunner.class)
public class AuctionJobsTest {

    /**
     * JUnit applies this rule around each test in the class.
     */
    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /**
     * Checking for the login screen first means the sign-in always starts there; the activity
     * returned is whatever the app shows after signing in.
     */
    private static Activity signInAsBidder(AppHost host) throws Exception {
        assertEquals(LoginActivity.class, host.launch().getClass());
        return LoginRulesTest.signIn(host, "bidder", "bidder123");
    }

    /**
     * Prints each line indented to the test log and joins the lines with newlines, so contains
     * checks see the whole screen text.
     */
    private static String screen(Activity activity) {
        List<String> lines = AppHost.describe(activity.getWindow().getDecorView());
        for (String line : lines) System.out.println("  " + line);
        return String.join("\n", lines);
    }

    @Test
    public void auctionUserReachesAuctionListAndNextStartGoesStraightIn() throws Exception {
        Activity list = signInAsBidder(new AppHost());
        assertEquals(AuctionListActivity.class, list.getClass());
        String shown = screen(list);
        assertTrue(shown, shown.contains("Spring Diamond Auction"));

        // The next start of the app, against the same server: the stored user goes straight in.
        System.setProperty("server.url", "http://127.0.0.1:" + StubServer.getPort() + "/");
        // The new AppHost has no sign-in step, so landing on AuctionListActivity shows that the
        // user saved by the first sign-in was kept.
        Activity again = new AppHost().launch();
        assertEquals(AuctionListActivity.class, again.getClass());
        assertTrue(screen(again).contains("Spring Diamond Auction"));
    }

    @Test
    public void pickingAnAuctionShowsItsItems() throws Exception {
        AppHost host = new AppHost();
        Activity list = signInAsBidder(host);
        assertEquals(AuctionListActivity.class, list.getClass());
        RecyclerView auctions = list.findViewById(R.id.auction_list_recycler_view);
        View picked = null;
        // Only the row views laid out now are scanned, and the loop does not stop at a match, so
        // the last row with that title wins.
        for (int i = 0; i < auctions.getChildCount(); i++) {
            View row = auctions.getChildAt(i).findViewById(R.id.auction_info_widget);
            // contentEquals compares with the CharSequence that getText returns; rows without the
            // info widget are skipped.
            if (row != null && "Spring Diamond Auction".contentEquals(((TextView) row.findViewById(R.id.auction_title)).getText())) picked = row;
        }
        assertNotNull("no row for the ongoing auction", picked);
        picked.performClick();

        // settle lets the click's work run and returns the activity now in front.
        Activity main = host.settle();
        assertEquals(MainActivity.class, main.getClass());
        // The defaults 0 and null make a missing extra fail these checks instead of passing them.
        assertEquals(1, main.getIntent().getIntExtra("auction_id", 0));
        assertEquals("auction_room_1", main.getIntent().getStringExtra("socket_room_name"));
        Fragment shown = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof AuctionResultParentFragment);
        String screen = screen(main);
        RecyclerView items = shown.getView().findViewById(R.id.result_recycler_view);
        // There must be three items, and the screen text must hold all three prices with thousands
        // separators.
        assertEquals(3, items.getAdapter().getItemCount());
        assertTrue(screen, screen.contains("5,100") && screen.contains("3,150") && screen.contains("6,200"));
    }
}
