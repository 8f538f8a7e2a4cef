/*
 * Robolectric tests that drive the app the way a user would, through the retail cart, the bulk
 * request list, buy, hold and memo requests, and the PayPal checkout. Each test builds a fresh
 * AppHost, launches and signs in, and then taps views. After every tap it calls host.settle()
 * before it reads the next screen or dialog. Results are checked on screen and against the request
 * lines StubServer.received() recorded. The static helpers chain together: search feeds card,
 * details and bulkList. confirm accepts the latest dialog, and opened reads the request screen
 * that follows. The PayPal helpers register a browser, capture the checkout address, approve it
 * over HTTP and replay the redirect into the app.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.SearchPreferences;

import com.google.gson.JsonParser;


import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import server.StubServer;

/** The cart and request jobs: the retail cart, PayPal checkout, the bulk list and buy / hold / memo requests. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /**
     * JUnit only applies rules held in public fields, and each test method runs on its own
     * instance, so every test gets a new rule.
     */
    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /** Signs in, picks the shape on the wheel and searches (the first press shows only a hint). */
    static Activity search(AppHost host, String user, String password, String shape) throws Exception {
        // The app must be launched before signIn can act on it. signIn's returned screen is where
        // searchShape starts the search.
        host.launch();
        return host.searchShape(LoginRulesTest.signIn(host, user, password), shape);
    }

    /**
     * getChildAt indexes the card views currently attached, not adapter positions. Position 0 is
     * therefore the first card laid out, and an index past the laid-out cards gives null.
     */
    static View card(Activity main, int position) {
        return ((RecyclerView) main.findViewById(R.id.result_recycler_view)).getChildAt(position);
    }

    /**
     * The text is used both as the thing searched and as the assertion message, so a failing check
     * prints what the screen held.
     */
    static String shown(Activity activity) {
        return AppHost.describe(activity.getWindow().getDecorView()).toString();
    }

    static String value(Activity activity, int id) {
        // The cast requires the id to belong to an InfoWidget; any other view type throws
        // ClassCastException.
        return ((InfoWidget) activity.findViewById(id)).getValueText().toString();
    }

    @Test
    public void retailCartAddsListsRemovesAndOpensItems() throws Exception {
        AppHost host = new AppHost();
        // retailer sees the markup (orange) prices: the cart shows there.
        Activity main = search(host, "retailer", "retailer123", "Cushion");

        // The first cushion (stock item 1201) reaches the cart through the card's options sheet,
        // and the second through its details screen.
        card(main, 0).findViewById(R.id.shopping_cart_options).performClick();
        Dialog sheet = AppHost.dialog();
        sheet.findViewById(R.id.action_add_to_cart).performClick();
        // Settling lets the add-to-cart request finish before the next card is tapped.
        host.settle();
        card(main, 1).performClick();
        Activity details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        details.findViewById(R.id.shopping_cart).performClick();
        host.settle();
        // The brackets in the query are percent-encoded (%5B and %5D). The cart_type value
        // retail_order is what separates this cart from the bulk request list built in bulkList.
        assertTrue(StubServer.received().contains(
                "POST /v1/cart?stock_items_cart%5Bstock_item_id%5D=1202&stock_items_cart%5Bstock_type%5D=Diamond&stock_items_cart%5Bcart_type%5D=retail_order"));
        // The dialog left open by the add is dismissed before the badge is read.
        AppHost.dialog().dismiss();
        assertEquals("2", ((TextView) details.findViewById(R.id.shopping_cart_badge)).getText().toString());

        details.findViewById(R.id.action_shopping_cart).performClick();
        Activity cart = host.settle();
        assertEquals(ShoppingCartListActivity.class, cart.getClass());
        RecyclerView items = cart.findViewById(R.id.recycler_bulk_request_items);
        // Both stones added above are listed, the one added from the card first.
        assertEquals(2, items.getAdapter().getItemCount());
        // 5200 + 2100 with the retailer's 20 % markup
        assertEquals("2", value(cart, R.id.num_of_items));
        // Worked out: (5200 + 2100) × 1.2 = 8760, shown with a thousands comma.
        assertTrue(value(cart, R.id.total_price), value(cart, R.id.total_price).contains("8,760"));

        items.getChildAt(0).findViewById(R.id.delete_button).performClick();
        host.settle();
        // Row 0 holds item 1201, the 5200 stone, so its delete goes to /v1/cart/1201.
        assertTrue(StubServer.received().contains("DELETE /v1/cart/1201"));
        assertEquals(1, items.getAdapter().getItemCount());
        // Only the 2100 stone is left: 2100 × 1.2 = 2520.
        assertTrue(value(cart, R.id.total_price), value(cart, R.id.total_price).contains("2,520"));

        // The remaining row opens the details of stock item 1202, shown as ST-1202.
        items.getChildAt(0).findViewById(R.id.shopping_cart_item_view).performClick();
        details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        assertTrue(shown(details), shown(details).contains("ST-1202"));
        // Going back returns to the cart, whose continue-shopping button leads to MainActivity.
        details.onBackPressed();
        host.settle();
        cart.findViewById(R.id.continue_shopping).performClick();
        assertEquals(MainActivity.class, host.settle().getClass());
    }

    /** trader sees base (white) prices, where the bulk request list shows; adds both cushions to it. */
    static Activity bulkList(AppHost host) throws Exception {
        Activity main = search(host, "trader", "trader123", "Cushion");
        // The first cushion is added straight from its card, and the second from its details
        // screen, as in the retail cart test.
        card(main, 0).findViewById(R.id.add_to_bulk_list_button).performClick();
        host.settle();
        card(main, 1).performClick();
        Activity details = host.settle();
        details.findViewById(R.id.bulk_request).performClick();
        host.settle();
        assertTrue(StubServer.received().contains(
                "POST /v1/cart?stock_items_cart%5Bstock_item_id%5D=1202&stock_items_cart%5Bstock_type%5D=Diamond&stock_items_cart%5Bcart_type%5D=request"));
        details.findViewById(R.id.action_bulk_request).performClick();
        Activity list = host.settle();
        assertEquals(BulkListActivity.class, list.getClass());
        return list;
    }

    @Test
    public void bulkListListsRemovesAndPassesTheSelectionOn() throws Exception {
        AppHost host = new AppHost();
        Activity list = bulkList(host);
        RecyclerView items = list.findViewById(R.id.recycler_bulk_request_items);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("2", value(list, R.id.num_of_items));
        // The trader sees base prices with no markup: 5200 + 2100 = 7300.
        assertTrue(value(list, R.id.total_price), value(list, R.id.total_price).contains("7,300"));

        items.getChildAt(0).findViewById(R.id.delete_button).performClick();
        host.settle();
        assertTrue(StubServer.received().contains("DELETE /v1/cart/1201"));
        assertEquals(1, items.getAdapter().getItemCount());

        // Holding from the list hands the single remaining stone, 1202, to the hold screen as its
        // "diamond" extra.
        list.findViewById(R.id.hold_action_button).performClick();
        Activity hold = host.settle();
        assertEquals(HoldDiamondActivity.class, hold.getClass());
        assertEquals(1202, ((com.galbevia.android.models.Diamond) hold.getIntent().getParcelableExtra("diamond")).id);
    }

    /** The details of the search result at that position of the signed-in user's cushion search. */
    static Activity details(AppHost host, String user, String password, int position) throws Exception {
        // The position counts laid-out cards, as in card().
        card(search(host, user, password, "Cushion"), position).performClick();
        return host.settle();
    }

    static Activity confirm(AppHost host) throws Exception {
        ((MaterialDialog) AppHost.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return host.settle();
    }

    /** The request the request screen opened with. */
    static StockRequest.StockItem opened(Activity request) {
        // The screen type is checked first, so a wrong screen fails with a class mismatch instead
        // of a null extra.
        assertEquals(DiamondRequestActivity.class, request.getClass());
        return request.getIntent().getParcelableExtra(VdbBaseActivity.REQUEST_STOCK_ITEM);
    }

    @Test
    public void buyRequestIsPostedWithTheOfferAndOpens() throws Exception {
        AppHost host = new AppHost();
        Activity details = details(host, "trader", "trader123", 0);
        details.findViewById(R.id.buy_action_button).performClick();
        Activity buy = host.settle();
        assertEquals(BuyDiamondActivity.class, buy.getClass());
        // Before the buy screen opens, the app asks the server whether stock item 1201 may be
        // requested again as a buy_diamond.
        assertTrue(StubServer.received().contains("GET /v1/stock_item_requests/can_request_again?"
                + "stock_item_request%5Bstock_item_id%5D=1201&stock_item_request%5Brequest_type%5D=buy_diamond&price_mode=1"));
        ((VdbInputField) buy.findViewById(R.id.total_price_input_field)).setText("5000");
        buy.findViewById(R.id.place_order).performClick();
        // Placing the order opens a confirmation dialog. Accepting it posts the request and opens
        // the request screen with that request.
        StockRequest.StockItem request = opened(confirm(host));
        assertEquals("buy_diamond", request.request_type);
        assertEquals("5000", request.offer_total_sales_price);
        // No payment type is picked in this test, so Invoice is the value the buy screen sent
        // without a choice.
        assertEquals("Invoice", request.payment_type);
        assertTrue(shown(host.current()), shown(host.current()).contains("ST-1201"));
    }

    @Test
    public void holdRequestTakesTheHoursPickedAndOpens() throws Exception {
        AppHost host = new AppHost();
        Activity details = details(host, "trader", "trader123", 1);
        details.findViewById(R.id.hold_action_button).performClick();
        Activity hold = host.settle();
        assertEquals(HoldDiamondActivity.class, hold.getClass());
        hold.findViewById(R.id.hold_date_picker).performClick();
        host.settle();
        RecyclerView hours = AppHost.dialog().findViewById(R.id.recycler_time_picker);
        // The hour picker offers three rows. Row 1 gives "48 hours", and row 0 gives "24 hours" in
        // the gemstone test below.
        assertEquals(3, hours.getAdapter().getItemCount());
        hours.getChildAt(1).performClick();
        host.settle();
        hold.findViewById(R.id.place_request).performClick();
        StockRequest.StockItem request = opened(confirm(host));
        assertEquals("hold_diamond", request.request_type);
        assertEquals("48 hours", request.hold_hours);
    }

    @Test
    public void gemHoldRequestIsPostedAndOpens() throws Exception {
        AppHost host = new AppHost();
        // With the gemstone preference, the results are gemstones, and the hold request type
        // becomes hold_gemstone instead of hold_diamond.
        Activity main = ResultsJobsTest.productResults(host, SearchPreferences.GEMS_PREF, "trader");
        ResultsJobsTest.details(host, main, 0).findViewById(R.id.hold_action_button).performClick();
        Activity hold = host.settle();
        assertEquals(HoldDiamondActivity.class, hold.getClass());
        hold.findViewById(R.id.hold_date_picker).performClick();
        host.settle();
        ((RecyclerView) AppHost.dialog().findViewById(R.id.recycler_time_picker)).getChildAt(0).performClick();
        host.settle();
        hold.findViewById(R.id.place_request).performClick();
        StockRequest.StockItem request = opened(confirm(host));
        assertEquals("hold_gemstone", request.request_type);
        assertEquals("24 hours", request.hold_hours);
        assertTrue(shown(host.current()), shown(host.current()).contains("VDB-GM-1701"));
    }

    @Test
    public void memoRequestIsPostedAndOpens() throws Exception {
        AppHost host = new AppHost();
        Activity details = details(host, "trader", "trader123", 0);
        details.findViewById(R.id.memo_action_button).performClick();
        Activity memo = host.settle();
        assertEquals(MemoDiamondActivity.class, memo.getClass());
        // Nothing is filled in on the memo screen; the request is posted for the first cushion,
        // 1201, as is.
        memo.findViewById(R.id.place_request).performClick();
        StockRequest.StockItem request = opened(confirm(host));
        assertEquals("diamond_memo", request.request_type);
        assertEquals(1201, request.diamond.id);
    }

    @Test
    public void retailBuyRequestIsPostedFromRetailDetailsAndOpens() throws Exception {
        AppHost host = new AppHost();
        // storefront is a retail buyer seeing markup prices: the retail details offer a request.
        Activity details = details(host, "storefront", "storefront123", 1);
        // For this retail buyer, the memo button on the second cushion's details (1202) leads to a
        // request that isRetailBuyRequest reports as a retail buy.
        details.findViewById(R.id.memo_action_button).performClick();
        Activity memo = host.settle();
        assertEquals(MemoDiamondActivity.class, memo.getClass());
        memo.findViewById(R.id.place_request).performClick();
        StockRequest.StockItem request = opened(confirm(host));
        assertTrue(request.isRetailBuyRequest());
        assertEquals(1202, request.diamond.id);
    }

    @Test
    public void bulkBuyChecksOutTheListAndIsModified() throws Exception {
        AppHost host = new AppHost();
        // The first stone gets its own offer: 4500 a carat, 4725 for its 1.05 ct.
        Activity buy = bulkBuyEditingTheFirstStone(host);
        Dialog edit = AppHost.dialog();
        ((VdbInputField) edit.findViewById(R.id.price_input_field)).setText("4500");
        ((VdbInputField) edit.findViewById(R.id.total_price_input_field)).setText("4725");
        // Done stores this stone's offer; the second stone keeps its price.
        edit.findViewById(R.id.action_done).performClick();
        host.settle();
        buy.findViewById(R.id.place_order).performClick();
        Activity request = confirm(host);
        assertEquals(DiamondRequestActivity.class, request.getClass());
        BulkRequestResult.BulkRequestResponse.BulkStockItem bulk =
                request.getIntent().getParcelableExtra(VdbBaseActivity.REQUEST_BULK_STOCK_ITEM);
        assertEquals("bulk_buy_diamond", bulk.request_type);
        assertEquals(2, bulk.getStockItems().size());
        // The offer comes back as a string from a double, hence 4725.0.
        assertEquals("4725.0", bulk.getStockItems().get(0).offer_total_sales_price);
        // The list total adds the second stone's base price: 4725 + 2100 = 6825.
        assertEquals("6825.0", bulk.offer_total_sales_price);

        // Modify: a total offer for the whole list replaces the single stone's offer.
        request.findViewById(R.id.modify_offer).performClick();
        Activity modify = host.settle();
        // The edit button opens a dialog that must be accepted before the total-offer dialog
        // appears.
        modify.findViewById(R.id.edit_button).performClick();
        host.settle();
        confirm(host);
        Dialog total = AppHost.dialog();
        ((VdbInputField) total.findViewById(R.id.price_input_field)).setText("6500");
        total.findViewById(R.id.action_done).performClick();
        host.settle();
        modify.findViewById(R.id.submit_offer).performClick();
        host.settle();
        // Submitting asks for one more confirmation, which sends the PUT to update_bulk_request.
        confirm(host);
        assertTrue(StubServer.received().contains("PUT /v1/update_bulk_request"));
        // The request screen that opened the modify screen now shows the new total.
        assertTrue(shown(request), shown(request).contains("$6,500"));
    }

    @Test
    public void aBulkOfferPerCaratWithCentsIsTaken() throws Exception {
        AppHost host = new AppHost();
        Activity buy = bulkBuyEditingTheFirstStone(host);
        Dialog edit = AppHost.dialog();
        ((VdbInputField) edit.findViewById(R.id.price_input_field)).setText("4500.50");
        ((VdbInputField) edit.findViewById(R.id.total_price_input_field)).setText("4725.53");
        edit.findViewById(R.id.action_done).performClick();
        host.settle();
        buy.findViewById(R.id.place_order).performClick();
        BulkRequestResult.BulkRequestResponse.BulkStockItem bulk =
                confirm(host).getIntent().getParcelableExtra(VdbBaseActivity.REQUEST_BULK_STOCK_ITEM);
        // A value that already has cents is kept exactly, with no ".0" appended.
        assertEquals("4725.53", bulk.getStockItems().get(0).offer_total_sales_price);
    }

    @Test
    public void aBulkOfferDiscountBelowZeroOrUnderOneCanBeTyped() throws Exception {
        AppHost host = new AppHost();
        bulkBuyEditingTheFirstStone(host);
        VdbInputField discount = AppHost.dialog().findViewById(R.id.discount_input_field);
        // The user selects the discount and types -5, then 0.5.
        discount.getText().replace(0, discount.getText().length(), "-");
        discount.getText().append("5");
        assertEquals("-5", discount.getText().toString());
        discount.getText().replace(0, discount.getText().length(), "0");
        // "0." is the intermediate text that must survive before "0.5" can be reached.
        discount.getText().append(".");
        discount.getText().append("5");
        assertEquals("0.5", discount.getText().toString());
    }

    /** The buy screen of the bulk list, with the offer dialog of its first stone open. */
    private static Activity bulkBuyEditingTheFirstStone(AppHost host) throws Exception {
        bulkList(host).findViewById(R.id.buy_action_button).performClick();
        Activity buy = host.settle();
        assertEquals(BuyDiamondActivity.class, buy.getClass());
        // Tapping the header of the bulk list menu lays out the per-stone rows, so the first row's
        // edit button can be found.
        buy.findViewById(R.id.bulk_request_list_menu).findViewById(R.id.menu__header).performClick();
        host.settle();
        ((RecyclerView) buy.findViewById(R.id.recycler_bulk_items)).getChildAt(0).findViewById(R.id.edit_button).performClick();
        host.settle();
        return buy;
    }

    /** retailer's cart with the first cushion in it, where the PayPal button shows. */
    static Activity cartWithOneStone(AppHost host) throws Exception {
        // The phone has a web browser, where PayPal's checkout page opens.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Robolectric's package manager starts with no browser, so the VIEW intent for the
        // checkout page would resolve to nothing.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        // Only http is registered, so an https address would still find no activity.
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);

        Activity main = search(host, "retailer", "retailer123", "Cushion");
        card(main, 0).findViewById(R.id.shopping_cart_options).performClick();
        AppHost.dialog().findViewById(R.id.action_add_to_cart).performClick();
        host.settle();
        main.findViewById(R.id.shopping_cart_icon).performClick();
        Activity cart = host.settle();
        assertEquals(ShoppingCartListActivity.class, cart.getClass());
        // The PayPal button is asserted visible before it is returned to callers that tap it.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.pay_pal).getVisibility());
        return cart;
    }

    /** Taps PayPal: the SDK opens the billing service's checkout page in the browser; returns its address. */
    static Uri payPal(AppHost host, Activity cart) throws Exception {
        cart.findViewById(R.id.pay_pal).performClick();
        host.settle();
        // The last intent in host.toSystem is the most recent one recorded, expected to be the
        // checkout page.
        Intent page = host.toSystem.get(host.toSystem.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        return page.getData();
    }

    /** The buyer approves the payment on that page and the browser sends them back to the app. */
    static void approve(AppHost host, Uri page) throws Exception {
        URL approve = new URL(page.getScheme() + "://" + page.getAuthority() + page.getPath() + "/"
                + page.getQueryParameter("token") + "/approve?recipient_name=Vera+Lind&line1=4+Elm+Road"
                + "&city=Springfield&state=IL&postal_code=62701&country_code=US");
        HttpURLConnection connection = (HttpURLConnection) approve.openConnection();
        connection.setRequestMethod("POST");
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\A" delimiter makes the Scanner read the whole reply as one token. The JSON
            // reply's redirect_url field is the address the browser would send the buyer back to.
            String back = JsonParser.parseString(reply.useDelimiter("\\A").next()).getAsJsonObject().get("redirect_url").getAsString();
            // The intent is started from the application context, not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed. The resolved component makes it explicit.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(back)).addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            RuntimeEnvironment.getApplication().startActivity(intent);
        }
        host.settle();
        // The app is left and returned to, as when the buyer comes back from the browser.
        host.leaveAndReturn();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void payPalPaysTheCartAndShowsTheOrder() throws Exception {
        AppHost host = new AppHost();
        Activity cart = cartWithOneStone(host);
        approve(host, payPal(host, cart));
        Activity status = host.current();
        assertEquals(OrderStatusActivity.class, status.getClass());
        String shown = shown(status);
        assertTrue(shown, shown.contains(status.getString(R.string.thankyou_success_message, "1")));
        assertEquals("[]", AppHost.cutLabels(status.getWindow().getDecorView()).toString());
        // Worked out: 6240 = 5200 × 1.2, the first cushion at the retailer's markup.
        assertTrue(StubServer.received().stream().anyMatch(call -> call.startsWith("POST /v1/orders?")
                && call.contains("order%5Bamount%5D=6240") && call.contains("order%5Bshipping%5D%5Bpostal_code%5D=62701")));
        // The cart behind was reloaded: paid, it is empty now.
        assertEquals(0, ((RecyclerView) cart.findViewById(R.id.recycler_bulk_request_items)).getAdapter().getItemCount());
        // The system recreates the screen, as at a rotation: it shows the same order.
        status = host.recreate();
        assertTrue(shown(status), shown(status).contains(status.getString(R.string.thankyou_success_message, "1")));
    }

    @Test
    public void payPalUnpaidLeavesNoOrderAndAPaymentNotCoveringTheCartFails() throws Exception {
        AppHost host = new AppHost();
        Activity cart = cartWithOneStone(host);
        RecyclerView items = cart.findViewById(R.id.recycler_bulk_request_items);
        // The buyer comes back from the checkout page without approving: the SDK cancels.
        payPal(host, cart);
        // leaveAndReturn lands back on the cart. With no approval, no order is posted and the cart
        // keeps its one stone.
        assertEquals(cart, host.leaveAndReturn());
        assertTrue(StubServer.received().stream().noneMatch(call -> call.startsWith("POST /v1/orders")));
        assertEquals(1, items.getAdapter().getItemCount());

        // Meanwhile the cart grew elsewhere: a payment of the total shown no longer covers it.
        Api.getService().addToCart(1202, "Diamond", "retail_order").execute();
        approve(host, payPal(host, cart));
        Activity status = host.current();
        assertEquals(OrderStatusActivity.class, status.getClass());
        assertTrue(shown(status), shown(status).contains(status.getString(R.string.transaction_failed)));
        // After the failed payment, both stones are still in the cart on the server.
        assertEquals(2, Api.getService().getCartItems("Diamond", "retail_order", "2").execute().body().response.items.size());
        // The recreated screen is checked to show the failure again.
        status = host.recreate();
        assertTrue(shown(status), shown(status).contains(status.getString(R.string.transaction_failed)));
    }
}
