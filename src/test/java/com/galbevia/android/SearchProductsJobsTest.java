package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

/** The searches of the other products: lab-grown diamonds, gemstones, jewellery; by report number. */
@RunWith(RobolectricTestRunner.class)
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
