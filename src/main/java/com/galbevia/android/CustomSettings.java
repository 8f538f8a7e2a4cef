/*
 * Applies server-supplied branding to Android views and drawables, and loads that branding, the
 * product menu and the navigation menu from the network. The loaders enqueue Retrofit calls whose
 * callbacks store the parsed result, persist it, and then call
 * CustomSettingsCallback.onCustomSettingsLoaded. On failure the menu loaders fall back to a stored
 * copy and show a connection or system error only when none exists. The styling helpers read
 * colors from VdbColors, obtained through getColors from the CustomApp singleton. They build
 * StateListDrawables keyed on the shared state arrays, where the first added entry that matches a
 * view's state wins, so the order of entries decides which look is shown.
 */
package com.galbevia.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.ColorUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.CustomApp;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.HamburgerMenu;
import com.galbevia.android.models.SearchWheelCustomization;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.network.NetworkUtils;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.repositories.LocalRepository;
import com.galbevia.android.repositories.RemoteRepository;
import com.galbevia.android.utils.ClassUtils;
import com.galbevia.android.utils.SearchPreferences;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class CustomSettings {
    /**
     * Shared single-attribute state specs. StateListDrawable and ColorStateList test entries in
     * the order they were added, so a view that is both checked and enabled gets whichever of
     * those entries was added first.
     */
    public static int[] statePressedArray = {android.R.attr.state_pressed};
    public static int[] stateEnabledArray = {android.R.attr.state_enabled};
    public static int[] stateSelectedArray = {android.R.attr.state_selected};
    public static int[] stateActivatedArray = {android.R.attr.state_activated};
    public static int[] checkedStateArray = {android.R.attr.state_checked};
    static int[] stateFocusedArray = {android.R.attr.state_focused};
    private Context context;

    /**
     * MULTIPLY multiplies each channel by the color, so white icon pixels become
     * main_bg_icon_color and black pixels stay black.
     */
    public static void setMainBgIconColor(ImageButton imageButton, VdbColors colors) {
        imageButton.setColorFilter(new PorterDuffColorFilter(colors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Resolves the theme entry in the CustomApp singleton, then asks it for the colors of the same
     * theme name; each call repeats this lookup.
     */
    public static VdbColors getColors(String theme) {
        return getCustomApp().getTheme(theme).getColors(theme);
    }

    public static CustomApp getCustomApp() {
        return CustomApp.getInstance();
    }

    public static SearchWheelCustomization getSearchWheelCustomization() {
        return SearchWheelCustomization.getInstance();
    }

    /**
     * Maps a menu key to the matching section of the CustomMenu singleton. Any unrecognized key,
     * including an empty one, yields the diamond section, while a null key throws
     * NullPointerException from the String switch.
     */
    public static CustomMenu.Menu getCustomMenu(String menu) {
        switch (menu) {
            case "diamond":
                return CustomMenu.getInstance().getDiamond();
            case "gemstone":
                return CustomMenu.getInstance().getGemstone();
            case "jewelry":
                return CustomMenu.getInstance().getJewelry();
            case "lab_grown_diamond":
                return CustomMenu.getInstance().getLabgrown();
            default:
                return CustomMenu.getInstance().getDiamond();
        }
    }

    public static void setMainBgHighLightColor(View v, VdbColors colors) {
        v.setBackgroundColor(colors.main_bg_highlight);
    }

    /**
     * Replaces a checkbox's button image with two 70 by 70 pixel bitmaps. The off look draws both
     * ring and tick in option_btn_off_color; the on look uses an option_btn_on_color ring with an
     * option_btn_on_icon_color tick. Views that are not checkboxes are left untouched.
     */
    public static void setCustomCheckbox(View view, VdbColors theme) {
        if (view instanceof AppCompatCheckBox || view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            StateListDrawable stateListDrawable = new StateListDrawable();

            Drawable unchecked_round = checkBox.getContext().getResources().getDrawable(R.drawable.round_button).mutate();
            unchecked_round.setColorFilter(
                    theme.option_btn_off_color, PorterDuff.Mode.SRC_OVER);

            // Each resource is fetched again and mutated, so its color filter does not spill onto
            // other users of the same shared drawable resource.
            Drawable checkedBg = checkBox.getResources().getDrawable(R.drawable.round_button).mutate();
            checkedBg.setColorFilter(theme.option_btn_off_color, PorterDuff.Mode.SRC_OVER);

            Drawable checkedDrawable = checkBox.getResources().getDrawable(R.drawable.ic_check_icon).mutate();
            checkedDrawable.setColorFilter(theme.option_btn_off_color, PorterDuff.Mode.MULTIPLY);

            // Layer order is paint order: the round background is drawn first and the tick on top
            // of it.
            Drawable[] offLayer = {checkedBg, checkedDrawable};
            LayerDrawable offChecked = new LayerDrawable(offLayer);

            Drawable uncheckedBg = checkBox.getResources().getDrawable(R.drawable.round_button).mutate();
            uncheckedBg.setColorFilter(theme.option_btn_on_color, PorterDuff.Mode.SRC_OVER);

            Drawable uncheckedDrawable = checkBox.getResources().getDrawable(R.drawable.ic_check_icon).mutate();
            uncheckedDrawable.setColorFilter(theme.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY);

            Drawable[] onLayer = {uncheckedBg, uncheckedDrawable};
            LayerDrawable onChecked = new LayerDrawable(onLayer);

            // drawableToBitmap renders at the layers' intrinsic size, then createScaledBitmap
            // resamples with filtering, so the final size is 70 by 70 pixels whatever the source
            // size.
            Bitmap offBitmap = Bitmap.createScaledBitmap(drawableToBitmap(offChecked), 70, 70, true);
            Bitmap onBitmap = Bitmap.createScaledBitmap(drawableToBitmap(onChecked), 70, 70, true);

            Drawable offDrawable = new BitmapDrawable(checkBox.getResources(), offBitmap);
            Drawable onDrawable = new BitmapDrawable(checkBox.getResources(), onBitmap);

            // Selected, activated, checked and pressed all show the on image, and any other
            // enabled state falls to the off image. Because an enabled view matches
            // stateEnabledArray, an entry added after it would never be reached by an enabled
            // view.
            stateListDrawable.addState(stateSelectedArray, onDrawable);
            stateListDrawable.addState(stateActivatedArray, onDrawable);
            stateListDrawable.addState(checkedStateArray, onDrawable);
            stateListDrawable.addState(statePressedArray, onDrawable);
            stateListDrawable.addState(stateEnabledArray, offDrawable);

            checkBox.setButtonDrawable(stateListDrawable);
        }
    }

    /**
     * Login variant: the off look is an outlined ring (round_bg_button_idle with an 8 pixel stroke
     * in option_btn_on_color) instead of a filled circle. The on look is built the same way as in
     * setCustomCheckbox.
     */
    public static void setLoginCustomCheckbox(View view, VdbColors theme) {
        if (view instanceof AppCompatCheckBox || view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            StateListDrawable stateListDrawable = new StateListDrawable();

            Drawable unchecked_round = checkBox.getContext().getResources().getDrawable(R.drawable.round_button).mutate();
            unchecked_round.setColorFilter(
                    theme.option_btn_off_color, PorterDuff.Mode.SRC_OVER);

            // The cast requires round_bg_button_idle to inflate as a GradientDrawable, since
            // setStroke exists only there; any other drawable type throws ClassCastException.
            GradientDrawable uncheckedBg = (GradientDrawable) checkBox.getResources().getDrawable(R.drawable.round_bg_button_idle).mutate();
            uncheckedBg.setColorFilter(theme.option_btn_off_color, PorterDuff.Mode.MULTIPLY);
            uncheckedBg.setStroke(8, theme.option_btn_on_color);

            Drawable uncheckedDrawable = checkBox.getResources().getDrawable(R.drawable.ic_check_icon).mutate();
            uncheckedDrawable.setColorFilter(theme.option_btn_off_color, PorterDuff.Mode.MULTIPLY);

            // Here the tick is painted first and the outlined background over it, so in the off
            // look the ring layer lies on top of the tick.
            Drawable[] offLayer = {uncheckedDrawable, uncheckedBg};
            LayerDrawable offUnchecked = new LayerDrawable(offLayer);

            Drawable checkedBg = checkBox.getResources().getDrawable(R.drawable.round_button).mutate();
            checkedBg.setColorFilter(theme.option_btn_on_color, PorterDuff.Mode.SRC_OVER);

            Drawable checkedDrawable = checkBox.getResources().getDrawable(R.drawable.ic_check_icon).mutate();
            checkedDrawable.setColorFilter(theme.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY);

            Drawable[] onLayer = {checkedBg, checkedDrawable};
            LayerDrawable onChecked = new LayerDrawable(onLayer);

            Bitmap offBitmap = Bitmap.createScaledBitmap(drawableToBitmap(offUnchecked), 70, 70, true);
            Bitmap onBitmap = Bitmap.createScaledBitmap(drawableToBitmap(onChecked), 70, 70, true);

            Drawable offDrawable = new BitmapDrawable(checkBox.getResources(), offBitmap);
            Drawable onDrawable = new BitmapDrawable(checkBox.getResources(), onBitmap);

            stateListDrawable.addState(stateSelectedArray, onDrawable);
            stateListDrawable.addState(stateActivatedArray, onDrawable);
            stateListDrawable.addState(checkedStateArray, onDrawable);
            stateListDrawable.addState(statePressedArray, onDrawable);
            stateListDrawable.addState(stateEnabledArray, offDrawable);

            checkBox.setButtonDrawable(stateListDrawable);
        }
    }

    /**
     * Renders any drawable into an ARGB_8888 bitmap. A BitmapDrawable that already holds a bitmap
     * returns that bitmap directly instead of a drawn copy.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a GradientDrawable with no size set, report
        // -1. They are drawn into a 1 by 1 bitmap, so scaling that to 70 by 70 later yields a
        // single flat color.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the bounds of the passed drawable, and those bounds stay set after
        // this method returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns true when the vdb_identifier string resource differs from a fixed identifier, and
     * false when the two match.
     */
    public static boolean isCustomApplication(Context context) {
        return TextUtils.equals("com.jfc.android", context.getResources().getString(R.string.vdb_identifier)) ? false : true;
    }

    /**
     * mutate() before setColorFilter keeps the tint on this drawable and off others loaded from
     * the same resource; the same instance is returned for chaining.
     */
    public static Drawable setHeartIconColors(int color, Drawable btnImage) {
        btnImage.mutate();
        btnImage.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return btnImage;
    }

    /**
     * Fetches the theme, sending data as the request parameters. On a successful response a
     * non-null body is saved, CustomApp.fetch() runs, and the callback proceeds even if the body
     * was null. A failed call or a non-success status goes to onError.
     */
    static void loadCustomTheme(final Activity activity, CustomSettingsCallback callback, Map<String, Object> data) {
        Call<CustomApp> call = Api.getService().getCustomTheme(data);
        call.enqueue(new VDBCallback<CustomApp>(activity) {
            // Assigned only in the success branch, so it is still null when onError runs after a
            // first failed attempt on this callback.
            CustomApp customApp;

            @Override
            public void onResponse(Call<CustomApp> call, Response<CustomApp> response) {
                // Runs VDBCallback's own response handling before the status check below.
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    customApp = response.body();
                    if (customApp != null) customApp.saveSettings();
                    CustomApp.fetch();
                    callback.onCustomSettingsLoaded();
                } else onError(call, new Throwable());
            }

            @Override
            public void onFailure(Call<CustomApp> call, Throwable t) {
                onError(call, t);
            }

            @Override
            protected void goBack() {
                // VDBCallback's goBack hook is forwarded, so the screen that owns the callback
                // decides how to leave.
                callback.goBack();
            }

            private void onError(Call<CustomApp> call, Throwable t) {
                // Logs to Crashlytics and runs CustomApp.fetch(). The branch that follows depends
                // only on this callback's customApp field: if it is set, loading continues as if
                // it had succeeded.
                Crashlytics.logException(new Exception(makeApiCrashLog(t.getMessage())));
                CustomApp.fetch();
                if (customApp != null) callback.onCustomSettingsLoaded();
                else {
                    // No connection, or a host name that could not be resolved, is treated as
                    // offline. Every other failure, including a non-success HTTP status, gets the
                    // system error.
                    if (NetworkUtils.networkNotConnected(activity) || t instanceof UnknownHostException) {
                        showNotConnected(call, true);
                    } else {
                        showSystemError();
                    }
                }
            }
        });
    }

    /**
     * TR_BL runs the gradient from the top-right corner, in orientationTopColor, to the
     * bottom-left corner, in orientationBottomColor.
     */
    public static void setMainBackground(View layout, int orientationTopColor, int orientationBottomColor) {
        GradientDrawable layoutBg = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{orientationTopColor, orientationBottomColor});
        layout.setBackground(layoutBg);
    }

    /**
     * The off look is a flat fill, because both gradient stops use the same color. The on look is
     * a top-to-bottom gradient from menu_button_product_on_bg_top to menu_button_product_on_bg.
     * getColors is looked up again for each color.
     */
    public static Drawable getMenuProductBackgroundDrawable(String theme) {
        Drawable offState = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{getColors(theme).menu_button_product_off_bg, getColors(theme).menu_button_product_off_bg});
        Drawable onState = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{getColors(theme).menu_button_product_on_bg_top, getColors(theme).menu_button_product_on_bg});
        StateListDrawable state = new StateListDrawable();
        state.addState(stateSelectedArray, onState);
        state.addState(stateActivatedArray, onState);
        state.addState(checkedStateArray, onState);
        // Pressed alone shows the off look here, unlike in the checkbox helpers. WILD_CARD matches
        // every state, so any view that is not selected, activated or checked stops at that entry.
        state.addState(statePressedArray, offState);
        state.addState(StateSet.WILD_CARD, offState);
        state.addState(stateEnabledArray, offState);
        return state;
    }

    /**
     * Two copies made from the drawable's constant state are mutated separately, so the off and on
     * icon filters do not overwrite each other or the source drawable. A drawable whose
     * getConstantState() returns null throws here.
     */
    public static Drawable getMenuProductIconDrawable(Drawable drawable, String theme) {
        Drawable offState = drawable.getConstantState().newDrawable().mutate();
        Drawable onState = drawable.getConstantState().newDrawable().mutate();
        offState.setColorFilter(getColors(theme).menu_button_product_off_icon, PorterDuff.Mode.MULTIPLY);
        onState.setColorFilter(getColors(theme).menu_button_product_on_icon, PorterDuff.Mode.MULTIPLY);
        StateListDrawable state = new StateListDrawable();
        state.addState(stateSelectedArray, onState);
        state.addState(stateActivatedArray, onState);
        state.addState(checkedStateArray, onState);
        state.addState(statePressedArray, offState);
        state.addState(StateSet.WILD_CARD, offState);
        state.addState(stateEnabledArray, offState);
        return state;
    }

    /**
     * Wraps the jewelry-type sync in a Completable. Nothing runs until it is subscribed; the work
     * then runs on the io scheduler with fresh repository instances, and an exception thrown by
     * either repository reaches the subscriber as onError.
     */
    public static Completable loadCustomSearchMenu() {
        return Completable.fromAction(() -> {
            RemoteRepository remoteRepository = new RemoteRepository();
            LocalRepository localRepository = new LocalRepository();

            localRepository.setJewelryTypes(remoteRepository.getJewelryTypes());

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the product menu for the company id stored in SearchPreferences. The body is read as
     * a raw string so it can both be parsed into CustomMenu and be kept verbatim in the response
     * field before saveMenu persists it.
     */
    public static void loadCustomMenu(Activity activity, CustomSettingsCallback callback) {
        int id = SearchPreferences.getCompanyId(activity);
        Api.getService().getCustomMenu(id).enqueue(new VDBCallback<ResponseBody>(activity) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    String result = "";
                    try {
                        // Reading the body can fail partway with IOException. That path goes to
                        // onError and returns, so the parse below never runs on an incomplete
                        // string.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onError(call, e);
                        return;
                    }
                    // Gson fills a new CustomMenu from the JSON, and the static customMenu is
                    // replaced before the raw text is attached and saved.
                    CustomMenu.customMenu = ClassUtils.getGson().fromJson(result, CustomMenu.class);
                    CustomMenu.customMenu.response = result;
                    CustomMenu.customMenu.saveMenu();
                    callback.onCustomSettingsLoaded();
                } else onError(call, new Throwable());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onError(call, t);
            }

            @Override
            protected void goBack() {
                callback.goBack();
            }

            private void onError(Call<ResponseBody> call, Throwable t) {
                Crashlytics.logException(new Exception(makeApiCrashLog(t.getMessage())));
                // Falls back to the menu that loadMenu returns from storage. If one exists, the
                // app proceeds with it and the error is only logged.
                CustomMenu.customMenu = CustomMenu.loadMenu();
                if (CustomMenu.customMenu != null) callback.onCustomSettingsLoaded();
                else {
                    if (NetworkUtils.networkNotConnected(activity) || t instanceof UnknownHostException) {
                        showNotConnected(call, true);
                    } else {
                        showSystemError();
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as loadCustomMenu, for the navigation menu: it parses into
     * HamburgerMenu, keeps the raw JSON, and persists it. On any error it falls back to
     * loadHamburgerMenu before showing a connection or system error.
     */
    static void loadCustomNavigationMenu(Activity activity, CustomSettingsCallback callback) {
        Api.getService().getNavigationMenu().enqueue(new VDBCallback<ResponseBody>(activity) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    String result = "";
                    try {
                        // An IOException while reading the body routes to onError and returns
                        // before Gson parses anything.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onError(call, e);
                        return;
                    }
                    HamburgerMenu.hamburgerMenu = ClassUtils.getGson().fromJson(result, HamburgerMenu.class);
                    HamburgerMenu.hamburgerMenu.response = result;
                    HamburgerMenu.hamburgerMenu.saveMenu();
                    callback.onCustomSettingsLoaded();
                } else onError(call, new Throwable());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onError(call, t);
            }

            @Override
            protected void goBack() {
                callback.goBack();
            }

            private void onError(Call<ResponseBody> call, Throwable t) {
                Crashlytics.logException(new Exception(makeApiCrashLog(t.getMessage())));
                HamburgerMenu.hamburgerMenu = HamburgerMenu.loadHamburgerMenu();
                if (HamburgerMenu.hamburgerMenu != null) callback.onCustomSettingsLoaded();
                else {
                    if (NetworkUtils.networkNotConnected(activity) || t instanceof UnknownHostException) {
                        showNotConnected(call, true);
                    } else {
                        showSystemError();
                    }
                }
            }
        });

    }

    /**
     * Paints the drawable with action_btn_active_color. Any exception, such as one from a null
     * drawable or null colors, is swallowed and the argument comes back as given. There is no
     * mutate() call, so the filter lands on the drawable exactly as passed in.
     */
    public static Drawable setActionButtonActiveColor(Drawable btnImage, VdbColors colors) {
        try {
            btnImage.setColorFilter(new PorterDuffColorFilter(colors.action_btn_active_color, PorterDuff.Mode.SRC_OVER));
        } catch (Exception e) {
        }
        return btnImage;
    }

    /**
     * SRC_OVER with an opaque color covers every drawn pixel with option_btn_on_color, turning the
     * shape into a solid fill. mutate() first keeps that filter from reaching other users of the
     * resource.
     */
    public static Drawable setOptionButtonOnColor(Drawable btnImage, VdbColors colors) {
        btnImage.mutate();
        btnImage.setColorFilter(new PorterDuffColorFilter(colors.option_btn_on_color, PorterDuff.Mode.SRC_OVER));
        return btnImage;
    }

    /**
     * Same as the overload above, except the caller chooses the blend mode.
     */
    public static Drawable setOptionButtonOnColor(Drawable btnImage, PorterDuff.Mode colorMode, VdbColors colors) {
        btnImage.mutate();
        btnImage.setColorFilter(new PorterDuffColorFilter(colors.option_btn_on_color, colorMode));
        return btnImage;
    }

    /**
     * Applies action_btn_static_color with SRC_OVER, without mutate(), and ignores any exception.
     */
    public static Drawable setActionButtonStaticColor(Drawable btnImage, VdbColors colors) {
        try {
            btnImage.setColorFilter(new PorterDuffColorFilter(colors.action_btn_static_color, PorterDuff.Mode.SRC_OVER));
        } catch (Exception e) {

        }
        return btnImage;
    }

    /**
     * This method and setNegativeActionButtonColor do the same thing with a color supplied by the
     * caller; they differ only in name.
     */
    public static Drawable setPositiveActionButtonColor(int color, Drawable btnImage) {
        try {
            btnImage.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
        } catch (Exception e) {

        }
        return btnImage;
    }

    public static Drawable setNegativeActionButtonColor(int color, Drawable btnImage) {
        try {
            btnImage.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
        } catch (Exception e) {

        }
        return btnImage;
    }

    /**
     * MULTIPLY tints rather than fills. A white pixel (1, 1, 1) multiplied by the color gives the
     * color, and transparent pixels stay transparent.
     */
    public static Drawable setOptionButtonOnIconColor(Drawable btnImage, VdbColors colors) {
        btnImage.mutate();
        btnImage.setColorFilter(new PorterDuffColorFilter(colors.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY));
        return btnImage;
    }

    /**
     * Same tinting with option_btn_off_icon_color, on a mutated drawable.
     */
    public static Drawable setOptionButtonOffIconColor(Drawable btnImage, VdbColors colors) {
        btnImage.mutate();
        btnImage.setColorFilter(new PorterDuffColorFilter(colors.option_btn_off_icon_color, PorterDuff.Mode.MULTIPLY));
        return btnImage;
    }

    public static Drawable setActionButtonStaticIconColor(Drawable btnImage, VdbColors colors) {
        btnImage.mutate();
        btnImage.setColorFilter(new PorterDuffColorFilter(colors.action_btn_static_icon_color, PorterDuff.Mode.MULTIPLY));
        return btnImage;
    }

    /**
     * Uses action_btn_active_color_icon_color; the drawable is mutated so the tint stays on this
     * instance.
     */
    public static Drawable setActionButtonActiveIconColor(Drawable btnImage, VdbColors colors) {
        btnImage.mutate();
        btnImage.setColorFilter(new PorterDuffColorFilter(colors.action_btn_active_color_icon_color, PorterDuff.Mode.MULTIPLY));
        return btnImage;
    }

    /**
     * Unlike setOptionButtonOnColor, this variant does not mutate and swallows any exception.
     */
    public static Drawable setOptionButtonOffColor(Drawable btnImage, VdbColors colors) {
        try {
            btnImage.setColorFilter(new PorterDuffColorFilter(colors.option_btn_off_color, PorterDuff.Mode.SRC_OVER));
        } catch (Exception e) {
        }
        return btnImage;
    }

    public static Drawable setOptionButtonOffColor(Drawable btnImage, PorterDuff.Mode colorMode, VdbColors colors) {
        try {
            btnImage.setColorFilter(new PorterDuffColorFilter(colors.option_btn_off_color, colorMode));
        } catch (Exception e) {
        }
        return btnImage;
    }

    /**
     * Sets main_bg_font_color as the text color; an exception, for example from a null view, is
     * ignored.
     */
    public static void setMainBackgroundFontColor(TextView view, VdbColors colors) {
        try {
            view.setTextColor(colors.main_bg_font_color);
        } catch (Exception e) {

        }
    }

    /**
     * Loads CustomApp's logo_url as a bitmap with Glide, fitted inside the ImageView.
     * DiskCacheStrategy.ALL caches both the original and the transformed image, so repeated loads
     * can come from disk.
     */
    public static void setCompanyLogo(ImageView logo) {
        GlideApp.with(logo.getContext())
                .asBitmap()
                .load(getCustomApp().logo_url)
                .apply(new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(logo);
    }

    /**
     * Routes menu_bg_color through the View overload of setBackgroundColor and ignores any
     * exception.
     */
    public static void setMenuBackgroundColor(View menu, VdbColors colors) {
        try {
            setBackgroundColor(menu, colors.menu_bg_color);
        } catch (Exception e) {

        }
    }

    static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    /**
     * The Drawable overload does not set a background; it applies an SRC_OVER color filter and
     * returns the same drawable.
     */
    static Drawable setBackgroundColor(Drawable view, int color) {
        view.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
        return view;
    }

    /**
     * Selected, activated, checked or pressed give defaultColor, and a plain enabled state gives
     * stateEnableColor. Because entries are tested in order, an enabled and checked view gets
     * defaultColor. For example, getColorStates(gray, white) shows gray on an idle enabled button
     * and white once it is pressed.
     */
    public static ColorStateList getColorStates(int stateEnableColor, int defaultColor) {
        int[][] states = new int[][]{
                stateSelectedArray,
                stateActivatedArray,
                checkedStateArray,
                statePressedArray,
                stateEnabledArray,
        };

        int[] colors = new int[]{
                defaultColor,
                defaultColor,
                defaultColor,
                defaultColor,
                stateEnableColor,
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Gives each of the four on states its own copy of the drawable, and the off state one more,
     * so the filters never share an instance. WILD_CARD catches every state not listed before it.
     */
    public static StateListDrawable getDrawable(Drawable drawable, int offColor, int onColor, PorterDuff.Mode colorMode) {
        StateListDrawable state = new StateListDrawable();
        Drawable pressedOnState = drawable.getConstantState().newDrawable();
        Drawable selectedOnState = drawable.getConstantState().newDrawable();
        Drawable activatedOnState = drawable.getConstantState().newDrawable();
        Drawable checkedOnState = drawable.getConstantState().newDrawable();
        // setDrawableColorFilter calls mutate() on the passed drawable, so the caller's own
        // drawable is detached from its shared state as a side effect.
        Drawable OFF_DRAWABLE = setDrawableColorFilter(drawable, offColor, colorMode);
        Drawable PRESSED_ON_DRAWABLE = setDrawableColorFilter(pressedOnState, onColor, colorMode);
        Drawable SELECTED_ON_DRAWABLE = setDrawableColorFilter(selectedOnState, onColor, colorMode);
        Drawable ACTIVATED_ON_DRAWABLE = setDrawableColorFilter(activatedOnState, onColor, colorMode);
        Drawable CHECKED_ON_DRAWABLE = setDrawableColorFilter(checkedOnState, onColor, colorMode);
        state.addState(stateSelectedArray, SELECTED_ON_DRAWABLE);
        state.addState(stateActivatedArray, ACTIVATED_ON_DRAWABLE);
        state.addState(checkedStateArray, CHECKED_ON_DRAWABLE);
        state.addState(statePressedArray, PRESSED_ON_DRAWABLE);
        state.addState(StateSet.WILD_CARD, OFF_DRAWABLE);
        state.addState(stateEnabledArray, OFF_DRAWABLE);
        return state;
    }

    /**
     * Returns a new drawable built from the source's mutated state, with the filter set on the new
     * instance. The source is mutated but gets no filter.
     */
    public static Drawable setDrawableColorFilter(Drawable drawable, int color, PorterDuff.Mode colorMode) {
        Drawable colored = drawable.mutate().getConstantState().newDrawable();
        colored.setColorFilter(new PorterDuffColorFilter(color, colorMode));
        return colored;
    }

    /**
     * Returns the builder rather than a dialog, so callers can add a title, content and callbacks
     * before show(). Both button labels use action_btn_static_color.
     */
    public static MaterialDialog.Builder getMaterialDialogBuilder(Context ctx, VdbColors colors) {
        return new MaterialDialog.Builder(ctx)
                .positiveColor(colors.action_btn_static_color)
                .negativeColor(colors.action_btn_static_color);
    }

    /**
     * Recolors the view's existing background with a fixed badge color and sets white text.
     * SRC_OVER fills every drawn pixel of the background with that color.
     */
    public static void setNotificationBadge(TextView view) {
        Drawable drawable = view.getBackground().mutate();
        int bgColor = Color.parseColor("#d8394c");
        drawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_OVER);
        view.setBackground(drawable);
        view.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * For VdbButtonWidget, SRC_ATOP keeps the background's alpha, so the color appears only where
     * the background is opaque and rounded edges keep their shape. The same white is passed for
     * both text-color arguments.
     */
    public static void setNotificationBadge(VdbButtonWidget view) {
        Drawable drawable = view.getButtonBackground().mutate();
        int bgColor = Color.parseColor("#d8394c");
        drawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        view.setBackground(drawable);
        int textColor = Color.parseColor("#ffffff");
        view.setButtonTextColors(textColor, textColor);
    }

    /**
     * Applies menu_orange_price_mode_off with SRC_OVER, without mutate(), and ignores any
     * exception.
     */
    public static Drawable setOrangeModeOffColor(Drawable btnImage, VdbColors colors) {
        try {
            btnImage.setColorFilter(new PorterDuffColorFilter(colors.menu_orange_price_mode_off, PorterDuff.Mode.SRC_OVER));
        } catch (Exception e) {
        }
        return btnImage;
    }

    /**
     * Custom applications always get mark_login_splash. Otherwise the choice depends on the
     * luminance of main_bg_color: white at 1.0 is above 0.5 and gets the dark logo, while black at
     * 0.0, or exactly 0.5, gets the regular one.
     */
    static int getSplashScreenLogo(VdbColors colors) {
        if (isCustomApplication(IlluminexApplication.getContext())) {
            return R.drawable.mark_login_splash;
        } else {
            double luminance = ColorUtils.calculateLuminance(colors.main_bg_color);
            if (luminance > 0.5) {
                return R.drawable.mark_login_splash_dark;
            } else {
                return R.drawable.mark_login_splash;
            }
        }
    }

    /**
     * Makes the same luminance choice for the login screen, using the mark_login drawables.
     */
    static int getLoginScreenLogo(VdbColors colors) {
        if (isCustomApplication(IlluminexApplication.getContext())) {
            return R.drawable.mark_login;
        } else {
            double luminance = ColorUtils.calculateLuminance(colors.main_bg_color);
            if (luminance > 0.5) {
                return R.drawable.mark_login_dark;
            } else {
                return R.drawable.mark_login;
            }
        }
    }

    /**
     * Makes the same choice, but measures menu_bg_color, the background this logo is drawn on.
     */
    static int getHamburgerLogo(VdbColors colors) {
        if (isCustomApplication(IlluminexApplication.getContext())) {
            return R.drawable.mark_login;
        } else {
            double luminance = ColorUtils.calculateLuminance(colors.menu_bg_color);
            if (luminance > 0.5) {
                return R.drawable.mark_login_dark;
            } else {
                return R.drawable.mark_login;
            }
        }
    }

    /**
     * Implemented by callers of the loaders. onCustomSettingsLoaded runs when fresh or stored data
     * is available, and goBack is forwarded from VDBCallback's goBack.
     */
    public interface CustomSettingsCallback {
        void onCustomSettingsLoaded();

        void goBack();
    }

}
