package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.fragments.ResultFragment;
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

    /** Asserts the server got the call (method and decoded path and query, up to its end). */
    private static void called(String call) throws Exception {
        for (String each : StubServer.received()) if (java.net.URLDecoder.decode(each, "UTF-8").startsWith(call)) return;
        throw new AssertionError(call + " not in " + StubServer.received());
    }

    @Test
    public void favouriteFromACardAndUnfavouriteFromDetails() throws Exception {
        AppHost host = new AppHost();
        Activity main = results(host, "Oval");
        // the first stone that is not a favourite yet
        int first = 0;
        while (((Diamond) ((ArrayList<?>) field(fragment(main), "mSearchResult")).get(first)).is_favorite) first++;
        View card = list(main).getChildAt(first);
        Diamond diamond = ((Diamond) ((ArrayList<?>) field(fragment(main), "mSearchResult")).get(first));
        TextView badge = main.findViewById(R.id.favorite_badge);
        int before = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;

        card.findViewById(R.id.favorite_image).performClick();
        host.settle();
        called("POST /v1/favorites?favorite[diamond_id]=" + diamond.id);
        assertTrue(card.findViewById(R.id.favorite_image).isSelected());
        assertEquals(String.valueOf(before + 1), badge.getText().toString());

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
