/*
 * Robolectric tests that drive the app from a search through its results list into the details,
 * certificate, match, share, mail and contact screens. Each test builds a fresh AppHost, signs in
 * through LoginRulesTest.signIn, searches, then taps views and calls host.settle() before checking
 * anything, so pending work has finished before the screen is read. Each test checks two things:
 * what the screens show, and the request log kept by StubServer, which called() searches. The
 * results fragment is looked up in the main container, and its private result list is read by
 * reflection through field(). That lets assertions compare cards against the data behind them.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.adapters.ListSearchResultAdapter;
import com.galbevia.android.adapters.SearchResultAdapter;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.details.CertificateFragment;
import com.galbevia.android.fragments.details.DetailsInfoFragment;
import com.galbevia.android.fragments.details.MultiImageFragment;
import com.galbevia.android.fragments.details.gemstone.DetailsInfoGemFragment;
import com.galbevia.android.fragments.details.jewelry.DetailsInfoJewelryFragment;
import com.galbevia.android.fragments.details.jewelry.DetailsInfoRetailFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.SearchPreferences;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Results and details: paging, views, sort, refine, details, favourites, certificate, match, share, contact. */
@RunWith(RobolectricTestRunner.class)
public class ResultsJobsTest {

    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /**
     * Uses the seeded buyer account and delegates to the four-argument overload.
     */
    private static Activity results(AppHost host, String shape) throws Exception {
        return results(host, shape, "buyer", "buyer123");
    }

    /** Signs in, picks the shape on the wheel and searches; returns the main screen. */
    private static Activity results(AppHost host, String shape, String user, String password) throws Exception {
        // The launched activity is discarded because signIn returns the activity that follows
        // login, and that one is searched.
        host.launch();
        Activity main = LoginRulesTest.signIn(host, user, password);
        host.searchShape(main, shape);
        // Fails early if the search did not land on ResultFragment, so later calls to shown() and
        // list() on this activity can rely on the result screen.
        assertTrue(fragment(main) instanceof ResultFragment);
        return main;
    }

    private static Object fragment(Activity main) {
        // The cast means callers must pass the main activity; any other activity class throws
        // ClassCastException here.
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.result_recycler_view);
    }

    /** Asserts the server got the call (method and path) with those parameters (decoded). */
    private static void called(String call, String... params) throws Exception {
        for (String each : StubServer.received()) {
            // Decoding turns %5B into [ and + into a space, which is why callers can write
            // parameters such as "rapaport[preference][]=size ASC" in plain form.
            String decoded = java.net.URLDecoder.decode(each, "UTF-8");
            boolean all = decoded.startsWith(call);
            // The method and path must be a prefix of the entry, and every parameter must be a
            // substring of it; with no parameters the prefix alone decides.
            for (String param : params) all &= decoded.contains(param);
            // Entries are never consumed, so an earlier matching request also satisfies a later
            // check for the same call.
            if (all) return;
        }
        throw new AssertionError(call + " " + java.util.Arrays.toString(params) + " not in " + StubServer.received());
    }

    @SuppressWarnings("unchecked")
    static List<Diamond> shown(Activity main) throws Exception {
        // Reads the fragment's private mSearchResult field; the unchecked cast trusts that it
        // holds Diamond objects.
        return (List<Diamond>) field(fragment(main), "mSearchResult");
    }

    /** The button of the row whose text is that label in the list (sort orders). */
    private static View row(RecyclerView list, String label, int button) {
        // Only attached children are searched, so a label whose row is scrolled out of view ends
        // in the "no row" error.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The label must equal the row's description text exactly, case included.
            if (label.equals(((TextView) row.findViewById(R.id.filter_desc)).getText().toString())) return row.findViewById(button);
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void browseResultsPagesSwitchesViewsSortsRefinesAndModifies() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Cushion");
        RecyclerView list = list(main);
        // 45 cushions of this area and 2 of the cart's.
        assertEquals("47 " + main.getString(R.string.results), title(main));
        // The first page holds 40 of the 47 results.
        assertEquals(40, list.getAdapter().getItemCount());

        // The end of the first page asks for the next one and appends it.
        list.scrollToPosition(39);
        // Reaching position 39, the last card of the first page, makes the fragment request page
        // 2.
        host.settle();
        called("GET /v1/rapaport/search_diamonds", "rapaport[page_number]=2");
        // 40 from page one plus the remaining 7 from page two gives 47.
        assertEquals(47, list.getAdapter().getItemCount());

        main.findViewById(R.id.list_button).performClick();
        assertTrue(list.getAdapter() instanceof ListSearchResultAdapter);
        main.findViewById(R.id.grid_button).performClick();
        assertTrue(list.getAdapter() instanceof SearchResultAdapter);
        // Switching back to the grid adapter keeps all 47 loaded items rather than only the first
        // page.
        assertEquals(47, list.getAdapter().getItemCount());

        // Sort by carat weight: the server is asked again in that order.
        main.findViewById(R.id.filter).performClick();
        host.settle();
        row(main.findViewById(R.id.filter_recycler), "Carat Weight", R.id.add_filter).performClick();
        main.findViewById(R.id.filter_done_button).performClick();
        host.settle();
        called("GET /v1/rapaport/search_diamonds", "rapaport[preference][]=size ASC");
        List<Diamond> sorted = shown(main);
        // Each adjacent pair must be non-decreasing in size; a list of zero or one items passes
        // trivially.
        for (int i = 1; i < sorted.size(); i++) assertTrue(sorted.get(i - 1).size <= sorted.get(i).size);

        // Refine: from 2 carats up.
        main.findViewById(R.id.refine_main_button).performClick();
        main.findViewById(R.id.refine_carat).performClick();
        host.settle();
        ((EditText) main.findViewById(R.id.interval_from)).setText("2");
        main.findViewById(R.id.refine_done_button).performClick();
        host.settle();
        assertEquals("21 " + main.getString(R.string.results), title(main));
        // 21 of the 47 cushions weigh 2 carats or more, and every one shown must meet that bound.
        for (Diamond diamond : shown(main)) assertTrue(diamond.size >= 2);

        // Modify goes back to the wheel with the criteria kept.
        main.findViewById(R.id.modify_action_button).performClick();
        host.settle();
        assertTrue(fragment(main) instanceof SearchMainFragment);
        RecyclerView shapes = main.findViewById(R.id.shapes_recycler_view);
        for (int i = 0; i < shapes.getChildCount(); i++) {
            // A row is selected exactly when its tag is "Cushion", so the earlier shape stays
            // chosen and no other shape is; only attached rows are checked.
            assertEquals("Cushion".equals(shapes.getChildAt(i).getTag()), shapes.getChildAt(i).isSelected());
        }
    }

    private static String title(Activity main) {
        // The title is read from the view inside the toolbar, not from the activity's title.
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void favouriteFromACardAndUnfavouriteFromDetails() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        // Child 1 and data item 1 are the same card only because the list has not been scrolled
        // since the search.
        View card = list(main).getChildAt(1);
        Diamond diamond = shown(main).get(1);
        TextView badge = main.findViewById(R.id.favorite_badge);
        // The buyer's seeded favourites: three diamonds.
        assertEquals("3", badge.getText().toString());
        // The card's heart starts unselected, so this diamond is not among the three seeded
        // favourites.
        assertFalse(card.findViewById(R.id.favorite_image).isSelected());

        card.findViewById(R.id.favorite_image).performClick();
        host.settle();
        called("POST /v1/favorites", "favorite[diamond_id]=" + diamond.id);
        assertTrue(card.findViewById(R.id.favorite_image).isSelected());
        // A successful POST both selects the heart and raises the badge from 3 to 4.
        assertEquals("4", badge.getText().toString());

        card.performClick();
        Activity details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        View heart = details.findViewById(R.id.favorite_button);
        // The details screen shows the favourite added from the card, so the state carries across
        // screens.
        assertTrue(heart.isSelected());
        heart.performClick();
        host.settle();
        called("DELETE /v1/favorites/" + diamond.id + "/delete");
        assertFalse(heart.isSelected());
    }

    /** Signs in as the user (unless one is stored) with that product chosen and searches with no criteria. */
    static Activity productResults(AppHost host, int product, String user) throws Exception {
        // The product preference is stored before launch so the app starts with that product
        // already chosen.
        SearchPreferences.setPreferredTheme(RuntimeEnvironment.getApplication(), product);
        Activity main = host.launch();
        // A stored session makes launch land on the main screen directly; otherwise it signs in
        // with the password formed as user plus "123".
        if (main instanceof LoginActivity) main = LoginRulesTest.signIn(host, user, user + "123");
        // Taps search at most twice and stops as soon as ResultFragment shows; the assertion below
        // fails the test if two taps were not enough.
        for (int i = 0; i < 2 && !(fragment(main) instanceof ResultFragment); i++) {
            main.findViewById(R.id.main_search_button).performClick();
            host.settle();
        }
        assertTrue(fragment(main) instanceof ResultFragment);
        return main;
    }

    @Test
    public void gemAndJewelleryDetailsAndFavourites() throws Exception {
        // Each row holds the product preference, the expected details fragment, the API path
        // segment, the favourite parameter prefix and the suffix of the delete path.
        Object[][] products = {{SearchPreferences.GEMS_PREF, DetailsInfoGemFragment.class, "gemstone_favorites",
                "favorite[gemstone_id]=", "/delete"}, {SearchPreferences.JEWELRY_PREF, DetailsInfoJewelryFragment.class,
                "jewelry_favorites", "favorite[stock_item_id]=", ""}};
        for (Object[] product : products) {
            // A new AppHost per product keeps the two runs from sharing screens.
            AppHost host = new AppHost();
            Activity main = productResults(host, (Integer) product[0], "buyer");
            // Loading the results also asks the product's total endpoint.
            called("GET /v1/" + product[2] + "/total");
            // With base prices shown a gem's Details section opens.
            main.findViewById(R.id.drawer_item_show_base_price).performClick();
            host.settle();
            Diamond item = shown(main).get(0);
            Activity details = details(host, main, 0);
            called("GET /v1/diamonds/" + item.id + "/view_count");
            // No dialog may be left showing when the details open.
            assertEquals(null, AppHost.dialog());
            assertEquals(product[1], shownIn(details, R.id.selected_fragment).getClass());
            String shown = AppHost.describe(details.getWindow().getDecorView()).toString();
            assertTrue(shown, shown.contains(item.stock_num));
            // Only items with a gem type take this branch, which checks the Details section and
            // sharing; jewellery items skip to the favourite check.
            if (item.gem_type != null) {
                details.findViewById(R.id.detailsMenu).findViewById(R.id.menu__header).performClick();
                shown = AppHost.describe(details.getWindow().getDecorView()).toString();
                assertTrue(shown, shown.contains('"' + item.gem_type + '"') && shown.contains('"' + item.country_of_origin + '"')
                        && shown.contains('"' + item.lab + '"') && shown.contains('"' + item.getMeasurement() + '"'));
                View share = null;
                // Scans all six dial slots and keeps the last one containing "Share"; if none
                // does, share stays null and the next line throws, failing the test.
                for (int slot = 0; slot < 6; slot++) if (AppHost.find(dial(details, slot), "Share") != null) share = dial(details, slot);
                assertTrue(share.isEnabled());
                share.performClick();
                host.settle();
                choose(host, details.getString(R.string.share_via_another_app));
                called("POST /v1/shared_links", "stock_item_id=" + item.id);
                assertEquals(Intent.ACTION_SEND, chosen(host).getAction());
            }
            View heart = details.findViewById(R.id.favorite_button);
            heart.performClick();
            host.settle();
            // For gems this expects e.g. "favorite[gemstone_id]=" followed by the item id in the
            // POST body.
            called("POST /v1/" + product[2], product[3] + "" + item.id);
            assertTrue(heart.isSelected());
            heart.performClick();
            host.settle();
            // The delete path differs by product: "/v1/gemstone_favorites/<id>/delete" for gems
            // and "/v1/jewelry_favorites/<id>" for jewellery.
            called("DELETE /v1/" + product[2] + "/" + item.id + product[4]);
            assertFalse(heart.isSelected());
        }
    }

    @Test
    public void gemCardsAndDetailsShowTheMarkupPrice() throws Exception {
        AppHost host = new AppHost();
        Activity main = productResults(host, SearchPreferences.GEMS_PREF, "trader");
        main.findViewById(R.id.markup_item).performClick();
        host.settle();
        // Markup mode is sent to the server as price_mode 2.
        called("GET /v1/gemstones/search", "gemstone[price_mode]=2");
        // 9,800 and 4,350 with trader's 10 %
        String cards = AppHost.describe(list(main)).toString();
        // 9,800 × 1.10 = 10,780 and 4,350 × 1.10 = 4,785, so each card shows the trader's markup
        // over the base price.
        assertTrue(cards, cards.contains("Oval Blue Sapphire 2.10ct $10,780") && cards.contains("Cushion Pink Sapphire 1.45ct $4,785"));
        String shown = AppHost.describe(details(host, main, 0).getWindow().getDecorView()).toString();
        // The first card's details repeat the marked-up price, not the base price.
        assertTrue(shown, shown.contains("\"$10,780\""));
    }

    static Object field(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Opens the details of the result card at that position. */
    static Activity details(AppHost host, Activity main, int index) throws Exception {
        // The child index stands for the adapter position only while the target card is attached
        // and the list starts at the top.
        list(main).getChildAt(index).performClick();
        Activity details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        return details;
    }

    /** A button of the details' radial menu: 0 info, 1 image, 2 video, 3 certificate, 4 match, 5 share. */
    private static View dial(Activity details, int slot) {
        // Slots are found by their "circle_button_" tag plus the slot number.
        return details.findViewById(R.id.radial_buttons).findViewWithTag("circle_button_" + slot);
    }

    private static Object shownIn(Activity activity, int container) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    /** Taps the option of that text in the list dialog that shows. */
    private static void choose(AppHost host, String option) throws Exception {
        // AppHost.dialog() must return the list dialog here; if no dialog is showing, this call
        // cannot reach its list.
        RecyclerView items = AppHost.dialog().findViewById(R.id.list_recycler_view);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = items.getChildAt(i).findViewById(R.id.item_text_view);
            // contentEquals compares the characters of any CharSequence, so styled text still
            // matches. If nothing matches, nothing is clicked and only later checks notice.
            if (option.contentEquals(item.getText())) item.performClick();
        }
        host.settle();
    }

    /** The intent in the last chooser the app handed to the system. */
    private static Intent chosen(AppHost host) {
        // Takes the most recent intent sent to the system; an empty list throws
        // IndexOutOfBoundsException.
        Intent chooser = host.toSystem.get(host.toSystem.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the intent wrapped inside the chooser, which carries the actual action and
        // extras.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void detailsShowTheItemItsOwnerLocationsImagesVideoAndRetailInfo() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Cushion", "retailbuyer", "retail123");
        // CU-1100 of Northgate Jewelers (two locations), with a video.
        int at = 0;
        while (shown(main).get(at).id != 1100) at++;
        Diamond stone = shown(main).get(at);
        Activity details = details(host, main, at);
        assertTrue(shownIn(details, R.id.selected_fragment) instanceof DetailsInfoFragment);
        String shown = AppHost.describe(details.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(stone.stock_num));
        // Opening the details records a view with "message=android" as a parameter.
        called("GET /v1/diamonds/" + stone.id + "/view_count", "message=android");

        details.findViewById(R.id.owner_info_btn).performClick();
        host.settle();
        String owner = AppHost.describe(AppHost.dialog().getWindow().getDecorView()).toString();
        assertTrue(owner, owner.contains("Northgate Jewelers"));
        // The owner dialog is dismissed so the next dialog() call finds the location list instead.
        AppHost.dialog().dismiss();

        // The vendor has two locations: the list offers both, the one picked shows.
        details.findViewById(R.id.button_change_location).performClick();
        host.settle();
        // The list option is lower case, while the widget shows the capitalised name checked
        // below.
        choose(host, "chicago");
        assertEquals("Chicago", ((InfoWidget) details.findViewById(R.id.vendor_location)).getValueText());

        dial(details, 1).performClick();
        host.settle();
        assertTrue(shownIn(details, R.id.selected_fragment) instanceof MultiImageFragment);

        // This stone's video is an external page: it plays in the web view screen.
        dial(details, 2).performClick();
        host.settle();
        details.findViewById(R.id.click_to_play).performClick();
        Activity video = host.settle();
        assertEquals(WebViewActivity.class, video.getClass());
        // The web view screen receives the video's address in the "url" extra.
        assertEquals(stone.video_url, video.getIntent().getStringExtra("url"));
        video.onBackPressed();
        host.settle();

        // In markup mode a retail buyer sees the retail info.
        details.onBackPressed();
        host.settle();
        main.findViewById(R.id.markup_item).performClick();
        host.settle();
        details = details(host, main, at);
        assertTrue(shownIn(details, R.id.selected_fragment) instanceof DetailsInfoRetailFragment);
    }

    @Test
    public void aVideoPlayedInTheAppKeepsOneViewWhenTheUserLeavesAndReturns() throws Exception {
        // The stand-in on a copy of the seed where CU-1100's video is a file the app plays itself.
        File seed = new File("target/own-video/seed.json");
        // Creates target/own-video/seed next to the copied seed.json so the per-file copies below
        // have a directory.
        new File(seed.getParentFile(), "seed").mkdirs();
        Files.copy(new File("stubs/server/seed.json").toPath(), seed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Copies each file directly under stubs/server/seed, not subdirectories, turning the
        // external turntable.html video entry into turntable.mp4.
        for (File each : new File("stubs/server/seed").listFiles()) {
            String text = new String(Files.readAllBytes(each.toPath()), StandardCharsets.UTF_8);
            Files.write(new File(seed.getParentFile(), "seed/" + each.getName()).toPath(), text.replace(
                    "turntable.html\", \"video_support\": \"external\"", "turntable.mp4\"").getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system pick a free port, and the returned port goes into "server.url"
        // before the AppHost is built.
        System.setProperty("server.url", "http://127.0.0.1:" + StubServer.start(0, seed.getPath()) + "/");
        AppHost host = new AppHost();
        Activity main = results(host, "Cushion", "retailbuyer", "retail123");
        int at = 0;
        while (shown(main).get(at).id != 1100) at++;
        Activity details = details(host, main, at);
        dial(details, 2).performClick();
        host.settle();
        ViewGroup player = details.findViewById(R.id.diamond_video);
        // The video container must hold exactly one child both before and after leaving and
        // returning, so returning must not add a second player view.
        assertEquals(1, player.getChildCount());
        host.leaveAndReturn();
        assertEquals(1, player.getChildCount());
    }

    @Test
    public void certificateShowsTheGiaReportThroughTheViewerAndOtherReportsAsTheyAre() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        Diamond gia = shown(main).get(0);
        dial(details(host, main, 0), 3).performClick();
        Activity certificate = host.settle();
        assertEquals(CertificateActivity.class, certificate.getClass());
        called("GET /v1/commons/" + gia.id + "/get_gia_certificate");
        // The downloaded report is cached under certificates/<id>.pdf in the activity's cache
        // directory.
        File pdf = new File(certificate.getCacheDir(), "certificates/" + gia.id + ".pdf");
        // ISO-8859-1 maps every byte to one character, so the "%PDF" header can be checked on the
        // raw bytes.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        WebView viewer = certificate.findViewById(R.id.diamond_cert);
        // The viewer page is loaded from assets with the cached file as its parameter and
        // page-width zoom.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + pdf.getAbsolutePath() + "#zoom=page-width",
                shadowOf(viewer).getLastLoadedUrl());
        // Opening and closing the assets throws IOException if the viewer page or script is not
        // bundled.
        certificate.getAssets().open("pdfjs/web/viewer.html").close();
        certificate.getAssets().open("pdfjs/build/pdf.min.js").close();

        // An IGI report is a picture on the server: shown as it is.
        certificate.onBackPressed();
        // The first back closes the certificate and the second closes the details, returning to
        // the results.
        host.settle().onBackPressed();
        host.settle();
        Diamond igi = shown(main).get(1);
        dial(details(host, main, 1), 3).performClick();
        certificate = host.settle();
        // A report of this kind is loaded straight from its certificate address rather than
        // downloaded into the viewer.
        assertEquals(igi.cert_url, shadowOf((WebView) certificate.findViewById(R.id.diamond_cert)).getLastLoadedUrl());
    }

    @Test
    public void matchPairShowsBothStonesWithTheirFavouriteAndCertificate() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        Diamond stone = shown(main).get(0);
        Activity details = details(host, main, 0);
        // Opening the details asks for similar stones, which is what enables the match slot.
        called("GET /v1/diamonds/" + stone.id + "/similar.json");
        assertTrue(dial(details, 4).isEnabled());
        dial(details, 4).performClick();
        Activity split = host.settle();
        assertEquals(DiamondDetailsSplitActivity.class, split.getClass());
        String shown = AppHost.describe(split.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("ST-205") && shown.contains("ST-207"));
        split.findViewById(R.id.favorite_button).performClick();
        // Both hearts are tapped before one settle, so the two requests are in flight together.
        split.findViewById(R.id.favorite_split_button).performClick();
        host.settle();
        // 205 is already one of the buyer's favourites: its heart removes it.
        called("DELETE /v1/favorites/205/delete");
        called("POST /v1/favorites", "favorite[diamond_id]=207");
        split.findViewById(R.id.cert_button).performClick();
        host.settle();
        // The split screen shows the certificate as a fragment inside itself rather than opening a
        // separate activity.
        assertTrue(shownIn(split, R.id.selected_fragment) instanceof CertificateFragment);
    }

    @Test
    public void shareThroughAnotherAppOrByEmail() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        Diamond stone = shown(main).get(0);
        Activity details = details(host, main, 0);
        dial(details, 5).performClick();
        host.settle();
        choose(host, details.getString(R.string.share_via_another_app));
        called("POST /v1/shared_links", "stock_item_id=" + stone.id);
        Intent send = chosen(host);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text holds the link created by the shared_links request.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/shared/"));

        dial(details, 5).performClick();
        host.settle();
        choose(host, details.getString(R.string.share_via_email));
        // The mail screen is read with current() right after the choice, since choose() has
        // already settled.
        Activity mail = host.current();
        assertEquals(SendMailActivity.class, mail.getClass());
        ((VdbInputField) mail.findViewById(R.id.email_input_field)).setText("friend@mail.example");
        ((VdbInputField) mail.findViewById(R.id.input_field_comments)).setText("Have a look");
        mail.findViewById(R.id.send_button).performClick();
        host.settle();
        called("POST /v1/notifications/send_email");
        // A successful send finishes the mail screen and shows the sent toast.
        assertTrue(mail.isFinishing());
        assertEquals(mail.getString(R.string.send_mail_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactTheVendorByPhoneEmailOrShare() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        Activity details = details(host, main, 1);
        details.findViewById(R.id.call_action_button).performClick();
        Activity contact = host.settle();
        assertEquals(ContactActivity.class, contact.getClass());
        // Card 1's vendor details fill the contact widgets.
        assertEquals("+1 9175550112", ((InfoWidget) contact.findViewById(R.id.mobileNumberWidget)).getValueText());
        assertEquals("sales@northgate.example", ((InfoWidget) contact.findViewById(R.id.emailWidget)).getValueText());

        contact.findViewById(R.id.phoneCallLayout).performClick();
        host.settle();
        Intent dial = host.toSystem.get(host.toSystem.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone number goes unchanged into a tel: URI handed to the dialer.
        assertEquals("tel:+1 9175550112", dial.getData().toString());
        contact.findViewById(R.id.emailLayout).performClick();
        host.settle();
        // The email choice goes through a chooser whose wrapped intent carries the vendor address
        // first in EXTRA_EMAIL.
        assertEquals("sales@northgate.example", chosen(host).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        contact.findViewById(R.id.share_contact).performClick();
        host.settle();
        // The shared contact text starts with the vendor's name.
        assertTrue(chosen(host).getStringExtra(Intent.EXTRA_TEXT).startsWith("Northgate Jewelers"));
    }

    @Test
    public void aFirstPageThatHoldsEveryResultAsksForNoMore() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        // All Oval results fit on the first page, so scrolling to its end must not ask for another
        // page.
        list(main).scrollToPosition(2);
        host.settle();
        int searches = 0;
        // Counts every results search in the log; exactly one means only the first search was
        // made.
        for (String call : StubServer.received()) if (call.startsWith("GET /v1/rapaport/search_diamonds")) searches++;
        assertEquals(1, searches);
    }

    @Test
    public void aRefusedFavouriteLeavesTheHeartAsItWas() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        Activity details = details(host, main, 1);
        // Meanwhile the stone became a favourite elsewhere (another device): the server refuses it twice.
        Map<String, Object> favourite = new HashMap<>();
        favourite.put("favorite[diamond_id]", shown(main).get(1).id);
        // Favourites the stone directly through the API with a synchronous call, outside the UI,
        // so the app's own request later meets an existing favourite.
        assertTrue(Api.getService().favoriteDiamond(favourite).execute().isSuccessful());
        View heart = details.findViewById(R.id.favorite_button);
        heart.performClick();
        host.settle();
        // After the refusal the heart stays unselected and an error toast is shown.
        assertFalse(heart.isSelected());
        assertEquals(details.getString(R.string.error_adding_favorite), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendMailRefusesAMissingAddress() throws Exception {
        AppHost host = new AppHost();
        Activity details = details(host, results(host, "Oval"), 0);
        dial(details, 5).performClick();
        host.settle();
        choose(host, details.getString(R.string.share_via_email));
        Activity mail = host.current();
        // Sending with an empty address must be stopped on the device.
        mail.findViewById(R.id.send_button).performClick();
        host.settle();
        assertFalse(mail.isFinishing());
        // The error is set on the edit text inside the address input field, not on the field
        // itself.
        assertEquals(mail.getString(R.string.invalid_mail), String.valueOf(((EditText) mail.findViewById(R.id.email_input_field).findViewById(R.id.input_field_edit_text)).getError()));
        // No entry in the log may mention send_email, so no mail request reached the server.
        for (String call : StubServer.received()) assertFalse(call, call.contains("send_email"));
    }
}
