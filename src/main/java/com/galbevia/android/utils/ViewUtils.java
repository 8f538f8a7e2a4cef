/*
 * Static helpers that fill and style the app's Android views and start its screens. Navigation
 * helpers build an Intent and pass it through setProductValues, so every screen receives the same
 * "product_type" and "price_mode" extras. Header, detail and menu helpers read configuration
 * objects (JewelryHeader, RetailRequestHeader, CustomMenu) and copy the matching Diamond or
 * StockItem values into custom layouts. Price-mode filtering goes through getPriceModeString,
 * which maps 0, 1 and 2 to "green", "white" and "orange". setJeweleryHeaderDetails writes the
 * static priceToDisplay field and then reads it back, so calls to that method share that one
 * field.
 */
package com.galbevia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonArray;
import com.galbevia.android.AuctionDetailsActivity;
import com.galbevia.android.AuctionListActivity;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.DiamondDetailsActivity;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.MainActivity;
import com.galbevia.android.ModeSelectionActivity;
import com.galbevia.android.R;
import com.galbevia.android.SendMailActivity;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.CountdownTimerController;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.MultiSwitch;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.HamburgerMenu;
import com.galbevia.android.models.JewelryHeader;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.RetailRequestHeader;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.GlideApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ViewUtils {
    /**
     * Shared static state. It is written in both branches of setJeweleryHeaderDetails and read
     * later in that same method.
     */
    private static String priceToDisplay;


    /**
     * Key-column width in dp for the retail header tables; it is converted with parseDpValues
     * before being passed to setKeyWidth.
     */
    public static final int KEY_WIDTH = 30;
    public static final String TREATMENT_NOTES_D = "TreatmentNotes D";
    /**
     * Keys of the maps built by getLabgrownDetailsInfoMap and getGemstoneDetailsInfoMap; a caller
     * that reads those maps must look values up with these exact strings.
     */
    private static final String CARAT_D = "Carat D";
    private static final String COLOR_D = "Color D";
    private static final String CLARITY_D = "Clarity D";
    private static final String CUT_D = "Cut D";
    private static final String POLISH_D = "Polish D";
    private static final String SYMMETRY_D = "Symmetry D";
    private static final String LOCATION_D = "Location D";
    private static final String FLUOR_D = "Fluorescense D";
    private static final String LAB_D = "Lab D";
    private static final String REPORT_D = "Report D";
    private static final String TYPE_D = "Type D";
    private static final String RATIO_D = "Ratio D";
    private static final String STOCK_D = "Stock D";
    private static final String SHAPE_D = "Shape D";
    private static final String DEPTH_D = "Depth D";
    private static final String TABLE_D = "Table D";
    private static final String GIRDLE_D = "Girdle D";
    private static final String CULET_D = "Culet D";
    private static final String MEASUREMENT_D = "Measurement D";
    private static final String BGM_D = "Bgm D";
    private static final String TREATMENT_D = "Treatment D";
    private static final String ORIGIN_D = "Origin D";

    /**
     * Returns false whenever the view, its layout or the laid-out text is missing or empty, which
     * is the case before the first layout pass. Otherwise returns true when the laid-out text
     * differs from the full text passed in.
     */
    public static boolean isEllipsized(TextView textView, String text) {
        return !(textView == null || textView.getLayout() == null || TextUtils.isEmpty(textView.getLayout().getText())) && !textView.getLayout().getText().equals(text);
    }

    /**
     * With resolveRefs set to true, theme references are followed down to the final value, so data
     * holds the color itself. If the attribute is absent, data keeps the TypedValue default of 0.
     */
    public static int getButtonForegroundColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.buttonColorForeground, typedValue, true);
        return typedValue.data;
    }

    /**
     * Returns the resource id that the attribute points to, not its value. The result is 0 when
     * the attribute resolves to a literal or is not in the theme.
     */
    public static int getButtonBackground(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.buttonsActiveBg, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * The attribute must name a color-selector resource, because its resourceId is loaded directly
     * as a ColorStateList.
     */
    public static ColorStateList getButtonTextColors(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectorTextStyle, typedValue, true);
        return context.getResources().getColorStateList(typedValue.resourceId);
    }

    /**
     * Maps a cart name to its outline heart icon, and any unknown name falls back to the diamond
     * icon. A null name throws NullPointerException, as any Java switch on a null String does.
     */
    public static int getHeartResourceId(String cartName) {
        switch (cartName) {
            case "diamond":
                return R.drawable.favorite_diamond;
            case "jewelry":
                return R.drawable.favorite_jewelry;
            case "gemstone":
                return R.drawable.favorite_gemstone;
            default:
                return R.drawable.favorite_diamond;
        }
    }

    /**
     * Selected-state counterpart of getHeartResourceId, with the same names and the same diamond
     * fallback.
     */
    public static int getSelectedHeartResourceId(String cartName) {
        switch (cartName) {
            case "diamond":
                return R.drawable.favorite_selected_diamond;
            case "jewelry":
                return R.drawable.favorite_selected_jewelry;
            case "gemstone":
                return R.drawable.favorite_selected_gemstone;
            default:
                return R.drawable.favorite_selected_diamond;
        }
    }

    /**
     * Treats the argument as dp and returns whole pixels, truncated, using the application
     * context's display metrics. At density 2.0, 25 gives 50; at 2.625 it gives 65.625, which is
     * truncated to 65.
     */
    public static int parseDpValues(int px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, IlluminexApplication.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Divides the pixel value by the density factor densityDpi/160 and rounds the result. Example:
     * 90 px on a 480 dpi screen gives 90 / 3 = 30. This uses the system display metrics, not the
     * application context.
     */
    public static int parsePxToDp(float px) {
        int displayDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        return Math.round(px / (displayDpi / 160f));
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, unlike intentForAuctionDetail, so on Android the context
     * passed in needs to be an Activity.
     */
    public static void goToMainActivity(Context context, String product_type, int priciemode) {
        Intent intent = new Intent(context, MainActivity.class);
        setProductValues(intent, product_type, priciemode);
        context.startActivity(intent);
    }

    public static void goToAuctionListActivity(Context context, String product_type, int prieciemode) {
        Intent intent = new Intent(context, AuctionListActivity.class);
        setProductValues(intent, product_type, prieciemode);
        context.startActivity(intent);
    }

    /**
     * An empty or null end time starts no timer. Otherwise the duration comes from
     * DateUtils.getTimeDifference and the timer ticks once a second until it reaches zero.
     */
    public static void setNewCountDownTimer(CountdownTimerController view, String finalTime) {
        if(TextUtils.isEmpty(finalTime)) return;
            long timeDifference = DateUtils.getTimeDifference(finalTime);
            CountDownTimer timer = new CountDownTimer(timeDifference, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into units, taking the largest unit first and
                    // subtracting it before the next. Example: 93,784,000 ms is 1 day, leaving
                    // 7,384,000, which is 2 hours, leaving 184,000, which is 3 minutes, leaving
                    // 4,000, which is 4 seconds.
                    long day = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.DAYS.toMillis(day);
                    long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.HOURS.toMillis(hour);
                    long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.MINUTES.toMillis(minute);
                    long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                    // All four units go to setVisibility first, before each field receives its own
                    // value.
                    view.setVisibility(day, hour, minute, second);
                    view.setDays(day);
                    view.setHours(hour);
                    view.setMInutes(minute);
                    view.setSeconds(second);
                }

                @Override
                public void onFinish() {
                    view.showFinishText();
                }
            };
            timer.start();
    }

    public static void goToModeSelectionActivity(Context context, String product_type, int priciemode) {
        Intent intent = new Intent(context, ModeSelectionActivity.class);
        setProductValues(intent, product_type, priciemode);
        context.startActivity(intent);
    }

    /**
     * Every navigation helper here routes through this method, so the "product_type" and
     * "price_mode" extra keys stay the same for all of them.
     */
    public static void setProductValues(Intent intent, String product_type, int priciemode) {
        intent.putExtra("product_type", product_type);
        intent.putExtra("price_mode", priciemode);
    }

    /**
     * On API 21 and later, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take
     * effect. On API 23 and later the current system UI flags are read and ORed, which keeps the
     * other flags. The light-status-bar flag is only ever added here, never cleared, so it stays
     * set when status_bar_type is not "light".
     */
    public static void setCustomStatusBar(Activity activity, VdbColors vdbColors) {
        Window w = activity.getWindow();
        View decor = w.getDecorView();
        if (Build.VERSION.SDK_INT >= 21) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(vdbColors.main_bg_color);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            int flags = decor.getSystemUiVisibility();
            if (TextUtils.equals(vdbColors.status_bar_type, "light")) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Fills a jewelry result card in this order: image, stock number, description text,
     * availability dot, then header-driven visibility for the stock and total-price widgets. The
     * total price comes from the stock item's offer price when a stock item is given, and from the
     * Diamond otherwise.
     */
    public static void setJeweleryHeaderDetails(SearchPreferences searchPreferences, View view, Diamond stone, StockRequest.StockItem stockItem, Activity activity, boolean retailUser, VdbColors vdbColors, String product_type, int priceMode) {
        ImageView imageView = (ImageView) view.findViewById(R.id.search_result_image);
        VdbTextWidget subHeading = (VdbTextWidget) view.findViewById(R.id.stockNumber);
        VdbTextWidget stockDetail = (VdbTextWidget) view.findViewById(R.id.infoText);
        ImageView availabilityDot = (ImageView)view.findViewById(R.id.availability_dot);

        InfoWidget totalPriceView = (InfoWidget)view.findViewById(R.id.total_offer_price);
        InfoWidget stock = (InfoWidget)view.findViewById(R.id.stockHeader);
        // Sets the starting visibility: the price widget is hidden in green mode (priceMode 0).
        // The header-map checks below can replace this.
        totalPriceView.setVisibility(isGreenMode(searchPreferences,priceMode) ? View.GONE : View.VISIBLE);
        // With a stock item, the price is the currency symbol followed by offer_total_sales_price.
        // A null offer price hides the widget and records "-" as the price.
        if(stockItem != null){
            if(stockItem.offer_total_sales_price == null)
                totalPriceView.setVisibility(View.GONE);
            totalPriceView.setValueText(SignedUser.getCurrencySymbol(priceMode) + stockItem.offer_total_sales_price);
            priceToDisplay = stockItem.offer_total_sales_price == null ? "-" : SignedUser.getCurrencySymbol(priceMode) + stockItem.offer_total_sales_price;
        }
        else {
            // Without a stock item, the Diamond computes the displayed total; 0 is passed as its
            // second argument.
            priceToDisplay = stone.getDiamondTotalPrice(searchPreferences,0, retailUser, priceMode);
            totalPriceView.setValueText(priceToDisplay);
        }
        showImage(imageView, view.findViewById(R.id.progress_bar), stone.image_url, activity, vdbColors);
        subHeading.setText(stone.getFullStockNumber(searchPreferences,activity, priceMode));
        stockDetail.setText(stone.makeInfoCardDescriptionText());
        // The dot is green when isAvailable() is 1, red when it is 0, and yellow for any other
        // value.
        int dotResource = R.drawable.yellow_dot;
        if(stone.isAvailable() == 1)
            dotResource = R.drawable.green_dot;
        else if(stone.isAvailable() == 0)
            dotResource = R.drawable.red_dot;

        // The dot is shown only inside SendMailActivity or DiamondDetailsActivity; on every other
        // screen it is GONE.
        if(availabilityDot != null) {
            availabilityDot.setImageResource(dotResource);
            if(activity instanceof SendMailActivity || activity instanceof  DiamondDetailsActivity)
                availabilityDot.setVisibility(View.VISIBLE);
            else
                availabilityDot.setVisibility(View.GONE);
        }

        // When headerMap is empty, the visibility set earlier stays as it is. When it is
        // non-empty, it must contain both "Stock JDH" and "TotalPrice JDH", because their entries
        // are dereferenced without a null check.
        JewelryHeader jewelryHeader = JewelryHeader.getInstance(searchPreferences, product_type, priceMode);
        HashMap<String, JewelryHeader.Description> headerMap = jewelryHeader.headerMap;
        if(headerMap.size() > 0) {
            if(TextUtils.equals(headerMap.get("Stock JDH").getVisibilityStatus(), "Visible")) {
                stock.setVisibility(View.VISIBLE);
                subHeading.setVisibility(View.VISIBLE);
                stock.setKeyText(headerMap.get("Stock JDH").getShortName());
            } else {
                // INVISIBLE keeps the hidden widgets' space in the layout, so the card's alignment
                // does not shift.
                stock.setVisibility(View.INVISIBLE);
                subHeading.setVisibility(View.INVISIBLE);
            }
            // priceToDisplay is set in both branches above, so it reflects the current call.
            if(TextUtils.equals(headerMap.get("TotalPrice JDH").getVisibilityStatus(), "Visible") && !priceToDisplay.equals("-")) {
                totalPriceView.setVisibility(View.VISIBLE);
                totalPriceView.setKeyText(headerMap.get("TotalPrice JDH").getShortName());
            } else {
                totalPriceView.setVisibility(View.INVISIBLE);

            }
        }
    }


    /**
     * Fills a diamond retail-request header: image, title, then a one-column table of rows chosen
     * from RetailRequestHeader. A retail stock release builds the header with a null stock item,
     * and any other request type builds it with the given stock item.
     */
    public static void setHeaderDetailsForRetail(SearchPreferences searchPreferences, View view, boolean isDiamondHeading, Diamond diamond, StockRequest.StockItem stockItem, Activity activity, String viewMode, boolean isRetailStockRelease, String requestType, VdbColors vdbColors, int priceMode) {
        ImageView imageView = (ImageView) view.findViewById(R.id.search_result_image);
        VdbTextWidget titleTextView = (VdbTextWidget) view.findViewById(R.id.infoText);
        showImage(imageView, view.findViewById(R.id.progress_bar), diamond.image_url, activity, vdbColors);
        titleTextView.setText(diamond.getTitle(searchPreferences, isDiamondHeading, false, true, false, priceMode));
        final VdbCustomInfoLayout headerInfo = (VdbCustomInfoLayout) view.findViewById(R.id.customHeaderLayout);
        RetailRequestHeader header = isRetailStockRelease ? RetailRequestHeader.getInstance(searchPreferences, activity, diamond, null, requestType, priceMode) : RetailRequestHeader.getInstance(searchPreferences, activity, diamond, stockItem, requestType, priceMode);
        ArrayList<CustomMenu.MenuItem> headerItems = header.headerItems;
        HashMap<String, String> retailHeaderMap = header.retailHeaderMap;

        // First pass: "Stock DH" and "TotalPrice DH" are removed from the header's own list, not
        // from a copy.
        if (headerItems != null && headerItems.size() > 0) {
            Iterator<CustomMenu.MenuItem> iterator = headerItems.iterator();
            while (iterator.hasNext()) {
                CustomMenu.MenuItem menuItem = iterator.next();
                if (TextUtils.equals(menuItem.getName(), "Stock DH") || TextUtils.equals(menuItem.getName(), "TotalPrice DH")) {
                    iterator.remove();
                }
            }
        }
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();

        // Second pass, chosen by view mode. buyer_view and stock releases keep only
        // "TotalPriceRetail DH", seller_view drops it, and any other mode keeps every remaining
        // item. Example: [Carat DH, TotalPriceRetail DH] becomes [TotalPriceRetail DH] for a buyer
        // and [Carat DH] for a seller.
        if (headerItems != null && headerItems.size() > 0) {
            Iterator<CustomMenu.MenuItem> iterator = headerItems.iterator();
            if (TextUtils.equals(viewMode, "buyer_view") || isRetailStockRelease) {
                while (iterator.hasNext()) {
                    CustomMenu.MenuItem menuItem = iterator.next();
                    if (!TextUtils.equals(menuItem.getName(), "TotalPriceRetail DH")) {
                        iterator.remove();
                    }
                }
            } else if (TextUtils.equals(viewMode, "seller_view")) {
                while (iterator.hasNext()) {
                    CustomMenu.MenuItem menuItem = iterator.next();
                    if (TextUtils.equals(menuItem.getName(), "TotalPriceRetail DH")) {
                        iterator.remove();
                    }
                }
            }
        }

        // Rows are keyed by short name in list order through a LinkedHashMap. Two items with the
        // same short name collapse into one row, and the later value wins. A name missing from
        // retailHeaderMap gives a null value.
        if(headerItems != null && retailHeaderMap != null) {
            for (CustomMenu.MenuItem menuItem : headerItems) {
                rows.put(menuItem.getShortName(), retailHeaderMap.get(menuItem.getName()));
            }
            headerInfo.setKeyWidth(parseDpValues(KEY_WIDTH));
            // The table gets one row per remaining item and a single column.
            headerInfo.setTableMatrix(headerItems.size(), 1, R.layout.bmh_info_retail_vertical_item);
            headerInfo.setStretchAllColumns(true);
            headerInfo.populateVertically(rows);
        }
    }

    /**
     * Jewelry version of setHeaderDetailsForRetail. It follows the same two filtering passes,
     * using the "JDH" item names, and takes its title from makeInfoCardDescriptionText.
     */
    public static void setJeweleryHeaderDetailsForRetail(SearchPreferences searchPreferences, View view, Diamond diamond, StockRequest.StockItem stockItem, Activity activity, String viewMode, boolean isRetailStockRelease, String requestType, VdbColors vdbColors, int priceMode) {
        ImageView imageView = (ImageView) view.findViewById(R.id.search_result_image);
        VdbTextWidget titleTextView = (VdbTextWidget) view.findViewById(R.id.infoText);
        showImage(imageView, view.findViewById(R.id.progress_bar), diamond.image_url, activity, vdbColors);
        titleTextView.setText(diamond.makeInfoCardDescriptionText());
        final VdbCustomInfoLayout headerInfo = (VdbCustomInfoLayout) view.findViewById(R.id.customHeaderLayout);
        RetailRequestHeader header = isRetailStockRelease ? RetailRequestHeader.getInstance(searchPreferences, activity, diamond, null, requestType, priceMode) : RetailRequestHeader.getInstance(searchPreferences, activity, diamond, stockItem, requestType, priceMode);
        ArrayList<CustomMenu.MenuItem> headerItems = header.headerItems;
        HashMap<String, String> retailHeaderMap = header.retailHeaderMap;
        if (headerItems != null && headerItems.size() > 0) {
            Iterator<CustomMenu.MenuItem> iterator = headerItems.iterator();
            while (iterator.hasNext()) {
                CustomMenu.MenuItem menuItem = iterator.next();
                if (TextUtils.equals(menuItem.getName(), "Stock JDH") || TextUtils.equals(menuItem.getName(), "TotalPrice JDH")) {
                    iterator.remove();
                }
            }
        }

        LinkedHashMap<String, String> rows = new LinkedHashMap<>();

        if (headerItems != null && headerItems.size() > 0) {
            Iterator<CustomMenu.MenuItem> iterator = headerItems.iterator();
            if(TextUtils.equals(viewMode,"buyer_view") || isRetailStockRelease) {
                while (iterator.hasNext()) {
                    CustomMenu.MenuItem menuItem = iterator.next();
                    if (!TextUtils.equals(menuItem.getName(), "TotalPriceRetail JDH")) {
                        iterator.remove();
                    }
                }
            } else if(TextUtils.equals(viewMode,"seller_view")){
                while (iterator.hasNext()) {
                    CustomMenu.MenuItem menuItem = iterator.next();
                    if (TextUtils.equals(menuItem.getName(), "TotalPriceRetail JDH")) {
                        iterator.remove();
                    }
                }
            }
        }

        if(headerItems != null && retailHeaderMap != null) {
            for (CustomMenu.MenuItem menuItem : headerItems) {
                rows.put(menuItem.getShortName(), retailHeaderMap.get(menuItem.getName()));
            }
            headerInfo.setKeyWidth(parseDpValues(KEY_WIDTH));
            headerInfo.setStretchAllColumns(true);
            headerInfo.setTableMatrix(headerItems.size(), 1, R.layout.bmh_info_retail_vertical_item);
            headerInfo.populateVertically(rows);
        }
    }


    /**
     * Loads image_url into imageView with Glide. Tinted placeholder artwork is used as the error
     * drawable, and a progress view is shown while loading.
     */
    public static void showImage(ImageView imageView, View progressBar, String image_url, Activity activity, VdbColors vdbColors) {
        Drawable d = progressBar.getContext().getResources().getDrawable(R.drawable.diamond_placeholder);
        if (d != null) {
            // mutate() gives this drawable its own state. Without it, the color filter would also
            // tint every other drawable loaded from the same resource.
            d = d.mutate();
            d.setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        }
        if (progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
        // For a missing or finishing activity the method returns before any Glide request, so the
        // progress view stays visible.
        if(activity == null || activity.isFinishing()){
            return;
        }

        // Glide throws IllegalArgumentException when asked to load for a destroyed activity; that
        // case is logged here instead of being propagated.
        try {
            RequestOptions requestOptions = new RequestOptions().error(d);
            GlideApp.with(activity).load(image_url).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide go on to update the target, so the error drawable
                    // still appears after a failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide set the loaded image on the target; the listener
                    // only hides the progress view.
                    return false;
                }


            }).into(imageView);
        } catch (IllegalArgumentException e) {
            Log.e(activity.getClass().getSimpleName(), "Error loading image", e);
        }
    }

    /**
     * The buy icon is used only for a signed-in user for whom isRetailBuyRequestAndOrangeMode is
     * true. Every other case, including having no signed user, gets the memo icon.
     */
    public static int getMemoResource(SearchPreferences searchPreferences, int priceMode) {
        if (SignedUser.getUser() != null)
            return SignedUser.getUser().isRetailBuyRequestAndOrangeMode(searchPreferences, priceMode) ? R.drawable.ic_buy_icon : R.drawable.ic_memo_icon;

        return R.drawable.ic_memo_icon;
    }

    /**
     * Drawable form of getMemoResource, with the same rule.
     */
    public static Drawable getMemoDrawable(SearchPreferences searchPreferences,Context context, int priceMode) {
        if (SignedUser.getUser() != null)
            return SignedUser.getUser().isRetailBuyRequestAndOrangeMode(searchPreferences, priceMode) ? context.getResources().getDrawable(R.drawable.ic_buy_icon) : context.getResources().getDrawable(R.drawable.ic_memo_icon);

        return context.getResources().getDrawable(R.drawable.ic_memo_icon);
    }

    /**
     * Decides per stock item instead of per user. A null item gets the memo icon.
     */
    public static Drawable getMemoDrawable(Context context, StockRequest.StockItem item) {
        if (item != null)
            return item.isRetailBuyRequest() ? context.getResources().getDrawable(R.drawable.ic_buy_icon) : context.getResources().getDrawable(R.drawable.ic_memo_icon);

        return context.getResources().getDrawable(R.drawable.ic_memo_icon);
    }

    /**
     * Returns a new list with only the items whose price modes include the current mode name,
     * sorted by BY_ORDER. The input list keeps its order, and a null input gives an empty list.
     * Example: with priceMode 2 ("orange"), an item listing ["white","orange"] is kept.
     */
    public static ArrayList<CustomMenu.MenuItem> filterItemsOnPriceMode(SearchPreferences searchPreferences, ArrayList<CustomMenu.MenuItem> items, int priceMode){
        String priceModeName = getPriceModeString(priceMode);
        ArrayList<CustomMenu.MenuItem> added = new ArrayList<>();
        if(items == null)
            return added;
        for(CustomMenu.MenuItem menuItem : items){
            List<String> priceModes = Arrays.asList(menuItem.getPricemodes());
            if(priceModes.contains(priceModeName)){
                added.add(menuItem);
            }
        }
        Collections.sort(added, CustomMenu.BY_ORDER);
        return added;
    }

    /**
     * True only for a non-null diamond flagged is_fancy.
     */
    public static boolean hideDisountOnBasisOfFancyColor(Diamond diamond) {
        return diamond != null && diamond.is_fancy;
    }

    /**
     * Nudges the list after 500 ms by 25 dp on both axes, then scrolls back by the same amount 500
     * ms later. The net offset is zero if both scrolls complete. The first step is posted on the
     * view, so the nested Handler is created on the main thread.
     */
    public static void showScrollAnimation(final RecyclerView recyclerView) {
        final int space = parseDpValues(25);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollBy(space, space);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollBy(-space, -space);
                    }
                }, 500);
            }
        }, 500);
    }

    /**
     * ScrollView version of the nudge. Here the outer Handler is created on the calling thread,
     * which therefore needs a Looper, such as the main thread.
     */
    public static void showScrollAnimation(final ScrollView scrollView) {
        final int space = parseDpValues(25);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(space, space);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(-space, -space);
                    }
                }, 500);
            }
        }, 500);

    }

    /**
     * True when the item's price modes contain the name for priceMode. Example: priceMode 0
     * matches only items listing "green".
     */
    public static boolean getItemVisibility(SearchPreferences searchPreferences, CustomMenu.SearchItem searchItem, int priceMode) {
        String priceModeName = getPriceModeString(priceMode);
        String[] pricemodes = searchItem.getPricemodes();
        for (String pricemode : pricemodes) {
            if (pricemode.equals(priceModeName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the short names of the matching menu items in BY_ORDER order. Unlike the list
     * version, this sorts the search item's own menu list in place. A null search item gives an
     * empty array.
     */
    public static String[] filterItemsOnPriceMode(SearchPreferences searchPreferences, CustomMenu.SearchItem searchItem, int priceMode){
        String priceModeName = getPriceModeString(priceMode);
        if(searchItem == null)
            return new String[]{};
        ArrayList<CustomMenu.MenuItem> menuItems = searchItem.getMenuItems();
        Collections.sort(menuItems, CustomMenu.BY_ORDER);
        List<String> names = new ArrayList<>();
        for(CustomMenu.MenuItem menuItem : menuItems){
            List<String> pricemodes = Arrays.asList(menuItem.getPricemodes());
            if(pricemodes.contains(priceModeName)){
                names.add(menuItem.shortName);
            }
        }
        return names.toArray(new String[]{});
    }


    /**
     * Same filter as filterItemsOnPriceMode, except that the caller's list is sorted in place
     * before filtering, and a new list of matches is returned.
     */
    public static ArrayList<CustomMenu.MenuItem> filteredMenuItemsOnPriceMode(SearchPreferences searchPreferences, ArrayList<CustomMenu.MenuItem> items, int priceMode){
        String priceModeName = getPriceModeString(priceMode);
        ArrayList<CustomMenu.MenuItem> menuItems = new ArrayList<>();
        if(items == null)
            return menuItems;
        Collections.sort(items, CustomMenu.BY_ORDER);
        menuItems.clear();
        for(CustomMenu.MenuItem item : items){
            List<String> pricemodes = Arrays.asList(item.getPricemodes());
            if(pricemodes.contains(priceModeName)){
                menuItems.add(item);
            }
        }
        return menuItems;
    }



    /**
     * Gives every item `space` pixels above it and half of `space` on each side, with no bottom
     * offset. Two side-by-side neighbours therefore end up a full `space` apart. Example: space 20
     * gives 10 + 10; an odd value such as 15 gives 7 + 7, because integer division drops the
     * remainder.
     */
    public static class CustomItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public CustomItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.top = space;
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }

    /**
     * Builds a lab-grown diamond detail map keyed by the constants above. It is a HashMap, so
     * iteration order is not defined, and values may be null when the Diamond has none. The stock
     * number is formatted with the application context.
     */
    public static HashMap<String, String> getLabgrownDetailsInfoMap(SearchPreferences searchPreferences, Diamond diamond, int priceMode) {
        final HashMap<String, String> detailInfoMap = new HashMap<>();
        detailInfoMap.put(RATIO_D, diamond.getRatio());
        detailInfoMap.put(STOCK_D, diamond.getFullStockNumber(searchPreferences, IlluminexApplication.getContext(), priceMode));
        detailInfoMap.put(LAB_D, diamond.getLabLong());
        detailInfoMap.put(REPORT_D, diamond.getCertNum());
        detailInfoMap.put(SHAPE_D, diamond.getShapeLong());
        detailInfoMap.put(CARAT_D, diamond.getCaratFormatted());
        detailInfoMap.put(COLOR_D, diamond.getLongColorValue());
        detailInfoMap.put(CLARITY_D, diamond.getClarity());
        detailInfoMap.put(CUT_D, diamond.getCutLong());
        detailInfoMap.put(POLISH_D, diamond.getPolishLong());
        detailInfoMap.put(SYMMETRY_D, diamond.getSymmetryLong());
        detailInfoMap.put(LOCATION_D, diamond.getLocation());
        detailInfoMap.put(FLUOR_D, diamond.getFluorIntensity());
        detailInfoMap.put(DEPTH_D, diamond.getDepthPercent());
        detailInfoMap.put(TABLE_D, diamond.getTablePercent());
        detailInfoMap.put(GIRDLE_D, diamond.getGirdleCondition());
        detailInfoMap.put(CULET_D, diamond.getCuletSize());
        detailInfoMap.put(MEASUREMENT_D, diamond.getMeasurement());
        detailInfoMap.put(BGM_D, diamond.getBgm());
        detailInfoMap.put(TREATMENT_D, diamond.getTreatment());
        return detailInfoMap;
    }

    /**
     * Gemstone detail map. Compared with the lab-grown map, it uses the short lab name, adds
     * origin and gem type, and leaves out grading fields such as cut and polish.
     */
    public static HashMap<String, String> getGemstoneDetailsInfoMap(SearchPreferences searchPreferences, Diamond diamond, int priceMode) {
        final HashMap<String, String> detailInfoMap = new HashMap<>();
        detailInfoMap.put(RATIO_D, diamond.getRatio());
        detailInfoMap.put(STOCK_D, diamond.getFullStockNumber(searchPreferences, IlluminexApplication.getContext(), priceMode));
        detailInfoMap.put(LAB_D, diamond.getLab());
        detailInfoMap.put(REPORT_D, diamond.getCertNum());
        detailInfoMap.put(SHAPE_D, diamond.getShapeLong());
        detailInfoMap.put(CARAT_D, diamond.getCaratFormatted());
        detailInfoMap.put(MEASUREMENT_D, diamond.getMeasurement());
        detailInfoMap.put(TREATMENT_D, diamond.getTreatment());
        detailInfoMap.put(ORIGIN_D, diamond.country_of_origin);
        detailInfoMap.put(COLOR_D, diamond.getColor());
        detailInfoMap.put(TYPE_D, getGemstoneType(diamond));
        return detailInfoMap;
    }

    /**
     * Uses the short gem type whenever it is non-null and otherwise falls back to gem_type, which
     * may itself be null.
     */
    private static String getGemstoneType(Diamond diamond) {
        String stoneType =  diamond.gem_type;
        if (diamond.gem_type_short != null)
            stoneType = diamond.gem_type_short;
        return stoneType;
    }



    /**
     * Rebuilds the product-type switch with one equal-width button for each allowed stock item
     * type and returns true. With no signed user, it returns false and leaves the switch as it
     * was.
     */
    public static boolean setUpItemTypeSwitch(MultiSwitch ms, String product_type, int priceMode) {
        if(SignedUser.getUser() == null)
            return false;
        JsonArray itemTypes = SignedUser.getUser().getAllowedStockItemsTypes();
        ArrayList<String> items = new ArrayList<>();
        for(int i = 0; i < itemTypes.size(); i++){
            items.add(itemTypes.get(i).getAsString());
        }
        String defaultItem = "";
        switch (product_type){
            case "diamond":
                defaultItem = "diamond";
                break;
            case "gemstone":
                defaultItem = "gemstone";
                break;
            case "jewelry":
                defaultItem = "jewelry";
                break;
            case "lab_grown_diamond":
                defaultItem = "lab_grown_diamond";
                break;
            default:
                break;
        }
        // An empty allowed-types list falls back to all four product types, so the switch always
        // has buttons.
        if(items.size() == 0){
            items.add("diamond");
            items.add("gemstone");
            items.add("jewelry");
            items.add("lab_grown_diamond");
        }
        // The container is cleared first so that repeated calls replace the buttons rather than
        // add duplicates.
        ms.mContainer.removeAllViews();
        for(int i = 0; i < items.size(); i++) {
            ImageButton btn = new ImageButton(ms.getContext());
            int padding = parseDpValues(12);
            btn.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 makes every button an equal share of the row. The 1 dp right
            // margin on every button except the last leaves a thin gap between neighbours.
            LinearLayout.LayoutParams imageBtnLayout = new LinearLayout.LayoutParams(0, parseDpValues(60));
            if (i != items.size() - 1) imageBtnLayout.setMargins(0, 0, parseDpValues(1), 0);
            imageBtnLayout.weight = 1;
            btn.setScaleType(ImageButton.ScaleType.FIT_CENTER);
            // A non-clickable button does not consume touches, so they reach the enclosing
            // container.
            btn.setClickable(false);
            btn.setLayoutParams(imageBtnLayout);
            String itemName = items.get(i);
            // A type name not in the four cases still gets a button, but with no background, icon
            // or tag.
            switch (itemName){
                case "diamond":
                    btn.setBackground(CustomSettings.getMenuProductBackgroundDrawable("diamond"));
                    btn.setImageDrawable(CustomSettings.getMenuProductIconDrawable(ms.getContext().getDrawable(R.drawable.ic_diamond), "diamond"));
                    btn.setTag("diamond");
                    break;
                case "gemstone":
                    btn.setBackground(CustomSettings.getMenuProductBackgroundDrawable("gemstone"));
                    btn.setImageDrawable(CustomSettings.getMenuProductIconDrawable(ms.getContext().getDrawable(R.drawable.ic_gemstone), "gemstone"));
                    btn.setTag("gemstone");
                    break;
                case "jewelry":
                    btn.setBackground(CustomSettings.getMenuProductBackgroundDrawable("jewelry"));
                    btn.setImageDrawable(CustomSettings.getMenuProductIconDrawable(ms.getContext().getDrawable(R.drawable.ic_jewelery), "jewelry"));
                    btn.setTag("jewelry");
                    break;
                case "lab_grown_diamond":
                    btn.setBackground(CustomSettings.getMenuProductBackgroundDrawable("lab_grown_diamond"));
                    btn.setImageDrawable(CustomSettings.getMenuProductIconDrawable(ms.getContext().getDrawable(R.drawable.ic_lab_diamond), "lab_grown_diamond"));
                    btn.setTag("lab_grown_diamond");
                    break;
                default:
                    break;
            }
            ms.mContainer.addView(btn);
        }
        // If the current product type is among the allowed types, its button is selected by tag.
        // Otherwise the first button is selected and the listener is notified, which can switch
        // the product type.
        if(items.contains(defaultItem)){
            ms.selectButtonByTag(product_type);
        }
        else if(items.size() != 0) {
            ms.selectButtonByIndexAndNotifyListener(0);
        } else {
            ms.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Follows the ContextWrapper chain through getBaseContext until it finds a VdbBaseActivity. It
     * returns null when the chain ends first, for example for an application context or an
     * Activity of another type.
     */
    public static VdbBaseActivity getActivity(Context context)
    {
        while (context instanceof ContextWrapper) {
            if (context instanceof VdbBaseActivity) {
                return (VdbBaseActivity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Icon for a saved search by product type. Unknown types get the diamond icon, and a null type
     * throws in the String switch.
     */
    public static int getSavedSearchResourceId(String product_type) {
        switch (product_type) {
            case "diamond":
                return R.drawable.ic_diamond_mode;
            case "jewelry":
                return R.drawable.ic_jewelry_mode;
            case "gemstone":
                return R.drawable.ic_gemstone_mode;
            case "lab_grown_diamond":
                return R.drawable.labgrown_image;
            default:
                return R.drawable.ic_diamond_mode;
        }
    }

    /**
     * Builds the comment text in this order: cert comment, then general comments, each separated
     * by a blank line. If supplier comments or an estimated delivery exist, they are appended
     * after that text in price mode 1 and replace it in every other mode. An empty result shows
     * the default hyphen string. A null view does nothing.
     */
    public static void setDetailsComment(View customDetailInfoLayout, Diamond diamond, int defaultPricemode) {
        VdbTextWidget textView = (VdbTextWidget) customDetailInfoLayout;
        if(textView != null) {
            String commentToShow = "";
            if(!TextUtils.isEmpty(diamond.cert_comment)) {
                commentToShow += diamond.cert_comment;
            }
            if(!TextUtils.isEmpty(diamond.comments)) {
                if(!TextUtils.isEmpty(commentToShow)) commentToShow += "\n\n";
                commentToShow += diamond.comments;
            }
            // Example in price mode 1 with cert "A", comments "B", supplier "S" and delivery "3
            // days": "A\n\nB\n\nS\n\n" followed by the label, a space and "3 days". In mode 0 only
            // the part from "S" onward remains.
            if(!TextUtils.isEmpty(diamond.estimated_delivery) || !TextUtils.isEmpty(diamond.supplier_comments)) {
                String estimatedDelivery = "";
                if(defaultPricemode == 1) {
                    if(!TextUtils.isEmpty(commentToShow)) commentToShow += "\n\n";
                } else {
                    // Outside price mode 1 only the supplier and delivery notes are shown
                    commentToShow = "";
                }
                if(!TextUtils.isEmpty(diamond.supplier_comments)) {
                    estimatedDelivery = diamond.supplier_comments + "\n\n";
                }
                if (!TextUtils.isEmpty(diamond.estimated_delivery)) {
                    // In "%1s %2s" the digits are minimum widths, not argument positions.
                    // Arguments are taken in order, and a one-character delivery value gains a
                    // leading space.
                    estimatedDelivery += String.format("%1s %2s",
                            textView.getResources().getString(R.string.estimated_delivery),
                            diamond.estimated_delivery);
                }
                commentToShow += estimatedDelivery;
            }
            textView.setText(TextUtils.isEmpty(commentToShow) ? textView.getResources().getString(R.string.default_hyphen_value) : commentToShow);
        }
    }

    /**
     * Rounds up the item count divided by two: 5 items give 3 rows, 4 give 2, and 0 gives 0.
     */
    public static int getRows(ArrayList<CustomMenu.MenuItem> menuItems) {
        int rows;
        if (menuItems.size() % 2 == 0) {
            rows = menuItems.size() / 2;
        } else {
            rows = (menuItems.size() / 2) + 1;
        }
        return rows;
    }

    /**
     * Both heart helpers start from the same idle artwork and differ only in the multiply tint.
     * mutate() keeps each tint from affecting other users of the resource.
     */
    public static Drawable getUnselectedHeartDrawable(Context context, VdbColors vdbColors) {
        Drawable heartDrawable = context.getResources().getDrawable(R.drawable.btn_radial_favorite_idle).mutate();
        heartDrawable.setColorFilter(vdbColors.option_btn_off_icon_color, PorterDuff.Mode.MULTIPLY);
        return heartDrawable;
    }

    public static Drawable getSelectedHeartDrawable(Context context, VdbColors vdbColors) {
        Drawable selectedHeartDrawable = context.getResources().getDrawable(R.drawable.btn_radial_favorite_idle).mutate();
        selectedHeartDrawable.setColorFilter(vdbColors.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY);
        return selectedHeartDrawable;
    }
    /**
     * Oval background shaded vertically, from metal_btn_off_bg at the top to
     * metal_btn_off_bg_bottom at the bottom.
     */
    public static GradientDrawable getMetalBtnBg(VdbColors vdbColors) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        int[] colors = new int[]{
                vdbColors.metal_btn_off_bg,
                vdbColors.metal_btn_off_bg_bottom,
        };
        shape.setColors(colors);
        return shape;
    }

    /**
     * Chooses the stone's location by priority and also stores the choice on the diamond. With the
     * location filter on, it uses the location whose lower-cased, trimmed name equals the filter
     * text, and otherwise favourites in preference order. After that it falls back to primary or
     * city/state/country matches, or to the primary alone when there is no filter text.
     */
    public static NewLocation getStoneNewLocation(List<NewLocation> newLocations, Diamond diamond, boolean isLocationFilterOn, String locationFilterText, List<String> preFavouriteLocations) {
        NewLocation location = null;
        if(isLocationFilterOn){
            // The filter text is compared as given, so it must already be lower case and trimmed
            // to match. The last match wins. With no match, null is returned and the diamond is
            // left unchanged, with no fallback.
            for(NewLocation newLocation : newLocations){
                if(newLocation.getLocation_name().toLowerCase().trim().equals(locationFilterText)){
                    diamond.setNewLocation(newLocation);
                    location = newLocation;
                }
            }
            return location;
        }
        // The first favourite name that has a matching location returns at once, so earlier
        // favourites take precedence.
        if(preFavouriteLocations != null && preFavouriteLocations.size() > 0){
            for(String location_name : preFavouriteLocations){
                for(NewLocation newLocation : newLocations){
                    if(TextUtils.equals(newLocation.location_name, location_name)){
                        diamond.setNewLocation(newLocation);
                        return newLocation;
                    }
                }
            }
        }
        if(locationFilterText != null) {
            // Primary and text matches share one variable, so whichever qualifying location comes
            // last in the list wins. Example: a city match at index 0 and a primary at index 2
            // yields the primary.
            for(NewLocation newLocation : newLocations){
                if(newLocation.getIsPrimary()) {
                    diamond.setNewLocation(newLocation);
                    location = newLocation;
                }
                if((!TextUtils.isEmpty(newLocation.city) && newLocation.city.equals(locationFilterText)) || (!TextUtils.isEmpty(newLocation.state) && newLocation.state.equals(locationFilterText)) || (!TextUtils.isEmpty(newLocation.country) && newLocation.country.equals(locationFilterText))){
                    diamond.setNewLocation(newLocation);
                    location = newLocation;
                }
            }
        }
        else{
            for(NewLocation newLocation : newLocations){
                if(newLocation.getIsPrimary()){
                    diamond.setNewLocation(newLocation);
                    location = newLocation;
                }
            }
        }
        return location;
    }

    /**
     * Same conversion as parseDpValues, but without truncation: 25 dp at density 2.625 gives
     * 65.625.
     */
    public static float getValueInPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, IlluminexApplication.getContext().getResources().getDisplayMetrics());
    }


    /**
     * Lays out items in rows that wrap onto new lines, with each line centred.
     */
    public static FlexboxLayoutManager getFlexBoxLayoutManager(Context context) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        return layoutManager;
    }

    public static CustomMenu.SearchItem getSearchMoreItems(String product_type) {
        CustomMenu.Menu customMenu = CustomSettings.getCustomMenu(product_type);
        // Returns the "show more" section of the product type's custom menu.
        return customMenu.showMore;
    }

    /**
     * Tints the given drawable itself, without mutate(). A caller that needs a tint independent of
     * other users of the same resource should pass in a mutated drawable.
     */
    public static Drawable getCartButtonDrawable(Drawable drawable, int cartButtonColor) {
        drawable.setColorFilter(cartButtonColor, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    public static void setImageColorFilter(ImageView imageView, int color) {
        // A null view is skipped, but a non-null view must already hold a drawable.
        if(imageView != null) imageView.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Null or empty input comes back unchanged. Otherwise the value is parsed to a float and the
     * currency symbol is prefixed. Any decimal greater than 0 picks the two-decimal formatter, and
     * 0 or less picks the no-decimal one, so decimal values of 1 and 4 give the same output.
     */
    public static  String getCurrencyFormattedValue(SearchPreferences searchPreferences, String value, int priceMode, int decimal) {
        if(TextUtils.isEmpty(value)) return value;
        Float floatValue = FloatUtils.getFormattedFloatValue(value);
        if (decimal > 0)
            return String.format("%s%s", SignedUser.getCurrencySymbol(priceMode), Utils.doubleDecimalFormatter().format(floatValue));
        return String.format("%s%s", SignedUser.getCurrencySymbol(priceMode), Utils.noDecimalFormatter().format(floatValue));
    }

    /**
     * Float variant; it always uses the two-decimal formatter.
     */
    public static String getCurrencyFormattedValue(SearchPreferences searchPreferences, float total_price, int priceMode) {
        return String.format("%s%s", SignedUser.getCurrencySymbol(priceMode), Utils.doubleDecimalFormatter().format(total_price));
    }

    /**
     * A LinkedHashMap keeps the rows in the order they are inserted, so the labels appear in
     * exactly this order.
     */
    public static LinkedHashMap<String, String> getCenterStoneMap(Diamond data){
        LinkedHashMap<String, String> rows = new LinkedHashMap<String, String>();

        rows.put("Type", data.getCenterType());
        rows.put("Gem Type", data.getCenterGemType());
        rows.put("Shape", data.getCenterShape());
        rows.put("Carat Weight", data.getCenterSize());
        rows.put("Color", data.getCenterColor());
        rows.put("Intensity", data.getCenterFancyColorIntensity());
        rows.put("Clarity", data.getCenterClarity());
        rows.put("Cut", data.getCenterCut());
        rows.put("Meas", data.getJewelryMeas());
        rows.put("Treatment", data.getCenterTreatment());
        rows.put("Lab", data.getCenterLab());
        rows.put("Report #", data.getCenterCertNum());
        return rows;
    }

    /**
     * Side-stone rows, ordered the same way as the center-stone map.
     */
    public static LinkedHashMap<String, String> getSideStoneMap(Diamond data){
        LinkedHashMap<String, String> rows = new LinkedHashMap<String, String>();
        rows.put("Type",data.getSideStoneType());
        rows.put("Gem Type",data.getSideStoneGemType());
        rows.put("Total Stones",data.getSideStoneTotalStones());
        rows.put("Total CW",data.getSideStoneSize());
        rows.put("Shape",data.getSideStoneShape());
        rows.put("Color",data.getSideStoneColor());
        rows.put("Intensity",data.getSideStoneFancyColorIntensity());
        rows.put("Clarity",data.getSideStoneClarity());
        return rows;
    }

    public static LinkedHashMap<String, String> jewelryDetailHeaderMap(Diamond data){
        LinkedHashMap<String, String> headerItems = new LinkedHashMap<String, String>();
        headerItems.put("Type",data.getJewelryStyle());
        headerItems.put("Total Stones",data.getTotalStones());
        // A size of exactly 0 is shown as "-"; any other size is shown as its float string, such
        // as "1.5".
        headerItems.put("CTW", data.getSize()!= 0 ? String.valueOf(data.getSize())  : "-");
        headerItems.put("Metal", data.getMetals());
        headerItems.put("Brand", data.getBrand());
        headerItems.put("Item Location", data.getLocation());
        return headerItems;
    }

    /**
     * Fills the jewelry detail layout: description, header rows, then titled center-stone and
     * side-stone tables. hideBothTitles runs before the left and right titles are set.
     */
    public static void setJewelryDetails(JewelryDetailsCustomLayout jewelry_score, Diamond stone){
        jewelry_score.setJewelryDescription(stone);
        jewelry_score.setDataForHeaderView(jewelryDetailHeaderMap(stone));
        jewelry_score.hideBothTitles();
        jewelry_score.setLeftViewTitle("Center Stone");
        jewelry_score.setDataForLeftView(getCenterStoneMap(stone));
        jewelry_score.setRightViewTitle("Side Stone");
        jewelry_score.setDataForRightView(getSideStoneMap(stone));
    }

    /**
     * True for null, empty, or "-" once trimmed; false for any other string. A non-String value
     * fails the cast, and the catch leaves the result true. Examples: " - " gives true, "1.2"
     * gives false, and an Integer gives true.
     */
    public static boolean removeItemFromMap(Object value) {
        boolean removeItem = true;
        try {
            String valueString = (String) value;
            if (TextUtils.isEmpty(valueString) || TextUtils.equals(valueString.trim(), "-")) {
                removeItem = true;
            } else {
                removeItem = false;
            }
        } catch (Exception e){}
        return removeItem;
    }

    public static String getValue(String value){
        // Null or empty becomes "-"; any other string is returned unchanged.
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    /**
     * True only when the menu has a types section containing more than one item.
     */
    public static boolean hasMultipleTypes(CustomMenu.Menu menu){
        if(menu.types != null){
            return menu.types.getMenuItems().size() > 1;
        }
        return false;
    }

    /**
     * Both steps work on the caller's list in place, so the argument itself ends up sorted and
     * filtered, and it is also returned.
     */
    public static ArrayList<HamburgerMenu.HamburgerMenuItem> getHamBurgerMenuItems(ArrayList<HamburgerMenu.HamburgerMenuItem> hamburgerMenuItems) {
        hamburgerMenuItems = sortHamburgerMenuItems(hamburgerMenuItems);
        return removeExtraNavigationItems(hamburgerMenuItems);
    }

    public static ArrayList<HamburgerMenu.HamburgerMenuItem> sortHamburgerMenuItems(ArrayList<HamburgerMenu.HamburgerMenuItem> hamburgerMenuItems) {
        Collections.sort(hamburgerMenuItems, HamburgerMenu.BY_ORDER);
        return hamburgerMenuItems;
    }

    /**
     * Always removes items of type admin_view and header_view. Public users also lose sign_out,
     * and everyone else loses sign_in. Any item still left that is marked headerOnly is then
     * removed.
     */
    public static ArrayList<HamburgerMenu.HamburgerMenuItem> removeExtraNavigationItems(ArrayList<HamburgerMenu.HamburgerMenuItem> hamburgerMenuItems) {
        Iterator<HamburgerMenu.HamburgerMenuItem> iterator = hamburgerMenuItems.iterator();
        while(iterator.hasNext()){
            HamburgerMenu.HamburgerMenuItem menuItem = iterator.next();
            if(TextUtils.equals(menuItem.customAttributes.getMenuType(), "admin_view") || TextUtils.equals(menuItem.customAttributes.getMenuType(), "header_view")) iterator.remove();
            else {
                if (SignedUser.isPublicUser()) {
                    if (TextUtils.equals(menuItem.customAttributes.getMenuType(), "sign_out")) {
                        iterator.remove();
                        // The continue stops a second iterator.remove() on the same element, which
                        // would throw IllegalStateException.
                        continue;
                    }
                } else {
                    if (TextUtils.equals(menuItem.customAttributes.getMenuType(), "sign_in")) {
                        iterator.remove();
                        continue;
                    }
                }
                if(menuItem.customAttributes.headerOnly)
                    iterator.remove();
            }
        }
        return hamburgerMenuItems;
    }

    /**
     * Copies the dialog's current window attributes and changes only the size: 40% of the screen
     * width and content height. Example: a 1080 px wide screen gives 432. The caller must apply
     * the result, and the dialog must already have a window.
     */
    public static WindowManager.LayoutParams getProgressDialogLayoutParams(MaterialDialog dialog, Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = (int)(deviceWidth * 0.4f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public static void intentForAuctionDetail(Context context, int itemId, String product_type, int price_mode, int auction_id) {
        Intent auctionDetail = new Intent(context, AuctionDetailsActivity.class);
        auctionDetail.putExtra("auction_id",auction_id);
        auctionDetail.putExtra("auction_item_id",itemId);
        // FLAG_ACTIVITY_NEW_TASK allows this to be called with a non-Activity context.
        auctionDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setProductValues(auctionDetail, product_type, price_mode);
        context.startActivity(auctionDetail);
    }

    /**
     * Maps 0 to "green", 1 to "white" and 2 to "orange". Any other value also maps to "white", the
     * same as 1.
     */
    public static String getPriceModeString(int priceMode) {
        switch(priceMode) {
            case 0:
                return "green";
            case 1:
                return "white";
            case 2:
                return "orange";
            default:
                return "white";
        }
    }

    public static boolean isGreenMode(SearchPreferences searchPreferences, int priceMode) {
        // The result depends only on priceMode.
        return priceMode == 0;
    }

    public static boolean validateItemPrice(float price, boolean isPercentage) {
        // The price is truncated to an int before the comparison. 26.9 becomes 26 and fails, while
        // 27.0 passes. A percentage always passes.
        int value = (int)price;
        return value > 26 || isPercentage;
    }

}
