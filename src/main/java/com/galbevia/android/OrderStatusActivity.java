/*
 * Shows the result of a checkout by choosing one of two fragments from a boolean extra.
 * createIntent stores that flag, the caller's product type and price mode, and the order reply as
 * JSON. onCreate reads the JSON back with the same Gson setup and passes it to the chosen
 * fragment. The fragments then call back into this activity to style the screen, hide the up
 * arrow, and leave for the cart or the main screen.
 */
package com.galbevia.android;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.TransactionFailureFragment;
import com.galbevia.android.fragments.TransactionSuccessFragment;
import com.galbevia.android.models.OrderResponse;
import com.galbevia.android.utils.ClassUtils;
import com.galbevia.android.utils.ViewUtils;

/**
 * Shows the outcome of a checkout: the success fragment with the order confirmation, or the
 * failure fragment with a way back to the cart. The fragments set up the toolbar themselves.
 */
public class OrderStatusActivity extends VdbBaseActivity {

    /**
     * Intent key for the JSON form of the order reply; the success flag uses the inherited
     * TRANSACTION_SUCCESSFUL key.
     */
    private static final String ORDER_RESPONSE = "com.galbevia.android.ORDER_RESPONSE";

    /**
     * The order reply is not Parcelable, so it travels as JSON.
     */
    public static Intent createIntent(VdbBaseActivity activity, boolean isTransactionSuccessful, OrderResponse orderResponse) {
        Intent intent = new Intent(activity, OrderStatusActivity.class);
        // Passes the calling screen's product type and price mode on, so this screen keeps the
        // same mode.
        ViewUtils.setProductValues(intent, activity.mProductTypeString, activity.mPriceMode);
        intent.putExtra(TRANSACTION_SUCCESSFUL, isTransactionSuccessful);
        intent.putExtra(ORDER_RESPONSE, ClassUtils.getGsonWithoutExpose().toJson(orderResponse));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);

        // A missing flag counts as a failed transaction.
        boolean isTransactionSuccessful = getIntent().getBooleanExtra(TRANSACTION_SUCCESSFUL, false);
        // Read with the same Gson setup that createIntent used to write it, so the fields come
        // back under the same names.
        OrderResponse orderResponse = ClassUtils.getGsonWithoutExpose()
                .fromJson(getIntent().getStringExtra(ORDER_RESPONSE), OrderResponse.class);

        Fragment fragment = isTransactionSuccessful
                ? new TransactionSuccessFragment(orderResponse)
                : new TransactionFailureFragment(orderResponse);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Applies the global background colours and tints the toolbar's home icon and title to match
     * them.
     */
    public void setCustomSetting() {
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.global_main_bg_color, mColors.global_main_bg_color_bottom);
        if (mToolbar != null) {
            // mutate() gives this screen its own copy of the icon's drawable state, so the colour
            // filter does not tint the same icon on other screens.
            Drawable home = getResources().getDrawable(R.drawable.ic_navigation_home).mutate();
            home.setColorFilter(mColors.global_main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(home);
            VdbTextWidget title = mToolbar.findViewById(R.id.toolbar_title);
            // The toolbar layout may have no title view, so the title is only coloured when it is
            // found.
            if (title != null) title.setTextColor(mColors.global_main_bg_font_color);
        }
    }

    /**
     * The status screen offers its own button onward, so the toolbar shows no up arrow.
     */
    public void hideHomeIcon() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(null);
        }
    }

    /**
     * The cart screen started this one, so closing it returns there.
     */
    public void goToCart() {
        finish();
    }

    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities that sit above an existing MainActivity in the task, so
        // the cart and the checkout screens do not stay behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
