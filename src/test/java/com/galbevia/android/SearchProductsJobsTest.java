package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.controllers.CircleDial;
import com.galbevia.android.controllers.MultiSwitch;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/**
 * The searches of the other products: lab-grown diamonds, gemstones, jewellery; by report number;
 * on a phone of today's size (the lists under the wheel need the room).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchProductsJobsTest {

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

    private static Activity signIn(AppHost host) throws Exception {
        host.launch();
        return LoginRulesTest.signIn(host, "buyer", "buyer123");
    }

    /** Taps the drawer's product switch on that product; MainActivity restarts on its wheel. */
    private static Activity switchTo(AppHost host, Activity main, String product) throws Exception {
        MultiSwitch types = main.findViewById(R.id.item_type_switch);
        View button = types.mContainer.findViewWithTag(product);
        float x = button.getLeft() + button.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        types.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        types.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        Activity after = host.settle();
        assertTrue(after != main && after instanceof MainActivity);
        return after;
    }

    /** Taps the button of a wheel on screen with that label, or with that image when label is null. */
    private static void dial(AppHost host, View view, String label, int image) throws Exception {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dial(host, ((ViewGroup) view).getChildAt(i), label, image);
        }
        if (!(view.getParent() instanceof CircleDial) || view.findViewById(R.id.rotary_button) == null) return;
        ImageView picture = view.findViewById(R.id.rotary_button_img);
        TextView text = view.findViewById(R.id.button_text);
        if (label != null ? !label.equals(text.getText().toString()) : picture == null || picture.getDrawable() == null
                || shadowOf(picture.getDrawable()).getCreatedFromResId() != image) return;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((CircleDial) view.getParent()).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((CircleDial) view.getParent()).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        host.settle();
    }

    /** Types into the criterion's search field and picks the entry of the list it shows. */
    private static void pick(AppHost host, Activity main, String typed, String entry) throws Exception {
        EditText field = main.findViewById(R.id.input_field_edit_text);
        field.requestFocus();
        field.setText(typed);
        host.settle();
        RecyclerView list = main.findViewById(R.id.filter_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.describe(list.getChildAt(i)).toString().contains('"' + entry + '"')) list.getChildAt(i).performClick();
        }
        host.settle();
    }

    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Presses Search and returns the result cards' texts. */
    private static List<String> search(AppHost host, Activity main) throws Exception {
        main.findViewById(R.id.main_search_button).performClick();
        host.settle();
        RecyclerView results = main.findViewById(R.id.result_recycler_view);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            cards.add(((TextView) results.getChildAt(i).findViewById(R.id.search_result_description)).getText().toString());
        }
        return cards;
    }

    /** The last request to the server's path. */
    private static String sent(String path) {
        String last = null;
        for (String call : StubServer.received()) if (call.startsWith("GET /v1/" + path + "?")) last = call;
        return last;
    }

    @Test
    public void gemWheelFindsTheChosenGems() throws Exception {
        AppHost host = new AppHost();
        Activity main = switchTo(host, signIn(host), "gemstone");
        dial(host, main.getWindow().getDecorView(), "Type", 0);
        dial(host, main.getWindow().getDecorView(), null, R.drawable.ic_gem_sapphire);
        assertEquals("Sapphire", title(main));
        dial(host, main.getWindow().getDecorView(), "Origin", 0);
        pick(host, main, "mad", "Madagascar");

        assertEquals(Arrays.asList("Cushion 1.45ct Pink "), search(host, main));
        assertEquals("1 " + main.getString(R.string.results), title(main));
        String query = sent("gemstones/search");
        assertTrue(query, query.contains("gemstone%5Bgem_type%5D=Sapphire")
                && query.contains("gemstone%5Bcountry_of_origin%5D%5B%5D=Madagascar"));
    }

    private static List<Integer> ids(List<Diamond> found) {
        List<Integer> ids = new ArrayList<>();
        if (found != null) for (Diamond each : found) ids.add(each.id);
        return ids;
    }

    /** The gems the server finds for these criteria, sent as ResultFragment sends them. */
    private static List<Integer> gems(SearchParams criteria) throws Exception {
        Map<String, Object> query = criteria.getSimpleGemsParams(null, 0);
        return ids(Api.getService().searchGems(query, criteria.getGemShapes(), criteria.getLabs(), criteria.color,
                criteria.gem_type, null, null, null, null, criteria.countriesOfOrigin, null)
                .execute().body().response.body.gemstones);
    }

    @Test
    public void gemCriteriaNarrowTheGemSearch() throws Exception {
        signIn(new AppHost());
        SearchParams criteria = new SearchParams(true);
        criteria.gem_type = "Sapphire";
        assertEquals(Arrays.asList(1701, 1702), gems(criteria));
        criteria.color = new ArrayList<>(Arrays.asList("Pink"));
        assertEquals(Arrays.asList(1702), gems(criteria));
        criteria.gem_type = null;
        criteria.color = null;
        criteria.countriesOfOrigin = new ArrayList<>(Arrays.asList("Colombia", "Brazil"));
        criteria.minCarat = 2;
        assertEquals(Arrays.asList(1705), gems(criteria));
    }
}
