/*
 * Drives the signed-in app under Robolectric to check the searches for gemstones, lab-grown
 * diamonds and jewellery, the lookup by report number, the first-search hint and the home page's
 * links. Each test builds an AppHost, signs in and works the screens through helpers: switchTo
 * restarts MainActivity on a product's wheel, dial taps a wheel button, pick filters a criterion's
 * list and taps an entry, and search presses Search and reads the result cards. host.settle()
 * follows every interaction, and the activity it returns is the one a test carries on with. The
 * requests the app made are then checked in StubServer.received(), where sent picks the latest one
 * for a path.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.controllers.AnimatedTable;
import com.galbevia.android.controllers.CircleDial;
import com.galbevia.android.controllers.MultiSwitch;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.JewelryIconClass;
import com.galbevia.android.models.JewelryType;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.fragments.HomeFragment;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.SearchPreferences;
import com.github.amlcurran.showcaseview.ShowcaseView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The searches of the other products: lab-grown diamonds, gemstones, jewellery; by report number;
 * on a phone of today's size (the lists under the wheel need the room).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchProductsJobsTest {

    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /**
     * Launches the app and signs in as the ordinary buyer, returning whatever activity
     * LoginRulesTest.signIn leaves in front.
     */
    private static Activity signIn(AppHost host) throws Exception {
        host.launch();
        return LoginRulesTest.signIn(host, "buyer", "buyer123");
    }

    /** Taps the drawer's product switch on that product; MainActivity restarts on its wheel. */
    private static Activity switchTo(AppHost host, Activity main, String product) throws Exception {
        MultiSwitch types = main.findViewById(R.id.item_type_switch);
        // The product must equal a button's tag, such as "gemstone" or "jewelry"; an unknown tag
        // gives null and the next line throws.
        View button = types.mContainer.findViewWithTag(product);
        // The x is the middle of the button in the container's coordinates, and y 5 lies just
        // inside its top edge, so the switch reads a tap on that button.
        float x = button.getLeft() + button.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and the up go straight to the switch's onTouchEvent at the same point and time,
        // which it takes as a tap rather than a drag.
        types.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        types.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        Activity after = host.settle();
        // A restart gives a new MainActivity instance, so getting the same one back means the
        // switch did nothing.
        assertTrue(after != main && after instanceof MainActivity);
        return after;
    }

    /** Taps the button of a wheel on screen with that label, or with that image when label is null. */
    private static void dial(AppHost host, View view, String label, int image) throws Exception {
        // Walks the whole tree depth first and taps every button that matches, not only the first
        // one found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dial(host, ((ViewGroup) view).getChildAt(i), label, image);
        }
        // Only a view that is a direct child of a CircleDial and holds a rotary_button counts as a
        // wheel button; everything else is skipped after its children are searched.
        if (!(view.getParent() instanceof CircleDial) || view.findViewById(R.id.rotary_button) == null) return;
        ImageView picture = view.findViewById(R.id.rotary_button_img);
        TextView text = view.findViewById(R.id.button_text);
        // With a label, only the text is compared and image is ignored, so callers pass 0; with a
        // null label, the drawable's resource id must equal image, and a button without a picture
        // never matches.
        if (label != null ? !label.equals(text.getText().toString()) : picture == null || picture.getDrawable() == null
                || shadowOf(picture.getDrawable()).getCreatedFromResId() != image) return;
        long now = SystemClock.uptimeMillis();
        // The down goes to the button itself first and then the down and up go to the CircleDial,
        // which is where the tap is handled; the point (1,1) lies inside the button.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((CircleDial) view.getParent()).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((CircleDial) view.getParent()).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        host.settle();
    }

    /** Types into the criterion's search field and picks the entry of the list it shows. */
    private static void pick(AppHost host, Activity main, String typed, String entry) throws Exception {
        // Takes the first input field in the tree, which is the one the open criterion screen
        // shows.
        EditText field = main.findViewById(R.id.input_field_edit_text);
        field.requestFocus();
        // Typing filters the list, so the settle below must run before the rows are read.
        field.setText(typed);
        host.settle();
        RecyclerView list = main.findViewById(R.id.filter_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The entry must appear in quotes in the row's description, so "Madagascar" matches
            // only a row whose whole text is that name; every such row is clicked.
            if (AppHost.describe(list.getChildAt(i)).toString().contains('"' + entry + '"')) list.getChildAt(i).performClick();
        }
        host.settle();
    }

    /**
     * After a search the toolbar title holds the count followed by the results string, as in "1 "
     * plus R.string.results.
     */
    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Presses Search and returns the result cards' texts. */
    private static List<String> search(AppHost host, Activity main) throws Exception {
        main.findViewById(R.id.main_search_button).performClick();
        host.settle();
        RecyclerView results = main.findViewById(R.id.result_recycler_view);
        List<String> cards = new ArrayList<>();
        // Only rows currently laid out are children of the RecyclerView, so cards below the screen
        // are not read; the tall screen set in @Config gives the lists room.
        for (int i = 0; i < results.getChildCount(); i++) {
            cards.add(((TextView) results.getChildAt(i).findViewById(R.id.search_result_description)).getText().toString());
        }
        return cards;
    }

    /** The last request to the server's path. */
    private static String sent(String path) {
        String last = null;
        // Each match overwrites the last, so the latest request wins; only GET requests with a
        // query string count, and null comes back when there is none.
        for (String call : StubServer.received()) if (call.startsWith("GET /v1/" + path + "?")) last = call;
        return last;
    }

    @Test
    public void gemWheelFindsTheChosenGems() throws Exception {
        AppHost host = new AppHost();
        Activity main = switchTo(host, signIn(host), "gemstone");
        // Opens the Type screen by its label, then taps the sapphire by its picture, since that
        // button carries no label to match.
        dial(host, main.getWindow().getDecorView(), "Type", 0);
        dial(host, main.getWindow().getDecorView(), null, R.drawable.ic_gem_sapphire);
        assertEquals("Sapphire", title(main));
        dial(host, main.getWindow().getDecorView(), "Origin", 0);
        pick(host, main, "mad", "Madagascar");

        // The card text keeps its trailing space.
        assertEquals(Arrays.asList("Cushion 1.45ct Pink "), search(host, main));
        assertEquals("1 " + main.getString(R.string.results), title(main));
        String query = sent("gemstones/search");
        // This query arrives with its brackets percent-encoded, unlike the raw brackets checked
        // for the jewellery and lab-grown searches, so each check must use the exact form of its
        // path.
        assertTrue(query, query.contains("gemstone%5Bgem_type%5D=Sapphire")
                && query.contains("gemstone%5Bcountry_of_origin%5D%5B%5D=Madagascar"));
    }

    /**
     * Looks only at the direct children of the content view, so null means the hint has closed.
     */
    private static ShowcaseView showcase(Activity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView) return (ShowcaseView) content.getChildAt(i);
        }
        return null;
    }

    /**
     * Dispatches through the view's own touch handling, unlike dial, which feeds the wheel's
     * onTouchEvent directly.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Native graphics mode makes draw() paint real pixels, so the colour read from the bitmap
     * below is the colour shown on screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstSearchHintIsReadableOverADimmedScreenAndClosesOnATouchOutside() throws Exception {
        AppHost host = new AppHost();
        Activity main = signIn(host);
        // The first press of Search brings up the hint over the screen.
        main.findViewById(R.id.main_search_button).performClick();
        host.settle();
        ShowcaseView hint = showcase(main);
        List<String> shown = AppHost.describe(hint);
        assertTrue(shown.toString(), shown.contains("TextView  \"" + main.getString(R.string.search_by_supplier_or_location) + "\""));
        View root = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Samples a pixel 5 px in from the right edge at half the height, away from the hint's
        // text; each channel below 0x60 means the screen behind is dimmed.
        int corner = picture.getPixel(root.getWidth() - 5, root.getHeight() / 2);
        assertTrue(Integer.toHexString(corner), Color.red(corner) < 0x60 && Color.green(corner) < 0x60 && Color.blue(corner) < 0x60);
        for (int i = 0; i < 2; i++) {
            // The hint's first child holds the two text views as its first two children, and both
            // must be white to read over the dark screen.
            TextView text = (TextView) ((ViewGroup) hint.getChildAt(0)).getChildAt(i);
            assertEquals(Color.WHITE, text.getCurrentTextColor());
        }

        // A touch at (5,5), the top-left corner, lies outside the hint's text and must close it.
        touch(hint, 5, 5);
        assertNull(showcase(main));
        // Once the hint is gone the results behind it are still there.
        assertFalse(search(host, main).isEmpty());
    }

    @Test
    public void labGrownWheelFindsOnlyLabGrownStones() throws Exception {
        AppHost host = new AppHost();
        Activity main = switchTo(host, signIn(host), "lab_grown_diamond");
        List<String> cards = search(host, main);
        assertEquals(3, cards.size());
        assertEquals("3 " + main.getString(R.string.results), title(main));
        String query = sent("rapaport/search_diamonds");
        // The lab-grown flag travels as a plain query parameter on the same diamond search path as
        // the natural stones.
        assertTrue(query, query.contains("rapaport[lab_grown]=true"));
    }

    @Test
    public void jewelleryWheelFindsThePiecesOfTheChosenBrandAndLocation() throws Exception {
        AppHost host = new AppHost();
        Activity main = switchTo(host, signIn(host), "jewelry");
        dial(host, main.getWindow().getDecorView(), "Brands", 0);
        pick(host, main, "aur", "Aurora");
        dial(host, main.getWindow().getDecorView(), "Location", 0);
        // Choosing a location makes the app ask the server for its locations first, so that
        // request is checked before the search.
        pick(host, main, "york", "New York, NY, USA");
        assertTrue(StubServer.received().toString(), sent("jewelries/locations_search") != null);
        List<String> cards = search(host, main);
        // Without prices (price mode 0) a card shows the piece's carats.
        assertEquals(Arrays.asList("1.20ct ", "1.00ct "), cards);
        String query = sent("jewelries/search");
        // In this query the spaces are encoded as %20 while the commas stay raw.
        assertTrue(query, query.contains("jewelry[brands][]=Aurora") && query.contains("jewelry[vendor_locations][]=New%20York,%20NY,%20USA"));
    }

    @Test
    public void pickedVendorLocationShowsAsAChipAndNarrowsTheGemSearch() throws Exception {
        AppHost host = new AppHost();
        Activity main = switchTo(host, signIn(host), "gemstone");
        dial(host, main.getWindow().getDecorView(), "Location", 0);
        // On the gem wheel, focusing the location field opens a dialog with the list instead of
        // showing it inline.
        main.findViewById(R.id.search_input_field).findViewById(R.id.input_field_edit_text).requestFocus();
        host.settle();
        Dialog locations = AppHost.dialog();
        RecyclerView list = locations.findViewById(R.id.filter_recycler_view);
        // The server offers exactly two locations before anything is typed.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.describe(list.getChildAt(i)).toString().contains("\"Antwerp, Belgium\"")) list.getChildAt(i).performClick();
        }
        // The pick only takes effect on Done, which closes the dialog and shows the location as a
        // chip.
        locations.findViewById(R.id.done_button).performClick();
        host.settle();
        String chips = AppHost.describe(main.findViewById(R.id.locations_recycler_view)).toString();
        assertTrue(chips, chips.contains("Antwerp, Belgium"));

        assertEquals(3, search(host, main).size());
        // Here the comma is encoded too (%2C), so the text must match this exact form.
        assertTrue(sent("gemstones/search"), sent("gemstones/search").contains("gemstone%5Bvendor_locations%5D%5B%5D=Antwerp%2C%20Belgium"));
    }

    /** The names on the jewellery Type screen; taps the one named pick, if any. */
    private static List<String> types(AppHost host, Activity main, String pick) throws Exception {
        RecyclerView list = main.findViewById(R.id.jewelry_type_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is tagged with its JewelryType, which gives the name without reading the
            // layout.
            JewelryType type = (JewelryType) list.getChildAt(i).getTag();
            names.add(type.name);
            if (type.name.equals(pick)) list.getChildAt(i).performClick();
        }
        // Settles once after the walk, so the names returned are those shown before the tap took
        // effect.
        host.settle();
        return names;
    }

    @Test
    public void jewelleryTypesAndStylesComeFromTheCompanysSearchMenu() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // This account's company has its own search menu, which supplies the types and styles
        // below.
        Activity main = switchTo(host, LoginRulesTest.signIn(host, "menubuyer", "menu123"), "jewelry");
        dial(host, main.getWindow().getDecorView(), "Type", 0);
        // Tapping Rings moves the same list to that type's styles, which the next call reads and
        // picks from.
        assertEquals(Arrays.asList("Rings", "Earrings"), types(host, main, "Rings"));
        assertEquals(Arrays.asList("Solitaire", "Halo"), types(host, main, "Halo"));
        dial(host, main.getWindow().getDecorView(), "Metal", 0);
        // The metal is picked by its short code, which the query then carries as the full metal
        // name.
        AppHost.find(main.findViewById(R.id.recycler_jew_metals), "WG").performClick();
        host.settle();
        dial(host, main.getWindow().getDecorView(), "Supplier", 0);
        pick(host, main, "north", "Northgate Jewelers");

        assertEquals(Arrays.asList("1.20ct "), search(host, main));
        String query = sent("jewelries/search");
        assertTrue(query, query.contains("jewelry[jewelry_styles][engagement_ring][]=halo") && query.contains("jewelry[metals][]=White%20Gold")
                && query.contains("jewelry%5Bcompany_names%5D%5B%5D=Northgate%20Jewelers"));

        // A new search from the drawer sends the style picked on its Type screen with the metal: no platinum studs.
        main = host.fromDrawer(main, R.id.drawer_item_search);
        // After the drawer opens a new search, AppHost.frames(main) runs before the Type screen is
        // read.
        AppHost.frames(main);
        types(host, main, "Earrings");
        types(host, main, "Studs");
        dial(host, main.getWindow().getDecorView(), "Metal", 0);
        AppHost.find(main.findViewById(R.id.recycler_jew_metals), "PL").performClick();
        host.settle();
        // An empty list means no cards: no stud is found in platinum.
        assertEquals(Arrays.asList(), search(host, main));
        assertTrue(sent("jewelries/search"), sent("jewelries/search").contains("jewelry[jewelry_styles][earring][]=stud"));

        // Back from the results starts the wheel afresh, and what it then shows is what it sends: the studs, in any metal.
        main.onBackPressed();
        host.settle();
        dial(host, main.getWindow().getDecorView(), "Type", 0);
        types(host, main, "Earrings");
        types(host, main, "Studs");
        assertEquals(Arrays.asList("0.50ct "), search(host, main));
        // After Back the metal from the previous search must be gone, so only the style narrows
        // the search.
        assertTrue(sent("jewelries/search"), sent("jewelries/search").contains("jewelry[jewelry_styles][earring][]=stud")
                && !sent("jewelries/search").contains("Platinum"));
    }

    /** The names on the built-in menu's Type screen or a type's styles; taps the one named pick, if any. */
    private static List<String> icons(AppHost host, Activity main, String pick) throws Exception {
        // The built-in menu draws its icons in the table held by the AnimatedTable that is the
        // first child of defaultTableLayout.
        TableLayout table = ((AnimatedTable) ((ViewGroup) main.findViewById(R.id.defaultTableLayout)).getChildAt(0)).getTableLayout();
        List<String> names = new ArrayList<>();
        View picked = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Only cells tagged with a JewelryIconClass are icons; other cells in a row are
                // skipped.
                if (!(row.getChildAt(j).getTag() instanceof JewelryIconClass)) continue;
                names.add(((JewelryIconClass) row.getChildAt(j).getTag()).getLabel_name());
                if (names.get(names.size() - 1).equals(pick)) picked = row.getChildAt(j);
            }
        }
        // The click waits until the walk is over, so the names all come from the screen as it was
        // before the tap.
        if (picked != null) picked.performClick();
        host.settle();
        return names;
    }

    @Test
    public void builtInMenuGivesAPlainUserJewelleryTypesAndStyles() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // This user has no company menu, so the jewellery wheel falls back to the built-in one.
        Activity main = switchTo(host, LoginRulesTest.signIn(host, "requester", "requester123"), "jewelry");
        // The jewellery wheel opens straight on its Type screen.
        assertEquals("Type", title(main));
        assertEquals(Arrays.asList("Engagement Rings", "Wedding Bands", "Earrings", "Bracelets", "Necklaces", "Pearls",
                "Watches", "Accessories", "Fashion Men", "Fashion Women"), icons(host, main, "Earrings"));
        // Tapping Earrings turns the same table into its three styles, and tapping Studs picks one
        // of them.
        assertEquals(Arrays.asList("Studs", "Hoops", "Drops"), icons(host, main, "Studs"));
        assertEquals(1, search(host, main).size());
        assertTrue(sent("jewelries/search"), sent("jewelries/search").contains("jewelry[jewelry_styles][earring][]=stud"));
    }

    @Test
    public void productSwitchStoresTheProductAndRestartsOnItsWheel() throws Exception {
        AppHost host = new AppHost();
        Activity main = switchTo(host, signIn(host), "jewelry");
        // The stored theme is 2 after switching to jewellery and 0 after switching back to
        // diamonds.
        assertEquals(2, SearchPreferences.getPreferredTheme());
        // The jewellery wheel shows a Metal button, which the diamond wheel's first screen, Shape,
        // does not.
        assertTrue(AppHost.describe(main.getWindow().getDecorView()).contains("VdbTextWidget #button_text \"Metal\""));
        main = switchTo(host, main, "diamond");
        assertEquals(0, SearchPreferences.getPreferredTheme());
        assertEquals("Shape", title(main));
    }

    @Test
    public void homePageLoadsTheBrandingsPageAndHandsItsLinksToTheDeepLinks() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity main = LoginRulesTest.signIn(host, "homebuyer", "home123");
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);
        WebView page = main.findViewById(R.id.web_view);
        // The page is loaded with hbmenu=false added to its address.
        assertEquals("https://harborlight.example/home?hbmenu=false", shadowOf(page).getLastLoadedUrl());

        // The deep link travels as the "link" parameter of a page address, as a link inside the
        // page would send it.
        Uri link = Uri.parse("https://harborlight.example/home").buildUpon()
                .appendQueryParameter("link", "app://drawer/nav/menu/gemstone/0/item_detail/1703").build();
        // Calls the web view's client as if the page had followed the link; only getUrl carries
        // anything the client needs.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        Activity details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        // The details open on the stone whose id, 1703, ends the deep link's path.
        assertEquals(1703, ((Diamond) details.getIntent().getParcelableExtra("diamond")).id);
    }

    /** Types a report number on the wheel's Lab screen and presses Done. */
    private static Activity byReportNumber(AppHost host, Activity main, String number) throws Exception {
        dial(host, main.getWindow().getDecorView(), "Lab", 0);
        // The report number field sits inside cert_number_edit on the Lab screen.
        EditText field = main.findViewById(R.id.cert_number_edit).findViewById(R.id.input_field_edit_text);
        field.setText(number);
        // Acts as the keyboard's Done key, which starts the lookup.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Returns MainActivity when the lookup stays on the wheel, or the details activity when
        // one opens.
        return host.settle();
    }

    @Test
    public void reportNumberOpensTheDiamondsResultsOrTheGemsDetails() throws Exception {
        AppHost host = new AppHost();
        // Starts on the natural diamond wheel, where a found number leads to the results list.
        Activity main = byReportNumber(host, signIn(host), "707585");
        RecyclerView results = main.findViewById(R.id.result_recycler_view);
        // The adapter's count covers every result, not only the rows on screen.
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(sent("rapaport/search_diamonds").contains("rapaport[cert_num]=707585"));

        main = switchTo(host, main, "gemstone");
        // On the gem wheel a found number opens the stone's details straight away instead of a
        // list.
        Activity details = byReportNumber(host, main, "GIA6201871");
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        assertEquals(1703, ((Diamond) details.getIntent().getParcelableExtra("diamond")).id);
    }

    @Test
    public void unknownOrLabGrownNumberOnTheNaturalWheelIsNotFound() throws Exception {
        AppHost host = new AppHost();
        Activity main = signIn(host);
        for (String number : new String[]{"999999", "LG551208"}) {
            // Getting the same activity back means nothing opened.
            assertEquals(main, byReportNumber(host, main, number));
            assertEquals(main.getString(R.string.diamond_not_found), ShadowToast.getTextOfLatestToast());
            // Clears the toasts so the next number's check reads its own message.
            ShadowToast.reset();
        }
    }

    private static List<Integer> ids(List<Diamond> found) {
        List<Integer> ids = new ArrayList<>();
        // A null list gives an empty list, so a response without gemstones compares as no results.
        if (found != null) for (Diamond each : found) ids.add(each.id);
        return ids;
    }

    /** The gems the server finds for these criteria, sent as ResultFragment sends them. */
    private static List<Integer> gems(SearchParams criteria) throws Exception {
        // Builds the query the way the results screen does and calls the service directly,
        // bypassing the screens; the call is synchronous through execute().
        Map<String, Object> query = criteria.getSimpleGemsParams(null, 0);
        return ids(Api.getService().searchGems(query, criteria.getGemShapes(), criteria.getLabs(), criteria.color,
                criteria.gem_type, null, null, null, null, criteria.countriesOfOrigin, null)
                .execute().body().response.body.gemstones);
    }

    @Test
    public void gemCriteriaNarrowTheGemSearch() throws Exception {
        // The app is launched and signed in before the direct service calls.
        signIn(new AppHost());
        SearchParams criteria = new SearchParams(true);
        criteria.gem_type = "Sapphire";
        // Two sapphires match; adding Pink leaves only 1702.
        assertEquals(Arrays.asList(1701, 1702), gems(criteria));
        criteria.color = new ArrayList<>(Arrays.asList("Pink"));
        assertEquals(Arrays.asList(1702), gems(criteria));
        // Type and colour go back to null so only the origins and the minimum carat narrow the
        // third search.
        criteria.gem_type = null;
        criteria.color = null;
        criteria.countriesOfOrigin = new ArrayList<>(Arrays.asList("Colombia", "Brazil"));
        criteria.minCarat = 2;
        assertEquals(Arrays.asList(1705), gems(criteria));
    }
}
