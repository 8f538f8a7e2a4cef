/*
 * Robolectric tests that drive the auction bidding screens end to end through an AppHost and read
 * each screen back as text. Each test builds a new host, signs the bidder in and opens an auction
 * with openAuction, then taps views with performClick and settles the host. Tests of live prices
 * post a second bidder's bid over plain HTTP with bidAs, and waitFor runs the main looper until
 * the socket update reaches the screen. waitForRoom counts the clients in the server's auction
 * room, so a bid is not sent before the screen listens.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.controllers.MediaSliderDialogFragment;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/** Auction users bid: filters and countdown, bid tabs, item details, bids, my bids, live prices. */
@RunWith(RobolectricTestRunner.class)
public class AuctionBidJobsTest {

    /** Signs the bidder in and picks the auction of that title on the auction list. */
    private static Activity openAuction(AppHost host, String title) throws Exception {
        // A new process has no signed-in user, so the launcher shows the login screen; signIn
        // returns the auction list it leads to.
        assertEquals(LoginActivity.class, host.launch().getClass());
        Activity list = LoginRulesTest.signIn(host, "bidder", "bidder123");
        RecyclerView auctions = list.findViewById(R.id.auction_list_recycler_view);
        // Only laid-out rows are children, so the title must be on a row that shows. With no match
        // nothing is clicked, settle returns the list, and the assertion below fails.
        for (int i = 0; i < auctions.getChildCount(); i++) {
            View row = auctions.getChildAt(i).findViewById(R.id.auction_info_widget);
            if (row != null && title.contentEquals(((TextView) row.findViewById(R.id.auction_title)).getText())) row.performClick();
        }
        Activity main = host.settle();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** Taps the item at that position of the auction's item list: its details open. */
    private static Activity openItem(AppHost host, Activity main, int position) throws Exception {
        RecyclerView items = main.findViewById(R.id.result_recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        Activity details = host.settle();
        assertEquals(AuctionDetailsActivity.class, details.getClass());
        return details;
    }

    /**
     * The text is the describe output of the whole window, one shown text or control a line, so
     * assertions can search it with contains.
     */
    private static String screen(Activity activity) {
        return String.join("\n", AppHost.describe(activity.getWindow().getDecorView()));
    }

    /**
     * A dialog has its own window outside the activity's decor view, so it is read through that
     * window.
     */
    private static String screen(Dialog dialog) {
        return String.join("\n", AppHost.describe(dialog.getWindow().getDecorView()));
    }

    /** The view of that id that shows (a pager holds the views of its other pages too). */
    private static View shown(View root, int id) {
        // isShown also needs every ancestor visible, so views on hidden pager pages are skipped.
        // The search is depth-first and returns the first match.
        if (root.getId() == id && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * -1 for a missing list or adapter keeps it apart from an empty list, so a wait for 0 rows
     * cannot pass before the list exists.
     */
    private static int rows(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) shown(activity.getWindow().getDecorView(), listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps the row of the list that shows the text. */
    private static void tapRow(Activity activity, int listId, String text) throws InterruptedException {
        RecyclerView list = (RecyclerView) shown(activity.getWindow().getDecorView(), listId);
        // Rows load asynchronously; at least two must be laid out before the text is matched.
        waitFor(() -> list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when any shown text inside it contains the text, so a part of a label
            // is enough.
            if (String.join("\n", AppHost.describe(list.getChildAt(i))).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Runs the main looper, and its clock, until the condition holds (at most 20 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, and after 20 s the loop just ends without failing; the
        // caller's assertion then reports it. Each pass advances the looper clock by 500 ms so
        // timers and delayed posts run, and the sleep lets network threads deliver. At most about
        // 400 passes fit in 20 s, which moves the looper clock up to about 200 s.
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    /** The screen just opened has joined the auction's socket room beside those there before. */
    private static void waitForRoom(int before) throws InterruptedException {
        // before is the client count taken earlier; the screen has joined once the count exceeds
        // it.
        waitFor(() -> StubServer.roomClients("auction_room_1") > before);
    }

    /** Another seeded bidder bids through the stand-in, as from their own phone. */
    private static void bidAs(String user, String password, int auction, int item, long amount) throws IOException {
        // The address uses the port of the StubServer running in this JVM. Parameters go unencoded
        // in the query string, so the values passed must be URL-safe.
        String base = "http://127.0.0.1:" + StubServer.getPort() + "/v1/";
        String signedIn = post(base + "users/sign_in?session[username]=" + user + "&session[password]=" + password, null);
        // The sign-in reply is expected to carry the user's token at user.token; its absence
        // throws.
        String token = JsonParser.parseString(signedIn).getAsJsonObject().getAsJsonObject("user").get("token").getAsString();
        post(base + "auction_item_bids?bid[auction_id]=" + auction + "&bid[auction_item_id]=" + item + "&bid[amount]=" + amount, token);
    }

    private static String post(String url, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // The sign-in call passes a null token and sends no Authorization header.
        if (token != null) connection.setRequestProperty("Authorization", "Token token=\"" + token + "\"");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // refused call fails the test.
        try (InputStream in = connection.getInputStream()) {
            for (int b; (b = in.read()) != -1; ) out.write(b);
        }
        // Bytes are gathered whole and decoded once, so a multi-byte UTF-8 character is never
        // split.
        return out.toString("UTF-8");
    }

    @Test
    public void anotherBiddersBidReachesTheOpenListAndDetails() throws Exception {
        AppHost host = new AppHost();
        Activity main = openAuction(host, "Spring Diamond Auction");
        assertTrue(screen(main).contains("3,150"));
        // Waiting for the list to join the room first keeps the broadcast of the next bid from
        // being missed.
        waitForRoom(0);
        bidAs("buyer", "buyer123", 1, 102, 3200);
        waitFor(() -> screen(main).contains("3,200"));
        String shown = screen(main);
        // The old price must be gone too, so the row was updated in place and not shown twice.
        assertTrue(shown, shown.contains("$3,200") && !shown.contains("3,150"));

        // The list stays in the room, so the details screen is detected by the count rising above
        // this one.
        int listening = StubServer.roomClients("auction_room_1");
        Activity details = openItem(host, main, 1);
        shown = screen(details);
        // The details load the bid made above: the new price, its bid count and the bidder's
        // outbid state.
        assertTrue(shown, shown.contains("$3,200") && shown.contains("2 bids") && shown.contains("You have been outbid"));
        waitForRoom(listening);
        bidAs("buyer", "buyer123", 1, 102, 3300);
        waitFor(() -> screen(details).contains("3 bids"));
        shown = screen(details);
        assertTrue(shown, shown.contains("$3,300") && shown.contains("3 bids"));
    }

    @Test
    @Config(qualifiers = "h440dp")
    public void anotherBiddersBidOnAMyBidsRowOffScreenShowsItOutbidOnceScrolledTo() throws Exception {
        AppHost host = new AppHost();
        Activity main = openAuction(host, "Spring Diamond Auction");
        main.findViewById(R.id.auction_results_switch).performClick();
        waitFor(() -> rows(main, R.id.my_bids_recycler_view) == 2);
        RecyclerView mine = main.findViewById(R.id.my_bids_recycler_view);
        assertEquals(1, mine.getChildCount());
        // The list's socket reconnects after the load; the bids follow once it is back in the room.
        waitFor(() -> StubServer.roomClients("auction_room_1") < 3);
        // More than two clients means the reconnected socket is back in the room.
        waitForRoom(2);
        // The bidder leads on the second row, below the screen; the bid on the first row comes after it.
        bidAs("buyer", "buyer123", 1, 102, 3200);
        bidAs("buyer", "buyer123", 1, 101, 5200);
        // The wait is on the later bid, shown on the visible first row.
        waitFor(() -> String.join("\n", AppHost.describe(mine)).contains("$5,200"));
        mine.scrollToPosition(1);
        // Scrolling binds row 1 on a later layout pass, so its holder is awaited.
        waitFor(() -> mine.findViewHolderForAdapterPosition(1) != null);
        String shown = String.join("\n", AppHost.describe(mine.findViewHolderForAdapterPosition(1).itemView));
        // The row bound after scrolling must show the outbid state that arrived while it was off
        // screen.
        assertTrue(shown, shown.contains("$3,200") && shown.contains("You have been outbid") && !shown.contains("You are the highest bidder"));
    }

    @Test
    public void itemDetailsShowTheCertificateTakeABidAndItsWithdrawal() throws Exception {
        AppHost host = new AppHost();
        Activity details = openItem(host, openAuction(host, "Spring Diamond Auction"), 0);
        String shown = screen(details);
        assertTrue(shown, shown.contains("1.01 ct Round G VS1") && shown.contains("$5,100") && shown.contains("You have been outbid"));

        // The certificate's page of the media slider opens full screen, on the certificate.
        shown(details.getWindow().getDecorView(), R.id.pdf_widget).performClick();
        host.settle();
        // The dialog is looked up by the tag under which the details screen shows it.
        Fragment slider = ((AppCompatActivity) details).getSupportFragmentManager().findFragmentByTag(AuctionDetailsActivity.class.getName());
        assertTrue(String.valueOf(slider), slider instanceof MediaSliderDialogFragment);
        WebView certificate = slider.getView().findViewById(R.id.diamond_cert);
        // The WebView loads the certificate asynchronously, so the URL is awaited before it is
        // checked.
        waitFor(() -> shadowOf(certificate).getLastLoadedUrl() != null);
        assertTrue(shadowOf(certificate).getLastLoadedUrl(), shadowOf(certificate).getLastLoadedUrl().endsWith("/uploads/auctions/certificate-101.png"));
        // The close icon dismisses the dialog before the bid steps use the details screen.
        slider.getView().findViewById(R.id.iv_close).performClick();
        host.settle();

        // The suggested bid is the current one plus the increment; confirmed, it makes the bidder the highest.
        details.findViewById(R.id.bid_button).performClick();
        Dialog confirm = AppHost.dialog();
        // The suggested bid is $5,100 plus the increment, giving $5,200.
        assertTrue(screen(confirm), screen(confirm).contains("Do you want to place a bid of $5,200?"));
        confirm.findViewById(R.id.confirm_bid).performClick();
        host.settle();
        shown = screen(details);
        assertTrue(shown, shown.contains("You are the highest bidder") && shown.contains("$5,200"));

        details.findViewById(R.id.withdraw_bid).performClick();
        // The withdrawal asks for confirmation in a dialog, which is tapped through here.
        AppHost.dialog().findViewById(R.id.withdraw_my_bid).performClick();
        host.settle();
        shown = screen(details);
        // After withdrawing, the price goes back to $5,100 and the button offers a new bid again.
        assertTrue(shown, shown.contains("$5,100") && shown.contains(details.getString(R.string.place_a_bid))
                && !shown.contains("You are the highest bidder"));
    }

    @Test
    public void theFullScreenCertificateOutlivesARotation() throws Exception {
        AppHost host = new AppHost();
        Activity details = openItem(host, openAuction(host, "Spring Diamond Auction"), 0);
        shown(details.getWindow().getDecorView(), R.id.pdf_widget).performClick();
        host.settle();
        // The system recreates the screen, as at a rotation: the dialog comes back on the same media.
        Activity rotated = host.recreate();
        // The dialog fragment is restored from its arguments on the new activity, under the same
        // tag.
        Fragment slider = ((AppCompatActivity) rotated).getSupportFragmentManager().findFragmentByTag(AuctionDetailsActivity.class.getName());
        WebView certificate = slider.getView().findViewById(R.id.diamond_cert);
        // The certificate view may be absent if the restored dialog has no slider page, hence the
        // null guards.
        waitFor(() -> certificate != null && shadowOf(certificate).getLastLoadedUrl() != null);
        assertTrue(String.valueOf(certificate), certificate != null && shadowOf(certificate).getLastLoadedUrl().endsWith("/uploads/auctions/certificate-101.png"));
    }

    @Test
    public void filtersNarrowTheItemsAndTheCountdownShowsTheTimeLeft() throws Exception {
        AppHost host = new AppHost();
        Activity main = openAuction(host, "Spring Diamond Auction");
        // The countdown shows its digits and units as separate texts, so each is matched on its
        // own.
        String timer = String.join("\n", AppHost.describe(main.findViewById(R.id.countDownWidget)));
        assertTrue(timer, timer.contains("\"01\"") && timer.contains("Days") && timer.contains("\"21\"") && timer.contains("Hours"));

        main.findViewById(R.id.filter_button).performClick();
        // The filter types and subtypes load asynchronously, so each list is awaited before a row
        // is tapped.
        waitFor(() -> rows(main, R.id.filter_type_recycler_view) > 1);
        tapRow(main, R.id.filter_type_recycler_view, "Category");
        waitFor(() -> rows(main, R.id.filter_subtype_recycler_view) > 1);
        tapRow(main, R.id.filter_subtype_recycler_view, "Jewelry");
        main.findViewById(R.id.button_view_results).performClick();
        host.settle();
        String shown = screen(main);
        // Only the one jewelry item is left in the results.
        assertEquals(shown, 1, ((RecyclerView) main.findViewById(R.id.result_recycler_view)).getAdapter().getItemCount());
        assertTrue(shown, shown.contains("$6,200") && !shown.contains("$5,100") && shown.contains("1 Item"));
    }

    @Test
    public void bidTabsListMyLatestAndNoBidsAndFollowNewBids() throws Exception {
        AppHost host = new AppHost();
        Activity main = openAuction(host, "Spring Diamond Auction");
        main.findViewById(R.id.auction_results_switch).performClick();
        // The bidder has two bids on this auction, one outbid and one leading.
        waitFor(() -> rows(main, R.id.my_bids_recycler_view) == 2);
        String mine = String.join("\n", AppHost.describe(main.findViewById(R.id.my_bids_recycler_view)));
        assertTrue(mine, mine.contains("You have been outbid") && mine.contains("You are the highest bidder"));

        shown(main.getWindow().getDecorView(), R.id.no_bids_button).performClick();
        // The no-bids tab lists the one item with no bids yet, priced $6,200.
        waitFor(() -> rows(main, R.id.no_bids_recycler_view) == 1);
        assertTrue(String.join("\n", AppHost.describe(main.findViewById(R.id.no_bids_recycler_view))).contains("$6,200"));

        // Bidding the shown $6,200 on that item gives it its first bid.
        bidAs("buyer", "buyer123", 1, 103, 6200);
        shown(main.getWindow().getDecorView(), R.id.latest_bids_button).performClick();
        waitFor(() -> rows(main, R.id.latest_bids_recycler_view) == 3);
        RecyclerView latest = main.findViewById(R.id.latest_bids_recycler_view);
        // The newest bid is the first row.
        assertTrue(String.join("\n", AppHost.describe(latest.getChildAt(0))).contains("$6,200"));
        shown(main.getWindow().getDecorView(), R.id.no_bids_button).performClick();
        // Once the item has a bid it leaves the no-bids list; rows returns 0 here, not -1, so the
        // list still exists.
        waitFor(() -> rows(main, R.id.no_bids_recycler_view) == 0);
        assertEquals(0, rows(main, R.id.no_bids_recycler_view));
    }

    @Test
    public void anEndedAuctionOffersMyBidsWithTheirStates() throws Exception {
        AppHost host = new AppHost();
        Activity main = openAuction(host, "Flash Pearl Auction");
        // Advancing the looper clock four minutes takes the flash auction past its end, so its
        // ended dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Dialog ended = AppHost.dialog();
        assertTrue(String.valueOf(ended), ended != null && screen(ended).contains("This auction has ended."));
        ended.findViewById(R.id.okay_button).performClick();
        Activity myBids = host.settle();
        assertEquals(MyBidsActivity.class, myBids.getClass());
        // The my-bids screen is opened for the ended auction's id.
        assertEquals(1600, myBids.getIntent().getIntExtra("auction_id", 0));
        waitFor(() -> rows(myBids, R.id.my_bids_recycler_view) == 2);
        String shown = String.join("\n", AppHost.describe(myBids.findViewById(R.id.my_bids_recycler_view)));
        assertTrue(shown, shown.contains("South Sea Pearl Strand") && shown.contains("You are the highest bidder")
                && shown.contains("Tahitian Pearl Earrings") && shown.contains("You have been outbid"));
    }

    @Test
    public void theEndedDialogOutlivesARotationAndStillLeadsToMyBids() throws Exception {
        AppHost host = new AppHost();
        openAuction(host, "Flash Pearl Auction");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // The screen is recreated after the end, while the ended dialog shows.
        host.recreate();
        // The recreated screen counts down again to the end it loads (on this clock, minutes ahead).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Dialog ended = AppHost.dialog();
        assertTrue(String.valueOf(ended), ended != null && screen(ended).contains("This auction has ended."));
        ended.findViewById(R.id.okay_button).performClick();
        assertEquals(MyBidsActivity.class, host.settle().getClass());
    }

    @Test
    public void aBidTypedAndSentWithTheFieldStillFocusedIsTheOneConfirmed() throws Exception {
        AppHost host = new AppHost();
        Activity details = openItem(host, openAuction(host, "Spring Diamond Auction"), 0);
        // Tapping the price widget shows the input field for a typed bid.
        shown(details.getWindow().getDecorView(), R.id.primary_text_widget).performClick();
        ((TextView) details.findViewById(R.id.input_field_edit_text)).setText("5300");
        // The bid is sent while the field still has the focus, so the typed text must be read
        // without a focus change.
        details.findViewById(R.id.bid_button).performClick();
        Dialog confirm = AppHost.dialog();
        assertTrue(screen(confirm), screen(confirm).contains("Do you want to place a bid of $5,300?"));
        confirm.findViewById(R.id.confirm_bid).performClick();
        host.settle();
        // The server logs each call as method, path and query; the amount is the last parameter,
        // so it ends the call.
        assertTrue(StubServer.received().stream().anyMatch(call -> call.startsWith("POST /v1/auction_item_bids?") && call.endsWith("=5300")));
    }

    @Test
    public void aBidUnderTheMinimumIsRefusedBeforeAnyCall() throws Exception {
        AppHost host = new AppHost();
        Activity details = openItem(host, openAuction(host, "Spring Diamond Auction"), 0);
        shown(details.getWindow().getDecorView(), R.id.primary_text_widget).performClick();
        ((TextView) details.findViewById(R.id.input_field_edit_text)).setText("5150");
        // The amount is checked on the phone before any dialog or call.
        details.findViewById(R.id.bid_button).performClick();
        host.settle();
        TextView error = details.findViewById(R.id.error_status);
        // $5,150 is under the minimum of $5,100 plus the increment, $5,200.
        assertTrue(error.isShown() && error.getText().toString().contains("minimum bid ($5,200)"));
        // The error takes the bid button's place and no confirmation dialog opens.
        assertTrue(!details.findViewById(R.id.bid_button).isShown() && AppHost.dialog() == null);
        assertTrue(StubServer.received().stream().noneMatch(call -> call.startsWith("POST /v1/auction_item_bids")));
    }

    @Test
    public void aLiveMessageForAnotherAuctionIsIgnored() throws Exception {
        AppHost host = new AppHost();
        Activity main = openAuction(host, "Spring Diamond Auction");
        waitForRoom(0);
        // The flash auction shares the room: its bid reaches this list, which keeps to its own items.
        bidAs("buyer", "buyer123", 1600, 1601, 2650);
        // The wait below is on this later bid, so the earlier one for the other auction has had
        // time to arrive as well.
        bidAs("buyer", "buyer123", 1, 101, 5200);
        waitFor(() -> screen(main).contains("$5,200"));
        String shown = screen(main);
        // The other items keep their prices, and the other auction's $2,650 never shows.
        assertTrue(shown, shown.contains("$5,200") && shown.contains("$3,150") && shown.contains("$6,200") && !shown.contains("2,650"));
    }
}
