/*
 * Decides where the app goes at launch. onCreate binds the logo, gets a BaseViewModel and applies
 * the theme, then runs a migration whose callback calls getUser_2. That method builds theme
 * parameters from the stored user and the app type, loads a custom theme when there are any, and
 * then calls splash. splash refreshes a signed-in user who accepted the terms and opens the
 * auction list or main screen, opens the main or login screen by login mode otherwise, and forces
 * logout for an invalid user.
 */
package com.galbevia.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UpdateManager;
import com.galbevia.android.utils.ViewUtils;
import com.galbevia.android.viewModels.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends VdbBaseActivity {
    @BindView(R.id.logo_splash) ImageView splashLogo;

    private String appIdentifier;
    /**
     * Set by getUser_2 only when a stored user has a non-empty token; splash reads it to pick the
     * signed-in branch.
     */
    private boolean hasUser;

    BaseViewModel baseViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        ButterKnife.bind(this);
        appIdentifier = getApplicationContext().getPackageName();
        baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
        setCustomSettings();
        checkMigration();
    }

    void checkMigration() {
        UpdateManager.performMigration(this, new CustomSettings.CustomSettingsCallback() {
            @Override
            public void onCustomSettingsLoaded() {
                getUser_2();
            }

            @Override
            public void goBack() {
                finish();
            }
        });
    }

    /**
     * The intent argument is only the fallback, since the deep-link check reads the activity's own
     * launch intent. As task root, a deep link starts in a new cleared task, this task is removed
     * and closeIt is skipped; otherwise the link is stacked on top. With no link, the fallback is
     * brought to the front if already running.
     */
    void catchDeepLink(Intent intent) {
        deepLinkManager.get(this, getIntent(), ((hasDeepLink, dIntent) -> {
            if(hasDeepLink) {
                if(isTaskRoot()) {
                    dIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(dIntent);
                    finishAndRemoveTask();
                    return;
                } else {
                    startActivity(dIntent);
                }
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            closeIt();
        }), mCompositeDisposable);
    }

    private void splash() {
        if(hasUser) {
            User user = SignedUser.getUser();
            // A missing user counts as not having accepted the terms and is logged out.
            if(user != null ? user.hasAcceptedTerms() : false) {
                baseViewModel.getUserInfo(user)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(updatedUser -> {
                            // The user is checked again after the call returns; a null result or a
                            // user signed out in the meantime forces logout.
                            if(updatedUser != null && SignedUser.getUser() != null) {
                                updatedUser.saveUser();
                                if(SignedUser.isAuctionEnabled()) goToAuctionListActivity();
                                else goToMainActivity();
                            } else SignedUser.forceLogout(this);
                        }, networkErrorConsumer);
            } else SignedUser.forceLogout(this);
        } else if (!SignedUser.userAvailable() && CustomSettings.getCustomApp().isPrivateLoginAndPublicHomePage()) {
            // Without a signed-in user the login mode picks the route, in this order: public home
            // page, private home page that needs login, public login that first fetches a public
            // user, and login as the last resort.
            ViewUtils.goToMainActivity(this, mProductTypeString, mPriceMode);
            closeIt();
        } else if (SignedUser.getUser() == null && CustomSettings.getCustomApp().isPrivateLoginAndPrivateHomePage()) {
            goToLoginActivity();
            closeIt();
        } else if(CustomSettings.getCustomApp().allowPublicLogin()) {
            getPublicUser(() -> {
                ViewUtils.goToMainActivity(this, mProductTypeString, mPriceMode);
                closeIt();
            });
        } else {
            goToLoginActivity();
            closeIt();
        }
    }

    private void setCustomSettings() {
        // Status bar, background and logo are only themed on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.setCustomStatusBar(this, mColors);
            CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.main_bg_color, mColors.main_bg_color_bottom);
            try {
                if(!CustomSettings.isCustomApplication(this) && !CustomSettings.getCustomApp().isDefault) CustomSettings.setCompanyLogo(splashLogo);
                else splashLogo.setImageResource(CustomSettings.getSplashScreenLogo(mColors));
            } catch (Exception stopUsingAndroidDefaults) {
                stopUsingAndroidDefaults.printStackTrace();
                // If setting the logo throws, non-custom builds fall back to the bundled splash
                // logo while custom builds leave the logo as it was.
                if(!CustomSettings.isCustomApplication(this)) splashLogo.setImageResource(CustomSettings.getSplashScreenLogo(mColors));
            }
        }
    }

    /**
     * With a valid token, non-custom builds send company_id only when a custom theme is enabled,
     * and custom builds send type organization. Without one, non-custom builds go straight to
     * splash, and custom builds still request the organization theme. An empty map, as in a
     * non-custom build with the theme off, also skips theming.
     */
    private void getUser_2() {
        User user = SignedUser.getUser();
        Map<String, Object> params = new HashMap<>();
        if(user != null && user.getToken() != null && !user.getToken().isEmpty()) {
            hasUser = true;
            if(!CustomSettings.isCustomApplication(this)) {
                if(SearchPreferences.getCustomThemeEnabled(this)) {
                    params.put("company_id", SearchPreferences.getCompanyId(this));
                }
            } else params.put("type", "organization");
        } else {
            if(!CustomSettings.isCustomApplication(this)) {
                splash();
                return;
            }
            params.put("type", "organization");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && params.size() >0) {
            CustomSettings.loadCustomTheme(this, new CustomSettings.CustomSettingsCallback() {
                @Override
                public void onCustomSettingsLoaded() {
                    // splash and setCustomSettings touch views, so they are posted to the UI
                    // thread, with the colours reapplied before routing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() { setCustomSettings(); splash(); }}); }

                @Override
                public void goBack() { SignedUser.forceLogout(SplashActivity.this); }
            }, params);
        } else splash();
    }


    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        catchDeepLink(intent);
    }

    private void goToAuctionListActivity() {
        Intent intent = new Intent(this, AuctionListActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        catchDeepLink(intent);
    }

    /**
     * Finishes with RESULT_OK and sameLaunch set to true in the result for the activity that
     * started this one.
     */
    private void closeIt() {
        Intent result = new Intent();
        result.putExtra("sameLaunch", true);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Left empty so the back key does nothing while routing is under way.
     */
    @Override
    public void onBackPressed() {
    }
}
