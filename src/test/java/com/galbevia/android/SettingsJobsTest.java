/*
 * Exercises the drawer's settings in a signed-in MainActivity: the price mode and markup, the
 * company group filter, a menu the server defines and the contact-us mail. Helpers open the drawer
 * and its profile panel, tap an item and read the result cards; AppHost.frames runs after the
 * drawer opens or closes, and host.settle after a tap, whose returned activity the tests carry on
 * with. Effects are checked in the requests StubServer.received() records, in what
 * SearchPreferences and UserPreferences hold, and in the cards shown.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.fragments.HomeFragment;
import com.galbevia.android.fragments.TermsOfUseFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.CustomApp;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UserPreferences;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's settings: price mode and markup, company groups, the custom menu, contact us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Rule
    public final AppHost.NoCrash noCrash = new AppHost.NoCrash();

    private static Activity signIn(AppHost host, String username, String password) throws Exception {
        host.launch();
        Activity main = LoginRulesTest.signIn(host, username, password);
        // Every account used here must land on MainActivity, which the later casts and view
        // lookups rely on.
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** The result cards' texts, in order. */
    private static List<String> cards(Activity main) {
        RecyclerView results = main.findViewById(R.id.result_recycler_view);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            cards.add(((TextView) results.getChildAt(i).findViewById(R.id.search_result_description)).getText().toString());
        }
        // Every search these tests read returns three ovals, so any other count fails here before
        // the texts are compared.
        assertEquals(3, cards.size());
        return cards;
    }

    /** Opens the drawer and, by its header, the profile panel. */
    private static View profile(Activity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        AppHost.frames(main);
        // Tapping the header's name shows the profile panel within the drawer.
        main.findViewById(R.id.user_name_container).performClick();
        View profile = main.findViewById(R.id.drawer_item_profile);
        assertEquals(View.VISIBLE, profile.getVisibility());
        return profile;
    }

    /** Taps the panel's item; its action runs once the drawer has closed. */
    private static Activity tap(AppHost host, Activity main, int item) throws Exception {
        // The item closes the drawer, so frames must run before settle picks up its action.
        main.findViewById(item).performClick();
        AppHost.frames(main);
        return host.settle();
    }

    /** Opens the drawer and taps the row that shows the text; its action runs as the drawer closes. */
    private static Activity fromDrawer(AppHost host, Activity main, String text) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        AppHost.frames(main);
        View view = AppHost.find(drawer, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppHost.frames(main);
        return host.settle();
    }

    @Test
    public void priceModeShowsHidesAndMarksUpThePrices() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.searchShape(signIn(host, "buyer", "buyer123"), "Oval");
        // A customer starts with no prices.
        for (String card : cards(main)) assertFalse(card, card.contains("$"));

        profile(main);
        main = tap(host, main, R.id.drawer_item_show_base_price);
        // Base prices appear unchanged on the three ovals.
        assertEquals(Arrays.asList("OV 0.70ct E VVS2 $2,950 ", "OV 1.20ct I SI2 $3,900 ", "OV 1.05ct E VVS2 $5,600 "), cards(main));

        // The markup field keeps its digits (two decimals shown); Enter puts it to the server.
        EditText markup = profile(main).findViewById(R.id.markup_percent);
        // Appending one character at a time makes the field handle each one as a keystroke, as
        // when typing.
        markup.setText("");
        for (char c : "25.12345".toCharArray()) markup.getText().append(c);
        markup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main = host.settle();
        // The value goes to the server cut to two decimals, 25.12, and %25 is the encoded percent
        // sign for the unit.
        assertTrue(StubServer.received().contains("PUT /v1/users/1?user%5Bmarkup_amount%5D=25.12&user%5Bmarkup_unit%5D=%25"));
        assertEquals("25.12", UserPreferences.getUserMarkupValue(main));
        // Each price is raised by 25.12%: 2,950 × 1.2512 ≈ 3,691, 3,900 × 1.2512 ≈ 4,880, 5,600 ×
        // 1.2512 ≈ 7,007.
        assertEquals(Arrays.asList("OV 0.70ct E VVS2 $3,691 ", "OV 1.20ct I SI2 $4,880 ", "OV 1.05ct E VVS2 $7,007 "), cards(main));

        // The panel is still open.
        main = tap(host, main, R.id.drawer_item_dont_show_price);
        // With the no-price mode the cards drop their prices again.
        for (String card : cards(main)) assertFalse(card, card.contains("$"));
    }

    @Test
    public void aProfileForcedToNoPriceOffersNoSwitch() throws Exception {
        Activity main = signIn(new AppHost(), "greenbuyer", "greenbuyer123");
        // This profile shows neither the price switch's arrow nor the markup field, and its price
        // mode stays 0.
        assertEquals(View.GONE, main.findViewById(R.id.arrow).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.drawer_markup_layout).getVisibility());
        assertEquals(0, ((MainActivity) main).mPriceMode);
    }

    @Test
    public void pickedCompanyGroupsGoWithTheNextSearch() throws Exception {
        AppHost host = new AppHost();
        Activity main = signIn(host, "buyer", "buyer123");
        ViewGroup grid = profile(main).findViewById(R.id.group_grid_layout);
        // The first tile, all groups, is picked at first.
        assertEquals(0, grid.getChildAt(0).getTag());
        // Tiles are tagged with their group id; tapping the icon of tile 2 picks that group.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Integer.valueOf(2).equals(grid.getChildAt(i).getTag())) grid.getChildAt(i).findViewById(R.id.icon).performClick();
        }
        // Picking group 2 replaces the starting choice of all groups, so only 2 is stored.
        assertEquals(Arrays.asList(2), SearchPreferences.getPreferredGroupsIds(main));
        ((DrawerLayout) main.findViewById(R.id.drawer)).closeDrawers();
        AppHost.frames(main);
        main = host.searchShape(main, "Oval");
        // Keeps the last diamond search sent, which is the one made after the pick.
        String search = StubServer.received().stream().filter(c -> c.contains("search_diamonds")).reduce((a, b) -> b).get();
        assertTrue(search, search.contains("rapaport%5Bgroup_ids%5D%5B%5D=2"));
        // Of the three ovals, only the Mumbai supplier's is in group 2.
        assertEquals("1 " + main.getString(R.string.results), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void customMenuRunsItsNodesInPlace() throws Exception {
        AppHost host = new AppHost();
        Activity main = signIn(host, "navbuyer", "navbuyer123");
        // Signing in with this account fetches the navigation menu, which fills the custom drawer.
        assertTrue(StubServer.received().contains("GET /v1/navigation_menu"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.custom_child_drawer).getVisibility());
        assertTrue(AppHost.shown(main) instanceof SearchMainFragment);

        // A Terms of Use node swaps the fragment inside the same activity.
        assertSame(main, fromDrawer(host, main, "Terms of Use"));
        assertTrue(AppHost.shown(main) instanceof TermsOfUseFragment);
        fromDrawer(host, main, "Our Showroom");
        assertTrue(AppHost.shown(main) instanceof HomeFragment);

        // A node for a single stone opens its details, here stone 205.
        Activity details = fromDrawer(host, main, "Featured Oval");
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        assertEquals(205, ((Diamond) details.getIntent().getParcelableExtra("diamond")).id);
    }

    @Test
    public void contactUsHandsTheSystemAMail() throws Exception {
        AppHost host = new AppHost();
        Activity main = signIn(host, "buyer", "buyer123");
        fromDrawer(host, main, main.getString(R.string.lm_contact_us));
        // toSystem records the intents handed to the system; the last one is the mail.
        Intent mail = host.toSystem.get(host.toSystem.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The address is the app's configured contact_us email.
        assertEquals(CustomApp.getInstance().getEmail("contact_us", main), mail.getData().getSchemeSpecificPart());
        assertEquals(main.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
