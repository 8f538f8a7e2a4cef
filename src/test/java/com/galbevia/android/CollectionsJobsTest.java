/*
 * Robolectric tests of favourites, collections, compare and saved searches as the seeded buyer,
 * with one test switching to the gemstone theme. Screens are reached through the drawer, rows are
 * acted on through their child views, and results are read back from row texts and from the
 * request lines StubServer.received() recorded. Small helpers share the work: texts reads one
 * TextView per laid-out row, calls counts recorded requests by prefix, and press taps a
 * MaterialDialog button and settles. Checks that compare counts before and after an action, as in
 * theTabsCloseWithTheCollectionsScreen and aSavedSearchRunsWithTheCriteriaItWasSavedWith, depend
 * on all requests being recorded in order.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.SavedSearchesFragment;
import com.galbevia.android.fragments.collections.CollectionsFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SavedSearches;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.SearchPreferences;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favourites, collections and compare, saving a search and the saved searches, for the seeded buyer. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsJobsTest {

    /**
     * JUnit only applies rules held in public fields, and each test gets its own instance.
     */
    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    /** Signs in as the buyer, opens the drawer, taps the item and lets the drawer close. */
    private static Activity fromDrawer(AppHost host, int item) throws Exception {
        // The app must be launched before signIn, and the screen signIn returns is the one whose
        // drawer is opened.
        host.launch();
        return host.fromDrawer(LoginRulesTest.signIn(host, "buyer", "buyer123"), item);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only attached rows are read, so rows scrolled out of view are left out. Every row must
        // contain a TextView with the given id.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static int calls(String start) {
        int calls = 0;
        // Matching is by prefix, so a caller can pin the whole request line or only its start.
        for (String call : StubServer.received()) if (call.startsWith(start)) calls++;
        return calls;
    }

    private static void press(AppHost host, DialogAction action) throws Exception {
        ((MaterialDialog) AppHost.dialog()).getActionButton(action).performClick();
        host.settle();
    }

    /** Ticks the row's check box. */
    private static void tick(RecyclerView list, int row) {
        ((CheckBox) list.getChildAt(row).findViewById(R.id.loved_check_box)).setChecked(true);
    }

    @Test
    public void lovedTabListsFavouritesRemovesThemAndAddsThemToACollection() throws Exception {
        AppHost host = new AppHost();
        Activity main = fromDrawer(host, R.id.drawer_item_collections);
        assertTrue(AppHost.shown(main) instanceof CollectionsFragment);
        RecyclerView loved = main.findViewById(R.id.loved_recycler_view);
        // Each description ends with a space after the clarity.
        assertEquals(Arrays.asList("Round 1.01ct E VVS2 ", "Oval 0.70ct E VVS2 ", "Princess 0.90ct D IF "),
                texts(loved, R.id.collections_diamond_desc));

        // The Oval goes into Studs, picked from the user's collections.
        tick(loved, 1);
        main.findViewById(R.id.loved_collection_add_button).performClick();
        ViewGroup picker = main.findViewById(R.id.collections_dialog_container);
        assertEquals("Studs", ((TextView) picker.getChildAt(1).findViewById(R.id.collection_item)).getText().toString());
        // Row 0 of the picker is not a collection; Studs is row 1.
        picker.getChildAt(1).findViewById(R.id.collection_item).performClick();
        host.settle();
        // 205 is the Oval's diamond id, and 1411 is the id of Studs.
        assertEquals(1, calls("POST /v1/collections/1411/add_diamond?collection%5Bdiamond_id%5D%5B%5D=205"));
        assertEquals("1 added to Studs.", ((MaterialDialog) AppHost.dialog()).getContentView().getText().toString());
        press(host, DialogAction.POSITIVE);
        RecyclerView collections = main.findViewById(R.id.collections_recycler_view);
        // The rows read 3 for Engagement picks and 2 for Studs once the Oval is added.
        assertEquals(Arrays.asList("3", "2"), texts(collections, R.id.collections_diamond_quantity));

        // The Round is no longer loved.
        tick(loved, 0);
        main.findViewById(R.id.loved_collection_clear_button).performClick();
        press(host, DialogAction.POSITIVE);
        // The request carries the favourite's id, 1400, not the diamond's.
        assertEquals(1, calls("POST /v1/favorites/remove_favorites?favorite_ids%5B%5D=1400"));
        assertEquals(Arrays.asList("Oval 0.70ct E VVS2 ", "Princess 0.90ct D IF "), texts(loved, R.id.collections_diamond_desc));

        // With the Round gone, the Princess is row 1.
        loved.getChildAt(1).findViewById(R.id.diamond_item).performClick();
        Activity details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        assertEquals("Princess", ((Diamond) details.getIntent().getParcelableExtra("diamond")).shape);
    }

    @Test
    public void theTabsCloseWithTheCollectionsScreen() throws Exception {
        AppHost host = new AppHost();
        host.fromDrawer(fromDrawer(host, R.id.drawer_item_collections), R.id.drawer_item_search);
        // Favourites loads are counted after the drawer has moved to the search screen.
        int favourites = calls("GET /v1/favorites?");
        // Back in the app on the wheel, the loved tab of the screen left before loads nothing.
        host.leaveAndReturn();
        // An equal count shows that returning to the app loaded no favourites for the collections
        // screen left behind.
        assertEquals(favourites, calls("GET /v1/favorites?"));
    }

    /** The Collections tab of the drawer's Collections screen. */
    private static RecyclerView collectionsTab(AppHost host, Activity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.collections_view_pager)).setCurrentItem(1);
        host.settle();
        return main.findViewById(R.id.collections_recycler_view);
    }

    /** Types the text into the open edit_text_dialog and presses OK. */
    private static void type(AppHost host, String text) throws Exception {
        ((EditText) AppHost.dialog().findViewById(R.id.custom_edit_text)).setText(text);
        press(host, DialogAction.POSITIVE);
    }

    @Test
    public void collectionsTabCreatesRenamesOpensAndDeletesCollections() throws Exception {
        AppHost host = new AppHost();
        Activity main = fromDrawer(host, R.id.drawer_item_collections);
        RecyclerView collections = collectionsTab(host, main);
        // On this tab, the view with the save_search_button id opens the name dialog for a new
        // collection.
        main.findViewById(R.id.save_search_button).performClick();
        type(host, "Anniversary");
        // The rows appear in name order, so the renamed collection moves from first to second
        // below.
        assertEquals(Arrays.asList("Anniversary", "Engagement picks", "Studs"), texts(collections, R.id.collections_diamond_desc));

        collections.getChildAt(0).findViewById(R.id.collections_diamond_desc).performClick();
        type(host, "Ruby anniversary");
        // The new collection has id 1414, and the space in its name is encoded as %20.
        assertEquals(1, calls("PUT /v1/collections/1414?collection%5Bname%5D=Ruby%20anniversary"));
        assertEquals(Arrays.asList("Engagement picks", "Ruby anniversary", "Studs"), texts(collections, R.id.collections_diamond_desc));

        // Engagement picks opens in the compare screen: its stones as images and as videos.
        collections.getChildAt(0).findViewById(R.id.collection_eye_button).performClick();
        Activity compare = host.settle();
        assertEquals(CompareDiamondsActivity.class, compare.getClass());
        RecyclerView images = compare.findViewById(R.id.compare_recycler_view);
        assertEquals(3, images.getAdapter().getItemCount());
        assertEquals(3, ((ViewGroup) compare.findViewById(R.id.video_card_container)).getChildCount());
        // Image 1 in Engagement picks is the Oval.
        images.getChildAt(1).performClick();
        Activity details = host.settle();
        assertEquals("Oval", ((Diamond) details.getIntent().getParcelableExtra("diamond")).shape);
        // Both screens are finished so the collections tab is on top again.
        details.finish();
        compare.finish();
        host.settle();

        // Row 1 is now Ruby anniversary, id 1414.
        collections.getChildAt(1).findViewById(R.id.collection_delete_button).performClick();
        press(host, DialogAction.POSITIVE);
        assertEquals(1, calls("DELETE /v1/collections/1414"));
        assertEquals(Arrays.asList("Engagement picks", "Studs"), texts(collections, R.id.collections_diamond_desc));
    }

    @Test
    public void anEmptyCollectionNameIsRefused() throws Exception {
        AppHost host = new AppHost();
        Activity main = fromDrawer(host, R.id.drawer_item_collections);
        RecyclerView collections = collectionsTab(host, main);
        main.findViewById(R.id.save_search_button).performClick();
        type(host, "");
        // An empty name sends no request, and the list keeps its two seeded collections.
        assertEquals(0, calls("POST /v1/collections"));
        assertEquals(2, collections.getChildCount());
        // The server refuses a blank name too.
        assertEquals(422, Api.getService().addCollection(" ", 1).execute().code());
    }

    @Test
    public void removingFromACollectionKeepsTheOthers() throws Exception {
        AppHost host = new AppHost();
        Activity main = fromDrawer(host, R.id.drawer_item_collections);
        RecyclerView collections = collectionsTab(host, main);
        collections.getChildAt(0).findViewById(R.id.collection_eye_button).performClick();
        Activity compare = host.settle();
        RecyclerView images = compare.findViewById(R.id.compare_recycler_view);
        images.getChildAt(1).findViewById(R.id.delete_from_collection_button).performClick();
        host.settle();
        // Row 0 is Engagement picks, id 1410. Its image 1 is the Oval, diamond 205.
        assertEquals(1, calls("DELETE /v1/collections/remove_diamonds?id=1410&diamond_ids%5B%5D=205"));
        assertEquals("1 removed from Engagement picks.", ((MaterialDialog) AppHost.dialog()).getContentView().getText().toString());
        assertEquals(Arrays.asList("Round", "Emerald"), shapes(images));
        assertEquals(2, ((ViewGroup) compare.findViewById(R.id.video_card_container)).getChildCount());
        compare.onBackPressed();
        host.settle();
        // After the removal, Engagement picks drops from 3 stones to 2; Studs keeps 1.
        assertEquals(Arrays.asList("2", "1"), texts(collections, R.id.collections_diamond_quantity));
        // The server keeps diamonds 202 and 210, the Round and the Emerald.
        assertEquals(Arrays.asList(202, 210), Api.getService().getCollections(1, 36, "diamond").execute().body().collections.get(0).diamonds);
    }

    @Test
    public void gemstonesHaveTheirOwnFavouritesAndCollections() throws Exception {
        // The theme is set before the AppHost is built, so the app starts in gemstone mode.
        SearchPreferences.setPreferredTheme(RuntimeEnvironment.getApplication(), SearchPreferences.GEMS_PREF);
        AppHost host = new AppHost();
        Activity main = fromDrawer(host, R.id.drawer_item_collections);
        assertTrue(calls("GET /v1/gemstone_favorites?") > 0);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.loved_recycler_view)).getChildCount());
        RecyclerView collections = collectionsTab(host, main);
        assertEquals(Arrays.asList("Coloured stones"), texts(collections, R.id.collections_diamond_desc));
        collections.getChildAt(0).findViewById(R.id.collection_eye_button).performClick();
        RecyclerView images = host.settle().findViewById(R.id.compare_recycler_view);
        assertEquals(2, images.getAdapter().getItemCount());
        images.getChildAt(0).findViewById(R.id.delete_from_collection_button).performClick();
        host.settle();
        // Gemstones are removed through remove_items with gemstone_ids, not through
        // remove_diamonds.
        assertEquals(1, calls("DELETE /v1/collections/remove_items?id=1412&gemstone_ids%5B%5D=1701"));
        assertEquals(1, images.getAdapter().getItemCount());
    }

    private static List<String> shapes(RecyclerView images) {
        List<String> shapes = new ArrayList<>();
        // The shape is the first space-separated word of each card's description.
        for (String card : texts(images, R.id.search_result_description)) shapes.add(card.split(" ")[0]);
        return shapes;
    }

    /** Searches the seeded Oval diamonds from the wheel (the first press of Search only shows a hint). */
    private static Activity searchOvals(AppHost host) throws Exception {
        host.launch();
        Activity main = host.searchShape(LoginRulesTest.signIn(host, "buyer", "buyer123"), "Oval");
        // Reaching ResultFragment confirms the search ran, rather than stopping at the hint.
        assertTrue(AppHost.shown(main) instanceof ResultFragment);
        return main;
    }

    @Test
    public void saveASearchPostsItsCriteriaAndTurnsTheButtonOff() throws Exception {
        AppHost host = new AppHost();
        Activity main = searchOvals(host);
        View save = main.findViewById(R.id.save_search_button);
        assertTrue(save.isEnabled());
        save.performClick();
        host.settle();
        // The button stays disabled after one save, so the same search cannot be posted twice from
        // this screen.
        assertFalse(save.isEnabled());
        assertEquals(1, calls("POST /v1/saved_searches?"));
        assertEquals(main.getString(R.string.saved_search_success), ShadowToast.getTextOfLatestToast());
        List<SavedSearches.SavedSearch> saved = Api.getService().getSavedSearches("diamond").execute().body().saved_searches;
        // The seeded saved search comes first, and the new one is second.
        assertEquals(2, saved.size());
        assertEquals(Arrays.asList("Oval"), saved.get(1).search_options.shapes);
    }

    @Test
    public void savedSearchesListRunsRenamesAndDeletes() throws Exception {
        AppHost host = new AppHost();
        Activity main = fromDrawer(host, R.id.drawer_item_save_search);
        assertTrue(AppHost.shown(main) instanceof SavedSearchesFragment);
        RecyclerView list = main.findViewById(R.id.saved_searches_recycler_view);
        // The seed holds one saved search.
        assertEquals(Arrays.asList("Oval from 1 ct"), texts(list, R.id.saved_search_title));
        list.getChildAt(0).findViewById(R.id.edit_image_view).performClick();
        type(host, "Big ovals");
        assertEquals(Arrays.asList("Big ovals"), texts(list, R.id.saved_search_title));

        list.getChildAt(0).findViewById(R.id.title_layout).performClick();
        main = host.settle();
        assertTrue(AppHost.shown(main) instanceof ResultFragment);
        // The seed's two ovals of a carat or more.
        RecyclerView results = main.findViewById(R.id.result_recycler_view);
        assertEquals(2, results.getAdapter().getItemCount());

        // Going back leaves the results. The list view is looked up again because the saved
        // searches screen has been rebuilt.
        main.onBackPressed();
        main = host.settle();
        list = main.findViewById(R.id.saved_searches_recycler_view);
        list.getChildAt(0).findViewById(R.id.delete_image_view).performClick();
        press(host, DialogAction.POSITIVE);
        // The seeded search has id 1420, and its type goes along as 1.
        assertEquals(1, calls("DELETE /v1/saved_searches/1420?saved_search%5Btype%5D=1"));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aSavedSearchRunsWithTheCriteriaItWasSavedWith() throws Exception {
        AppHost host = new AppHost();
        Activity main = searchOvals(host);
        main.findViewById(R.id.save_search_button).performClick();
        host.settle();
        // The search requests are recorded once the current search has been saved.
        List<String> searches = searchCalls();
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        AppHost.frames(main);
        main.findViewById(R.id.drawer_item_save_search).performClick();
        AppHost.frames(main);
        host.settle();
        RecyclerView list = main.findViewById(R.id.saved_searches_recycler_view);
        // Row 1 is the search just saved; the seeded one is row 0.
        list.getChildAt(1).findViewById(R.id.title_layout).performClick();
        host.settle();
        List<String> again = searchCalls();
        assertEquals(searches.size() + 1, again.size());
        // Running the saved search adds exactly one search request, identical to the one it was
        // saved from.
        assertEquals(searches.get(searches.size() - 1), again.get(again.size() - 1));
    }

    private static List<String> searchCalls() {
        List<String> calls = new ArrayList<>();
        // Only the diamond search endpoint is collected; other requests are ignored.
        for (String call : StubServer.received()) if (call.startsWith("GET /v1/rapaport/search_diamonds")) calls.add(call);
        return calls;
    }
}
