/*
 * Robolectric tests of the diamond search screen. Each signs in as the seeded buyer, picks a shape
 * on the wheel, presses Search and checks the count in the toolbar title and the cards, then opens
 * a card's details. found sends searches straight through Api.getService(), built the way the
 * result fragment builds them, to check how carat and colour criteria narrow the server's totals.
 * The location test runs on a tall screen configuration, picks a location in the picker dialog and
 * checks the search request the StubServer logged.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.RapaportSearchResult;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/** The diamond search wheel: pick a shape, search, see the matching stones and open one. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    private static Activity signIn(AppHost host) throws Exception {
        // A fresh host has no stored session, so launch must land on the login screen.
        assertEquals(LoginActivity.class, host.launch().getClass());
        return LoginRulesTest.signIn(host, "buyer", "buyer123");
    }

    /** Taps the wheel's shape button of that name (the wheel opens on Shape). */
    private static void pickShape(AppHost host, Activity main, String shape) throws Exception {
        // Shape buttons are matched by a tag equal to the shape name. Only laid-out children are
        // searched, and if several match, the last one wins.
        RecyclerView shapes = main.findViewById(R.id.shapes_recycler_view);
        View button = null;
        for (int i = 0; i < shapes.getChildCount(); i++) {
            if (shape.equals(shapes.getChildAt(i).getTag())) button = shapes.getChildAt(i);
        }
        assertNotNull("no shape " + shape, button);
        button.performClick();
        // Selection is checked right after the click, before any pending work runs.
        assertTrue(button.isSelected());
        host.settle();
    }

    /** Presses Search; the first press only shows the hint about suppliers and locations. */
    private static Activity search(AppHost host, Activity main) throws Exception {
        // The first press and settle only get past the hint. The second press runs the search.
        main.findViewById(R.id.main_search_button).performClick();
        host.settle();
        main.findViewById(R.id.main_search_button).performClick();
        // settle returns the activity on top, which must show the result fragment in its main
        // container.
        Activity after = host.settle();
        assertTrue(((MainActivity) after).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container) instanceof ResultFragment);
        return after;
    }

    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void searchByShapeShowsMatchingDiamondsAndOpensDetails() throws Exception {
        AppHost host = new AppHost();
        Activity main = signIn(host);
        pickShape(host, main, "Oval");
        main = search(host, main);

        // The seed holds three oval diamonds.
        assertEquals("3 " + main.getString(R.string.results), title(main));
        RecyclerView results = main.findViewById(R.id.result_recycler_view);
        assertEquals(3, results.getAdapter().getItemCount());
        // All three cards are laid out as children, so the loop below sees each of them.
        assertEquals(3, results.getChildCount());
        for (int i = 0; i < results.getChildCount(); i++) {
            String card = ((TextView) results.getChildAt(i).findViewById(R.id.search_result_description)).getText().toString();
            // Each card's description must begin with OV or Oval; the card text itself is the
            // failure message.
            assertTrue(card, card.startsWith("OV") || card.startsWith("Oval"));
        }

        results.getChildAt(0).performClick();
        Activity details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        // The opened stone travels in the intent under the key diamond.
        Diamond diamond = details.getIntent().getParcelableExtra("diamond");
        assertEquals("Oval", diamond.shape);
        String shown = AppHost.describe(details.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(diamond.stock_num));
    }

    /** The server's total for a search the app builds from these criteria (as ResultFragment sends it). */
    private static int found(SearchParams criteria) throws Exception {
        // getSimpleSearchParams(null, 0) gives the criteria map, and page 1 of size 40 is added to
        // it. Shapes go as their own argument, and the remaining twelve arguments are null.
        Map<String, Object> query = criteria.getSimpleSearchParams(null, 0);
        query.put("rapaport[page_number]", 1);
        query.put("rapaport[page_size]", 40);
        RapaportSearchResult result = Api.getService().searchDiamonds(query, criteria.shapes, null, null, null, null,
                null, null, null, null, null, null, null, null).execute().body();
        // Every returned stone must match the shape list and the carat minimum. Colour is not
        // checked here.
        for (Diamond diamond : result.response.body.diamonds) {
            assertTrue(criteria.shapes.contains(diamond.shape));
            assertTrue(diamond.size >= criteria.minCarat);
        }
        // The total comes from the response header, not from the length of the page's list.
        return result.response.header.total_diamonds_found;
    }

    @Test
    public void caratAndColourRangesNarrowTheResults() throws Exception {
        // Signs in first, so the direct calls below are sent after login.
        signIn(new AppHost());
        SearchParams criteria = new SearchParams(true);
        criteria.shapes = new ArrayList<>(Arrays.asList("Round"));
        // Four round stones in all. With a 1.0 carat minimum, three remain, since size >= minCarat
        // lets exactly 1.0 count.
        assertEquals(4, found(criteria));
        criteria.minCarat = 1.0f;
        assertEquals(3, found(criteria));
        // A colour range goes as its first and last grade: E to G keeps the F stone too.
        criteria.simpleColors = new ArrayList<>(Arrays.asList("E", "G"));
        // E to G leaves two stones.
        assertEquals(2, found(criteria));
        criteria.simpleColors = new ArrayList<>(Arrays.asList("G", "H"));
        // G to H leaves one stone.
        assertEquals(1, found(criteria));
    }

    /** On a phone of today's size: the panel's field needs the room above the buttons. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void moreOpensTheLocationPickerAndThePickedLocationNarrowsTheSearch() throws Exception {
        AppHost host = new AppHost();
        Activity main = signIn(host);
        // More shows the location buttons container.
        main.findViewById(R.id.more_button).performClick();
        host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.location_buttons_container).getVisibility());
        // Focusing the location field's edit text is what opens the picker dialog checked next.
        main.findViewById(R.id.location_container).findViewById(R.id.input_field_edit_text).requestFocus();
        host.settle();
        Dialog locations = AppHost.dialog();
        RecyclerView list = locations.findViewById(R.id.filter_recycler_view);
        String shown = AppHost.describe(list).toString();
        // A location without a state shows no empty part.
        assertTrue(shown, shown.contains("\"Antwerp, Belgium\"") && !shown.contains(", ,"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks the row whose text contains the quoted Mumbai entry.
            if (AppHost.describe(list.getChildAt(i)).toString().contains("\"Mumbai, MH, India\"")) list.getChildAt(i).performClick();
        }
        locations.findViewById(R.id.done_button).performClick();
        host.settle();
        // A single press runs the search here, with a location picked, while search() presses
        // twice.
        main.findViewById(R.id.main_search_button).performClick();
        main = host.settle();

        // The seed's Mumbai supplier has 18 natural stones.
        assertEquals("18 " + main.getString(R.string.results), title(main));
        // The last logged search_diamonds call; reduce keeps the latest, and get throws if there
        // was none.
        String search = StubServer.received().stream().filter(c -> c.contains("search_diamonds")).reduce((a, b) -> b).get();
        // Matched still URL-encoded: %5B and %5D are brackets, %2C a comma and %20 a space.
        assertTrue(search, search.contains("rapaport%5Bvendor_locations%5D%5B%5D=Mumbai%2C%20MH%2C%20India"));
    }
}
