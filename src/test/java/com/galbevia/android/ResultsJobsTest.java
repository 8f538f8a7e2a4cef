package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.adapters.ListSearchResultAdapter;
import com.galbevia.android.adapters.SearchResultAdapter;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.Diamond;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Results and details: paging, views, sort, refine, details, favourites, certificate, match, share, contact. */
@RunWith(RobolectricTestRunner.class)
public class ResultsJobsTest {

    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void catchCrashes() {
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void noCrash() {
        RxJavaPlugins.reset();
        for (Throwable crash : crashes) crash.printStackTrace();
        assertTrue("crashed: " + crashes, crashes.isEmpty());
    }

    /** Signs in as the buyer, picks the shape on the wheel and searches; returns the main screen. */
    private static Activity results(AppHost host, String shape) throws Exception {
        host.launch();
        Activity main = LoginRulesTest.signIn(host, "buyer", "buyer123");
        RecyclerView shapes = main.findViewById(R.id.shapes_recycler_view);
        for (int i = 0; i < shapes.getChildCount(); i++) {
            if (shape.equals(shapes.getChildAt(i).getTag())) shapes.getChildAt(i).performClick();
        }
        host.settle();
        // The first press only shows the hint about suppliers and locations.
        main.findViewById(R.id.main_search_button).performClick();
        host.settle();
        main.findViewById(R.id.main_search_button).performClick();
        host.settle();
        assertTrue(fragment(main) instanceof ResultFragment);
        return main;
    }

    private static Object fragment(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.result_recycler_view);
    }

    /** Asserts the server got the call (method and path) with those parameters (decoded). */
    private static void called(String call, String... params) throws Exception {
        for (String each : StubServer.received()) {
            String decoded = java.net.URLDecoder.decode(each, "UTF-8");
            boolean all = decoded.startsWith(call);
            for (String param : params) all &= decoded.contains(param);
            if (all) return;
        }
        throw new AssertionError(call + " " + java.util.Arrays.toString(params) + " not in " + StubServer.received());
    }

    @SuppressWarnings("unchecked")
    private static List<Diamond> shown(Activity main) throws Exception {
        return (List<Diamond>) field(fragment(main), "mSearchResult");
    }

    /** The button of the row whose text is that label in the list (sort orders). */
    private static View row(RecyclerView list, String label, int button) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.filter_desc)).getText().toString())) return row.findViewById(button);
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void browseResultsPagesSwitchesViewsSortsRefinesAndModifies() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Cushion");
        RecyclerView list = list(main);
        assertEquals("45 " + main.getString(R.string.results), title(main));
        assertEquals(40, list.getAdapter().getItemCount());

        // The end of the first page asks for the next one and appends it.
        list.scrollToPosition(39);
        host.settle();
        called("GET /v1/rapaport/search_diamonds", "rapaport[page_number]=2");
        assertEquals(45, list.getAdapter().getItemCount());

        main.findViewById(R.id.list_button).performClick();
        assertTrue(list.getAdapter() instanceof ListSearchResultAdapter);
        main.findViewById(R.id.grid_button).performClick();
        assertTrue(list.getAdapter() instanceof SearchResultAdapter);
        assertEquals(45, list.getAdapter().getItemCount());

        // Sort by carat weight: the server is asked again in that order.
        main.findViewById(R.id.filter).performClick();
        host.settle();
        row(main.findViewById(R.id.filter_recycler), "Carat Weight", R.id.add_filter).performClick();
        main.findViewById(R.id.filter_done_button).performClick();
        host.settle();
        called("GET /v1/rapaport/search_diamonds", "rapaport[preference][]=size ASC");
        List<Diamond> sorted = shown(main);
        for (int i = 1; i < sorted.size(); i++) assertTrue(sorted.get(i - 1).size <= sorted.get(i).size);

        // Refine: from 2 carats up.
        main.findViewById(R.id.refine_main_button).performClick();
        main.findViewById(R.id.refine_carat).performClick();
        host.settle();
        ((EditText) main.findViewById(R.id.interval_from)).setText("2");
        main.findViewById(R.id.refine_done_button).performClick();
        host.settle();
        assertEquals("21 " + main.getString(R.string.results), title(main));
        for (Diamond diamond : shown(main)) assertTrue(diamond.size >= 2);

        // Modify goes back to the wheel with the criteria kept.
        main.findViewById(R.id.modify_action_button).performClick();
        host.settle();
        assertTrue(fragment(main) instanceof SearchMainFragment);
        RecyclerView shapes = main.findViewById(R.id.shapes_recycler_view);
        for (int i = 0; i < shapes.getChildCount(); i++) {
            assertEquals("Cushion".equals(shapes.getChildAt(i).getTag()), shapes.getChildAt(i).isSelected());
        }
    }

    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void favouriteFromACardAndUnfavouriteFromDetails() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        View card = list(main).getChildAt(0);
        Diamond diamond = shown(main).get(0);
        TextView badge = main.findViewById(R.id.favorite_badge);
        assertEquals(View.GONE, badge.getVisibility());

        card.findViewById(R.id.favorite_image).performClick();
        host.settle();
        called("POST /v1/favorites", "favorite[diamond_id]=" + diamond.id);
        assertTrue(card.findViewById(R.id.favorite_image).isSelected());
        assertEquals("1", badge.getText().toString());

        card.performClick();
        Activity details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        View heart = details.findViewById(R.id.favorite_button);
        assertTrue(heart.isSelected());
        heart.performClick();
        host.settle();
        called("DELETE /v1/favorites/" + diamond.id + "/delete");
        assertFalse(heart.isSelected());
    }

    static Object field(Object target, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
