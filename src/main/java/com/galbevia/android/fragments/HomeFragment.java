/*
 * Shows a home page in a WebView with JavaScript enabled. The target URL comes from the fragment
 * arguments when it was built by getInstance, and otherwise from the custom app settings. Page
 * handling goes through a HomeWebViewClient that receives a deep link manager, the activity, the
 * fragment's composite disposable and the progress bar.
 */
package com.galbevia.android.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.controllers.HomeWebViewClient;

public class HomeFragment extends VdbBaseFragment {

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set from the arguments in onCreate, or replaced in onCreateView when the fragment was not
     * opened as a redirect.
     */
    private String redirectUrl;
    private boolean isRedirectTypeLink;

    /**
     * Builds the fragment with a URL and the redirect flag set to true, so that URL is used as
     * given.
     */
    public static HomeFragment getInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("REDIRECT_URL", url);
        bundle.putBoolean("action_redirect", true);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, or with no stored values, the URL stays null and the flag
            // defaults to false.
            redirectUrl = bundle.getString("REDIRECT_URL", null);
            isRedirectTypeLink = bundle.getBoolean("action_redirect", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.home));
        View mRootView = inflater.inflate(R.layout.fragment_home_page, container, false);
        // Binding has to happen before mWebView and progressBar are used below.
        ButterKnife.bind(this, mRootView);
        ((VdbBaseActivity) getActivity()).setToolbarTitle(CustomSettings.getCustomApp().getHomeTitle());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        HomeWebViewClient homeWebViewClient = new HomeWebViewClient(new DeepLinkManager(), (VdbBaseActivity) getActivity()
                , mCompositeDisposable, progressBar);
        mWebView.setWebViewClient(homeWebViewClient);
        // When both home pages are enabled, the public home page takes precedence. If neither is
        // enabled, a null URL means nothing is loaded.
        if (!isRedirectTypeLink) {
            if (CustomSettings.getCustomApp().showPublicHomePage()) {
                redirectUrl = CustomSettings.getCustomApp().getPublicHomePageUrl();
            } else if (CustomSettings.getCustomApp().showPrivateHomePage()) {
                redirectUrl = CustomSettings.getCustomApp().getPrivateHomePageUrl();
            }
        }
        if (!TextUtils.isEmpty(redirectUrl)) {
            // hbmenu=false is appended as a query parameter: after "&" when the URL already has a
            // query, otherwise after "?".
            mWebView.loadUrl(Uri.parse(redirectUrl).buildUpon().appendQueryParameter("hbmenu", "false").build().toString());
        }
        return mRootView;
    }
}
