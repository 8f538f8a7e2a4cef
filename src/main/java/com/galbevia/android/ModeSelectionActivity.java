/*
 * Lets the signed-in user choose one of four product types and then opens the main screen in that
 * mode. Each of the four buttons is set up the same way: it is hidden if the user's allowed types
 * exclude it, and otherwise it gets its icon, label, theme colours and a click handler. A tap
 * saves the matching preferred theme, opens the main screen for that type with the current price
 * mode, and closes this screen. When no user is signed in, the allowed list stays empty and all
 * four buttons show.
 */
package com.galbevia.android;

import android.os.Bundle;
import android.view.View;

import com.galbevia.android.controllers.VdbModeButton;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome screen shown after login: the user picks which product type to browse. The pick is
 * stored as the preferred theme and MainActivity opens with it.
 */
public class ModeSelectionActivity extends VdbBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_selection);
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.main_bg_color, mColors.main_bg_color_bottom);

        // The user's allowed product types; with none given, all four are offered.
        List<String> allowedTypes = new ArrayList<>();
        if (SignedUser.getUser() != null) {
            JsonArray itemTypes = SignedUser.getUser().getAllowedStockItemsTypes();
            for (int i = 0; i < itemTypes.size(); i++) {
                allowedTypes.add(itemTypes.get(i).getAsString());
            }
        }

        setUpModeButton(R.id.mode_diamond, SearchPreferences.SEARCH_DIAMONDS_COLLECTION, R.drawable.ic_diamond_mode, R.string.mode_diamonds, allowedTypes);
        setUpModeButton(R.id.mode_gemstone, SearchPreferences.SEARCH_GEMS_COLLECTION, R.drawable.ic_gemstone_mode, R.string.mode_gemstones, allowedTypes);
        setUpModeButton(R.id.mode_jewelry, SearchPreferences.SEARCH_JEWELRY_COLLECTION, R.drawable.ic_jewelry_mode, R.string.mode_jewelry, allowedTypes);
        setUpModeButton(R.id.mode_lab_grown, SearchPreferences.SEARCH_LABGROWN_COLLECTION, R.drawable.labgrown_image, R.string.mode_lab_grown, allowedTypes);
    }

    private void setUpModeButton(int buttonId, String productType, int iconResId, int textResId, List<String> allowedTypes) {
        VdbModeButton button = findViewById(buttonId);
        // An empty list means no restriction, so a button is hidden only when a list exists and
        // lacks its type; for example, a list holding only the diamond type hides the gemstone,
        // jewelry and lab grown buttons.
        if (!allowedTypes.isEmpty() && !allowedTypes.contains(productType)) {
            button.setVisibility(View.GONE);
            // A hidden button returns here, so it never gets an icon, text or click listener.
            return;
        }
        button.setImageResource(iconResId);
        button.setText(getString(textResId));
        button.setButtonColorStates(mColors.action_btn_static_color, mColors.action_btn_active_color);
        button.setOnClickListener(v -> onModeSelected(productType));
    }

    private void onModeSelected(String productType) {
        // The theme is looked up from the same product type that is passed to the main screen, so
        // the saved theme and the opened mode agree.
        SearchPreferences.setPreferredTheme(this, SearchPreferences.getPreferredTheme(productType));
        ViewUtils.goToMainActivity(this, productType, mPriceMode);
        // Finishing takes this screen off the back stack, so going back from the main screen does
        // not return here.
        finish();
    }
}
