// Stand-in for the unavailable Fabric Crashlytics library (com.crashlytics.android.Crashlytics):
// the static members the app calls, writing to the Android log instead of a crash-report service.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static String userIdentifier;
    private static String userName;
    private static String userEmail;

    private Crashlytics() {
    }

    public static void log(String message) {
        // Here the message goes to logcat, whereas the library's one-argument log only adds it to
        // the next crash report.
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * priority is an android.util.Log level (e.g. Log.DEBUG).
     */
    public static void log(int priority, String tag, String message) {
        Log.println(priority < Log.VERBOSE ? Log.DEBUG : priority, String.valueOf(tag), String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    /**
     * The user's details are only kept (a crash service would attach them to reports); they are
     * not written to the log.
     */
    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }
}
