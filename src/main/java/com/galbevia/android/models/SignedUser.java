/*
 * Keeps the signed-in session in one database row and caches it in static fields, so after the
 * first read every accessor uses the same user without a query. saveUser, getUser and deleteUsers
 * are the only places that assign the cache, and each sets sLoaded so the database is not read
 * again. Sign-out is a chain of server calls, device token first and then session, ending in
 * forceLogout, which clears local state and opens the login screen. The other accessors pass
 * through to User and return fixed defaults when no user is stored.
 */
package com.galbevia.android.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.LoginActivity;
import com.galbevia.android.R;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in session: the sign-in response (user and message) as parsed by Gson and stored in
 * the single SignedUser row, plus static accessors that answer for the stored user. With nobody
 * signed in, the accessors return the app's defaults.
 */
public class SignedUser {

    public int id;
    public User user;
    /**
     * Set together with user when the sign-in response is parsed; nothing in this class reads it.
     */
    public String message;

    /**
     * The stored session, read once from the database and then kept until it is saved again or
     * deleted.
     */
    private static SignedUser sSignedUser;
    /**
     * Becomes true once the cache reflects the database, even if no user was found, so a
     * signed-out app does not query on every accessor call.
     */
    private static boolean sLoaded;

    /**
     * forceGreenPriceProfile as it was when this session was opened, so a refreshed user can be
     * compared with it after being saved.
     */
    private static Boolean sSessionForceGreenPriceProfile;

    /**
     * Replaces the stored session with this one, so the table never holds more than one user.
     */
    public void saveUser() {
        // Delete must come before insert; in the other order the delete would also remove the new
        // row.
        IlluminexApplication.getAppDatabase().signedUserDao().delete();
        IlluminexApplication.getAppDatabase().signedUserDao().insert(this);
        sSignedUser = this;
        sLoaded = true;
        // Set only when no session value is recorded yet, so a refreshed user saved mid-session
        // keeps the original value for hasForceGreenAttrChanged to compare against.
        if (sSessionForceGreenPriceProfile == null && user != null) {
            sSessionForceGreenPriceProfile = user.forceGreenPriceProfile();
        }
    }

    public static User getUser() {
        if (!sLoaded) {
            // This query runs synchronously on the calling thread, only on the first accessor call
            // after start-up.
            sSignedUser = IlluminexApplication.getAppDatabase().signedUserDao().getSignedUser();
            sLoaded = true;
            // A stored row without a user still counts as loaded, but records no session value.
            if (sSignedUser != null && sSignedUser.user != null) {
                sSessionForceGreenPriceProfile = sSignedUser.user.forceGreenPriceProfile();
            }
        }
        return sSignedUser != null ? sSignedUser.user : null;
    }

    public static void deleteUsers() {
        IlluminexApplication.getAppDatabase().signedUserDao().delete();
        // sLoaded stays true, so the next getUser returns null from the cache instead of querying
        // the emptied table.
        sSignedUser = null;
        sLoaded = true;
        // Cleared so that the next saveUser records the new session's value.
        sSessionForceGreenPriceProfile = null;
    }

    /**
     * True for a stored user, including the public (guest) user.
     */
    public static boolean userAvailable() {
        return getUser() != null;
    }

    /**
     * True for a stored user who signed in with an account, not as the public user.
     */
    public static boolean isLoggedIn() {
        // getUser is called twice, but both calls read the cache once it is loaded.
        return getUser() != null && !getUser().isPublicUser();
    }

    public static boolean isPublicUser() {
        return getUser() != null && getUser().isPublicUser();
    }

    /**
     * Signs out on the server: the device's push token is removed first, then the session. Both
     * calls carry the session's token, so the local session is cleared only when the sign-out
     * call has finished, with or without success, and the login screen is then opened. In the
     * main app the branding that sign in loaded belongs to the user's company and is removed, so
     * that the next user starts with their own.
     */
    public static void logout(final Activity activity) {
        if (!CustomSettings.isCustomApplication(activity)) {
            CustomApp.deleteAll();
            SearchPreferences.clearCustomThemePrefs(activity);
        }
        User currentUser = getUser();
        // -1 means no push token id is stored, in which case the token call is skipped.
        int tokenId = UserPreferences.getFcmTokenId(activity);
        if (currentUser != null && tokenId != -1) {
            // Both outcomes of the token call go on to sign-out, so a failed token removal never
            // stops the logout.
            Api.getService().deleteDeviceToken(currentUser.getUserId(), String.valueOf(tokenId))
                    .enqueue(new Callback<DeviceTokenResult>() {
                        @Override
                        public void onResponse(Call<DeviceTokenResult> call, Response<DeviceTokenResult> response) {
                            signOut(activity);
                        }

                        @Override
                        public void onFailure(Call<DeviceTokenResult> call, Throwable t) {
                            signOut(activity);
                        }
                    });
        } else {
            // With no stored user or no token id, it goes straight to the server sign-out.
            signOut(activity);
        }
    }

    private static void signOut(final Activity activity) {
        // Success and failure both end in forceLogout, so the local session is cleared whenever
        // this call completes.
        Api.getService().signOut().enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                forceLogout(activity);
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                forceLogout(activity);
            }
        });
    }

    /**
     * Ends the session locally and replaces every open screen with the login screen.
     */
    public static void forceLogout(Activity activity) {
        silentLogout(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back cannot return to a
        // signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Ends the session locally, without a server call or a change of screen: the stored user,
     * the user's company groups and the downloaded search and navigation menus are removed.
     */
    public static void silentLogout(Context context) {
        // The context is not used by these calls; each one clears its own store.
        deleteUsers();
        CompanyGroup.deleteAll();
        CustomMenu.clearInstance();
        HamburgerMenu.clearInstance();
    }

    /**
     * False until a session value is recorded. After that, true when the given value differs: a
     * session opened with true and a refreshed user reporting false gives true. The Boolean is
     * unboxed, so values are compared, not references.
     */
    public static boolean hasForceGreenAttrChanged(boolean forceGreenPriceProfile) {
        return sSessionForceGreenPriceProfile != null
                && sSessionForceGreenPriceProfile != forceGreenPriceProfile;
    }

    public static void updateUserProfileVisibility(boolean isVisible) {
        if (getUser() != null) {
            // A non-null getUser means the cache is loaded, so sSignedUser is set here. saveUser
            // rewrites the row and keeps this same cached object.
            sSignedUser.user.setPriceProfileVisibility(isVisible);
            sSignedUser.saveUser();
        }
    }

    /**
     * Returns null, not an empty list, when no user is stored.
     */
    public static ArrayList<PaymentType> paymentList() {
        return getUser() != null ? getUser().paymentTypeList : null;
    }

    public static String getCurrencySymbol(int priceMode) {
        // With no user, the app's default currency sign from resources is used.
        return getUser() != null ? getUser().getCurrencySymbol(priceMode)
                : IlluminexApplication.getContext().getResources().getString(R.string.currency_sign);
    }

    /**
     * With no user, every status reads as the default hyphen value.
     */
    public static String getStoneStatus(String status) {
        return getUser() != null ? getUser().getStoneStatus(status)
                : IlluminexApplication.getContext().getString(R.string.default_hyphen_value);
    }

    public static ImageView.ScaleType getImageScaleType() {
        // CENTER_CROP when no user is stored.
        return getUser() != null ? getUser().getImageScaleType() : ImageView.ScaleType.CENTER_CROP;
    }

    public static List<String> getMaxHoldHoursList() {
        // Returns null, not an empty list, when no user is stored.
        return getUser() != null ? getUser().getMaxHoldHoursList() : null;
    }

    public static CharSequence getOwnerInfoLabel() {
        // Returns an empty label when no user is stored.
        return getUser() != null ? getUser().getOwnerInfoLabel() : "";
    }

    public static boolean getOwnerInfoButtonVisibility(SearchPreferences searchPreferences, String stoneType, int priceMode) {
        return getUser() != null && getUser().getOwnerInfoButtonVisibility(searchPreferences, stoneType, priceMode);
    }

    public static String getSearchResultViewType(String stoneType) {
        // Returns null when no user is stored, leaving the caller to choose the view type.
        return getUser() != null ? getUser().getSearchResultViewType(stoneType) : null;
    }

    public static String getLabgrownPopUpText() {
        return getUser() != null ? getUser().getLabgrownPopUpText() : null;
    }

    public static boolean customNavigationEnabled() {
        // Like the feature checks below, this is false when no user is stored, so a signed-out app
        // gets every feature off.
        return getUser() != null && getUser().customNavigationEnabled();
    }

    public static boolean isAuctionEnabled() {
        return getUser() != null && getUser().isAuctionEnabled();
    }

    public static boolean isCustomSearchMenu() {
        return getUser() != null && getUser().isCustomSearchMenu();
    }

    public static boolean hideMidSizeWatch() {
        return getUser() != null && getUser().hideMidSizeWatch();
    }

    public static boolean hasCustomSorting(String stoneType) {
        return getUser() != null && getUser().hasCustomSorting(stoneType);
    }

    public static boolean enableBMHFunctionalityInOrangeMode() {
        return getUser() != null && getUser().enableBMHInOrangeMode();
    }

    public static boolean showBulkRequestFeature(SearchPreferences searchPreferences, String stoneType, int priceMode) {
        return getUser() != null && getUser().showBulkRequestFeature(searchPreferences, stoneType, priceMode);
    }

    public static boolean showShoppingCartFeature(int priceMode) {
        return getUser() != null && getUser().showShoppingCartFeature(priceMode);
    }

    public static boolean showFeatureResultsCoachOverlay() {
        return getUser() != null && getUser().showFeatureResultsCoachOverlay();
    }

    /**
     * Without a user the halo is shown, as it is for a user whose theme does not customize it.
     */
    public static boolean showHalo(String stoneType) {
        return getUser() == null || getUser().showHalo(stoneType);
    }

    public static boolean showLabGrownIcon(String stoneType) {
        // False when no user is stored, so the lab-grown icon stays hidden then, unlike the halo
        // above.
        return getUser() != null && getUser().getLabGrownIconVisibility(stoneType);
    }

    public static boolean showLabgrownPopUp() {
        return getUser() != null && getUser().showLabgrownPopUp();
    }
}
