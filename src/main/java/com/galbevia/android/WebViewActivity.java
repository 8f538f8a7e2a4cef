/*
 * Shows the page named by the "url" extra in a JavaScript-enabled WebView, under a toolbar titled
 * from the "title" extra. When the page finishes loading, the WebViewClient hides the progress bar
 * and runs two scripts. The first reports the body's child node count back through the "videoJs"
 * bridge, and the second tries to play the first video element. A count of zero shows the no-video
 * view. A missing url shows that view at once and skips loading.
 */
package com.galbevia.android;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Presents an external video.
 */
public class WebViewActivity extends VdbBaseActivity {

    private WebView externalVideo;
    private ProgressBar mProgressBar;
    private View mNoVideoAvailable;
    private String mTitle;

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_external_video);

        mProgressBar = findViewById(R.id.progress);
        mNoVideoAvailable = findViewById(R.id.no_video_available);

        externalVideo = findViewById(R.id.external_video);
        externalVideo.getSettings().setJavaScriptEnabled(true);
        externalVideo.setWebChromeClient(new WebChromeClient());
        externalVideo.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = externalVideo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Registered under the name "videoJs", which the script injected in onPageFinished calls.
        externalVideo.addJavascriptInterface(new VideoJavascriptInterface(new OnPageChildCountResult() {
            @Override
            public void childCountResult(int childCount) {
                if (WebViewActivity.this != null && !WebViewActivity.this.isFinishing()) {
                    if (childCount == 0) {
                        // JavascriptInterface methods are called on a WebView background thread,
                        // so the view change is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mNoVideoAvailable.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }), "videoJs");

        externalVideo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                // Runs after the page has loaded, so document.body exists. The count is the number
                // of direct child nodes of the body, text nodes included.
                view.loadUrl("javascript: var count = document.body.childNodes; videoJs.childCount(count.length);");
                view.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
                super.onPageFinished(view, url);
            }
        });

        String handType = getIntent().getStringExtra("url");

        if (handType != null) {
            // A URL containing "vendor-a" keeps overview mode and wide viewport on, and one
            // containing "vendor-b.example" turns both off. Any other URL keeps the settings made
            // above.
            if (handType.contains("vendor-a")) {
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
            } else if (handType.contains("vendor-b.example")) {
                webSettings.setLoadWithOverviewMode(false);
                webSettings.setUseWideViewPort(false);
            }
            externalVideo.loadUrl(handType);
        } else {
            mNoVideoAvailable.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

        // The title is read before setupToolbar, which displays it.
        mTitle = getIntent().getStringExtra("title");

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView textViewTitle = toolbar.findViewById(R.id.toolbar_title);

        textViewTitle.setTextSize(20);
        textViewTitle.setText(mTitle);

        setSupportActionBar(toolbar);

        // The built-in title is hidden because the title is shown in the custom toolbar_title
        // TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // mutate() keeps the colour filter from changing other users of the same drawable. mColors
        // belongs to the base activity.
        Drawable backIcon = getResources().getDrawable(R.drawable.ic_navigation_home).mutate();
        backIcon.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up/home button behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the page's childCount call to the listener given in onCreate.
     */
    class VideoJavascriptInterface {
        private final OnPageChildCountResult mChildCountListener;

        public VideoJavascriptInterface(OnPageChildCountResult onPageChildCountResult) {
            mChildCountListener = onPageChildCountResult;
        }

        @JavascriptInterface
        public void childCount(int childCount) {
            mChildCountListener.childCountResult(childCount);
        }
    }

    public interface OnPageChildCountResult {
        void childCountResult(int childCount);
    }
}
