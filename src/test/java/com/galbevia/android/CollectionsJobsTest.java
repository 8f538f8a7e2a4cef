package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.fragments.collections.CollectionsFragment;
import com.galbevia.android.models.Diamond;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites, collections and compare, saving a search and the saved searches, for the seeded buyer. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsJobsTest {

    /** What the app's Rx chains could not hand to an error handler: a crash on a phone. */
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

    /** Signs in as the buyer, opens the drawer, taps the item and lets the drawer close. */
    private static Activity fromDrawer(AppHost host, int item) throws Exception {
        host.launch();
        Activity main = LoginRulesTest.signIn(host, "buyer", "buyer123");
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        frames(main);
        main.findViewById(item).performClick();
        frames(main);
        return host.settle();
    }

    /** A second of the screen's frames, drawn as a phone draws them. */
    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private static Fragment shown(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static int calls(String start) {
        int calls = 0;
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
        assertTrue(shown(main) instanceof CollectionsFragment);
        RecyclerView loved = main.findViewById(R.id.loved_recycler_view);
        assertEquals(Arrays.asList("Round 1.01ct E VVS2 ", "Oval 0.70ct E VVS2 ", "Princess 0.90ct D IF "),
                texts(loved, R.id.collections_diamond_desc));

        // The Oval goes into Studs, picked from the user's collections.
        tick(loved, 1);
        main.findViewById(R.id.loved_collection_add_button).performClick();
        ViewGroup picker = main.findViewById(R.id.collections_dialog_container);
        assertEquals("Studs", ((TextView) picker.getChildAt(1).findViewById(R.id.collection_item)).getText().toString());
        picker.getChildAt(1).findViewById(R.id.collection_item).performClick();
        host.settle();
        assertEquals(1, calls("POST /v1/collections/1411/add_diamond?collection%5Bdiamond_id%5D%5B%5D=205"));
        assertEquals("1 added to Studs.", ((MaterialDialog) AppHost.dialog()).getContentView().getText().toString());
        press(host, DialogAction.POSITIVE);
        RecyclerView collections = main.findViewById(R.id.collections_recycler_view);
        assertEquals(Arrays.asList("3", "2"), texts(collections, R.id.collections_diamond_quantity));

        // The Round is no longer loved.
        tick(loved, 0);
        main.findViewById(R.id.loved_collection_clear_button).performClick();
        press(host, DialogAction.POSITIVE);
        assertEquals(1, calls("POST /v1/favorites/remove_favorites?favorite_ids%5B%5D=1400"));
        assertEquals(Arrays.asList("Oval 0.70ct E VVS2 ", "Princess 0.90ct D IF "), texts(loved, R.id.collections_diamond_desc));

        loved.getChildAt(1).findViewById(R.id.diamond_item).performClick();
        Activity details = host.settle();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        assertEquals("Princess", ((Diamond) details.getIntent().getParcelableExtra("diamond")).shape);
    }
}
