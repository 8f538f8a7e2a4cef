/*
 * Starts the app from a deep link under Robolectric and checks which screen each link type
 * reaches, with which extras and which server calls. A buyer or requester first signs in with one
 * AppHost. Each link is then opened by a fresh AppHost launched with the URI, so only stored
 * sign-in state carries over between launches. One test feeds links straight into DeepLinkManager
 * to inspect the intents it produces, and another follows a redirect page's WebView into an item
 * link.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.fragments.HomeFragment;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.TermsOfUseFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.ClassUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A dynamic link tapped while the app is not running: the app starts at the link's screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {

    /** segments: [2] product type, [3] price mode, [4] link type, [5] id or action. */
    private static final String LINK = "https://galbevia.example/app/link/";

    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /** Signs the user in once; each link then starts the app anew (same Room, same server). */
    private static void signIn(String username, String password) throws Exception {
        AppHost host = new AppHost();
        host.launch();
        assertEquals(MainActivity.class, LoginRulesTest.signIn(host, username, password).getClass());
        // Stores the running StubServer's address in server.url so the AppHost instances created
        // afterwards reach it.
        System.setProperty("server.url", "http://127.0.0.1:" + StubServer.getPort() + "/");
    }

    private static Activity open(String link) throws Exception {
        // Starts a new AppHost with the link as launch data and returns the activity it ends on.
        return new AppHost().launch(Uri.parse(LINK + link));
    }

    @Test
    public void itemLinkOpensThatStoneOrSaysItIsGone() throws Exception {
        signIn("buyer", "buyer123");
        // Segments: diamond, price mode 1, item_detail, stone 205.
        Activity details = open("diamond/1/item_detail/205");
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        assertEquals(205, ((Diamond) details.getIntent().getParcelableExtra("diamond")).id);
        // describe renders the view tree as text so the stock number can be searched for.
        String shown = AppHost.describe(details.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("ST-205"));
        // In markup mode (2) its total and P/C carry the buyer's 10 % markup: 2950 and 4214 without.
        shown = AppHost.describe(open("diamond/2/item_detail/205").getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("\"$3,245\"") && shown.contains("\"$4,636\""));

        // A gemstone link opens the same details activity, carrying the gemstone's id.
        Activity gem = open("gemstone/1/item_detail/1703");
        assertEquals(DiamondDetailsActivity.class, gem.getClass());
        assertEquals(1703, ((Diamond) gem.getIntent().getParcelableExtra("diamond")).id);

        // An id the server does not hold leaves the app on MainActivity with the not-available
        // dialog.
        Activity main = open("diamond/1/item_detail/999");
        MaterialDialog dialog = (MaterialDialog) AppHost.dialog();
        assertEquals(main.getString(R.string.item_not_available), dialog.getContentView().getText().toString());
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void searchLinkRunsItsSavedSearch() throws Exception {
        signIn("buyer", "buyer123");
        SearchParams saved = new SearchParams(true);
        saved.shapes = new ArrayList<>(Arrays.asList("Oval"));
        // The saved search is the JSON of a SearchParams holding only the Oval shape, URI-encoded
        // into the saved_search query value.
        String json = ClassUtils.getGsonWithoutExpose().toJson(saved);
        Activity main = open("diamond/1/search?saved_search=" + Uri.encode(json));
        assertTrue(AppHost.shown(main) instanceof ResultFragment);
        // The seed holds three oval diamonds.
        RecyclerView results = main.findViewById(R.id.result_recycler_view);
        assertEquals(3, results.getAdapter().getItemCount());
    }

    @Test
    public void requestLinkOpensTheRequest() throws Exception {
        signIn("requester", "requester123");
        // The view_type query is forwarded to the fetch of request 1300; request_type buy and bulk
        // both open DiamondRequestActivity.
        Activity request = open("diamond/1/item_request/1300?view_type=buyer_view&request_type=buy");
        assertEquals(DiamondRequestActivity.class, request.getClass());
        assertTrue(StubServer.received().toString().contains("GET /v1/stock_item_requests/1300?view_type=buyer_view"));
        assertEquals(DiamondRequestActivity.class, open("diamond/1/item_request/1304?view_type=buyer_view&request_type=bulk").getClass());
    }

    @Test
    public void switchLinkChangesTheProduct() throws Exception {
        signIn("buyer", "buyer123");
        // The switch link for gemstones sets mIsGem on MainActivity and shows the search screen.
        Activity main = open("gemstone/1/switch");
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(((MainActivity) main).mIsGem);
        assertTrue(AppHost.shown(main) instanceof SearchMainFragment);
    }

    /** A tap on a link of a web page. */
    private static WebResourceRequest tapped(String url) {
        // A minimal request: a main-frame GET from a user gesture, not a redirect, with no
        // headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * Calls DeepLinkManager directly and records each callback's handled flag and intent. The
     * unknown link type is reported as not handled, and only the first five intents are inspected.
     */
    @Test
    public void eachLinkTypeNamesItsTarget() throws Exception {
        signIn("buyer", "buyer123");
        VdbBaseActivity main = (VdbBaseActivity) new AppHost().launch();
        List<Intent> targets = new ArrayList<>();
        List<Boolean> handled = new ArrayList<>();
        DeepLinkManager links = new DeepLinkManager();
        for (String link : new String[]{"jewelry/2/switch", "diamond/1/action_view/collections",
                "diamond/0/action_only/sign_out", "diamond/1/action_redirect?action_link=x", "diamond/1/search?saved_search=%7B%7D",
                "diamond/1/unknown/3"}) {
            links.processDeepLink(Uri.parse(LINK + link), main, (done, intent) -> {
                handled.add(done);
                targets.add(intent);
            }, new CompositeDisposable());
        }
        assertEquals(Arrays.asList(true, true, true, true, true, false), handled);
        assertEquals("jewelry", targets.get(0).getStringExtra("product_type"));
        // price_mode comes from segment 3 of the link, here 2; -1 would mean the extra is missing.
        assertEquals(2, targets.get(0).getIntExtra("price_mode", -1));
        assertTrue(targets.get(0).getBooleanExtra("switch", false));
        assertEquals("collections", targets.get(1).getStringExtra("action_name"));
        assertEquals("action_only", targets.get(2).getStringExtra("action_type"));
        assertEquals("x", targets.get(3).getStringExtra("action_name"));
        // The %7B%7D in the link arrives decoded as {} in savedSearchString.
        assertEquals("{}", targets.get(4).getStringExtra("savedSearchString"));
        // Every handled link targets MainActivity, carrying the link's parts as extras.
        for (Intent target : targets.subList(0, 5)) assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
    }

    private static final String PAGE = "https://galbevia.example/page/offers";

    @Test
    public void actionLinksOpenTheNamedScreen() throws Exception {
        signIn("buyer", "buyer123");
        assertTrue(AppHost.shown(open("diamond/1/action_view/terms_of_use")) instanceof TermsOfUseFragment);

        AppHost pageHost = new AppHost();
        Fragment page = AppHost.shown(pageHost.launch(Uri.parse(LINK + "diamond/1/action_redirect?action_link=" + Uri.encode(PAGE))));
        assertTrue(page instanceof HomeFragment);
        WebView web = page.getView().findViewById(R.id.web_view);
        // The redirect target loads in HomeFragment's WebView with hbmenu=false appended as its
        // query.
        assertEquals(PAGE + "?hbmenu=false", web.getUrl());
        // A link on that page carries an app link: the page opens its item.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                tapped(PAGE + "?link=" + Uri.encode(LINK + "diamond/1/item_detail/205")));
        // The page link's encoded app link is followed: after settling, the host is on the details
        // activity for item 205.
        assertEquals(DiamondDetailsActivity.class, pageHost.settle().getClass());

        AppHost host = new AppHost();
        Activity main = host.launch(Uri.parse(LINK + "diamond/1/action_only/contact_us"));
        assertEquals(MainActivity.class, main.getClass());
        // contact_us stays on MainActivity; the mail intent is the last intent the host recorded
        // as sent to the system.
        Intent mail = host.toSystem.get(host.toSystem.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(main.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
