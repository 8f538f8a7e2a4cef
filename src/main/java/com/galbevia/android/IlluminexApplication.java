/*
 * Sets up process-wide services when the app starts. onCreate stores the application context,
 * initialises Firebase, then builds the Room database and the Dagger component, in that order.
 * Static getters hand out the context and database afterwards. The two public static fields are
 * written as screens come and go and record what is currently on screen for push handling.
 */
package com.galbevia.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.room.Room;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbevia.android.dagger.components.AppComponent;
import com.galbevia.android.dagger.components.DaggerAppComponent;
import com.galbevia.android.dagger.modules.AppModule;
import com.galbevia.android.dagger.modules.DeepLinkModule;
import com.galbevia.android.dagger.modules.RepositoryModule;
import com.galbevia.android.models.AppDatabase;

/**
 * The application: holds the process-wide context, the Room database and the Dagger component,
 * and remembers which message screen and auction item are open so that pushes for them are not
 * shown as notifications.
 */
public class IlluminexApplication extends Application implements VDBApplication {

    /**
     * Name of the Room database file; changing it makes the app open a new, empty database.
     */
    private static final String DATABASE_NAME = "vdb-database";

    /**
     * Id of the request whose messages are on screen, "RECEIVE_ALL_NOTIFICATIONS" while the
     * notifications list is open, or "0" when neither is.
     */
    public static String sCurrentOpenMessageScreenId;

    /**
     * Id of the auction item whose details are on screen, or null.
     */
    public static String sCurrentOpenAuctionItemId;

    private static Context sContext;
    private static AppDatabase sAppDatabase;

    private AppComponent mAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because the database builder and getDefaultFirebaseAnalytics use it; the
        // static getters return null until this has run.
        sContext = getApplicationContext();

        // Options come from the google-services resources; without them Firebase stays
        // uninitialised and initializeApp returns null.
        FirebaseApp.initializeApp(this);

        // The app reads and writes its stored models from the main thread (network callbacks,
        // screen setup), so main-thread queries are allowed.
        sAppDatabase = Room.databaseBuilder(sContext, AppDatabase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();

        // Built last, after the database exists, with fresh module instances; getAppComponent
        // returns this one component.
        mAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .deepLinkModule(new DeepLinkModule())
                .repositoryModule(new RepositoryModule())
                .build();
    }

    @Override
    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    public static Context getContext() {
        return sContext;
    }

    public static AppDatabase getAppDatabase() {
        return sAppDatabase;
    }

    public static FirebaseAnalytics getDefaultFirebaseAnalytics() {
        // FirebaseAnalytics.getInstance returns the shared instance for the context, so calling
        // this repeatedly is cheap.
        return FirebaseAnalytics.getInstance(sContext);
    }

    /**
     * Returns null when the package manager does not know this package.
     */
    public PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for the basic package details only.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
