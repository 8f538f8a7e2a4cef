/*
 * Receives Firebase Cloud Messaging pushes and turns them into Android notifications or in-app
 * broadcasts, and registers the device's FCM token with the backend. onCreate injects
 * searchPreferences before any message arrives, and onMessageReceived uses it to drop every push
 * while search mode is 0. Pushes with an auction_id go to jfcNotification. Pushes of type
 * "message" are broadcast to an open message screen or shown at once. Pushes with an "id" field
 * first fetch a stock item or bulk item through Api, and the callback then calls
 * showRequestNotification. onNewToken stores the token, sends it with the signed-in user's ID, and
 * saves the token ID the server returns in UserPreferences.
 */
package com.galbevia.android;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.DeviceToken;
import com.galbevia.android.models.DeviceTokenResult;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.SingleBulkItem;
import com.galbevia.android.models.SingleStockItem;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.models.User;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.receivers.NotificationReceiver;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FirebaseMessagingService extension object responsible for fetching notification data and creating
 * notifications.
 */
public class VdbFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Both notification builders use this one group key, so auction and request notifications are
     * bundled together.
     */
    private static final String GROUP_MESSAGES = "com.galbevia.android.GROUP_MESSAGES";
    private static final String NOTIFICATION_TYPE_MESSAGE = "message";
    private static final String NOTIFICATION_TYPE_REQUEST = "request";

    @Inject
    SearchPreferences searchPreferences;

    /**
     * Android services need a public no-argument constructor; dependencies are filled in later, in
     * onCreate.
     */
    public VdbFirebaseMessagingService() {

    }

    /**
     * Re-sends the stored token. When no token is stored, TextUtils.isEmpty treats null and ""
     * alike and nothing is sent.
     */
    public static void sendTokenToServer(Context context) {
        if (!TextUtils.isEmpty(SearchPreferences.getFcmToken(context))) {
            sendTokenToServer(context, SearchPreferences.getFcmToken(context));
        }
    }

    @Override
    public void onCreate() {
        ((VDBApplication) getApplication()).getAppComponent().inject(this);
        super.onCreate();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored before the network call, so the no-argument
        // sendTokenToServer(Context) can send it again later, for example after a user signs in.
        SearchPreferences.setFcmToken(getApplicationContext(), token);
        sendTokenToServer(getApplicationContext(), token);
    }


    public static void sendTokenToServer(final Context context, String token) {
        User user = SignedUser.getUser();
        // Without a signed-in user nothing is sent; the token stays stored locally only.
        if (user == null) return;

        final DeviceToken deviceToken = new DeviceToken();
        deviceToken.token = token;
        deviceToken.device_type = "android";

        Api.getService().createDeviceToken(user.getUserId(), deviceToken).enqueue(new Callback<DeviceTokenResult>() {
            @Override
            public void onResponse(Call<DeviceTokenResult> call, Response<DeviceTokenResult> response) {
                // Only a successful response records the server's token ID. A failure leaves any
                // earlier stored ID unchanged, since onFailure does nothing.
                if (response.isSuccessful()) {
                    int fcmTokenId = response.body().data.device_token.id;
                    UserPreferences.setFcmTokenId(context, fcmTokenId);
                }
            }

            @Override
            public void onFailure(Call<DeviceTokenResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        // Search mode 0 suppresses all push handling, including the in-app broadcasts.
        if (searchPreferences.getSearchMode() == 0) {
            return;
        }

        String messageAuctionId = remoteMessage.getData().get("auction_id");
        String auctionItemId = remoteMessage.getData().get("auction_item_id");
        // The collapse key serves as the visible notification text in every branch.
        String message = remoteMessage.getCollapseKey();

        String screenType = remoteMessage.getData().get("type");

        // An auction push needs a non-empty auction_id. For example "42" shows a notification for
        // auction 42, "0" or "-3" is ignored, and "abc" fails to parse and is only logged.
        if (!TextUtils.isEmpty(messageAuctionId)) {
            try {
                int auctionId = Integer.parseInt(messageAuctionId);
                if (auctionId > 0) {
                    jfcNotification(message, auctionId, auctionItemId, screenType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String notificationType = remoteMessage.getData().get("type");

            String stockItemRequestId = remoteMessage.getData().get("stock_item_request_id");
            String stockItemRequestMessageId = remoteMessage.getData().get("stock_item_request_message_id");

            String requestType = remoteMessage.getData().get("request_type");
            String stockItemType = remoteMessage.getData().get("stock_item_type");

            message = remoteMessage.getCollapseKey();

            // Both IDs stay 0 unless both stock fields are present. For example, a push with only
            // stock_item_request_id leaves both at 0.
            int itemRequestId = 0;
            int messageRequestId = 0;

            if (stockItemRequestId != null && stockItemRequestMessageId != null) {
                itemRequestId = Integer.parseInt(stockItemRequestId);
                messageRequestId = Integer.parseInt(stockItemRequestMessageId);
            }

            if (notificationType != null && notificationType.equals(NOTIFICATION_TYPE_MESSAGE)) {

                // This is the ID of the message screen that is currently open. A matching request
                // ID, or the wildcard "RECEIVE_ALL_NOTIFICATIONS", sends a live broadcast instead
                // of a notification.
                String openOrder = IlluminexApplication.sCurrentOpenMessageScreenId;

                if (stockItemRequestId != null && openOrder != null
                        && (stockItemRequestId.equals(openOrder) || openOrder.equals("RECEIVE_ALL_NOTIFICATIONS"))) {
                    sendMessageBroadcast(itemRequestId, messageRequestId);
                } else if (message != null) {
                    showRequestNotification(itemRequestId, messageRequestId, null, message, NOTIFICATION_TYPE_MESSAGE, null, null, stockItemType);
                }
            } else if (remoteMessage.getData().containsKey("id")) {
                String notificationID = remoteMessage.getData().get("id");
                String viewType = remoteMessage.getData().get("view_type");
                fetchNotificationData(Integer.parseInt(Objects.requireNonNull(notificationID)), viewType, message, requestType, stockItemType);
                getApplicationContext().sendBroadcast(new Intent("com.galbevia.android.NEW_NOTIFICATION"));
            }
        }
    }

    /**
     * Uses the same extra keys that showRequestNotification puts on its intent, so a receiver can
     * read both the same way.
     */
    private void sendMessageBroadcast(int itemRequestId, int messageRequestId) {
        //Broadcast the new message to the open message screen.
        Intent broadcastIntent = new Intent("com.galbevia.android.NEW_MESSAGE_ACTION");
        broadcastIntent.putExtra("com.galbevia.android.REQUEST_ID", itemRequestId);
        broadcastIntent.putExtra("com.galbevia.android.NEW_MESSAGE_REQUEST_ID", messageRequestId);
        getApplicationContext().sendBroadcast(broadcastIntent);
    }

    private void fetchNotificationData(int messageId, String viewType, String message, String requestType, String stockItemRequestType) {
        // A null request_type means nothing is fetched. Any type containing "bulk", such as
        // "bulk_request", takes the bulk path; every other type takes the single-item path.
        if (requestType == null) return;
        if (requestType.contains("bulk")) {
            fetchBulkRequestNotificationData(messageId, viewType, message, stockItemRequestType);
        } else {
            singleItemRequestNotificationData(messageId, viewType, message, stockItemRequestType);
        }
    }

    private void fetchBulkRequestNotificationData(final int messageId, String viewType, final String message, final String stockItemType) {
        // The current search mode is passed with the request along with the view type.
        Api.getService().getBulkStockItem(messageId, viewType, searchPreferences.getSearchMode()).enqueue(new VDBCallback<SingleBulkItem>(this) {
            @Override
            public void onResponse(Call<SingleBulkItem> call, Response<SingleBulkItem> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem = response.body().data.bulkStockItem;
                    // The request ID is 0 and the title is null. messageId serves as both the
                    // notification ID and the PendingIntent request code.
                    showRequestNotification(0, messageId, null, message, "request", null, bulkStockItem, stockItemType);
                }
            }

            @Override
            public void onFailure(Call<SingleBulkItem> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void singleItemRequestNotificationData(final int messageId, String viewType, final String message, final String stockItemType) {
        Api.getService().getStockItem(messageId, viewType, searchPreferences.getSearchMode()).enqueue(new VDBCallback<SingleStockItem>(this) {
            @Override
            public void onResponse(Call<SingleStockItem> call, Response<SingleStockItem> response) {
                if (response.isSuccessful()) {
                    StockRequest.StockItem stockItem = response.body().data.stock_item_request;

                    // Same call shape as the bulk path, but the stock item is set and the bulk
                    // item is null.
                    showRequestNotification(0, messageId, null, message, "request", stockItem, null, stockItemType);
                }
            }

            @Override
            public void onFailure(Call<SingleStockItem> call, Throwable t) {

            }
        });
    }

    /**
     * Create and show a regular jfc notification containing the received FCM message data.
     *
     * @param message text shown in the notification.
     */
    private void jfcNotification(String message, int auctionId, String auctionItemId, String screenType) {

        // Tapping the notification sends a broadcast to NotificationReceiver carrying the auction
        // data, rather than opening an activity.
        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        intent.putExtra("com.galbevia.android.MESSAGE", message);
        intent.putExtra("com.galbevia.android.AUCTION_ID", auctionId);
        intent.putExtra("com.galbevia.android.AUCTION_ITEM_ID", auctionItemId);
        intent.putExtra("screen_type", screenType);

        // The request code is auctionId, so each auction has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one for the same auction, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                auctionId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(getApplicationContext(), "default");

        noBuilder.setDefaults(Notification.DEFAULT_ALL);
        noBuilder.setGroup(GROUP_MESSAGES);
        noBuilder.setContentIntent(pendingIntent);
        noBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        noBuilder.setContentText(message);
        noBuilder.setAutoCancel(true);
        noBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Each notification is marked as its group's summary.
        noBuilder.setGroupSummary(true);
        noBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.default_purple_color));

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(message);
        noBuilder.setSmallIcon(R.drawable.ic_notification);

        Notification notification = noBuilder.build();
        NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only on API 26 and above. The "default" ID matches the one given to the
        // builder, and auction pushes use high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default",
                    "Gem Market", NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);
            noBuilder.setChannelId("default");
        }

        // The notification is posted unless the screen type is auction_item_detail and the item ID
        // matches the open auction item. For example, type "auction_item_detail" with item "7" is
        // suppressed while item "7" is open, but shown while item "8" is open.
        if (!TextUtils.equals(screenType, "auction_item_detail") || auctionItemId == null) {
            mNotifyMgr.notify(createUniqueID(), notification);
        } else {

            if (!TextUtils.equals(IlluminexApplication.sCurrentOpenAuctionItemId, auctionItemId)) {
                mNotifyMgr.notify(createUniqueID(), notification);
            }
        }
    }

    /**
     * Builds an ID from day, hour, minute and second. For example, day 05 at 14:03:09 gives
     * "05140309", which parses to 5140309. Two notifications posted in the same second share an
     * ID, so the later one replaces the earlier.
     */
    public int createUniqueID() {
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss", Locale.US);
        return Integer.parseInt(sdf.format(date));
    }

    /**
     * messageRequestId is both the PendingIntent request code and the notification ID, so a later
     * push with the same ID replaces the shown notification and updates the intent's extras.
     */
    private void showRequestNotification(int itemRequestId, int messageRequestId, String requestTitle, String requestMessage,
                                         String notificationType, StockRequest.StockItem stockItem,
                                         BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem, String stockItemType) {

        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        // Each caller sets at most one of stockItem and bulkStockItem; message pushes pass
        // neither.
        intent.putExtra("com.galbevia.android.STOCK_ITEM", stockItem);
        intent.putExtra("com.galbevia.android.BULK_STOCK_ITEM", bulkStockItem);
        intent.putExtra("com.galbevia.android.NOTIFICATION_TYPE", notificationType);
        intent.putExtra("com.galbevia.android.STOCK_ITEM_TYPE", stockItemType);
        intent.putExtra("com.galbevia.android.REQUEST_ID", itemRequestId);
        intent.putExtra("com.galbevia.android.NEW_MESSAGE_REQUEST_ID", messageRequestId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                messageRequestId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(getApplicationContext(), "default");

        noBuilder.setDefaults(Notification.DEFAULT_ALL);
        noBuilder.setGroup(GROUP_MESSAGES);
        noBuilder.setContentIntent(pendingIntent);
        noBuilder.setContentTitle(requestTitle);
        noBuilder.setContentText(requestMessage);
        noBuilder.setAutoCancel(true);
        noBuilder.setGroupSummary(true);
        noBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.default_purple_color));

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(requestMessage);
        inboxStyle.setSummaryText(requestTitle);
        noBuilder.setSmallIcon(R.drawable.ic_notification);
        noBuilder.setStyle(inboxStyle);

        Notification notification = noBuilder.build();
        NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Request notifications use default importance, while auction notifications use high
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default",
                    "Gem Market", NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyMgr.createNotificationChannel(notificationChannel);
            noBuilder.setChannelId("default");
        }

        mNotifyMgr.notify(messageRequestId, notification);
    }
}
