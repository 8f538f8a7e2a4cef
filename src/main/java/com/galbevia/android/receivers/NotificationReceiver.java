/*
 * Routes a broadcast carrying notification extras to the matching screen. onReceive reads the
 * extras, and when a positive auction id is present it maps the screen type string to a small
 * navigation code that opens the bids, result, item detail or auction list screen. Otherwise it
 * treats the broadcast as a stock request and opens either the messages screen or the request
 * screen. Every screen is started from the receiver's context, so each launch adds
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.galbevia.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galbevia.android.AuctionListActivity;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.MainActivity;
import com.galbevia.android.MessagesActivity;
import com.galbevia.android.MyBidsActivity;
import com.galbevia.android.R;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.ViewUtils;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Extra keys read from the incoming intent: the auction id arrives as an int extra, but the
     * auction item id arrives as a string.
     */
    public static final String AUCTION_ID = "com.galbevia.android.AUCTION_ID";
    public static final String AUCTION_ITEM_ID = "com.galbevia.android.AUCTION_ITEM_ID";
    public static final String MESSAGE = "com.galbevia.android.MESSAGE";

    /**
     * Values of the screen_type extra that choose the auction destination in onReceive.
     */
    public static final String AUCTION_RESULT_MY_BIDS = "auction_result_my_bids";
    public static final String AUCTION_RESULT = "auction_result";
    public static final String AUCTION_ITEM_DETAIL = "auction_item_detail";
    public static final String AUCTION_ENDED_NO_BIDS = "auction_ended_no_bids";

    /**
     * Extra keys for the stock request branch: a single or bulk parcelable stock item, a
     * notification type and an item type name.
     */
    public static final String STOCK_ITEM = "com.galbevia.android.STOCK_ITEM";
    public static final String NOTIFICATION_TYPE = "com.galbevia.android.NOTIFICATION_TYPE";
    public static final String BULK_STOCK_ITEM = "com.galbevia.android.BULK_STOCK_ITEM";
    public static final String STOCK_ITEM_TYPE = "com.galbevia.android.STOCK_ITEM_TYPE";

    public static final String SCREEN_TYPE = "screen_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing auction id reads as 0, which sends the broadcast down the stock request
        // branch.
        int auctionId = intent.getIntExtra(AUCTION_ID, 0);
        String auctionItemId = intent.getStringExtra(AUCTION_ITEM_ID);
        intent.getStringExtra(MESSAGE);
        String screenType = intent.getStringExtra(SCREEN_TYPE);
        int production_id;
        // The item id is parsed only when it is non-empty, and a parse failure is caught and also
        // gives 0. For example, "57" gives 57, while "" or "abc" give 0.
        try {
            production_id = (!TextUtils.isEmpty(auctionItemId)) ? Integer.parseInt(auctionItemId) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            production_id = 0;
        }
        if (auctionId > 0) {
            // Navigation takes two steps: the screen type string picks a code from 0 to 3, then
            // the code picks the destination. An unlisted screen type leaves -1, and no screen is
            // opened.
            int navigationId = -1;
            switch (screenType) {
                case AUCTION_RESULT_MY_BIDS:
                    navigationId = 0;
                    break;
                case AUCTION_RESULT:
                    navigationId = 1;
                    break;
                case AUCTION_ITEM_DETAIL:
                    navigationId = 2;
                    break;
                case AUCTION_ENDED_NO_BIDS:
                    navigationId = 3;
                    break;
            }
            switch (navigationId) {
                case 0:
                    goToMyBidsScreen(context, auctionId);
                    break;
                case 1:
                    goToAuctionResultScreen(context, auctionId);
                    break;
                case 2:
                    // Item detail opens with product type "diamond" and consumer id -1. For an
                    // item id of "57", the detail screen gets production id 57.
                    goToAuctionDetailActivity(context, "diamond", -1, auctionId, production_id, "");
                    break;
                case 3:
                    goToAuctionListActivity(context);
                    break;
            }

        } else {
            // In the stock branch, a notification type of "message" opens the conversation for the
            // request id. Any other type opens the request screen from whichever stock item was
            // sent.
            StockRequest.StockItem stockItem = intent.getParcelableExtra(STOCK_ITEM);
            String notificationType = intent.getStringExtra(NOTIFICATION_TYPE);
            BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem = intent.getParcelableExtra(BULK_STOCK_ITEM);
            int requestId = intent.getIntExtra("com.galbevia.android.REQUEST_ID", 0);
            String stockItemType = intent.getStringExtra(STOCK_ITEM_TYPE);
            if (notificationType.equals("message")) {
                goToMessagesScreen(requestId, context);
            } else {
                goToRequestScreen(stockItemType, bulkStockItem, stockItem, context);
            }
        }

    }

    /**
     * Hands the production id, product type, consumer id and auction id to ViewUtils, which builds
     * and starts the detail screen.
     */
    private void goToAuctionDetailActivity(Context context, String productType, int consumerId, int auctionId, int productionId, String productionCode) {
        ViewUtils.intentForAuctionDetail(context, productionId, productType, consumerId, auctionId);
    }


    private void goToAuctionResultScreen(Context context, int auctionId) {
        // MainActivity receives the auction id under the "auction_id" key; starting an activity
        // from a receiver context requires NEW_TASK.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("auction_id", auctionId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void goToMyBidsScreen(Context context, int auctionId) {
        final Intent intent = new Intent(context, MyBidsActivity.class);
        intent.putExtra("auction_id", auctionId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TASK combined with NEW_TASK clears the existing task before AuctionListActivity
     * starts. The "result" extra carries the reset_recycler_view string.
     */
    public void goToAuctionListActivity(Context context) {
        final Intent intent = new Intent(context, AuctionListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("result", context.getString(R.string.reset_recycler_view));
        context.startActivity(intent);
    }

    /**
     * A bulk item takes precedence over a single item, and when both are null no intent is built
     * and nothing starts. The product type comes from getProductType, and -1 is passed as the last
     * argument.
     */
    public void goToRequestScreen(String stockItemType, BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem, StockRequest.StockItem stockItem, Context context) {
        Intent intent = null;
        if (bulkStockItem != null) {
            intent = DiamondRequestActivity.createBulkRequestIntent(context, bulkStockItem, getProductType(stockItemType), -1);
        } else if (stockItem != null) {
            // The location is adjusted on the stock item's diamond before the intent is built, so
            // the request screen receives the updated item.
            setLocationData(stockItem);
            intent = DiamondRequestActivity.createIntent(context, stockItem, getProductType(stockItemType), -1);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * In the buyer view, the diamond's location becomes the seller location; in any other view, it
     * becomes the buyer location. A null diamond is left untouched.
     */
    private void setLocationData(StockRequest.StockItem stockItem) {
        if (stockItem.view_type.equals("buyer_view")) {
            if (stockItem.diamond != null)
                stockItem.diamond.setNewLocation(stockItem.getSellerLocation());
        } else {
            if (stockItem.diamond != null)
                stockItem.diamond.setNewLocation(stockItem.getBuyerLocation());
        }
    }

    /**
     * Maps item type names to product type keys, for example "LabGrownDiamond" to
     * "lab_grown_diamond". Any unlisted name, including a different letter case, gives an empty
     * string.
     */
    private String getProductType(String stockItemType) {
        switch (stockItemType) {
            case "Diamond":
                return "diamond";
            case "Gemstone":
                return "gemstone";
            case "Jewelry":
                return "jewelry";
            case "LabGrownDiamond":
                return "lab_grown_diamond";
            default:
                return "";
        }
    }

    /**
     * The request id is forwarded under the same extra key it was read from in onReceive.
     */
    public void goToMessagesScreen(int requestId, Context context) {
        final Intent intent = new Intent(context, MessagesActivity.class);
        intent.putExtra("com.galbevia.android.REQUEST_ID", requestId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
