/*
 * Turns an incoming Firebase Dynamic Link into an Intent for the screen it names, and hands that
 * Intent back through DeepLinkListener.onComplete instead of starting it. get resolves the link
 * from the launching Intent. processDeepLink reads the product type, price mode and navigation
 * type from fixed path positions and picks one of the go-to helpers, and each helper fills a
 * MainActivity, DiamondRequestActivity or DiamondDetailsActivity Intent. Item requests and item
 * details are fetched over the network first, and their subscriptions go into the caller's
 * CompositeDisposable so the caller can dispose them. onComplete(true, intent) reports a target to
 * open, and onComplete(false, null) reports that no link was found or it could not be handled.
 */
package com.galbevia.android.controllers;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.galbevia.android.DiamondDetailsActivity;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.RapaportSearchResult;
import com.galbevia.android.network.Api;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class DeepLinkManager {

    /**
     * These values are matched against the navigation path segment (index 4) to choose a route,
     * and several are also sent on as the action_type extra.
     */
    public static final String LINK_TYPE_ACTION_VIEW = "action_view";
    public static final String LINK_TYPE_PRODUCT_SEARCH = "search";
    private static final String LINK_TYPE_PRODUCT_SWITCH = "switch";
    public static final String LINK_TYPE_ACTION_REDIRECT = "action_redirect";
    public static final String LINK_TYPE_ACTION_ONLY = "action_only";
    private static final String LINK_TYPE_ITEM_DETAILS = "item_detail";
    private static final String LINK_TYPE_ITEM_REQUEST = "item_request";
    /**
     * A boolean extra set to true on every Intent built here except the one from
     * executeDefaultIntent, so the receiving screen can tell it was opened from a link.
     */
    public static final String IS_DEEPLINK = "is_deep_link";
    private static final String TAG = "DeepLinkManager";

    /**
     * Receives the outcome: shouldFinish is true together with a non-null Intent to open, or false
     * with null when nothing is to be opened.
     */
    public interface DeepLinkListener {
        void onComplete(Boolean shouldFinish, Intent deeplinkActivityIntent);
    }

    private SavedSearchManager savedSearchManager = new SavedSearchManager();
    /**
     * Supplies the bulk and single item request observables used by gotoItemRequest.
     */
    private StockItemRequestManager stockItemRequestManager = new StockItemRequestManager();

    /**
     * Both listeners are registered with the activity, so Play services removes them once that
     * activity stops. Any exception thrown synchronously while routing, such as a
     * NumberFormatException from a non-numeric price mode or a missing path segment, is caught and
     * reported as onComplete(false, null).
     */
    public void get(final VdbBaseActivity context, final Intent intent, final DeepLinkListener deepLinkCallback, final CompositeDisposable compositeDisposable) {

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(context, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Log.w(TAG, "getDynamicLink:onSuccess");
                        // pendingDynamicLinkData is null when the intent carries no link. deepLink
                        // then stays null, and processDeepLink ends in its default branch.
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        try {
                            processDeepLink(deepLink, context, deepLinkCallback, compositeDisposable);
                        } catch (Exception e) {
                            deepLinkCallback.onComplete(false, null);
                        }
                    }
                })
                .addOnFailureListener(context, e -> {
                    // A failed lookup is reported the same way as a link that cannot be handled.
                    Log.d(TAG, "getDynamicLink:onFailure", e);
                    deepLinkCallback.onComplete(false, null);
                });
    }

    /**
     * Routes on fixed path positions: index 2 is the product type, 3 the price mode, 4 the
     * navigation type and, for some types, 5 the item, request or action name. For example,
     * segments [x, y, gemstone, 1, item_detail, 42] open details for item 42 of gemstone with
     * price mode 1. Routes that read index 5 throw IndexOutOfBoundsException when it is absent;
     * that exception propagates to the caller, and get reports it as a failure.
     */
    public void processDeepLink(Uri deepLink,
                                VdbBaseActivity context,
                                DeepLinkListener deepLinkCallback,
                                CompositeDisposable compositeDisposable) {
        // The empty defaults keep the switch below usable when there is no link, because ""
        // matches no case.
        String productId = "";
        String priceMode = "";
        String navigationType = "";
        List<String> pathSegments = null;

        // A short path stops the assignments at the first missing index and keeps what was read so
        // far. With fewer than five segments navigationType stays empty, and the default branch
        // reports failure.
        if (deepLink != null) {
            try {
                pathSegments = deepLink.getPathSegments();
                productId = pathSegments.get(2);
                priceMode = pathSegments.get(3);
                navigationType = pathSegments.get(4);
                Log.d(TAG, deepLink.toString());
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        switch (navigationType) {
            case LINK_TYPE_ITEM_REQUEST:
                gotoItemRequest(context, pathSegments.get(5), deepLink.getQueryParameter("view_type"),
                        deepLink.getQueryParameter("request_type"), priceMode, deepLinkCallback, compositeDisposable, productId);
                break;
            case LINK_TYPE_ACTION_ONLY:
                openScreenOnClickOfHamburgerItem(context, productId, priceMode, LINK_TYPE_ACTION_ONLY, pathSegments.get(5), deepLinkCallback);
                break;
            case LINK_TYPE_ACTION_REDIRECT:
                openScreenOnClickOfHamburgerItem(context, productId, priceMode, LINK_TYPE_ACTION_REDIRECT, deepLink.getQueryParameter("action_link"), deepLinkCallback);
                break;
            case LINK_TYPE_PRODUCT_SEARCH:
                goToProductSearch(context, deepLink.getQueryParameter("saved_search"), productId, priceMode, deepLinkCallback);
                break;
            case LINK_TYPE_ITEM_DETAILS:
                gotoProductDetails(context, productId, pathSegments.get(5), priceMode, deepLinkCallback, compositeDisposable);
                break;
            case LINK_TYPE_ACTION_VIEW:
                // An action_view link whose action is search goes to the search screen with the
                // action kept in the extras. Any other action opens MainActivity with action_type
                // and action_name set so MainActivity can act on it.
                String action_name = pathSegments.get(5);
                if (TextUtils.equals(action_name, LINK_TYPE_PRODUCT_SEARCH)) {
                    goToProductSearch(LINK_TYPE_ACTION_VIEW, action_name, context, deepLink.getQueryParameter("saved_search"), productId, priceMode, deepLinkCallback);
                } else {
                    openScreenOnClickOfHamburgerItem(context, productId, priceMode, LINK_TYPE_ACTION_VIEW, action_name, deepLinkCallback);
                }
                break;
            case LINK_TYPE_PRODUCT_SWITCH:
                goToProductSwitch(context, productId, priceMode, deepLinkCallback);
                break;
            default:
                deepLinkCallback.onComplete(false, null);
        }


    }

    /**
     * Builds a MainActivity Intent with switch set. The price mode is parsed as an int, so a
     * non-numeric segment throws NumberFormatException. Like the other builders here, this method
     * reports nothing when the activity is null, finishing or destroyed.
     */
    private void goToProductSwitch(VdbBaseActivity context, String productId, String priceMode, DeepLinkListener deepLinkCallback) {
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(IS_DEEPLINK, true);
            intent.putExtra("product_type", productId);
            intent.putExtra("price_mode", Integer.parseInt(priceMode));
            intent.putExtra("switch", true);
            deepLinkCallback.onComplete(true, intent);
        }
    }

    /**
     * Works like goToProductSwitch but also carries action_type and action_name. For
     * action_redirect, action_name holds the action_link query parameter, which may be null.
     */
    private void openScreenOnClickOfHamburgerItem(VdbBaseActivity context, String productId, String priceMode, String actionType, String actionName, DeepLinkListener deepLinkCallback) {
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(IS_DEEPLINK, true);
            intent.putExtra("product_type", productId);
            intent.putExtra("price_mode", Integer.parseInt(priceMode));

            intent.putExtra("switch", true);
            intent.putExtra("action_type", actionType);
            intent.putExtra("action_name", actionName);
            deepLinkCallback.onComplete(true, intent);
        }
    }

    /**
     * Sets search instead of switch and passes the saved_search query parameter on as
     * savedSearchString. action_type is added only when it is non-empty.
     */
    private void goToProductSearch(String actionType, String actionName, VdbBaseActivity context, String savedSearchName, String productType, String priceMode, DeepLinkListener deepLinkCallback) {
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(IS_DEEPLINK, true);
            intent.putExtra("product_type", productType);
            intent.putExtra("price_mode", Integer.parseInt(priceMode));
            intent.putExtra("search", true);
            intent.putExtra("savedSearchString", savedSearchName);
            if (!TextUtils.isEmpty(actionType)) {
                intent.putExtra("action_type", actionType);
            }
            if (!TextUtils.isEmpty("action_name")) {
                intent.putExtra("action_name", actionName);
            }
            deepLinkCallback.onComplete(true, intent);
        }
    }

    /**
     * Plain search route, with no action type or action name.
     */
    private void goToProductSearch(VdbBaseActivity context, String savedSearchName, String productType, String priceMode, DeepLinkListener deepLinkCallback) {
        goToProductSearch(null, null, context, savedSearchName, productType, priceMode, deepLinkCallback);
    }

    /**
     * Loads the request before opening DiamondRequestActivity. A request_type of bulk picks the
     * bulk lookup, and any other value picks the single lookup. requestId and priceMode are parsed
     * before subscribing, so bad numbers throw to the caller rather than reaching the error
     * handler.
     */
    public void gotoItemRequest(final VdbBaseActivity context, final String requestId, final String requestViewType,
                                String requestType, final String priceMode, final DeepLinkListener deepLinkCallback,
                                CompositeDisposable compositeDisposable, String productType) {

        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            if (requestType.equals("bulk")) {
                compositeDisposable.add(stockItemRequestManager.getBulkItemRequest(Integer.parseInt(requestId), requestViewType, Integer.parseInt(priceMode))
                        .subscribe(bulkItem -> {
                            // A null item is reported as a failure rather than opening the request
                            // screen.
                            if (bulkItem != null) {
                                Intent intent = DiamondRequestActivity.createBulkRequestIntent(context, bulkItem, productType, Integer.parseInt(priceMode));
                                intent.putExtra(IS_DEEPLINK, true);
                                deepLinkCallback.onComplete(true, intent);
                            } else {
                                deepLinkCallback.onComplete(false, null);
                            }
                        }, throwable -> {
                            // Errors are logged to Crashlytics and reported as a failure, so the
                            // listener is still called.
                            Crashlytics.logException(throwable);
                            deepLinkCallback.onComplete(false, null);

                        }));
            } else {
                compositeDisposable.add(stockItemRequestManager.getSingleItemRequest(Integer.parseInt(requestId), requestViewType, Integer.parseInt(priceMode))
                        .subscribe(bulkItem -> {
                            if (bulkItem != null) {
                                Intent intent = DiamondRequestActivity.createIntent(context, bulkItem, productType, Integer.parseInt(priceMode));
                                intent.putExtra(IS_DEEPLINK, true);
                                deepLinkCallback.onComplete(true, intent);
                            } else {
                                deepLinkCallback.onComplete(false, null);
                            }
                        }, throwable -> {
                            Crashlytics.logException(throwable);
                            deepLinkCallback.onComplete(false, null);

                        }));
            }
        }
    }

    /**
     * Looks up one item by id on the io scheduler and opens DiamondDetailsActivity with it. No
     * observeOn is applied, so the success and error callbacks also run on an io thread. The API
     * call depends on the product type: gemstone and jewelry use their own endpoints with the
     * price mode as an int, lab_grown_diamond adds lab_grown=true to the diamond search, and any
     * other type uses the plain diamond search.
     */
    private void gotoProductDetails(VdbBaseActivity context,
                                    String productId,
                                    String itemId,
                                    String priceMode,
                                    DeepLinkListener deepLinkCallback,
                                    CompositeDisposable compositeDisposable) {
        // fromCallable wraps the blocking execute() calls, and the subscription goes into
        // compositeDisposable so disposing it drops the result.
        compositeDisposable.add(Observable.fromCallable(() -> {
            List<Diamond> diamonds = null;
            ArrayList<String> itemIdToSearch = new ArrayList<>();
            itemIdToSearch.add(itemId);
            Map<String, Object> searchParams = new HashMap<>();
            // For the diamond searches, price_mode goes into the map as the raw string.
            searchParams.put("price_mode", priceMode);

            switch (productId) {

                case "gemstone":
                    Response<RapaportSearchResult> response = Api.getService().searchGemById(Integer.parseInt(priceMode), itemIdToSearch) .execute();
                    if (response.isSuccessful()) {
                        RapaportSearchResult result = response.body();
                        diamonds = result.response.body.gemstones;
                    }
                    break;
                case "jewelry":
                    response = Api.getService().searchJewById(Integer.parseInt(priceMode), itemIdToSearch).execute();
                    if (response.isSuccessful()) {
                        RapaportSearchResult result = response.body();
                        diamonds = result.response.body.jewelries;
                    }
                    break;
                case "lab_grown_diamond":
                    searchParams.put("lab_grown", true);
                    response = Api.getService().searchDiamondsById(itemIdToSearch, searchParams).execute();
                    if (response.isSuccessful()) {
                        RapaportSearchResult result = response.body();
                        diamonds = result.response.body.diamonds;
                    }
                    break;
                default:
                    response = Api.getService().searchDiamondsById(itemIdToSearch, searchParams).execute();
                    if (response.isSuccessful()) {
                        RapaportSearchResult result = response.body();
                        diamonds = result.response.body.diamonds;
                    }
                    break;
            }
            // Only the first match is opened. When no item comes back, the item_not_available
            // message is shown through executeDefaultIntent.
            return !diamonds.isEmpty() ? diamonds.get(0) : null;
        }).subscribeOn(Schedulers.io())
                .subscribe(diamond -> {
                    if (diamond != null) {
                        Intent intent = new Intent(context, DiamondDetailsActivity.class);
                        intent.putExtra(IS_DEEPLINK, true);
                        intent.putExtra("product_type", productId);
                        intent.putExtra("price_mode", Integer.parseInt(priceMode));
                        intent.putExtra("diamond", diamond);
                        deepLinkCallback.onComplete(true, intent);
                    } else {
                        executeDefaultIntent(context, IlluminexApplication.getContext().getString(R.string.item_not_available), deepLinkCallback, productId, priceMode);

                    }
                }, throwable -> {
                    Crashlytics.logException(throwable);
                    // executeDefaultIntent parses the price mode again. If that parse fails, the
                    // failure result is sent instead, so the listener still hears back.
                    try {
                        executeDefaultIntent(context, IlluminexApplication.getContext().getString(R.string.item_not_available), deepLinkCallback, productId, priceMode);
                    } catch (NumberFormatException e) {
                        deepLinkCallback.onComplete(false, null);
                    }
                }));


    }

    /**
     * Fallback that opens MainActivity with pending_error_message set to message. Unlike the other
     * builders, it sets no IS_DEEPLINK extra and accepts a null listener.
     */
    private void executeDefaultIntent(VdbBaseActivity context, String message, DeepLinkListener deepLinkListener, String productType, String priceMode) {
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("product_type", productType);
            intent.putExtra("pending_error_message", message);
            intent.putExtra("price_mode", Integer.parseInt(priceMode));
            if (deepLinkListener != null) {
                deepLinkListener.onComplete(true, intent);
            }
        }
    }
}
