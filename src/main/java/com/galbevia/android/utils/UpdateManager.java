/*
 * Compares dotted version strings to decide two things: whether a one-time migration of stored
 * custom-menu settings should run, and whether the server reports a newer app version.
 * performMigration is static and ends either by calling the settings callback or by handing it to
 * CustomSettings.loadCustomMenu. getVersion is asynchronous and reports through the listener given
 * to the constructor. isNewVersion is the comparison both of them use.
 */
package com.galbevia.android.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.models.AppVersion;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateManager {

    private final Activity mActivity;
    private final OnNewVersionAvailableListener mListener;

    public static final String MIGRATION_VERSION_CODE = "2.4";

    public interface OnNewVersionAvailableListener {
        void onNewVersionAvailable(boolean isNew);
    }

    public UpdateManager(Activity activity, OnNewVersionAvailableListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Migrates only when the installed version is above MIGRATION_VERSION_CODE and the stored
     * migration flag is set. For example, installed "2.5" compares 5 > 4 and qualifies, while
     * "2.4" is equal and does not.
     */
    public static void performMigration(Activity activity, CustomSettings.CustomSettingsCallback callback) {
        try {
            String packageName = activity.getPackageName();
            String versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
            if(isNewVersion(MIGRATION_VERSION_CODE, versionName)) {
                if(SearchPreferences.performMigration(activity)) {

                    CustomMenu.clearInstance();
                    // The flag is cleared right after the menu cache is dropped, so the migration
                    // runs once even if the later menu load fails.
                    SearchPreferences.setPerformMigration(activity, false);

                    // reload the custom menu for the signed user
                    if(SignedUser.getUser() != null && SignedUser.getUser().showCustomMenu()) {
                        CustomSettings.loadCustomMenu(activity, callback);
                    } else {
                        callback.onCustomSettingsLoaded();
                    }
                } else {
                    callback.onCustomSettingsLoaded();
                }
            } else {
                callback.onCustomSettingsLoaded();
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
            // The callback still fires when the package lookup fails, so the caller's startup flow
            // continues.
            callback.onCustomSettingsLoaded();
        }
    }

    /**
     * Asks the server for the current Android version and compares it with the installed one. The
     * listener gets true only when the server version is strictly newer. It gets false when that
     * version is equal, older or empty, or when the lookup fails. On an unsuccessful response or a
     * network failure the listener is not called.
     */
    public void getVersion() {
        Call<AppVersion> call = Api.getService().getCurrentVersion("android");

        call.enqueue(new VDBCallback<AppVersion>(mActivity) {
            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    String appVersion = response.body().app_version;
                    String packageName = mActivity.getPackageName();
                    try {

                        String versionName = mActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;

                        // The installed version is passed as current and the server value as the
                        // candidate, whereas performMigration passes the constant as current.
                        if (appVersion != null && !appVersion.isEmpty() && isNewVersion(versionName, appVersion)) {
                            mListener.onNewVersionAvailable(true);
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    mListener.onNewVersionAvailable(false);
                }
            }

            @Override
            public void onFailure(Call<AppVersion> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Returns true only when newVersion is greater. The shorter version is padded with "0" parts,
     * so "1.2" and "1.2.0" compare as equal. Parts are compared as integers from left to right,
     * and the first part that differs decides. For example, "1.9" against "1.10" gives 10 > 9, so
     * true, where a text comparison would not. A non-numeric part reached before any difference
     * yields false.
     */
    public static boolean isNewVersion(String currentVersion, String newVersion) {

        //split version into its Major, Minor and Revision parts:
        String[] cVersionNumbers = currentVersion.split("\\.");
        String[] nVersionNumbers = newVersion.split("\\.");

        // In case the version doesn't have the same number of integers
        if (cVersionNumbers.length != nVersionNumbers.length) {

            // Add zeroes for the shortest to make up the length:
            if (cVersionNumbers.length > nVersionNumbers.length) {
                String[] newReturnVersion = new String[cVersionNumbers.length];
                for (int i = 0; i < cVersionNumbers.length; i++) {
                    if (i < nVersionNumbers.length) {
                        newReturnVersion[i] = nVersionNumbers[i];
                    } else {
                        newReturnVersion[i] = "0";
                    }
                }
                nVersionNumbers = newReturnVersion;
            } else {
                String[] newReturnVersion = new String[nVersionNumbers.length];
                for (int i = 0; i < nVersionNumbers.length; i++) {
                    if (i < cVersionNumbers.length) {
                        newReturnVersion[i] = cVersionNumbers[i];
                    } else {
                        newReturnVersion[i] = "0";
                    }
                }
                cVersionNumbers = newReturnVersion;
            }
        }

        // Compare version numbers:
        boolean VersionIsNew = false;
        try {
            for (int i = 0; i < cVersionNumbers.length && i < nVersionNumbers.length; i++) {
                if (Integer.parseInt(cVersionNumbers[i]) != Integer.parseInt(nVersionNumbers[i])) {
                    if (Integer.parseInt(nVersionNumbers[i]) > Integer.parseInt(cVersionNumbers[i])) {
                        VersionIsNew = true;
                    }
                    break;
                }

            }
        } catch (NumberFormatException e) {
            VersionIsNew = false;
        }
        return VersionIsNew;

    }

}
