/*
 * Sends analytics events and screen names through the application's default FirebaseAnalytics
 * instance. Each method fetches that instance again into mFirebaseAnalytics before using it, so no
 * setup call is needed. Events carry the category as the item category parameter and, depending on
 * the overload, an item ID or a numeric value.
 */
package com.galbevia.android.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbevia.android.IlluminexApplication;

public class FireBaseAnalyticsUtil {

    private FirebaseAnalytics mFirebaseAnalytics;

    public void setAction(String category, String itemId, String eventName) {
        mFirebaseAnalytics = IlluminexApplication.getDefaultFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * The second argument becomes the event name itself; only the category goes into the
     * parameters.
     */
    public void setAction(String category, String screenName) {
        mFirebaseAnalytics = IlluminexApplication.getDefaultFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        mFirebaseAnalytics.logEvent(screenName, bundle);
    }

    public void setAction(String category, long value, String eventName) {
        mFirebaseAnalytics = IlluminexApplication.getDefaultFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void setCurrentScreen(Activity activity, String screenName) {
        mFirebaseAnalytics = IlluminexApplication.getDefaultFirebaseAnalytics();
        // A null class override lets Firebase report the activity's own class name with the
        // screen.
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }
}
