/*
 * Handles link taps and page loading inside an in-app web page. The progress bar is shown from
 * page start to page finish. shouldOverrideUrlLoading always returns true, so the WebView never
 * follows a link on its own. Plain pages are reloaded with an extra query flag, and links carrying
 * a link parameter go to the DeepLinkManager. Everything else goes to processLink, which hands the
 * URI to another app through an intent.
 */
package com.galbevia.android.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.MainActivity;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.models.SignedUser;

import io.reactivex.disposables.CompositeDisposable;

public class HomeWebViewClient extends WebViewClient {

    CompositeDisposable mCompositeDisposable;
    DeepLinkManager deepLinkManager;
    VdbBaseActivity vdbBaseActivity;
    ProgressBar progressBar;

    public HomeWebViewClient(DeepLinkManager deepLinkManager, VdbBaseActivity vdbBaseActivity, CompositeDisposable compositeDisposable, ProgressBar progressBar) {
        this.deepLinkManager = deepLinkManager;
        this.vdbBaseActivity = vdbBaseActivity;
        this.mCompositeDisposable = compositeDisposable;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {

        final Uri[] uri = {null};

        // When no user is signed in and the custom app's isPrivateLoginAndPublicHomePage flag is
        // set, every tap opens the login screen and nothing is loaded.
        if (!SignedUser.userAvailable() && CustomSettings.getCustomApp().isPrivateLoginAndPublicHomePage()) {
            vdbBaseActivity.goToLoginActivity();
            return true;
        }

        // Opaque URIs, such as mailto links, skip this block, leave uri[0] null and go straight to
        // processLink.
        if (request.getUrl().isHierarchical()) {
            Uri url = request.getUrl();

            String urlLink = url.getQueryParameter("link");

            boolean isDeepLink = url.toString().contains("vpg_type=appexternal");

            // A URL with neither a link parameter nor the appexternal marker stays in the WebView:
            // page?id=3 is reloaded as page?id=3&hbmenu=false.
            if (TextUtils.isEmpty(urlLink) && !isDeepLink) {
                String externalUrl = Uri.parse(url.toString()).buildUpon()
                        .appendQueryParameter("hbmenu", "false").build().toString();

                view.loadUrl(externalUrl);
                return true;
            }

            // When only the marker is present, uri[0] stays null and the request URL itself goes
            // to processLink below.
            if (!TextUtils.isEmpty(urlLink)) {
                uri[0] = Uri.parse(urlLink);
            } else {
                uri[0] = null;
            }
        }

        if (null != uri[0]) {
            if (uri[0].toString().isEmpty()) {
                processLink(vdbBaseActivity, request.getUrl());
            } else {
                deepLinkManager.processDeepLink(uri[0], vdbBaseActivity, (hasDeepLink, intent) -> {
                    // The lookup answers through a callback, so the activity is checked again; a
                    // finishing or destroyed activity drops the result.
                    if (vdbBaseActivity != null && !vdbBaseActivity.isFinishing() && !vdbBaseActivity.isDestroyed()) {
                        if (hasDeepLink) {
                            if (intent.hasExtra("search")) {
                                intent.putExtra("skip_default_menu_selection", true);
                            }
                            vdbBaseActivity.startActivity(intent);
                            // When both the current activity and the target are MainActivity, the
                            // current one finishes so the newly started instance takes its place.
                            if (vdbBaseActivity instanceof MainActivity && intent.getComponent().getClassName()
                                    .equals(MainActivity.class.getName())) {
                                vdbBaseActivity.finish();
                            }
                        } else {
                            processLink(vdbBaseActivity, request.getUrl());
                        }
                    }
                }, mCompositeDisposable);
            }
        } else {
            processLink(vdbBaseActivity, request.getUrl());
        }

        return true;
    }

    public void processLink(VdbBaseActivity vdbBaseActivity, Uri uri) {
        // mailto links become a send intent built from the parsed recipient, subject, body and cc;
        // any other scheme becomes a view intent. If no installed app handles the intent, the tap
        // does nothing.
        switch (uri.getScheme()) {
            case "mailto":
                MailTo mailTo = MailTo.parse(uri.toString());
                try {
                    vdbBaseActivity
                            .startActivity(newEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()));
                } catch (ActivityNotFoundException e) {
                    // No installed email app handles this link, so it is not opened.
                }
                break;
            default:
                try {
                    vdbBaseActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so it is not opened.
                }
                break;
        }
    }

    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        // The message/rfc822 type limits the apps offered to those that handle email messages.
        intent.setType("message/rfc822");
        return intent;
    }
}
