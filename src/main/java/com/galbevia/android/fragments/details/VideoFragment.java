/*
 * Shows a diamond's video in one of three ways: a native ExoPlayerView for direct streams, an
 * embedded WebView for "external-optimized" and "external-unsecured" pages, or a click-to-play
 * button that opens WebViewActivity for "external" links once the URL answers a GET. onCreateView
 * reads the arguments and configures the WebView, then onResume calls initVideo, which picks a
 * path from an explicit video_link argument or from the Diamond's video_url and video_support. For
 * the WebView path, setupExternalOptimized sets per-host flags and an initial zoom, and
 * onPageFinished reads those flags later to scroll the page and lift the blocker. The player is
 * released on stop and on view destruction, and the WebView is destroyed on detach.
 */
package com.galbevia.android.fragments.details;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.R;
import com.galbevia.android.WebViewActivity;
import com.galbevia.android.controllers.ExoPlayerView;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.ViewUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class VideoFragment extends VdbBaseFragment {

    /**
     * The fixed zoom for Sarine pages, in the percent units of WebView.setInitialScale. It is
     * multiplied by mCompareScale, so a split view gets 500 * 0.72 = 360 percent.
     */
    private static final int SARINE_SCALE_IN_PERCENT = 500;
    private static final double KIRAN_SCALE_FACTOR = 0.17;
    /**
     * The *_SCALE_FACTOR values multiply the screen width to give an initial zoom percent. The
     * *_SCROLL_FACTOR values multiply it to give a horizontal scroll offset in dp.
     */
    private static final float HK_SCALE_FACTOR = 0.225f;
    private static final float HK_SCROLL_FACTOR= 0.56f;
    private static final float PKSTONE_SCALE_FACTOR = 0.23f;
    private static final float CLOUDFRONT_SCALE_FACTOR = 0.48f;
    private static final float CLOUDFRONT_SCROLL_FACTOR = 0.16f;
    private static final float SOUTHEAST_SCALE_FACTOR = 0.62f;
    private static final float SOUTHEAST_SCROLL_FACTOR= 0.33f;

    /**
     * Host flags, set once by setupExternalOptimized from substrings of the URL and read later by
     * the delayed runnables in onPageFinished. Nothing here clears them.
     */
    private boolean mIsHkVideo;
    private boolean mIsPKstoneVideo;
    private boolean mIsKiranVideo;
    private boolean mIsSarineVideo;
    private boolean mIsSoutheastVideo;
    private boolean mIsOrbit;
    private boolean mIsCloudfront;

    /**
     * The fallback width returned by both screen-width helpers while the fragment is detached or
     * its activity is finishing.
     */
    private static final int DEFAULT_SCREEN_WIDTH = 360;
    public static final double COMPARE_SCALE = 0.72; // compensate the size of the window
    public static final double NO_COMPARE_SCALE = 1; // compensate the size of the window

    /**
     * In split mode every scroll offset is cut to 28 percent, matching the zoom reduction from
     * COMPARE_SCALE.
     */
    private static final double COMPARE_SCROLL = 0.28;
    private static final double NO_COMPARE_SCROLL = 1;

    private ExoPlayerView mVideoView;
    private Diamond mDiamond;
    private WebView mExternalVideo;
    private ProgressBar mProgressBar;
    private View mBlocker;
    private View mRootView;
    private View mNoVideoAvailable;
    private View mClickToPlay;
    private String videoLink;
    /**
     * Both of these are set in onCreateView from the from_split argument, so they are valid before
     * any setup* method runs.
     */
    private double mCompareScale = NO_COMPARE_SCALE; // compensate the size of the window
    private double mCompareScroll = NO_COMPARE_SCROLL;
    private boolean mFromSplit;
    private boolean mFromCompare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_diamond_video, container, false);

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress);

        mVideoView = (ExoPlayerView) mRootView.findViewById(R.id.diamond_video);
        mExternalVideo = (WebView) mRootView.findViewById(R.id.external_video);
        mNoVideoAvailable = mRootView.findViewById(R.id.no_video_available);
        mClickToPlay = mRootView.findViewById(R.id.click_to_play);
        mBlocker = mRootView.findViewById(R.id.blocker_frame);

        // getArguments() must be non-null here, otherwise these reads throw a
        // NullPointerException. Missing boolean keys read as false.
        mFromSplit = getArguments().getBoolean("from_split");
        mFromCompare = getArguments().getBoolean("from_compare");

        videoLink = getArguments().getString("video_link");
        if (mFromSplit) {
            mCompareScale = COMPARE_SCALE;
            mCompareScroll = COMPARE_SCROLL;
        } else {
            mCompareScale = NO_COMPARE_SCALE;
            mCompareScroll = NO_COMPARE_SCROLL;
        }

        mExternalVideo.removeAllViews();

        // JavaScript is needed both by the hosted players and by the javascript: URL that
        // onPageFinished loads.
        mExternalVideo.getSettings().setJavaScriptEnabled(true);
        mExternalVideo.setWebChromeClient(new WebChromeClient());

        // The transparent background lets the layout behind the WebView show through until the
        // page paints.
        mExternalVideo.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = mExternalVideo.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        return mRootView;
    }

    /**
     * This must be installed before loadUrl in setupExternalOptimized, so that onPageFinished is
     * seen for that load.
     */
    private void setupWebClient() {
        mExternalVideo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);

                // Orbit pages are left unscrolled, and any blocker state stays as it was. Only the
                // progress bar is hidden.
                if (mIsOrbit) {
                    return;
                }

                // The script passes the number of body child nodes to a page object named videoJs,
                // whose childCount method matches VideoJavascriptInterface.
                String javascriptCommand = "javascript: var count = document.body.childNodes; videoJs.childCount(count.length);";
                view.loadUrl(javascriptCommand);

                if (mIsKiranVideo || mIsSarineVideo || mIsPKstoneVideo || mIsSoutheastVideo || mIsHkVideo || mIsCloudfront) {
                    // The runnable waits one second before scrolling, which gives the hosted
                    // player time to lay out. Example for HK at 360 dp screen width, no split,
                    // density 3: 360 * 0.56 = 201 dp, then getPx gives 201 * 3 + 0.5 = 603 px.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsPKstoneVideo) {
                                // This scrolls PKstone pages 20 dp on both axes, or 5 dp in split
                                // mode because (int) (20 * 0.28) = 5.
                                view.scrollTo(getPx((int) (20 * mCompareScroll)), getPx((int) (20 * mCompareScroll)));
                            } else if (mIsSoutheastVideo) {
                                int result = (int) (getScreenWidth() * SOUTHEAST_SCROLL_FACTOR * mCompareScroll);
                                view.scrollTo(getPx(result), 0);
                            } else if (mIsHkVideo) {
                                int result = (int) (getScreenWidth() * HK_SCROLL_FACTOR * mCompareScroll);
                                view.scrollTo(getPx(result), 0);
                            } else if (mIsCloudfront) {
                                int result = (int) (getScreenWidth() * CLOUDFRONT_SCROLL_FACTOR * mCompareScroll);
                                view.scrollTo(getPx(result), 0);
                            }else {
                                // This covers Kiran and Sarine pages: it scrolls by half the gap
                                // between the view's width and the screen width, scaled by
                                // mCompareScroll.
                                int nullMargin = (int) ((view.getWidth() - getScreenWidth()) * mCompareScroll / 2d);
                                view.scrollTo(nullMargin, 0);
                            }
                        }
                    }, 1000);


                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The blocker is hidden only for these three hosts. For HK, Southeast
                            // and Cloudfront this runnable leaves the blocker as their setup
                            // methods set it.
                            if (mIsKiranVideo || mIsSarineVideo || mIsPKstoneVideo) {
                                mBlocker.setVisibility(View.GONE);
                            }
                        }
                    }, 2400);
                }

                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // onStop releases the player too, so release may run twice in a row. onResume rebuilds
        // playback through initVideo.
        mVideoView.releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        mVideoView.releasePlayer();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the from_compare argument is set, onResume does not load the video. initVideo is
        // public for that case.
        if (!mFromCompare) {
            initVideo();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The WebView is destroyed here, so any delayed runnables or loads after detach act on a
        // dead view. A fragment removed before its view was made has no WebView.
        if (mExternalVideo != null) {
            mExternalVideo.removeAllViews();
            mExternalVideo.clearHistory();
            mExternalVideo.destroy();
        }
    }

    public void initVideo() {
        // There are no views to show the video in before onCreateView has run or after the view is
        // destroyed.
        if (getView() == null) {
            return;
        }

        // An explicit video_link argument takes precedence and always goes to the native player.
        // In that case the diamond argument is never read.
        if (!TextUtils.isEmpty(videoLink)) {
            final Uri uri = Uri.parse(videoLink);
            playVideo(uri);
            return;
        }

        mDiamond = getArguments().getParcelable("diamond");

        // Both the URL and its support type must be non-empty for the type to decide the path.
        // Otherwise the next branch is tried.
        if (mDiamond.video_url != null && !mDiamond.video_url.isEmpty() &&
            mDiamond.video_support != null && !mDiamond.video_support.isEmpty()) {
            final String videoUrl = mDiamond.video_url;
            String videoType = mDiamond.video_support;

            if (videoType != null && (videoType.equals("external-optimized") ||
                    videoType.equals("external-unsecured"))) {
                setupExternalOptimized(videoUrl);
            } else if (videoType != null && videoType.equals("external")) {
               playVideoOnExternalActivity(videoUrl);
            } else {
                final Uri uri = Uri.parse(mDiamond.video_url);
                playVideo(uri);
            }
        } else if (mDiamond.video_url != null && !mDiamond.video_url.contains(" ")) {
            // Urls holding several space separated videos are skipped.
            AsyncTask<String, Uri, Void> scalingTask = new AsyncTask<String, Uri, Void>() {
                @Override
                protected void onProgressUpdate(Uri... values) {
                    // values[0] is the URL and values[1] is the support type, both carried as Uri
                    // objects. In this path only "external-optimized" goes to the WebView;
                    // "external-unsecured" falls through to the native player.
                    String videoType = values[1].toString();
                    try {
                        // getScaledVideoSize calls Integer.valueOf, whose NumberFormatException is
                        // an IllegalArgumentException. A non-numeric size is therefore caught
                        // below and plays nothing.
                        String uri = getScaledVideoSize(values[0].toString());
                        if (videoType.equals("external-optimized")) {
                            setupExternalOptimized(uri);
                        } else if (videoType.equals("external")) {
                            playVideoOnExternalActivity(uri);
                        } else {
                            // The native player gets the unscaled URI; only the WebView and
                            // external-activity paths use the rescaled one.
                            playVideo(values[0]);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected Void doInBackground(String... params) {
                    Uri uri = Uri.parse(params[0]);
                    Uri videoType = Uri.parse("");

                    if (params[1] != null) {
                        videoType = Uri.parse(params[1]);
                    }

                    // onProgressUpdate runs on the main thread, so the view work above is safe to
                    // do there.
                    publishProgress(uri, videoType);
                    return null;
                }
            };
            scalingTask.execute(mDiamond.video_url, mDiamond.video_support);
        } else {
            mNoVideoAvailable.setVisibility(View.VISIBLE);
            mExternalVideo.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void setupExternalOptimized(String videoUrl) {
        setupWebClient();
        hideNativePlayer();
        // X-Requested-With is sent with an empty value, which replaces the header the WebView
        // would otherwise add on its own.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("X-Requested-With", "");
        // The first matching substring wins. For example, a URL containing both "sarine" and
        // "cloudfront" is treated as Sarine only. A URL matching none of them loads with the
        // default zoom, no blocker and no delayed scroll.
        if (videoUrl.contains("kirangems")) {
            mIsKiranVideo = true;
            setupKiranVideos();
        } else if (videoUrl.contains("sarine")) {
            mIsSarineVideo = true;
            setupSarineVideos();
        } else if (videoUrl.contains("pkstone")) {
            mIsPKstoneVideo = true;
            setupPKStoneVideos();
        } else if (videoUrl.contains("hkfauna")) {
            mIsHkVideo = true;
            setupHKVideos();
        } else if (videoUrl.contains("s3-ap-southeast")) {
            mIsSoutheastVideo = true;
            setupSoutheastVideos();
        } else if(videoUrl.contains("orbit")) {
            mIsOrbit = true;
        } else if(videoUrl.contains("cloudfront")) {
            mIsCloudfront = true;
            setupCloudfrontVideos();
        }
        mExternalVideo.loadUrl(videoUrl, extraHeaders);
    }

    private void playVideoOnExternalActivity(final String url) {
        // The check runs off the main thread. The callback then runs on the main thread, so it can
        // change views directly.
        videoUrlSanityCheck(url, new IsUrlValid() {
            @Override
            public void isValid(boolean isValid) {
                if (isValid) {
                    mClickToPlay.setVisibility(View.VISIBLE);
                    mClickToPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent activity = new Intent(getContext(), WebViewActivity.class);
                            ViewUtils.setProductValues(activity, mProductTypeString, mPriceMode);
                            activity.putExtra("url", url);
                            // A price mode of 0 uses the title without price. Any other mode
                            // passes it to getTitle.
                            if (mPriceMode == 0) {
                                activity.putExtra("title",
                                        mDiamond.getLongShapeShortColorTitleWithNoPrice());
                            } else {
                                activity.putExtra("title",
                                        mDiamond.getTitle(searchPreferences, mIsGem, false, true, true, mPriceMode));
                            }
                            startActivity(activity);
                        }
                    });
                } else {
                    mNoVideoAvailable.setVisibility(View.VISIBLE);
                }
                // The spinner is hidden whether or not the URL proved valid.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void videoUrlSanityCheck(final String url, final IsUrlValid listener){
        new AsyncTask<Void, Void, Integer>(){
            @Override
            protected Integer doInBackground(Void... params) {
                //Create connection
                int resultCode = -1;
                try {
                    HttpURLConnection urlc = (HttpURLConnection) new URL(url).openConnection();
                    urlc.setRequestMethod("GET");
                    urlc.connect();
                    resultCode = urlc.getResponseCode();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resultCode;
            }

            @Override
            protected void onPostExecute(Integer response) {
                // Response codes from 200 to 308 count as valid.
                boolean isSuccess = (response >= 200 && response <= 308);
                // For example, 200 and 301 are valid, while 404 and -1 are not.
                listener.isValid(isSuccess);
            }
        }.execute();
    }


    private void setupCloudfrontVideos() {
        // Cloudfront uses the width in dp: 360 * 0.48 = 172 percent, or 124 percent in split mode.
        int result = (int) (getScreenWidth() * CLOUDFRONT_SCALE_FACTOR * mCompareScale);
        mExternalVideo.setInitialScale(result);
        mBlocker.setVisibility(View.VISIBLE);
    }

    private void setupSoutheastVideos() {
        // Southeast also uses dp: 360 * 0.62 = 223 percent, or 160 percent in split mode.
        int result = (int) (getScreenWidth() * SOUTHEAST_SCALE_FACTOR * mCompareScale);
        mExternalVideo.setInitialScale(result);
        mBlocker.setVisibility(View.VISIBLE);
    }

    private void setupHKVideos() {
        // Unlike Cloudfront and Southeast, HK and PKstone scale from the width in pixels. For
        // example, 1080 * 0.225 = 243 percent.
        int result = (int) (getScreenWidthPx() * HK_SCALE_FACTOR * mCompareScale);
        mExternalVideo.setInitialScale(result);
        mBlocker.setVisibility(View.VISIBLE);
    }

    private void setupPKStoneVideos() {
        // Example: 1080 * 0.23 = 248 percent, or 178 percent with the 0.72 split factor.
        int result = (int) (getScreenWidthPx() * PKSTONE_SCALE_FACTOR * mCompareScale);
        mExternalVideo.setInitialScale(result);
        mBlocker.setVisibility(View.VISIBLE);
    }

    private void setupSarineVideos() {
        int size = (int) (SARINE_SCALE_IN_PERCENT * mCompareScale);
        mExternalVideo.setInitialScale(size);
        mBlocker.setVisibility(View.VISIBLE);
    }

    private void setupKiranVideos() {
        // Kiran keeps the default zoom and only raises the blocker. onPageFinished hides the
        // blocker after 2.4 s.
        mBlocker.setVisibility(View.VISIBLE);
    }

    private void hideNativePlayer() {
        mExternalVideo.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
    }
    
    private void playVideo(final Uri uri) {
        mVideoView.setUri(uri);
        mVideoView.setDrawingCacheEnabled(true);
        // The progress bar stays visible until one of these callbacks fires.
        mVideoView.setPlayerListener(new ExoPlayerView.PlayerListener() {
            @Override
            public void playerReady(float aspectRatio) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void playbackError() {
                // This needs an attached activity, because getActivity() is passed straight to the
                // builder.
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.video_not_found_error)
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.default_purple_color)
                        .show();
                mProgressBar.setVisibility(View.GONE);
                mNoVideoAvailable.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns the width in dp, as widthPixels divided by density. For example, 1080 / 3 = 360.
     */
    private float getScreenWidth() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return DEFAULT_SCREEN_WIDTH;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        return width / metrics.density;
    }

    private int getScreenWidthPx() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return DEFAULT_SCREEN_WIDTH;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private String getScaledVideoSize(String originalUrl) {
        if (originalUrl != null && !originalUrl.isEmpty()) {
            // Extract the width and height query parameters in order to scale the height
            // appropriately.
            int videoSizePosition = originalUrl.indexOf("height=");
            // A match at index 0 counts as absent, so the URL is returned unchanged.
            if (videoSizePosition > 0) {
                String secondPartUrl = originalUrl.substring(videoSizePosition);

                // secondPartUrl starts at "height=", so splits[0] is always the height pair and
                // heightStartPosition is 0.
                String[] splits = secondPartUrl.split("&");

                int heightStartPosition = secondPartUrl.indexOf("height=");
                int widthStartPosition = secondPartUrl.indexOf("width=");

                // If width comes before height, as in "v?width=600&height=400", the substring
                // holds no "width=" and the URL comes back unchanged.
                if (heightStartPosition < 0 || widthStartPosition < 0) {
                    return originalUrl;
                }

                // Order unknown - check for it.
                int widthSectionPosition = 1;
                int heightSectionPosition = 0;
                if (heightStartPosition > 1) {
                    widthSectionPosition = 0;
                    heightSectionPosition = 1;
                }

                // Example: "v?height=400&width=600" at 360 dp gives a factor of 360 / 600 = 0.6,
                // so the result is "width=360.0" and "height=240.0". The values are floats, so
                // they keep ".0" when joined into the string.
                String widthString = splits[widthSectionPosition].replace("width=", "");
                String heightString = splits[heightSectionPosition].replace("height=", "");
                
                String modifiedWidth = "width=" + getScreenWidth();
                float scalingFactor = getScreenWidth() / Integer.valueOf(widthString);
                String modifiedHeight = "height=" + (Integer.valueOf(heightString) * scalingFactor);

                originalUrl = originalUrl.replace(splits[widthSectionPosition], modifiedWidth);
                originalUrl = originalUrl.replace(splits[heightSectionPosition], modifiedHeight);

                // Besides rewriting the URL, this call changes a WebView setting.
                mExternalVideo.getSettings().setUseWideViewPort(false);
                return originalUrl;
            } else {
                return originalUrl;
            }
        } else {
            return originalUrl;
        }
    }

   private int getPx(int dp) {
       // When the activity is gone this returns 0, so the scroll falls back to the left edge.
       if (getActivity() == null || getActivity().isFinishing()) {
           return 0;
       }
       DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
       // Adding 0.5 rounds to the nearest pixel. For example, 20 dp at density 2.625 gives 52.5 +
       // 0.5 = 53 px.
       int px = (int) (dp * displayMetrics.density + 0.5f);
       return px;
   }

    class VideoJavascriptInterface {
        private final OnPageChildCountResult mChildCountListener;

        public VideoJavascriptInterface(OnPageChildCountResult childCountListener) {
            mChildCountListener = childCountListener;
        }

        @JavascriptInterface
        public void childCount(int result) {
            mChildCountListener.childCountResult(result);
        }
    }

    /**
     * Receives the number of child nodes that the injected script counted.
     */
    public interface OnPageChildCountResult {
        void childCountResult(int dom);
    }

    /**
     * Receives the outcome of videoUrlSanityCheck on the main thread.
     */
    public interface IsUrlValid {
        void isValid(boolean isValid);
    }
}
