/*
 * Robolectric tests of the rules behind the buy, hold and memo buttons on a stone's details
 * screen. Each test signs in a seeded account through the AppHost and CartJobsTest helpers, taps a
 * button and calls host.settle(). It then checks the dialog's text, the activity now on top and
 * the calls the StubServer logged. Requests are also posted straight through Api.getService(), so
 * the server's own answer is checked against the same stub state the app sees.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.network.Api;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The rules buy / hold / memo requests rest on: the account's permission and no second standing request. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    /**
     * Public, so JUnit can apply the rule around every test method in the class.
     */
    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /**
     * Reads the message of the dialog now showing, then dismisses it so it no longer covers the
     * screen before the next button is tapped.
     */
    private static String dialogText() {
        MaterialDialog dialog = (MaterialDialog) AppHost.dialog();
        String text = dialog.getContentView().getText().toString();
        dialog.dismiss();
        return text;
    }

    /**
     * Builds the body for a direct stockItemRequest call. price_mode is fixed at 1 for every
     * request these tests send; only the stone id and request type vary.
     */
    private static StockItemRequest request(int stockItemId, String type) {
        StockItemRequest request = new StockItemRequest();
        request.stock_item_id = stockItemId;
        request.request_type = type;
        request.price_mode = 1;
        return request;
    }

    @Test
    public void anAccountWithoutPermissionIsRefusedEveryRequest() throws Exception {
        AppHost host = new AppHost();
        // Signs in as the unvetted account and opens a stone's details through the CartJobsTest
        // helper.
        Activity details = CartJobsTest.details(host, "unvetted", "unvetted123", 0);
        details.findViewById(R.id.buy_action_button).performClick();
        host.settle();
        // Buy and memo are refused with the same text. startsWith allows the dialog to carry more
        // text after that sentence.
        assertTrue(dialogText().startsWith("Your account needs authorization to use this feature."));
        details.findViewById(R.id.memo_action_button).performClick();
        host.settle();
        assertTrue(dialogText().startsWith("Your account needs authorization to use this feature."));
        // Hold tells the server's reason.
        details.findViewById(R.id.hold_action_button).performClick();
        host.settle();
        assertEquals("Requests need approval of your account by support.", dialogText());
        // settle returns the activity on top, which is still the details screen, so no refused
        // request opened another screen.
        assertEquals(DiamondDetailsActivity.class, host.settle().getClass());
        // No can_request_again check was sent for this account, so the permission refusal comes
        // before any such check.
        assertTrue(StubServer.received().stream().noneMatch(call -> call.contains("can_request_again")));
        // nor does the server take one
        assertEquals(403, Api.getService().stockItemRequest(request(1201, "buy_diamond")).execute().code());
    }

    @Test
    public void aStandingRequestOfTheSameTypeIsCaughtAndShown() throws Exception {
        AppHost host = new AppHost();
        Activity details = CartJobsTest.details(host, "trader", "trader123", 0);
        // An earlier memo request of this user on the stone
        int earlier = Api.getService().stockItemRequest(request(1201, "diamond_memo")).execute().body().data.stock_item_request.id;
        // While the first memo request on stone 1201 stands, a second one sent straight to the
        // server is rejected with 422.
        assertEquals(422, Api.getService().stockItemRequest(request(1201, "diamond_memo")).execute().code());

        // Tapping memo in the app meets the same rule. Confirming its dialog opens the standing
        // request, whose id must be the earlier one.
        details.findViewById(R.id.memo_action_button).performClick();
        host.settle();
        CartJobsTest.confirm(host);
        assertEquals(earlier, CartJobsTest.opened(host.current()).id);
        // Back returns to the details screen, where the next button is tapped.
        host.current().onBackPressed();
        host.settle();
        // Another type of request on the same stone goes on.
        details.findViewById(R.id.buy_action_button).performClick();
        // No buy request stands on this stone, so the tap opens the buy screen instead of a
        // dialog.
        assertEquals(BuyDiamondActivity.class, host.settle().getClass());
    }

    @Test
    public void checkOfferOpensTheStandingBuyRequest() throws Exception {
        AppHost host = new AppHost();
        // RD 1.01ct E, the stone of the buyer's seeded buy request
        CartJobsTest.card(CartJobsTest.search(host, "requester", "requester123", "Round"), 1).performClick();
        // The card at position 1 of the Round results opens details whose buy button meets the
        // seeded standing buy request.
        host.settle().findViewById(R.id.buy_action_button).performClick();
        host.settle();
        assertEquals("You have already sent this request for this item. Check your offer.",
                ((MaterialDialog) AppHost.dialog()).getContentView().getText().toString());
        // Confirming opens that request: id 1300 in the seed, with the buyer's message on its
        // screen. The first assertTrue argument is the text shown if the check fails.
        Activity request = CartJobsTest.confirm(host);
        assertEquals(1300, CartJobsTest.opened(request).id);
        assertTrue(CartJobsTest.shown(request), CartJobsTest.shown(request).contains("Can you ship this week?"));
    }
}
