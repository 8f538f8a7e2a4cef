/*
 * Shows a diamond's grading certificate in a WebView, and can hand a bitmap snapshot of the loaded
 * page to a registered listener. onCreate reads either a parcelable diamond or, failing that, a
 * bare pdf link from the arguments. onResume picks the certificate URL and chooses a path. An
 * empty URL shows the error text. A diamond's GIA link gets a cached or API-fetched PDF rendered
 * by the bundled pdf.js viewer. Any other URL gets a background content-type probe that sends it
 * to the Google Docs viewer or loads it directly. The progress bar and the error text share one
 * layout slot, so showProgressBar moves the bar and toggles the text together.
 */
package com.galbevia.android.fragments.details;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.galbevia.android.R;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.NetworkUtils;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CacheUtils;

import java.io.File;
import java.nio.charset.Charset;

import retrofit2.Call;
import retrofit2.Response;

public class CertificateFragment extends Fragment {

    private static final String TAG = CertificateFragment.class.getSimpleName();
    private static final int DELAY_FOR_PROGRESS_TEXT = 6000;

    /**
     * Local pdf.js viewer page: loadGiaPdf appends the cached PDF's absolute path after file=,
     * then "#zoom=page-width".
     */
    private static final String PDFJS_PREFIX = "file:///android_asset/pdfjs/web/viewer.html?file=";
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mErrorText;
    /**
     * Set from the "diamond" argument; when non-null it takes priority, and pdfLink is then never
     * read.
     */
    private Diamond mDiamond;
    private String pdfLink;
    /**
     * Cache location certificates/<diamond id>.pdf.
     */
    private File mPdfFile;

    /**
     * Receives the page snapshot from loadBitmap; while null, any snapshot taken is dropped.
     */
    private OnCertificateLoadedListener mListener;
    /**
     * Kept as a field so the GIA API callback can fall back to probing it when the response is not
     * successful.
     */
    private String certUrl;

    /**
     * Without arguments both sources stay null and onResume returns early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDiamond = getArguments().getParcelable("diamond");
            if (mDiamond == null) {
                pdfLink = getArguments().getString("pdf_link");
            }
        }
    }

    /**
     * Views captured here are used by every later step; onResume runs after this, so they are set
     * before loading starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diamond_cert, container, false);
        mProgressBar = view.findViewById(R.id.request_progress);
        mErrorText = view.findViewById(R.id.error_text);
        mWebView = view.findViewById(R.id.diamond_cert);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With neither a diamond nor a link there is nothing to load, and the view stays as
        // inflated.
        if (mDiamond == null && pdfLink == null) {
            return;
        }

        // The diamond's cert_url wins over pdf_link, which is only read when no diamond was
        // passed.
        if (mDiamond != null) {
            certUrl = mDiamond.cert_url;
        } else {
            certUrl = pdfLink;
        }
        // Shows the spinner above the long-wait text before loading; later outcomes hide it
        // through showProgressBar(false) or showErrorMessage.
        showDelayedProgress();

        // Create a file object where the downloaded pdf will be saved
        if (mDiamond != null) {
            // mPdfFile is set only when a diamond is present. The GIA branch below dereferences it
            // and calls the service with mDiamond.id, so a bare "pdf_link" pointing at GIA is
            // previewed like any other link.
            mPdfFile = new File(getCertsDir(), mDiamond.id + ".pdf");
        }

        // If cert_url is null, don't even try to download, we will show a error
        if (TextUtils.isEmpty(certUrl)) {
            // TextUtils.isEmpty covers both null and "", so neither reaches a network call.
            showErrorMessage();
        } else if (mDiamond != null && certUrl.contains("https://www.gia.edu")) {
            displayGiaCertificate();
        } else {
            // Non-GIA URLs go through the content-type probe, which picks the viewer.
            fetchContentType(certUrl);
        }
    }

    /**
     * Shared cache subfolder for all saved certificates; fetchGiaCertificate calls mkdirs before
     * writing, so it need not exist yet.
     */
    private File getCertsDir() {
        return new File(getActivity().getCacheDir(), "certificates");
    }

    /**
     * Displays GIA certificate
     */
    private void displayGiaCertificate() {
        // A previously saved file for this diamond id is reused without any network call.
        if (mPdfFile.exists()) {
            Log.d(TAG, "Certificate file already exists");
            loadGiaPdf();
        } else {
            Log.d(TAG, "Certificate file does not exist. Fetching from API...");
            fetchGiaCertificate();
        }
    }

    /**
     * Asks the API for the certificate as base64 in data.byte_arr, writes the decoded bytes to
     * mPdfFile and renders them. A non-success response falls back to probing certUrl. A success
     * without usable bytes falls back to imputed_cert_link, and only if that is missing or empty
     * does the error text appear.
     */
    private void fetchGiaCertificate() {
        Api.getService()
                .getGiaCertificate(mDiamond.id)
                .enqueue(new VDBCallback<JsonElement>(getActivity()) {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        super.onResponse(call, response);
                        if (!response.isSuccessful()) {
                            fetchContentType(certUrl);
                        } else {
                            try {
                                System.gc();
                                // A null body, missing key or non-string value throws here and
                                // lands in the catch, which treats it like an absent PDF; so does
                                // a base64 decoding or save failure below.
                                String bInBASE64 = response.body().getAsJsonObject().get("data").getAsJsonObject().get("byte_arr").getAsString();
                                byte[] pdfAsBytes = Base64.decode(bInBASE64.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);

                                // The parent folder must exist before saveCertificate writes,
                                // hence mkdirs just before it.
                                CacheUtils.verifyCacheDirSize(getActivity());
                                getCertsDir().mkdirs();
                                CacheUtils.saveCertificate(mPdfFile, pdfAsBytes);
                                loadGiaPdf();
                            } catch (Exception e) {
                                Log.d(TAG, "No pdf byte[] available");
                                try {
                                    // If fetch fails, check if there is another link for the certificate
                                    String imputedCertLink = response.body().getAsJsonObject().get("imputed_cert_link").getAsString();
                                    if (!TextUtils.isEmpty(imputedCertLink)) {
                                        Log.d(TAG, "\"imputed_cert_link\" returned from server");
                                        fetchContentType(imputedCertLink);
                                    } else {
                                        Log.d(TAG, "\"imputed_cert_link\" not returned from server. Showing error message");
                                        showErrorMessage();
                                    }
                                } catch (Exception e1) {
                                    // A body without imputed_cert_link makes getAsString throw,
                                    // which also ends in the error text.
                                    showErrorMessage();
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // A transport failure shows the error directly, without trying certUrl.
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        super.onFailure(call, t);
                        showErrorMessage();
                    }
                });
    }

    /**
     * Renders the cached PDF through the bundled pdf.js page. JavaScript and file access from file
     * URLs are enabled so the viewer can read mPdfFile from disk, while universal access stays
     * off. The spinner is hidden right after loadUrl, not when the page finishes.
     */
    private void loadGiaPdf() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        String url = PDFJS_PREFIX + mPdfFile.getAbsolutePath() + "#zoom=page-width";

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(url);
        // Also reached from a network callback, possibly after detaching; showProgressBar needs
        // getResources, which requires the fragment attached.
        if (isAdded()) {
            showProgressBar(false);
        }
    }

    private void loadGDocPreview(String url) {
        // The url is encoded, so any query string it carries stays part of the url parameter.
        mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
    }

    /**
     * Used for non-PDF URLs, including image links after their rewrite.
     */
    private void loadPlainPreview(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Sets the WebView to fit wide pages, installs a client that snapshots the page after loading,
     * then looks up the URL's content type on a pool thread and loads the URL with the viewer that
     * type selects.
     */
    private void fetchContentType(final String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pairs with buildDrawingCache in loadBitmap.
        mWebView.setDrawingCacheEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // onPageFinished can fire more than once, for example on redirects, and each call
            // schedules its own snapshot; when the fragment is detached both the spinner change
            // and the snapshot are skipped.
            @Override
            public void onPageFinished(final WebView view, String url) {
                CertificateFragment fragment = CertificateFragment.this;
                if (fragment.isAdded()) {
                    fragment.showProgressBar(false);
                    // Handler() binds to the calling thread's looper, the UI thread for
                    // WebViewClient callbacks, so the snapshot runs there 3000 ms after the page
                    // finishes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadBitmap(view);
                            } catch (OutOfMemoryError e) {
                                Log.e(CertificateFragment.class.getName(), "Cannot allocate memory to load certificate", e);
                            }
                        }
                    }, 3000);
                }
            }
        });

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            // Runs off the main thread because NetworkUtils.getContentType may perform network
            // I/O.
            @Override
            protected String doInBackground(Void... params) {
                return NetworkUtils.getContentType(url);
            }

            @Override
            protected void onPostExecute(String result) {
                // Either test selects PDF: a URL ending "/cert.pdf" that reports
                // "application/octet-stream" still goes to loadGDocPreview.
                if (result.contains("pdf") || url.endsWith(".pdf")) {
                    // pdf links are shown through the Google Docs viewer
                    loadGDocPreview(url);
                } else if (result.contains("image")) {
                    // Image URLs get export=download rewritten to export=view; a URL without that
                    // text loads unchanged.
                    String imageLink = url.replace("export=download", "export=view");
                    loadPlainPreview(imageLink);
                } else {
                    loadPlainPreview(url);
                }
            }


        };

        // THREAD_POOL_EXECUTOR lets the probe run alongside other AsyncTasks instead of queueing
        // on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Measures the WebView with UNSPECIFIED specs so it reports its preferred size rather than one
     * bound by the parent, then draws it into an ARGB_8888 bitmap of that size. At 4 bytes per
     * pixel, 1080 x 5000 needs 21.6 MB, which is why the caller catches OutOfMemoryError.
     */
    private void loadBitmap(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.buildDrawingCache();

        // A zero-sized measurement creates no bitmap and leaves the listener uncalled.
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            System.gc();
            Bitmap bitmap = Bitmap.createBitmap(
                    view.getMeasuredWidth(),
                    view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            if (mListener != null) {
                mListener.onCertificateLoaded(bitmap);
            }
        }
    }

    /**
     * The text is shown after showProgressBar(false), because that call hides the shared text
     * view.
     */
    private void showErrorMessage() {
        if (isAdded()) {
            showProgressBar(false);
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.certificate_not_available);
        }
    }

    /**
     * Skipped when detached, since getString needs an attached fragment.
     */
    private void showDelayedProgress() {
        if (isAdded()) {
            showProgressBar(true, getString(R.string.certificate_fetch_long_wait));
        }
    }

    /**
     * Rebuilds the bar's layout params on each call. When visible, the bar sits above the error
     * text and is centred horizontally, and the text shows messages[0] if one is given. When
     * hidden, the bar is recentred and the text hidden too. Callers that want text after hiding
     * the bar must set it afterwards.
     */
    private void showProgressBar(boolean visible, String... messages) {
        int size = (int) getResources().getDimension(R.dimen.progress_bar_size);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        if (visible) {
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.error_text);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        mProgressBar.setLayoutParams(layoutParams);
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mErrorText.setVisibility(visible ? View.VISIBLE : View.GONE);

        // With no varargs Java passes an empty array; only the first message is used.
        if (messages != null && messages.length > 0) {
            mErrorText.setText(messages[0]);
        }
    }

    /**
     * Must be set before the delayed snapshot runs for that snapshot to be delivered.
     */
    public void setListener(OnCertificateLoadedListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives a full-size rendering of the certificate page on the UI thread, 3000 ms after the
     * page finishes loading.
     */
    public interface OnCertificateLoadedListener {
        void onCertificateLoaded(Bitmap certBitmap);
    }
}
