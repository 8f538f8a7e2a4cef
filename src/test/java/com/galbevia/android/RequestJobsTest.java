/*
 * Runs request workflows between seeded buyer and seller accounts through the app's screens under
 * Robolectric, using the stub server's log of received requests as proof that calls were made.
 * Helpers sign in through LoginRulesTest.signIn, open the drawer's Notifications, find a list row
 * by its exact subject and tap it. They also flatten the window's view tree with AppHost.describe
 * into text that assertions search. A push is delivered by calling the messaging service's
 * onMessageReceived directly, and the posted notification's content intent is then sent to reach
 * its screen. Steps shared with search results and the cart come from ResultsJobsTest and
 * CartJobsTest.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.adapters.NotificationsAdapter;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.fragments.NotificationsFragment;
import com.galbevia.android.fragments.notification.BulkItemBuyRequestFragment;
import com.galbevia.android.fragments.notification.BulkItemHoldRequestFragment;
import com.galbevia.android.fragments.notification.BuyRequestFragment;
import com.galbevia.android.fragments.notification.MemoRequestFragment;
import com.galbevia.android.fragments.notification.RetailBuyRequestFragment;
import com.galbevia.android.fragments.notification.jewelry.BuyJewelryRequestFragment;
import com.galbevia.android.fragments.notification.jewelry.HoldJewelryRequestFragment;
import com.galbevia.android.fragments.notification.jewelry.MemoJewelryRequestFragment;
import com.galbevia.android.models.StockItemRequestStatus;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UserPreferences;

import com.google.firebase.messaging.RemoteMessage;


import java.util.List;

import server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Requests between the seeded buyer and seller: the notifications list, a request's screen, messages, pushes. */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {

    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /** Signs in on the login screen shown and opens the drawer's Notifications. */
    private static Activity notifications(AppHost host, String user) throws Exception {
        // The password is the username plus "123", so only accounts seeded that way can use this
        // helper. For example, "seller" signs in with "seller123".
        Activity main = host.fromDrawer(LoginRulesTest.signIn(host, user, user + "123"), R.id.drawer_item_notifications);
        // Checks that the drawer item really replaced the main container's content before callers
        // look for the list inside it.
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof NotificationsFragment);
        return main;
    }

    /** From the app's start. */
    private static Activity startAndOpenNotifications(AppHost host, String user) throws Exception {
        host.launch();
        return notifications(host, user);
    }

    private static String screen(Activity activity) {
        // Each described view becomes one line. Joining with newlines lets assertions match
        // consecutive views, such as a "Payment Type" label line followed by its value line.
        return String.join("\n", AppHost.describe(activity.getWindow().getDecorView()));
    }

    private static int calls(String part) {
        // A plain substring match over every logged request, so a part must be specific enough to
        // skip other endpoints. The trailing "?" in "GET /v1/stock_item_requests/1304?" keeps
        // sub-paths of that request out of the count.
        int count = 0;
        for (String call : StubServer.received()) if (call.contains(part)) count++;
        return count;
    }

    /** Scrolls to the list's row of the request with that subject and taps it; settles. */
    private static Activity open(AppHost host, Activity main, String subject) throws Exception {
        RecyclerView list = main.findViewById(R.id.notifications_recycler_view);
        // Reads the adapter's backing list field directly and matches subjects exactly.
        List<StockRequest.StockItem> items = ((NotificationsAdapter) list.getAdapter()).mStockItems;
        int position = 0;
        while (!subject.equals(items.get(position).subject)) position++;
        // Scrolling and settling first lets the RecyclerView lay out and bind that row, so
        // findViewHolderForAdapterPosition returns a holder even for rows that started off screen.
        list.scrollToPosition(position);
        host.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return host.settle();
    }

    private static Fragment request(Activity activity) {
        // Asserting the activity type first gives a clear failure when a tap opened some other
        // screen.
        assertEquals(DiamondRequestActivity.class, activity.getClass());
        return ((DiamondRequestActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void notificationsListTheRequestsAndOpenABulkOne() throws Exception {
        AppHost host = new AppHost();
        Activity main = startAndOpenNotifications(host, "requester");
        String shown = screen(main);
        // The whole description is the assertion message, so a failure prints what was on screen.
        assertTrue(shown, shown.contains("#notification_badge \"4\"") && shown.contains("Memo request: OV 0.70ct E"));
        RecyclerView list = main.findViewById(R.id.notifications_recycler_view);
        // The badge shows 4 while the adapter holds 6 rows, so the badge is not the list length.
        assertEquals(6, list.getAdapter().getItemCount());
        // The list must be fetched exactly once, for page 1 with 100 per page and Diamond items
        // only. The query is URL-encoded, with %5B and %5D for the square brackets.
        assertEquals(1, calls("stock_item_requests?stock_item_request%5Bpage%5D=1&stock_item_request%5Bper_page%5D=100"
                + "&stock_item_request%5Bstock_item_type%5D=Diamond"));

        Activity bulk = open(host, main, "Bulk buy request: 2 diamonds");
        assertTrue(request(bulk) instanceof BulkItemBuyRequestFragment);
        assertEquals(1, calls("GET /v1/stock_item_requests/1304?"));
        // The bulk request's screen lists its two items in their own RecyclerView.
        assertEquals(2, ((RecyclerView) bulk.findViewById(R.id.recycler_bulk_items)).getAdapter().getItemCount());
    }

    @Test
    public void jewelleryBuyRequestOpensWithItsTermsIsListedAndCheckedAgain() throws Exception {
        AppHost host = new AppHost();
        Activity main = ResultsJobsTest.productResults(host, SearchPreferences.JEWELRY_PREF, "requester");
        int at = 0;
        while (ResultsJobsTest.shown(main).get(at).id != 1712) at++;
        Activity details = ResultsJobsTest.details(host, main, at);
        details.findViewById(R.id.buy_action_button).performClick();
        Activity buy = host.settle();
        // Invoice payment is chosen before pay-within and total are filled. The request screen
        // later echoes these values as "14 days" and "$3100".
        buy.findViewById(R.id.button_invoice).performClick();
        ((VdbInputField) buy.findViewById(R.id.pay_within_input_field)).setText("14");
        ((VdbInputField) buy.findViewById(R.id.total_price_input_field)).setText("3100");
        buy.findViewById(R.id.place_order).performClick();
        Activity shown = CartJobsTest.confirm(host);
        assertTrue(request(shown) instanceof BuyJewelryRequestFragment);
        String screen = screen(shown);
        assertTrue(screen, screen.contains("Aurora 1.00 CTW Platinum Solitaire Engagement Ring") && screen.contains("\"Payment Type\"\n"
                + "VdbTextWidget  \"Invoice\"\nVdbTextWidget  \"Pay Within\"\nVdbTextWidget  \"14 days\"\n"
                + "VdbTextWidget  \"Total Offer\"\nVdbTextWidget  \"$3100\""));
        // Keeps the new request's id so the second attempt below can be shown to lead to this
        // request and not to a new one.
        int id = CartJobsTest.opened(shown).id;

        // A second buy request on the piece is caught: Check offer opens this one.
        shown.onBackPressed();
        host.settle();
        details.findViewById(R.id.buy_action_button).performClick();
        host.settle();
        // The second buy on the same piece ends on the existing request, with the same id.
        assertEquals(id, CartJobsTest.opened(CartJobsTest.confirm(host)).id);
        host.current().onBackPressed();
        host.settle().onBackPressed();
        // After backing out of the request and details screens, Notifications opens from whatever
        // screen settles, and the new request is listed under its own subject.
        shown = open(host, host.fromDrawer(host.settle(), R.id.drawer_item_notifications), "Buy request for JW-1712");
        assertTrue(request(shown) instanceof BuyJewelryRequestFragment);
    }

    @Test
    public void buyerViewsAndWithdrawsARequest() throws Exception {
        AppHost host = new AppHost();
        Activity main = startAndOpenNotifications(host, "requester");
        Activity shown = open(host, main, "Buy request: RD 1.01ct E");
        assertTrue(request(shown) instanceof BuyRequestFragment);
        // Opening a request as the buyer marks it read on the server with one update_read PATCH.
        assertEquals(1, calls("PATCH /v1/stock_item_requests/1300/update_read"));
        String screen = screen(shown);
        assertTrue(screen, screen.contains("Request pending") && screen.contains("VDB-ST-202") && screen.contains("Can you ship this week?"));
        assertTrue(screen, screen.contains("\"Payment Type\"\nVdbTextWidget  \"Invoice\"\nVdbTextWidget  \"Pay Within\"\nVdbTextWidget  \"30 days\"\n"
                + "VdbTextWidget  \"Offer P/C\"\nVdbTextWidget  \"$5900\"\nVdbTextWidget  \"Total Offer\"\nVdbTextWidget  \"$5959\""));

        // Modify: the buy form opens with the request's values; the changed offer is sent and shown.
        shown.findViewById(R.id.modify_offer).performClick();
        Activity form = host.settle();
        assertEquals(BuyDiamondActivity.class, form.getClass());
        ((VdbInputField) form.findViewById(R.id.input_field_comments)).setText("Please ship on Monday.");
        form.findViewById(R.id.submit_offer).performClick();
        ((MaterialDialog) AppHost.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shown = host.settle();
        assertEquals(DiamondRequestActivity.class, shown.getClass());
        // The "?" keeps the modify PATCH apart from the update_read path. A count of one means the
        // form's submit sent exactly one change, and the activity returned to the request screen
        // showing it.
        assertEquals(1, calls("PATCH /v1/stock_item_requests/1300?"));
        screen = screen(shown);
        assertTrue(screen, screen.contains("Please ship on Monday."));

        shown.findViewById(R.id.withdraw_offer).performClick();
        // Tapping withdraw alone sends nothing: the count stays at 1 until the confirmation
        // dialog's positive button is pressed.
        assertEquals(1, calls("PATCH /v1/stock_item_requests/1300?"));
        ((MaterialDialog) AppHost.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shown = host.settle();
        screen = screen(shown);
        assertTrue(screen, screen.contains("#request_status_description \"Withdrawn\""));

        shown.onBackPressed();
        main = host.settle();
        assertEquals(MainActivity.class, main.getClass());
        // Returning to the main screen loads the list again, which makes a second page-1 fetch.
        assertEquals(2, calls("stock_item_requests?stock_item_request%5Bpage%5D=1&"));
        RecyclerView list = main.findViewById(R.id.notifications_recycler_view);
        // Scrolling to the top makes the changed row laid out before the screen is described.
        list.scrollToPosition(0);
        host.settle();
        screen = screen(main);
        assertTrue(screen, screen.contains("Buy request: RD 1.01ct E\"\n"
                + "AppCompatTextView #notification_description \"Meridian Gems\"\nVdbTextWidget #status_text \"Withdrawn\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sellerOpensARetailBuyRequestAndReadsItsLabels() throws Exception {
        AppHost host = new AppHost();
        Activity shown = open(host, startAndOpenNotifications(host, "seller"), "Retail buy request: EM 1.30ct F");
        assertTrue(request(shown) instanceof RetailBuyRequestFragment);
        String screen = screen(shown);
        // The info text keeps its trailing space. The last condition requires that no standalone
        // "Stock #" label is shown, because the stock number sits in the details heading.
        assertTrue(screen, screen.contains("#infoText \"Emerald 1.30ct F VS1 \"") && screen.contains("Details - Stock # ST-210")
                && screen.contains("#seller_buyer_name \"Ada Brook\"") && !screen.contains("\"Stock #\""));
        assertEquals("[]", AppHost.cutLabels(shown.getWindow().getDecorView()).toString());
    }

    /**
     * Presses the positive button of whatever dialog AppHost currently reports, so the caller must
     * already have one open.
     */
    private static void confirm() {
        ((MaterialDialog) AppHost.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void sellerAcceptsAndDeclinesThenBuyerRates() throws Exception {
        AppHost host = new AppHost();
        Activity main = startAndOpenNotifications(host, "seller");
        Activity shown = open(host, main, "Buy request: RD 1.01ct E");
        // The fragment's arguments carry the parcelable request item, whose view_type says which
        // side is shown. For the seller it must be "seller_view".
        assertEquals("seller_view", ((BuyRequestFragment) request(shown)).getArguments()
                .<StockRequest.StockItem>getParcelable("com.galbevia.android.REQUEST_STOCK_ITEM").view_type);
        shown.findViewById(R.id.accept_offer).performClick();
        host.settle();
        // Accepting first asks the server whether the request can be accepted. The confirmation
        // dialog is answered only after that call.
        assertEquals(1, calls("GET /v1/stock_item_requests/1300/can_accept_request"));
        confirm();
        shown = host.settle();
        String screen = screen(shown);
        assertTrue(screen, screen.contains("Offer accepted on"));
        shown.onBackPressed();

        shown = open(host, host.settle(), "Hold request: RD 2.03ct F");
        shown.findViewById(R.id.decline_offer).performClick();
        confirm();
        shown = host.settle();
        screen = screen(shown);
        assertTrue(screen, screen.contains("#request_status_description \"Declined\""));
        shown.onBackPressed();

        // The buyer rates the request accepted before and hides the prompt of the one just accepted.
        Activity login = host.fromDrawer(host.settle(), R.id.drawer_item_signout);
        assertEquals(LoginActivity.class, login.getClass());
        main = notifications(host, "requester");
        shown = open(host, main, "Memo request: OV 0.70ct E");
        // Opening this request as the buyer shows a rating dialog, with the RatingBar in its
        // custom view.
        MaterialDialog rating = (MaterialDialog) AppHost.dialog();
        ((RatingBar) rating.getCustomView().findViewById(R.id.request_rating_bar)).setRating(4);
        confirm();
        host.settle();
        // The 4 stars set on the bar travel as the star_rating query parameter of one POST for
        // request 1302.
        assertEquals(1, calls("POST /v1/stock_item_requests/1302/stock_item_request_ratings?stock_item_request_rating%5Bstar_rating%5D=4"));
        shown.onBackPressed();
        shown = open(host, host.settle(), "Buy request: RD 1.01ct E");
        ((MaterialDialog) AppHost.dialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        host.settle();
        assertEquals(1, calls("PATCH /v1/stock_item_requests/1300/update_show_rating"));
    }

    /** The push the phone's FCM hands the app's messaging service (data only, the text as collapse key). */
    private static void push(String text, String... data) {
        // The text travels only as the collapse key, matching this helper's description.
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com").setCollapseKey(text);
        // Reads data as key, value pairs, two entries at a time. An odd count makes data[i + 1]
        // throw.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        // A fresh service is built and created for each push, and onMessageReceived is called
        // directly with no FCM delivery involved.
        Robolectric.buildService(VdbFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    /** Taps the notification of the app that shows the text; settles. */
    private static Activity tapNotification(AppHost host, String text) throws Exception {
        // Settling first lets work the push started, such as fetching the request, post its
        // notification.
        host.settle();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // Sends the content intent of every notification whose text matches exactly, so
            // duplicates each fire. String.valueOf turns a missing text into "null", which then
            // matches nothing.
            if (text.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))) shown.contentIntent.send();
        }
        return host.settle();
    }

    private static String[] messagePush(int requestId, int messageId) {
        // Flat key/value pairs in the order push() reads them. For example, messagePush(1300,
        // 1301) names message 1301 of the Diamond request 1300.
        return new String[]{"type", "message", "stock_item_request_id", String.valueOf(requestId),
                "stock_item_request_message_id", String.valueOf(messageId), "stock_item_type", "Diamond"};
    }

    @Test
    public void aMessagePushOpensTheChatWhereTheBuyerAnswers() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        LoginRulesTest.signIn(host, "requester", "requester123");
        push("Owen Marsh: Yes, it is in our New York office.", messagePush(1300, 1301));
        Activity chat = tapNotification(host, "Owen Marsh: Yes, it is in our New York office.");
        assertEquals(MessagesActivity.class, chat.getClass());
        RecyclerView messages = chat.findViewById(R.id.messages_recycler_view);
        // The chat opens with the request's two existing messages.
        assertEquals(2, messages.getAdapter().getItemCount());
        String screen = screen(chat);
        assertTrue(screen, screen.contains("Is the stone still available?") && screen.contains("Yes, it is in our New York office."));

        ((EditText) chat.findViewById(R.id.message_input)).setText("Thank you, I will take it.");
        chat.findViewById(R.id.send_message_button).performClick();
        host.settle();
        // Sending posts once to the request's messages endpoint, and the list then grows from 2 to
        // 3.
        assertEquals(1, calls("POST /v1/stock_item_requests/1300/stock_item_request_messages"));
        assertEquals(3, messages.getAdapter().getItemCount());
        screen = screen(chat);
        assertTrue(screen, screen.contains("Thank you, I will take it."));
    }

    @Test
    public void pushesRegisterTheTokenAndOpenTheirScreens() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity main = LoginRulesTest.signIn(host, "requester", "requester123");
        Robolectric.buildService(VdbFirebaseMessagingService.class).create().get().onNewToken("token-of-this-phone");
        host.settle();
        // The token is registered under the signed-in user's path, and the server's id for it is
        // kept.
        assertEquals(1, calls("POST /v1/users/1301/device_tokens"));
        assertTrue(UserPreferences.getFcmTokenId(main) > 0);

        // A request changed: the app fetches it and shows a notification; the drawer's count follows.
        int counts = calls("unread_requests");
        push("Meridian Gems answered your request", "id", "1302", "request_type", "diamond_memo",
                "view_type", "buyer_view", "stock_item_type", "Diamond");
        Activity shown = tapNotification(host, "Meridian Gems answered your request");
        assertEquals(1, calls("GET /v1/stock_item_requests/1302?view_type=buyer_view"));
        // Handling the request push fetches that request and also refreshes the unread count once.
        assertEquals(counts + 1, calls("unread_requests"));
        assertTrue(request(shown) instanceof MemoRequestFragment);
        ((MaterialDialog) AppHost.dialog()).getActionButton(DialogAction.NEGATIVE).performClick();

        // A new message while that request's chat is open refreshes the chat instead.
        push("Owen Marsh: Yes, it is in our New York office.", messagePush(1300, 1301));
        Activity chat = tapNotification(host, "Owen Marsh: Yes, it is in our New York office.");
        // Records how many notifications exist while the chat is open. The next push for the same
        // chat must not add one.
        int notifications = shadowOf(chat.getSystemService(NotificationManager.class)).size();
        push("Owen Marsh: Shipping is free.", messagePush(1300, 1301));
        host.settle();
        assertEquals(notifications, shadowOf(chat.getSystemService(NotificationManager.class)).size());
        // The app fetches the single new message by its id instead, and the open chat grows from 2
        // to 3 entries.
        assertEquals(1, calls("GET /v1/stock_item_requests/1300/stock_item_request_messages/1301"));
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.messages_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        LoginRulesTest.signIn(host, "requester", "requester123");
        String[][] pushes = {
                {"auction_id", "1", "type", "auction_result_my_bids"},
                {"auction_id", "1", "type", "auction_result"},
                {"auction_id", "1", "type", "auction_item_detail", "auction_item_id", "2"},
                {"auction_id", "1", "type", "auction_ended_no_bids"},
                messagePush(1300, 1301),
                {"id", "1304", "request_type", "bulk_buy_diamond", "view_type", "buyer_view", "stock_item_type", "Diamond"}};
        Class<?>[] screens = {MyBidsActivity.class, MainActivity.class, AuctionDetailsActivity.class,
                AuctionListActivity.class, MessagesActivity.class, DiamondRequestActivity.class};
        // Each push's expected screen is the entry at the same index in screens, so both arrays
        // must stay in step.
        for (int i = 0; i < pushes.length; i++) {
            push("push " + i, pushes[i]);
            host.settle();
            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            // Sends every notification still posted. cancelAll at the end of each round keeps only
            // the current push's notification.
            for (Notification shown : shadowOf(manager).getAllNotifications()) shown.contentIntent.send();
            // Idling the main looper dispatches the intent so the started activity is recorded.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Checks the recorded start by class name only, so the target screen is never actually
            // run.
            assertEquals("push " + i, screens[i].getName(), started.getComponent().getClassName());
            manager.cancelAll();
        }
    }

    @Test
    public void theRequestPushOfEachOtherKindShowsItsScreen() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        LoginRulesTest.signIn(host, "requester", "requester123");
        // Each row holds a request id, its request_type, its stock_item_type, and text expected on
        // the opened screen.
        String[][] pushes = {{"1303", "diamond_memo", "Diamond", "Emerald 1.30ct F"}, {"1307", "bulk_hold_diamond", "Diamond", "Oval 0.70ct E"},
                {"1350", "buy_jewelry", "Jewelry", "Tennis Bracelet"}, {"1351", "hold_jewelry", "Jewelry", "Sapphire Pendant Necklace"},
                {"1352", "jewelry_memo", "Jewelry", "Tennis Bracelet"}};
        Class<?>[] fragments = {RetailBuyRequestFragment.class, BulkItemHoldRequestFragment.class,
                BuyJewelryRequestFragment.class, HoldJewelryRequestFragment.class, MemoJewelryRequestFragment.class};
        for (int i = 0; i < pushes.length; i++) {
            push("request " + i, "id", pushes[i][0], "request_type", pushes[i][1], "view_type", "buyer_view",
                    "stock_item_type", pushes[i][2]);
            Activity shown = tapNotification(host, "request " + i);
            assertEquals(pushes[i][0], fragments[i], request(shown).getClass());
            String screen = screen(shown);
            assertTrue(screen, screen.contains(pushes[i][3]));
            // Finishing the request screen keeps each round from stacking on the previous one.
            shown.finish();
            host.settle();
        }
    }

    @Test
    public void aClosedRequestCannotBeWithdrawn() throws Exception {
        AppHost host = new AppHost();
        Activity main = startAndOpenNotifications(host, "requester");
        Activity shown = open(host, main, "Memo request: OV 0.70ct E");
        ((MaterialDialog) AppHost.dialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        host.settle();
        // The screen of an accepted request offers no withdraw, and the server refuses one.
        assertEquals(View.GONE, shown.findViewById(R.id.withdraw_offer).getVisibility());
        StockItemRequestStatus withdraw = new StockItemRequestStatus();
        withdraw.status = "withdraw";
        // Sends the withdraw through the API directly, bypassing the hidden button. 422 is the
        // server's refusal.
        assertEquals(422, Api.getService().modifyStockItemStatus(withdraw, 1302, 1).execute().code());
    }

    @Test
    public void emptyMessagesAndOtherRequestsMessagesLeaveTheChatAsItIs() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        LoginRulesTest.signIn(host, "requester", "requester123");
        push("Owen Marsh: Yes, it is in our New York office.", messagePush(1300, 1301));
        Activity chat = tapNotification(host, "Owen Marsh: Yes, it is in our New York office.");
        RecyclerView messages = chat.findViewById(R.id.messages_recycler_view);
        ((EditText) chat.findViewById(R.id.message_input)).setText("   ");
        chat.findViewById(R.id.send_message_button).performClick();
        // A message push for request 1301 while the chat of request 1300 is open.
        push("Owen Marsh: About your other request", messagePush(1301, 1301));
        host.settle();
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals(0, calls("POST /v1/stock_item_requests/1300/stock_item_request_messages"));
        // Neither the blank send nor the other request's message changes the chat or makes a call.
        assertEquals(0, calls("stock_item_request_messages/1301"));
    }
}
