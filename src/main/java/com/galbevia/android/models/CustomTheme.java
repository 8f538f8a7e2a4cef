/*
 * Holds one company's theme as color strings read from JSON, and turns them on demand into a
 * VdbColors object of parsed color values. Gson fills the String fields, using the key named in
 * @SerializedName or, for unannotated fields, the key its field naming policy derives. getColors
 * builds the VdbColors once through parseColors and then keeps handing back that same object.
 * parseColors converts each string with Color.parseColor. Whenever a conversion throws, it copies
 * the same-named value from DefaultTheme.getColors(color_name) instead, so one malformed entry
 * only affects its own value.
 */
package com.galbevia.android.models;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.galbevia.android.controllers.VdbColors;

/**
 * The String fields are input and colors is the derived output. Nothing keeps them in step after
 * the first build, so changing a String field later has no effect on colors until parseColors runs
 * again.
 */
public class CustomTheme {

    /**
     * Cached result of parseColors, null until the first getColors or parseColors call. It is not
     * transient, and Gson by default maps every non-transient, non-static field. A JSON object
     * that carries a colors key would therefore also be read into this field.
     */
    VdbColors colors;
    public int company_id;

    //The 4 company colors
    @SerializedName("main_bg_color")
    public String main_bg_color;
    /**
     * The string must be in a form Color.parseColor accepts: "#RRGGBB", "#AARRGGBB" or one of that
     * method's color names. For example, "#1A2B3C" parses to 0xFF1A2B3C with the alpha forced to
     * FF, while "#801A2B3C" keeps its own alpha and gives 0x801A2B3C.
     */
    @SerializedName("main_bg_font_color")
    public String main_bg_font_color;
    @SerializedName("menu_btn_color")
    public String menu_btn_color;
    /**
     * Only a string whose parse throws is replaced by the DefaultTheme value. A string that
     * parses, even to a fully transparent color such as "#00000000", is kept exactly as given.
     */
    @SerializedName("menu_btn_font_color")
    public String menu_btn_font_color;

    /**
     * This is not a color but text: parseColors passes it through as a String, while every other
     * field becomes an int.
     */
    @SerializedName("status_bar_type")
    public String status_bar_type;
    /**
     * parseColors reaches this field second, right after status_bar_type. The parse order there
     * does not follow the declaration order here, so search by name when tracing a field from JSON
     * to VdbColors.
     */
    @SerializedName("scale_line")
    public String scale_line;

    //Main colors
    @SerializedName("main_bg_color_bottom")
    public String main_bg_color_bottom;
    /**
     * Converted independently of main_bg_font_color, so the two can fall back separately. One may
     * come from this theme while the other comes from DefaultTheme.
     */
    @SerializedName("main_bg_font_label_color")
    public String main_bg_font_label_color;
    /**
     * The icon color on the main background shares nothing with the font colors above; a theme
     * that sets only the font colors still gets its icon color from DefaultTheme.
     */
    @SerializedName("main_bg_icon_color")
    public String main_bg_icon_color;

    //Menu colors
    @SerializedName("menu_bg_color")
    public String menu_bg_color;
    /**
     * Together with menu_bg_color and menu_bg_icon_color this forms one set. parseColors converts
     * each of the three on its own, so a theme may supply any subset and the rest come from the
     * defaults.
     */
    @SerializedName("menu_bg_font_color")
    public String menu_bg_font_color;
    @SerializedName("menu_bg_icon_color")
    public String menu_bg_icon_color;

    //Action button
    @SerializedName("action_btn_static_color")
    public String action_btn_static_color;
    /**
     * The action button has static, hover and active variants, each with a background, font and
     * icon string. parseColors converts all nine in that order. The static and active backgrounds
     * also have _bottom partners, which are parsed later with the gradient values.
     */
    @SerializedName("action_btn_static_font_color")
    public String action_btn_static_font_color;
    @SerializedName("action_btn_static_icon_color")
    public String action_btn_static_icon_color;
    /**
     * Hover values are converted like the rest; whether a view actually shows a hover state is up
     * to the code that reads colors.
     */
    @SerializedName("action_btn_hover_color")
    public String action_btn_hover_color;
    @SerializedName("action_btn_hover_font_color")
    public String action_btn_hover_font_color;
    @SerializedName("action_btn_hover_icon_color")
    public String action_btn_hover_icon_color;
    /**
     * The active background here is the top of a pair whose lower color is
     * action_btn_active_color_bottom. Each half falls back on its own, so a theme may end up with
     * its own top and a default bottom.
     */
    @SerializedName("action_btn_active_color")
    public String action_btn_active_color;
    /**
     * The JSON key keeps the doubled "_color_font_color" spelling, and the VdbColors field uses
     * the same name. A payload with "action_btn_active_font_color" would not be read into this
     * field.
     */
    @SerializedName("action_btn_active_color_font_color")
    public String action_btn_active_color_font_color;
    @SerializedName("action_btn_active_color_icon_color")
    public String action_btn_active_color_icon_color;


    //Options button
    @SerializedName("option_btn_off_color")
    public String option_btn_off_color;
    /**
     * The option button has off and on states, each with a background, font and icon string.
     * option_btn_off_color and option_btn_on_color also have _bottom partners, which are converted
     * in the gradient section of parseColors.
     */
    @SerializedName("option_btn_off_font_color")
    public String option_btn_off_font_color;
    @SerializedName("option_btn_off_icon_color")
    public String option_btn_off_icon_color;
    /**
     * The on-state background; its lower gradient color is option_btn_on_color_bottom, which is
     * parsed and defaulted separately.
     */
    @SerializedName("option_btn_on_color")
    public String option_btn_on_color;
    @SerializedName("option_btn_on_font_color")
    public String option_btn_on_font_color;
    @SerializedName("option_btn_on_icon_color")
    public String option_btn_on_icon_color;

    //Menu button
    @SerializedName("menu_btn_icon_color")
    public String menu_btn_icon_color;
    /**
     * menu_btn_color and menu_btn_font_color, declared near the top of the class, belong to this
     * button too. parseColors handles the whole menu-button set together, right after the option
     * buttons.
     */
    @SerializedName("menu_btn_hover_color")
    public String menu_btn_hover_color;
    @SerializedName("menu_btn_hover_font_color")
    public String menu_btn_hover_font_color;
    @SerializedName("menu_btn_hover_icon_color")
    public String menu_btn_hover_icon_color;
    /**
     * The active menu button has three values here; the global_menu_btn_active_* fields further
     * down are separate strings and are converted independently.
     */
    @SerializedName("menu_btn_active_color")
    public String menu_btn_active_color;
    @SerializedName("menu_btn_active_font_color")
    public String menu_btn_active_font_color;
    @SerializedName("menu_btn_active_icon_color")
    public String menu_btn_active_icon_color;

    //Main bg hightlight
    @SerializedName("main_bg_highlight")
    public String main_bg_highlight;

    //Drop down menu
    @SerializedName("drop_menu_bg_color")
    public String drop_menu_bg_color;
    /**
     * The drop-down set has a plain trio plus static and active trios, nine strings in all. Each
     * one is converted with its own fallback.
     */
    @SerializedName("drop_menu_font_color")
    public String drop_menu_font_color;
    @SerializedName("drop_menu_icon_color")
    public String drop_menu_icon_color;
    /**
     * The static drop-down background is distinct from drop_menu_bg_color and from
     * global_drop_menu_static_bg_color; all three are read from different keys.
     */
    @SerializedName("drop_menu_static_bg_color")
    public String drop_menu_static_bg_color;
    @SerializedName("drop_menu_static_font_color")
    public String drop_menu_static_font_color;
    @SerializedName("drop_menu_static_icon_color")
    public String drop_menu_static_icon_color;
    @SerializedName("drop_menu_active_bg_color")
    public String drop_menu_active_bg_color;
    @SerializedName("drop_menu_active_font_color")
    public String drop_menu_active_font_color;
    @SerializedName("drop_menu_active_icon_color")
    public String drop_menu_active_icon_color;


    //Secondary button colors
    @SerializedName("alert_button_red")
    public String alert_button_red;
    /**
     * The three alert colors are single values with no font or icon partner. A theme may set, for
     * example, only "alert_button_red" and take orange and green from DefaultTheme.
     */
    @SerializedName("alert_button_orange")
    public String alert_button_orange;
    @SerializedName("alert_button_green")
    public String alert_button_green;

    /**
     * The secondary action button has background, font and icon strings. The
     * global_action_button_secondary_* pair below is a separate set read from its own keys.
     */
    @SerializedName("action_button_secondary_color")
    public String action_button_secondary_color;
    @SerializedName("action_button_secondary_font_color")
    public String action_button_secondary_font_color;
    @SerializedName("action_button_secondary_icon_color")
    public String action_button_secondary_icon_color;

    /**
     * Disabled and hover option-button colors use the option_button_ prefix rather than
     * option_btn_. Payload keys must match each spelling exactly as written in the annotation.
     */
    @SerializedName("option_button_disable_color")
    public String option_button_disable_color;
    @SerializedName("option_button_disable_font_color")
    public String option_button_disable_font_color;
    @SerializedName("option_button_disable_icon_color")
    public String option_button_disable_icon_color;
    @SerializedName("option_button_hover_color")
    public String option_button_hover_color;
    @SerializedName("option_button_hover_font_color")
    public String option_button_hover_font_color;
    @SerializedName("option_button_hover_icon_color")
    public String option_button_hover_icon_color;

    /**
     * The filter button has static and active states, with a background, font and icon for each:
     * six strings converted in this order.
     */
    @SerializedName("filter_button_static_color")
    public String filter_button_static_color;
    @SerializedName("filter_button_static_font_color")
    public String filter_button_static_font_color;
    @SerializedName("filter_button_static_icon_color")
    public String filter_button_static_icon_color;
    @SerializedName("filter_button_active_color")
    public String filter_button_active_color;
    @SerializedName("filter_button_active_font_color")
    public String filter_button_active_font_color;
    @SerializedName("filter_button_active_icon_color")
    public String filter_button_active_icon_color;

    //Input text fields
    @SerializedName("input_field_static_bg_color")
    public String input_field_static_bg_color;
    /**
     * Input fields have five states (static, active, error, success, disable), each with a
     * background, line and font color. That is fifteen strings, converted in exactly this order in
     * parseColors.
     */
    @SerializedName("input_field_static_line_color")
    public String input_field_static_line_color;
    @SerializedName("input_field_static_font_color")
    public String input_field_static_font_color;
    @SerializedName("input_field_active_bg_color")
    public String input_field_active_bg_color;
    @SerializedName("input_field_active_line_color")
    public String input_field_active_line_color;
    @SerializedName("input_field_active_font_color")
    public String input_field_active_font_color;
    /**
     * The error-state strings are parsed like any other. A theme that omits them inherits
     * DefaultTheme's error colors, not this theme's static ones.
     */
    @SerializedName("input_field_error_bg_color")
    public String input_field_error_bg_color;
    @SerializedName("input_field_error_line_color")
    public String input_field_error_line_color;
    @SerializedName("input_field_error_font_color")
    public String input_field_error_font_color;
    @SerializedName("input_field_success_bg_color")
    public String input_field_success_bg_color;
    @SerializedName("input_field_success_line_color")
    public String input_field_success_line_color;
    @SerializedName("input_field_success_font_color")
    public String input_field_success_font_color;
    @SerializedName("input_field_disable_bg_color")
    public String input_field_disable_bg_color;
    @SerializedName("input_field_disable_line_color")
    public String input_field_disable_line_color;
    @SerializedName("input_field_disable_font_color")
    public String input_field_disable_font_color;

    //Drop down select menu fields
    @SerializedName("form_field_static_bg_color")
    public String form_field_static_bg_color;
    /**
     * Form fields repeat the input-field layout: five states times background, line and font gives
     * fifteen more strings, each defaulted on its own.
     */
    @SerializedName("form_field_static_line_color")
    public String form_field_static_line_color;
    @SerializedName("form_field_static_font_color")
    public String form_field_static_font_color;
    @SerializedName("form_field_active_bg_color")
    public String form_field_active_bg_color;
    @SerializedName("form_field_active_line_color")
    public String form_field_active_line_color;
    @SerializedName("form_field_active_font_color")
    public String form_field_active_font_color;
    @SerializedName("form_field_error_bg_color")
    public String form_field_error_bg_color;
    @SerializedName("form_field_error_line_color")
    public String form_field_error_line_color;
    @SerializedName("form_field_error_font_color")
    public String form_field_error_font_color;
    @SerializedName("form_field_success_bg_color")
    public String form_field_success_bg_color;
    @SerializedName("form_field_success_line_color")
    public String form_field_success_line_color;
    @SerializedName("form_field_success_font_color")
    public String form_field_success_font_color;
    @SerializedName("form_field_disable_bg_color")
    public String form_field_disable_bg_color;
    @SerializedName("form_field_disable_line_color")
    public String form_field_disable_line_color;
    @SerializedName("form_field_disable_font_color")
    public String form_field_disable_font_color;

    //Buy, memo and hold buttons
    @SerializedName("bmh_button_buy_static_color")
    public String bmh_button_buy_static_color;
    /**
     * The buy, memo and hold buttons each have static and active states with color, font and icon,
     * eighteen strings in all. The six background colors each have a _bottom partner, converted in
     * the gradient section.
     */
    @SerializedName("bmh_button_buy_static_font_color")
    public String bmh_button_buy_static_font_color;
    @SerializedName("bmh_button_buy_static_icon_color")
    public String bmh_button_buy_static_icon_color;
    @SerializedName("bmh_button_memo_static_color")
    public String bmh_button_memo_static_color;
    @SerializedName("bmh_button_memo_static_font_color")
    public String bmh_button_memo_static_font_color;
    @SerializedName("bmh_button_memo_static_icon_color")
    public String bmh_button_memo_static_icon_color;
    @SerializedName("bmh_button_hold_static_color")
    public String bmh_button_hold_static_color;
    @SerializedName("bmh_button_hold_static_font_color")
    public String bmh_button_hold_static_font_color;
    @SerializedName("bmh_button_hold_static_icon_color")
    public String bmh_button_hold_static_icon_color;
    /**
     * The active buy background; its bottom color is bmh_button_buy_active_color_bottom, so a
     * gradient needs both keys in the JSON to come fully from this theme.
     */
    @SerializedName("bmh_button_buy_active_color")
    public String bmh_button_buy_active_color;
    @SerializedName("bmh_button_buy_active_font_color")
    public String bmh_button_buy_active_font_color;
    @SerializedName("bmh_button_buy_active_icon_color")
    public String bmh_button_buy_active_icon_color;
    @SerializedName("bmh_button_memo_active_color")
    public String bmh_button_memo_active_color;
    @SerializedName("bmh_button_memo_active_font_color")
    public String bmh_button_memo_active_font_color;
    @SerializedName("bmh_button_memo_active_icon_color")
    public String bmh_button_memo_active_icon_color;
    @SerializedName("bmh_button_hold_active_color")
    public String bmh_button_hold_active_color;
    @SerializedName("bmh_button_hold_active_font_color")
    public String bmh_button_hold_active_font_color;
    @SerializedName("bmh_button_hold_active_icon_color")
    public String bmh_button_hold_active_icon_color;

    //Price mode menu button
    @SerializedName("menu_white_price_mode_off")
    public String menu_white_price_mode_off;
    /**
     * The white price-mode menu button has off and on states, each with a background, font and
     * icon. Unlike most keys, these end in "_font" and "_icon" without "_color".
     */
    @SerializedName("menu_white_price_mode_off_font")
    public String menu_white_price_mode_off_font;
    @SerializedName("menu_white_price_mode_off_icon")
    public String menu_white_price_mode_off_icon;
    @SerializedName("menu_white_price_mode_on")
    public String menu_white_price_mode_on;
    @SerializedName("menu_white_price_mode_on_font")
    public String menu_white_price_mode_on_font;
    @SerializedName("menu_white_price_mode_on_icon")
    public String menu_white_price_mode_on_icon;

    /**
     * The orange and green variants follow the white layout and add one hamburger icon color each.
     * parseColors converts the hamburger colors much later, after the metal button values.
     */
    @SerializedName("menu_orange_price_mode_off")
    public String menu_orange_price_mode_off;
    @SerializedName("menu_orange_price_mode_off_font")
    public String menu_orange_price_mode_off_font;
    @SerializedName("menu_orange_price_mode_off_icon")
    public String menu_orange_price_mode_off_icon;
    @SerializedName("menu_orange_price_mode_on")
    public String menu_orange_price_mode_on;
    @SerializedName("menu_orange_price_mode_on_font")
    public String menu_orange_price_mode_on_font;
    @SerializedName("menu_orange_price_mode_on_icon")
    public String menu_orange_price_mode_on_icon;
    /**
     * The key and the VdbColors field share this long name; parseColors converts it near the end
     * of the method, apart from the other orange values.
     */
    @SerializedName("menu_orange_price_mode_hamburger_icon_color")
    public String menu_orange_price_mode_hamburger_icon_color;

    @SerializedName("menu_green_price_mode_off")
    public String menu_green_price_mode_off;
    @SerializedName("menu_green_price_mode_off_font")
    public String menu_green_price_mode_off_font;
    @SerializedName("menu_green_price_mode_off_icon")
    public String menu_green_price_mode_off_icon;
    @SerializedName("menu_green_price_mode_on")
    public String menu_green_price_mode_on;
    @SerializedName("menu_green_price_mode_on_font")
    public String menu_green_price_mode_on_font;
    @SerializedName("menu_green_price_mode_on_icon")
    public String menu_green_price_mode_on_icon;
    @SerializedName("menu_green_price_mode_hamburger_icon_color")
    public String menu_green_price_mode_hamburger_icon_color;

    //Heart icon
    @SerializedName("heart_bg_off_icon_color")
    public String heart_bg_off_icon_color;
    /**
     * The heart icon has background and outline variants, each with off and on colors. All four
     * are independent single values.
     */
    @SerializedName("heart_bg_on_icon_color")
    public String heart_bg_on_icon_color;
    @SerializedName("heart_outline_off_icon_color")
    public String heart_outline_off_icon_color;
    @SerializedName("heart_outline_on_icon_color")
    public String heart_outline_on_icon_color;


    //Notification buttons
    @SerializedName("not_btn_unread")
    public String not_btn_unread;
    /**
     * The notification keys mix snake case with a camelCase "fontIcon" suffix. The payload must
     * use "not_btn_unread_fontIcon" exactly, since Gson matches keys by exact name.
     */
    @SerializedName("not_btn_unread_fontIcon")
    public String not_btn_unread_fontIcon;
    @SerializedName("not_btn_active")
    public String not_btn_active;
    @SerializedName("not_btn_active_fontIcon")
    public String not_btn_active_fontIcon;
    @SerializedName("not_btn_read")
    public String not_btn_read;
    @SerializedName("not_btn_read_fontIcon")
    public String not_btn_read_fontIcon;
    /**
     * The read-state icon background is the seventh and last notification value, parsed after the
     * three button and fontIcon pairs.
     */
    @SerializedName("not_icon_bg_color_read")
    public String not_icon_bg_color_read;

    //Positive negative action buttons
    @SerializedName("positive_action_btn_static_color")
    public String positive_action_btn_static_color;
    /**
     * Positive and negative action buttons each have static and active states with a background
     * and font color, eight values in all, with no icon color in this set.
     */
    @SerializedName("positive_action_btn_static_font_color")
    public String positive_action_btn_static_font_color;
    @SerializedName("positive_action_btn_active_color")
    public String positive_action_btn_active_color;
    @SerializedName("positive_action_btn_active_font_color")
    public String positive_action_btn_active_font_color;
    @SerializedName("negative_action_btn_static_color")
    public String negative_action_btn_static_color;
    @SerializedName("negative_action_btn_static_font_color")
    public String negative_action_btn_static_font_color;
    @SerializedName("negative_action_btn_active_color")
    public String negative_action_btn_active_color;
    @SerializedName("negative_action_btn_active_font_color")
    public String negative_action_btn_active_font_color;


    //Chat
    @SerializedName("chat_bg")
    public String chat_bg;
    /**
     * Chat has a general background and font, plus separate background and font pairs for sent and
     * received messages.
     */
    @SerializedName("chat_bg_font")
    public String chat_bg_font;
    @SerializedName("chat_sent_bg")
    public String chat_sent_bg;
    @SerializedName("chat_sent_font")
    public String chat_sent_font;
    @SerializedName("chat_received_bg")
    public String chat_received_bg;
    @SerializedName("chat_received_font")
    public String chat_received_font;

    //btn gradient option
    @SerializedName("action_btn_active_color_bottom")
    public String action_btn_active_color_bottom;
    /**
     * Each _bottom value pairs with a top color declared elsewhere, such as
     * action_btn_static_color. The two are converted and defaulted independently, so a theme that
     * sets only the top color gets a gradient ending in DefaultTheme's bottom color.
     */
    @SerializedName("action_btn_static_color_bottom")
    public String action_btn_static_color_bottom;
    @SerializedName("bmh_button_buy_active_color_bottom")
    public String bmh_button_buy_active_color_bottom;
    @SerializedName("bmh_button_buy_static_color_bottom")
    public String bmh_button_buy_static_color_bottom;
    @SerializedName("bmh_button_hold_active_color_bottom")
    public String bmh_button_hold_active_color_bottom;
    @SerializedName("bmh_button_hold_static_color_bottom")
    public String bmh_button_hold_static_color_bottom;
    @SerializedName("bmh_button_memo_active_color_bottom")
    public String bmh_button_memo_active_color_bottom;
    @SerializedName("bmh_button_memo_static_color_bottom")
    public String bmh_button_memo_static_color_bottom;
    @SerializedName("option_btn_off_color_bottom")
    public String option_btn_off_color_bottom;
    @SerializedName("option_btn_on_color_bottom")
    public String option_btn_on_color_bottom;
    /**
     * The halo colors come in two versions, one for the main background and one for the menu
     * background; each falls back separately.
     */
    @SerializedName("btn_halo_color_for_main_bg")
    public String btn_halo_color_for_main_bg;
    @SerializedName("btn_halo_color_for_menu_bg")
    public String btn_halo_color_for_menu_bg;
    /**
     * The drop shadow color is a single value. Its alpha comes from the string when it has eight
     * hex digits; for example, "#40000000" keeps 0x40 rather than being forced opaque.
     */
    @SerializedName("drop_shadow_color")
    public String drop_shadow_color;
    @SerializedName("metal_btn_off_bg")
    public String metal_btn_off_bg;
    /**
     * The metal button's off state has a top background, a bottom background and a font color; the
     * bottom one pairs with metal_btn_off_bg.
     */
    @SerializedName("metal_btn_off_bg_bottom")
    public String metal_btn_off_bg_bottom;
    @SerializedName("metal_btn_off_font")
    public String metal_btn_off_font;
    //Contact buttons
    @SerializedName("contact_btn_static_color")
    public String contact_btn_static_color;
    /**
     * The contact keys mix "contact_btn_" (background colors) and "contact_button_" (font, icon
     * and bottom colors). Each key must be sent exactly as spelled in its annotation.
     */
    @SerializedName("contact_button_static_font_color")
    public String contact_button_static_font_color;
    @SerializedName("contact_button_static_icon_color")
    public String contact_button_static_icon_color;
    @SerializedName("contact_btn_active_color")
    public String contact_btn_active_color;
    @SerializedName("contact_button_active_font_color")
    public String contact_button_active_font_color;
    @SerializedName("contact_button_active_icon_color")
    public String contact_button_active_icon_color;

    /**
     * These are the bottom halves of the contact button gradients. They are parsed after the six
     * contact colors and fall back separately from them.
     */
    @SerializedName("contact_button_active_color_bottom")
    public String contact_button_active_color_bottom;
    @SerializedName("contact_button_static_color_bottom")
    public String contact_button_static_color_bottom;
    public String add_to_list_btn_off_bg_color;
    public String add_to_list_btn_off_icon_color;
    /**
     * parseColors converts the add-to-list colors in the order off background, on background, off
     * icon, on icon, which differs from the declaration order; the result is the same because no
     * step reads another.
     */
    public String add_to_list_btn_on_bg_color;
    public String add_to_list_btn_on_icon_color;
    /**
     * The product menu button has a top and a main "on" background plus an "off" background, and
     * on and off icon colors.
     */
    public String menu_button_product_on_bg_top;
    public String menu_button_product_on_bg;
    public String menu_button_product_off_bg;
    public String menu_button_product_on_icon;
    public String menu_button_product_off_icon;

    //Global colors
    public String global_main_bg_color;
    /**
     * The global_ colors are a separate set from the same-sounding company colors above. For
     * example, global_main_bg_color and main_bg_color come from different keys and fill different
     * VdbColors fields.
     */
    public String global_main_bg_color_bottom;
    public String global_cart_icon_color;
    public String global_main_bg_highlight;
    public String global_main_bg_font_color;
    public String global_main_bg_font_label_color;
    public String global_main_bg_icon_color;
    /**
     * Global action-button colors have static and active groups, each with a color, font, icon and
     * bottom gradient value.
     */
    public String global_action_btn_static_color;
    public String global_action_btn_static_font_color;
    public String global_action_btn_static_color_bottom;
    public String global_action_btn_static_icon_color;
    public String global_action_btn_active_color;
    public String global_action_btn_active_font_color;
    public String global_action_btn_active_icon_color;
    public String global_action_btn_active_color_bottom;
    public String global_drop_menu_static_bg_color;
    public String global_drop_menu_static_font_color;
    public String global_drop_menu_active_bg_color;
    public String global_drop_menu_active_font_color;
    /**
     * The success and failure colors are single values; failure also has its own font color.
     */
    public String global_success_icon_color;
    public String global_failure_icon_color;
    public String global_failure_font_color;
    public String global_action_button_secondary_color;
    public String global_action_button_secondary_font_color;
    /**
     * heart_arrow_icon_color has no global_ prefix but sits in this group, and parseColors
     * converts it among the global colors.
     */
    public String heart_arrow_icon_color;
    /**
     * Global menu-button colors come in secondary, active, product-secondary and tertiary-active
     * variants. Each variant has a background and a combined font-and-icon color.
     */
    public String global_menu_button_static_secondary_bg_color;
    public String global_menu_button_static_secondary_font_icon_color;
    public String global_menu_btn_active_bg_color;
    public String global_menu_btn_active_font_icon_color;
    public String global_menu_button_product_secondary_bg_color;
    public String global_menu_button_product_secondary_font_icon_color;
    public String global_menu_btn_tertiary_active_bg_color;
    public String global_menu_btn_tertiary_active_font_icon_color;
    /**
     * Global option-button colors mirror the action-button layout: active and static groups, each
     * with a color, font, icon and bottom value.
     */
    public String global_option_btn_active_color;
    public String global_option_btn_active_font_color;
    public String global_option_btn_active_icon_color;
    public String global_option_btn_active_color_bottom;
    public String global_option_btn_static_color;
    public String global_option_btn_static_font_color;
    public String global_option_btn_static_icon_color;
    public String global_option_btn_static_color_bottom;
    public String global_auction_card_font_color;
    /**
     * The filter header and filter list each have their own background, font and icon colors. The
     * header also has an action color and the list a label color.
     */
    public String global_filter_header_bg_font_color;
    public String global_filter_header_bg_icon_color;
    public String global_filter_header_bg_action_color;
    public String global_filter_header_bg_color;
    public String global_filter_list_bg_color;
    public String global_filter_list_bg_font_color;
    public String global_filter_list_bg_label_color;
    public String global_filter_list_bg_icon_color;
    /**
     * The carousel has a background, font and icon color.
     */
    public String global_carousel_bg_color;
    public String global_carousel_bg_font_color;
    public String global_carousel_bg_icon_color;
    /**
     * There are four auction status icon colors: success, lost, outbid and won. Each one falls
     * back separately.
     */
    public String global_status_success_icon_color;
    public String global_status_lost_icon_color;
    public String global_status_outbid_icon_color;
    public String global_status_won_icon_color;
    /**
     * The popup background pair has no global_ prefix, unlike the global_popup_* button colors
     * that follow.
     */
    public String popup_bg_color;
    public String popup_bg_font_color;
    public String global_auction_card_label_color;
    public String global_popup_action_button_secondary_font_color;
    public String global_popup_action_btn_active_font_color;
    public String global_popup_action_button_secondary_color;
    public String global_popup_action_btn_active_color;
    /**
     * The line separator is a single color value with no partner.
     */
    public String global_line_separator;
    /**
     * image_placeholder_color is the last value parseColors converts.
     */
    public String image_placeholder_color;

    /**
     * Returns the cached VdbColors, building it on the first call. color_name only matters for
     * that first build, where it picks the DefaultTheme set that fills any gaps. If getColors("a")
     * runs before getColors("b"), both calls return the same instance, whose fallbacks came from
     * "a". To rebuild with another name, call parseColors directly.
     */
    public VdbColors getColors(String color_name) {
        // This null check makes the build happen once. parseColors assigns colors in its first
        // statement, so every later call skips the build, even one made with a different
        // color_name.
        if (colors == null) {
            parseColors(color_name);
        }
        return colors;
    }

    /**
     * Builds a fresh VdbColors from the current String fields and replaces colors with it. Every
     * step has the same shape: try Color.parseColor on one string and store the int in the
     * same-named VdbColors field, and if the try throws, store
     * DefaultTheme.getColors(color_name)'s value for that field instead. No step reads another's
     * result, so the order of the steps does not change the outcome.
     */
    public void parseColors(String color_name)
    {
        // A new object is built rather than the old one reused, so values from an earlier build
        // never carry into this one. A caller still holding the previous VdbColors reference keeps
        // seeing the old values.
        colors = new VdbColors();
        // status_bar_type is copied as a String rather than parsed, so whatever Gson stored, null
        // included, ends up in colors unchanged.
        try {
            colors.status_bar_type = status_bar_type;
        } catch (Exception e) {
            colors.status_bar_type = DefaultTheme.getColors(color_name).status_bar_type;
        }
        // Example of the fallback: a value of "#12345" has five hex digits, which is neither the
        // six nor the eight that Color.parseColor accepts, so the parse throws. colors.scale_line
        // then takes DefaultTheme's value.
        try {
            colors.scale_line = Color.parseColor(scale_line);
        } catch (Exception e) {
            // DefaultTheme.getColors(color_name) must succeed for any color_name whose theme has a
            // bad entry. An exception thrown here leaves parseColors, and the fields after this
            // one keep whatever new VdbColors() gave them.
            colors.scale_line = DefaultTheme.getColors(color_name).scale_line;
        }

        // The result is a packed ARGB int with alpha in the top byte. For example, "#80000000"
        // gives 0x80000000, which as a Java int is -2147483648, so negative values are normal
        // here.
        try {
            colors.main_bg_color = Color.parseColor(main_bg_color);
        } catch (Exception e) {
            colors.main_bg_color = DefaultTheme.getColors(color_name).main_bg_color;
        }
        try {
            colors.main_bg_font_color = Color.parseColor(main_bg_font_color);
        } catch (Exception e) {
            colors.main_bg_font_color = DefaultTheme.getColors(color_name).main_bg_font_color;
        }
        try {
            colors.main_bg_font_color = Color.parseColor(main_bg_font_color);
        } catch (Exception e) {
            colors.main_bg_font_color = DefaultTheme.getColors(color_name).main_bg_font_color;
        }
        // Each catch is scoped to a single field, so a bad label color does not disturb the font
        // color converted just before it.
        try {
            colors.main_bg_font_label_color = Color.parseColor(main_bg_font_label_color);
        } catch (Exception e) {
            colors.main_bg_font_label_color = DefaultTheme.getColors(color_name).main_bg_font_label_color;
        }
        try {
            colors.main_bg_icon_color = Color.parseColor(main_bg_icon_color);
        } catch (Exception e) {
            colors.main_bg_icon_color = DefaultTheme.getColors(color_name).main_bg_icon_color;
        }
        // The menu background set starts here. Its three values are converted and defaulted one by
        // one in the same order as they are declared.
        try {
            colors.menu_bg_color = Color.parseColor(menu_bg_color);
        } catch (Exception e) {
            colors.menu_bg_color = DefaultTheme.getColors(color_name).menu_bg_color;
        }
        try {
            colors.menu_bg_font_color = Color.parseColor(menu_bg_font_color);
        } catch (Exception e) {
            colors.menu_bg_font_color = DefaultTheme.getColors(color_name).menu_bg_font_color;
        }
        try {
            colors.menu_bg_icon_color = Color.parseColor(menu_bg_icon_color);
        } catch (Exception e) {
            colors.menu_bg_icon_color = DefaultTheme.getColors(color_name).menu_bg_icon_color;
        }
        // The nine action-button values follow. Each failed parse calls DefaultTheme.getColors
        // again, so a theme with many bad entries makes that many lookups.
        try {
            colors.action_btn_static_color = Color.parseColor(action_btn_static_color);
        } catch (Exception e) {
            colors.action_btn_static_color = DefaultTheme.getColors(color_name).action_btn_static_color;
        }
        try {
            colors.action_btn_static_font_color = Color.parseColor(action_btn_static_font_color);
        } catch (Exception e) {
            colors.action_btn_static_font_color = DefaultTheme.getColors(color_name).action_btn_static_font_color;
        }
        try {
            colors.action_btn_static_icon_color = Color.parseColor(action_btn_static_icon_color);
        } catch (Exception e) {
            colors.action_btn_static_icon_color = DefaultTheme.getColors(color_name).action_btn_static_icon_color;
        }
        try {
            colors.action_btn_hover_color = Color.parseColor(action_btn_hover_color);
        } catch (Exception e) {
            colors.action_btn_hover_color = DefaultTheme.getColors(color_name).action_btn_hover_color;
        }
        try {
            colors.action_btn_hover_font_color = Color.parseColor(action_btn_hover_font_color);
        } catch (Exception e) {
            colors.action_btn_hover_font_color = DefaultTheme.getColors(color_name).action_btn_hover_font_color;
        }
        try {
            colors.action_btn_hover_icon_color = Color.parseColor(action_btn_hover_icon_color);
        } catch (Exception e) {
            colors.action_btn_hover_icon_color = DefaultTheme.getColors(color_name).action_btn_hover_icon_color;
        }
        // The active background's bottom color is not converted here but in the gradient section
        // further down.
        try {
            colors.action_btn_active_color = Color.parseColor(action_btn_active_color);
        } catch (Exception e) {
            colors.action_btn_active_color = DefaultTheme.getColors(color_name).action_btn_active_color;
        }
        try {
            colors.action_btn_active_color_font_color = Color.parseColor(action_btn_active_color_font_color);
        } catch (Exception e) {
            colors.action_btn_active_color_font_color = DefaultTheme.getColors(color_name).action_btn_active_color_font_color;
        }
        try {
            colors.action_btn_active_color_icon_color = Color.parseColor(action_btn_active_color_icon_color);
        } catch (Exception e) {
            colors.action_btn_active_color_icon_color = DefaultTheme.getColors(color_name).action_btn_active_color_icon_color;
        }
        // Option buttons come next: off then on, with background, font and icon for each.
        try {
            colors.option_btn_off_color = Color.parseColor(option_btn_off_color);
        } catch (Exception e) {
            colors.option_btn_off_color = DefaultTheme.getColors(color_name).option_btn_off_color;
        }
        try {
            colors.option_btn_off_font_color = Color.parseColor(option_btn_off_font_color);
        } catch (Exception e) {
            colors.option_btn_off_font_color = DefaultTheme.getColors(color_name).option_btn_off_font_color;
        }
        try {
            colors.option_btn_off_icon_color = Color.parseColor(option_btn_off_icon_color);
        } catch (Exception e) {
            colors.option_btn_off_icon_color = DefaultTheme.getColors(color_name).option_btn_off_icon_color;
        }
        try {
            colors.option_btn_on_color = Color.parseColor(option_btn_on_color);
        } catch (Exception e) {
            colors.option_btn_on_color = DefaultTheme.getColors(color_name).option_btn_on_color;
        }
        try {
            colors.option_btn_on_font_color = Color.parseColor(option_btn_on_font_color);
        } catch (Exception e) {
            colors.option_btn_on_font_color = DefaultTheme.getColors(color_name).option_btn_on_font_color;
        }
        try {
            colors.option_btn_on_icon_color = Color.parseColor(option_btn_on_icon_color);
        } catch (Exception e) {
            colors.option_btn_on_icon_color = DefaultTheme.getColors(color_name).option_btn_on_icon_color;
        }
        // The menu-button set begins with menu_btn_color and menu_btn_font_color, which are
        // declared with the four company colors at the top of the class.
        try {
            colors.menu_btn_color = Color.parseColor(menu_btn_color);
        } catch (Exception e) {
            colors.menu_btn_color = DefaultTheme.getColors(color_name).menu_btn_color;
        }
        try {
            colors.menu_btn_font_color = Color.parseColor(menu_btn_font_color);
        } catch (Exception e) {
            colors.menu_btn_font_color = DefaultTheme.getColors(color_name).menu_btn_font_color;
        }
        try {
            colors.menu_btn_icon_color = Color.parseColor(menu_btn_icon_color);
        } catch (Exception e) {
            colors.menu_btn_icon_color = DefaultTheme.getColors(color_name).menu_btn_icon_color;
        }
        try {
            colors.menu_btn_hover_color = Color.parseColor(menu_btn_hover_color);
        } catch (Exception e) {
            colors.menu_btn_hover_color = DefaultTheme.getColors(color_name).menu_btn_hover_color;
        }
        try {
            colors.menu_btn_hover_font_color = Color.parseColor(menu_btn_hover_font_color);
        } catch (Exception e) {
            colors.menu_btn_hover_font_color = DefaultTheme.getColors(color_name).menu_btn_hover_font_color;
        }
        try {
            colors.menu_btn_hover_icon_color = Color.parseColor(menu_btn_hover_icon_color);
        } catch (Exception e) {
            colors.menu_btn_hover_icon_color = DefaultTheme.getColors(color_name).menu_btn_hover_icon_color;
        }
        try {
            colors.menu_btn_active_color = Color.parseColor(menu_btn_active_color);
        } catch (Exception e) {
            colors.menu_btn_active_color = DefaultTheme.getColors(color_name).menu_btn_active_color;
        }
        try {
            colors.menu_btn_active_font_color = Color.parseColor(menu_btn_active_font_color);
        } catch (Exception e) {
            colors.menu_btn_active_font_color = DefaultTheme.getColors(color_name).menu_btn_active_font_color;
        }
        try {
            colors.menu_btn_active_icon_color = Color.parseColor(menu_btn_active_icon_color);
        } catch (Exception e) {
            colors.menu_btn_active_icon_color = DefaultTheme.getColors(color_name).menu_btn_active_icon_color;
        }
        // main_bg_highlight is converted on its own, between the menu buttons and the drop-down
        // menu. global_main_bg_highlight is a separate value converted later.
        try {
            colors.main_bg_highlight = Color.parseColor(main_bg_highlight);
        } catch (Exception e) {
            colors.main_bg_highlight = DefaultTheme.getColors(color_name).main_bg_highlight;
        }
        // The nine drop-down values start here, in the same order as their declarations.
        try {
            colors.drop_menu_bg_color = Color.parseColor(drop_menu_bg_color);
        } catch (Exception e) {
            colors.drop_menu_bg_color = DefaultTheme.getColors(color_name).drop_menu_bg_color;
        }
        try {
            colors.drop_menu_font_color = Color.parseColor(drop_menu_font_color);
        } catch (Exception e) {
            colors.drop_menu_font_color = DefaultTheme.getColors(color_name).drop_menu_font_color;
        }
        try {
            colors.drop_menu_icon_color = Color.parseColor(drop_menu_icon_color);
        } catch (Exception e) {
            colors.drop_menu_icon_color = DefaultTheme.getColors(color_name).drop_menu_icon_color;
        }
        try {
            colors.drop_menu_static_bg_color = Color.parseColor(drop_menu_static_bg_color);
        } catch (Exception e) {
            colors.drop_menu_static_bg_color = DefaultTheme.getColors(color_name).drop_menu_static_bg_color;
        }
        try {
            colors.drop_menu_static_font_color = Color.parseColor(drop_menu_static_font_color);
        } catch (Exception e) {
            colors.drop_menu_static_font_color = DefaultTheme.getColors(color_name).drop_menu_static_font_color;
        }
        try {
            colors.drop_menu_static_icon_color = Color.parseColor(drop_menu_static_icon_color);
        } catch (Exception e) {
            colors.drop_menu_static_icon_color = DefaultTheme.getColors(color_name).drop_menu_static_icon_color;
        }
        try {
            colors.drop_menu_active_bg_color = Color.parseColor(drop_menu_active_bg_color);
        } catch (Exception e) {
            colors.drop_menu_active_bg_color = DefaultTheme.getColors(color_name).drop_menu_active_bg_color;
        }
        try {
            colors.drop_menu_active_font_color = Color.parseColor(drop_menu_active_font_color);
        } catch (Exception e) {
            colors.drop_menu_active_font_color = DefaultTheme.getColors(color_name).drop_menu_active_font_color;
        }
        try {
            colors.drop_menu_active_icon_color = Color.parseColor(drop_menu_active_icon_color);
        } catch (Exception e) {
            colors.drop_menu_active_icon_color = DefaultTheme.getColors(color_name).drop_menu_active_icon_color;
        }
        // The alert colors are three independent single values. Any one that fails to parse takes
        // the matching DefaultTheme alert color.
        try {
            colors.alert_button_red = Color.parseColor(alert_button_red);
        } catch (Exception e) {
            colors.alert_button_red = DefaultTheme.getColors(color_name).alert_button_red;
        }
        try {
            colors.alert_button_orange = Color.parseColor(alert_button_orange);
        } catch (Exception e) {
            colors.alert_button_orange = DefaultTheme.getColors(color_name).alert_button_orange;
        }
        try {
            colors.alert_button_green = Color.parseColor(alert_button_green);
        } catch (Exception e) {
            colors.alert_button_green = DefaultTheme.getColors(color_name).alert_button_green;
        }
        // The secondary action button's three values are converted before the option-button
        // disable and hover values.
        try {
            colors.action_button_secondary_color = Color.parseColor(action_button_secondary_color);
        } catch (Exception e) {
            colors.action_button_secondary_color = DefaultTheme.getColors(color_name).action_button_secondary_color;
        }
        try {
            colors.action_button_secondary_font_color = Color.parseColor(action_button_secondary_font_color);
        } catch (Exception e) {
            colors.action_button_secondary_font_color = DefaultTheme.getColors(color_name).action_button_secondary_font_color;
        }
        try {
            colors.action_button_secondary_icon_color = Color.parseColor(action_button_secondary_icon_color);
        } catch (Exception e) {
            colors.action_button_secondary_icon_color = DefaultTheme.getColors(color_name).action_button_secondary_icon_color;
        }
        // Disabled and hover option-button colors are read from the option_button_ keys, distinct
        // from the option_btn_ values converted earlier.
        try {
            colors.option_button_disable_color = Color.parseColor(option_button_disable_color);
        } catch (Exception e) {
            colors.option_button_disable_color = DefaultTheme.getColors(color_name).option_button_disable_color;
        }
        try {
            colors.option_button_disable_font_color = Color.parseColor(option_button_disable_font_color);
        } catch (Exception e) {
            colors.option_button_disable_font_color = DefaultTheme.getColors(color_name).option_button_disable_font_color;
        }
        try {
            colors.option_button_disable_icon_color = Color.parseColor(option_button_disable_icon_color);
        } catch (Exception e) {
            colors.option_button_disable_icon_color = DefaultTheme.getColors(color_name).option_button_disable_icon_color;
        }
        try {
            colors.option_button_hover_color = Color.parseColor(option_button_hover_color);
        } catch (Exception e) {
            colors.option_button_hover_color = DefaultTheme.getColors(color_name).option_button_hover_color;
        }
        try {
            colors.option_button_hover_font_color = Color.parseColor(option_button_hover_font_color);
        } catch (Exception e) {
            colors.option_button_hover_font_color = DefaultTheme.getColors(color_name).option_button_hover_font_color;
        }
        try {
            colors.option_button_hover_icon_color = Color.parseColor(option_button_hover_icon_color);
        } catch (Exception e) {
            colors.option_button_hover_icon_color = DefaultTheme.getColors(color_name).option_button_hover_icon_color;
        }
        // The six filter-button values follow: static background, font and icon, then active
        // background, font and icon.
        try {
            colors.filter_button_static_color = Color.parseColor(filter_button_static_color);
        } catch (Exception e) {
            colors.filter_button_static_color = DefaultTheme.getColors(color_name).filter_button_static_color;
        }
        try {
            colors.filter_button_static_font_color = Color.parseColor(filter_button_static_font_color);
        } catch (Exception e) {
            colors.filter_button_static_font_color = DefaultTheme.getColors(color_name).filter_button_static_font_color;
        }
        try {
            colors.filter_button_static_icon_color = Color.parseColor(filter_button_static_icon_color);
        } catch (Exception e) {
            colors.filter_button_static_icon_color = DefaultTheme.getColors(color_name).filter_button_static_icon_color;
        }
        try {
            colors.filter_button_active_color = Color.parseColor(filter_button_active_color);
        } catch (Exception e) {
            colors.filter_button_active_color = DefaultTheme.getColors(color_name).filter_button_active_color;
        }
        try {
            colors.filter_button_active_font_color = Color.parseColor(filter_button_active_font_color);
        } catch (Exception e) {
            colors.filter_button_active_font_color = DefaultTheme.getColors(color_name).filter_button_active_font_color;
        }
        try {
            colors.filter_button_active_icon_color = Color.parseColor(filter_button_active_icon_color);
        } catch (Exception e) {
            colors.filter_button_active_icon_color = DefaultTheme.getColors(color_name).filter_button_active_icon_color;
        }
        // The fifteen input-field values start here, grouped by state in the order static, active,
        // error, success, disable.
        try {
            colors.input_field_static_bg_color = Color.parseColor(input_field_static_bg_color);
        } catch (Exception e) {
            colors.input_field_static_bg_color = DefaultTheme.getColors(color_name).input_field_static_bg_color;
        }
        try {
            colors.input_field_static_line_color = Color.parseColor(input_field_static_line_color);
        } catch (Exception e) {
            colors.input_field_static_line_color = DefaultTheme.getColors(color_name).input_field_static_line_color;
        }
        try {
            colors.input_field_static_font_color = Color.parseColor(input_field_static_font_color);
        } catch (Exception e) {
            colors.input_field_static_font_color = DefaultTheme.getColors(color_name).input_field_static_font_color;
        }
        try {
            colors.input_field_active_bg_color = Color.parseColor(input_field_active_bg_color);
        } catch (Exception e) {
            colors.input_field_active_bg_color = DefaultTheme.getColors(color_name).input_field_active_bg_color;
        }
        try {
            colors.input_field_active_line_color = Color.parseColor(input_field_active_line_color);
        } catch (Exception e) {
            colors.input_field_active_line_color = DefaultTheme.getColors(color_name).input_field_active_line_color;
        }
        try {
            colors.input_field_active_font_color = Color.parseColor(input_field_active_font_color);
        } catch (Exception e) {
            colors.input_field_active_font_color = DefaultTheme.getColors(color_name).input_field_active_font_color;
        }
        // For the error state, a theme that supplies only the background still gets DefaultTheme's
        // line and font colors for errors.
        try {
            colors.input_field_error_bg_color = Color.parseColor(input_field_error_bg_color);
        } catch (Exception e) {
            colors.input_field_error_bg_color = DefaultTheme.getColors(color_name).input_field_error_bg_color;
        }
        try {
            colors.input_field_error_line_color = Color.parseColor(input_field_error_line_color);
        } catch (Exception e) {
            colors.input_field_error_line_color = DefaultTheme.getColors(color_name).input_field_error_line_color;
        }
        try {
            colors.input_field_error_font_color = Color.parseColor(input_field_error_font_color);
        } catch (Exception e) {
            colors.input_field_error_font_color = DefaultTheme.getColors(color_name).input_field_error_font_color;
        }
        try {
            colors.input_field_success_bg_color = Color.parseColor(input_field_success_bg_color);
        } catch (Exception e) {
            colors.input_field_success_bg_color = DefaultTheme.getColors(color_name).input_field_success_bg_color;
        }
        try {
            colors.input_field_success_line_color = Color.parseColor(input_field_success_line_color);
        } catch (Exception e) {
            colors.input_field_success_line_color = DefaultTheme.getColors(color_name).input_field_success_line_color;
        }
        try {
            colors.input_field_success_font_color = Color.parseColor(input_field_success_font_color);
        } catch (Exception e) {
            colors.input_field_success_font_color = DefaultTheme.getColors(color_name).input_field_success_font_color;
        }
        try {
            colors.input_field_disable_bg_color = Color.parseColor(input_field_disable_bg_color);
        } catch (Exception e) {
            colors.input_field_disable_bg_color = DefaultTheme.getColors(color_name).input_field_disable_bg_color;
        }
        try {
            colors.input_field_disable_line_color = Color.parseColor(input_field_disable_line_color);
        } catch (Exception e) {
            colors.input_field_disable_line_color = DefaultTheme.getColors(color_name).input_field_disable_line_color;
        }
        try {
            colors.input_field_disable_font_color = Color.parseColor(input_field_disable_font_color);
        } catch (Exception e) {
            colors.input_field_disable_font_color = DefaultTheme.getColors(color_name).input_field_disable_font_color;
        }
        // The fifteen form-field values follow in the same state order as the input fields.
        try {
            colors.form_field_static_bg_color = Color.parseColor(form_field_static_bg_color);
        } catch (Exception e) {
            colors.form_field_static_bg_color = DefaultTheme.getColors(color_name).form_field_static_bg_color;
        }
        try {
            colors.form_field_static_line_color = Color.parseColor(form_field_static_line_color);
        } catch (Exception e) {
            colors.form_field_static_line_color = DefaultTheme.getColors(color_name).form_field_static_line_color;
        }
        try {
            colors.form_field_static_font_color = Color.parseColor(form_field_static_font_color);
        } catch (Exception e) {
            colors.form_field_static_font_color = DefaultTheme.getColors(color_name).form_field_static_font_color;
        }
        try {
            colors.form_field_active_bg_color = Color.parseColor(form_field_active_bg_color);
        } catch (Exception e) {
            colors.form_field_active_bg_color = DefaultTheme.getColors(color_name).form_field_active_bg_color;
        }
        try {
            colors.form_field_active_line_color = Color.parseColor(form_field_active_line_color);
        } catch (Exception e) {
            colors.form_field_active_line_color = DefaultTheme.getColors(color_name).form_field_active_line_color;
        }
        try {
            colors.form_field_active_font_color = Color.parseColor(form_field_active_font_color);
        } catch (Exception e) {
            colors.form_field_active_font_color = DefaultTheme.getColors(color_name).form_field_active_font_color;
        }
        try {
            colors.form_field_error_bg_color = Color.parseColor(form_field_error_bg_color);
        } catch (Exception e) {
            colors.form_field_error_bg_color = DefaultTheme.getColors(color_name).form_field_error_bg_color;
        }
        try {
            colors.form_field_error_line_color = Color.parseColor(form_field_error_line_color);
        } catch (Exception e) {
            colors.form_field_error_line_color = DefaultTheme.getColors(color_name).form_field_error_line_color;
        }
        try {
            colors.form_field_error_font_color = Color.parseColor(form_field_error_font_color);
        } catch (Exception e) {
            colors.form_field_error_font_color = DefaultTheme.getColors(color_name).form_field_error_font_color;
        }
        try {
            colors.form_field_success_bg_color = Color.parseColor(form_field_success_bg_color);
        } catch (Exception e) {
            colors.form_field_success_bg_color = DefaultTheme.getColors(color_name).form_field_success_bg_color;
        }
        try {
            colors.form_field_success_line_color = Color.parseColor(form_field_success_line_color);
        } catch (Exception e) {
            colors.form_field_success_line_color = DefaultTheme.getColors(color_name).form_field_success_line_color;
        }
        try {
            colors.form_field_success_font_color = Color.parseColor(form_field_success_font_color);
        } catch (Exception e) {
            colors.form_field_success_font_color = DefaultTheme.getColors(color_name).form_field_success_font_color;
        }
        try {
            colors.form_field_disable_bg_color = Color.parseColor(form_field_disable_bg_color);
        } catch (Exception e) {
            colors.form_field_disable_bg_color = DefaultTheme.getColors(color_name).form_field_disable_bg_color;
        }
        try {
            colors.form_field_disable_line_color = Color.parseColor(form_field_disable_line_color);
        } catch (Exception e) {
            colors.form_field_disable_line_color = DefaultTheme.getColors(color_name).form_field_disable_line_color;
        }
        try {
            colors.form_field_disable_font_color = Color.parseColor(form_field_disable_font_color);
        } catch (Exception e) {
            colors.form_field_disable_font_color = DefaultTheme.getColors(color_name).form_field_disable_font_color;
        }
        // The buy, memo and hold values come next: all static ones first (buy, memo, hold), then
        // all active ones in the same order.
        try {
            colors.bmh_button_buy_static_color = Color.parseColor(bmh_button_buy_static_color);
        } catch (Exception e) {
            colors.bmh_button_buy_static_color = DefaultTheme.getColors(color_name).bmh_button_buy_static_color;
        }
        try {
            colors.bmh_button_buy_static_font_color = Color.parseColor(bmh_button_buy_static_font_color);
        } catch (Exception e) {
            colors.bmh_button_buy_static_font_color = DefaultTheme.getColors(color_name).bmh_button_buy_static_font_color;
        }
        try {
            colors.bmh_button_buy_static_icon_color = Color.parseColor(bmh_button_buy_static_icon_color);
        } catch (Exception e) {
            colors.bmh_button_buy_static_icon_color = DefaultTheme.getColors(color_name).bmh_button_buy_static_icon_color;
        }
        try {
            colors.bmh_button_memo_static_color = Color.parseColor(bmh_button_memo_static_color);
        } catch (Exception e) {
            colors.bmh_button_memo_static_color = DefaultTheme.getColors(color_name).bmh_button_memo_static_color;
        }
        try {
            colors.bmh_button_memo_static_font_color = Color.parseColor(bmh_button_memo_static_font_color);
        } catch (Exception e) {
            colors.bmh_button_memo_static_font_color = DefaultTheme.getColors(color_name).bmh_button_memo_static_font_color;
        }
        try {
            colors.bmh_button_memo_static_icon_color = Color.parseColor(bmh_button_memo_static_icon_color);
        } catch (Exception e) {
            colors.bmh_button_memo_static_icon_color = DefaultTheme.getColors(color_name).bmh_button_memo_static_icon_color;
        }
        try {
            colors.bmh_button_hold_static_color = Color.parseColor(bmh_button_hold_static_color);
        } catch (Exception e) {
            colors.bmh_button_hold_static_color = DefaultTheme.getColors(color_name).bmh_button_hold_static_color;
        }
        try {
            colors.bmh_button_hold_static_font_color = Color.parseColor(bmh_button_hold_static_font_color);
        } catch (Exception e) {
            colors.bmh_button_hold_static_font_color = DefaultTheme.getColors(color_name).bmh_button_hold_static_font_color;
        }
        try {
            colors.bmh_button_hold_static_icon_color = Color.parseColor(bmh_button_hold_static_icon_color);
        } catch (Exception e) {
            colors.bmh_button_hold_static_icon_color = DefaultTheme.getColors(color_name).bmh_button_hold_static_icon_color;
        }
        // The active group starts here. The matching _bottom gradient colors are converted in the
        // gradient section.
        try {
            colors.bmh_button_buy_active_color = Color.parseColor(bmh_button_buy_active_color);
        } catch (Exception e) {
            colors.bmh_button_buy_active_color = DefaultTheme.getColors(color_name).bmh_button_buy_active_color;
        }
        try {
            colors.bmh_button_buy_active_font_color = Color.parseColor(bmh_button_buy_active_font_color);
        } catch (Exception e) {
            colors.bmh_button_buy_active_font_color = DefaultTheme.getColors(color_name).bmh_button_buy_active_font_color;
        }
        try {
            colors.bmh_button_buy_active_icon_color = Color.parseColor(bmh_button_buy_active_icon_color);
        } catch (Exception e) {
            colors.bmh_button_buy_active_icon_color = DefaultTheme.getColors(color_name).bmh_button_buy_active_icon_color;
        }
        try {
            colors.bmh_button_memo_active_color = Color.parseColor(bmh_button_memo_active_color);
        } catch (Exception e) {
            colors.bmh_button_memo_active_color = DefaultTheme.getColors(color_name).bmh_button_memo_active_color;
        }
        try {
            colors.bmh_button_memo_active_font_color = Color.parseColor(bmh_button_memo_active_font_color);
        } catch (Exception e) {
            colors.bmh_button_memo_active_font_color = DefaultTheme.getColors(color_name).bmh_button_memo_active_font_color;
        }
        try {
            colors.bmh_button_memo_active_icon_color = Color.parseColor(bmh_button_memo_active_icon_color);
        } catch (Exception e) {
            colors.bmh_button_memo_active_icon_color = DefaultTheme.getColors(color_name).bmh_button_memo_active_icon_color;
        }
        try {
            colors.bmh_button_hold_active_color = Color.parseColor(bmh_button_hold_active_color);
        } catch (Exception e) {
            colors.bmh_button_hold_active_color = DefaultTheme.getColors(color_name).bmh_button_hold_active_color;
        }
        try {
            colors.bmh_button_hold_active_font_color = Color.parseColor(bmh_button_hold_active_font_color);
        } catch (Exception e) {
            colors.bmh_button_hold_active_font_color = DefaultTheme.getColors(color_name).bmh_button_hold_active_font_color;
        }
        try {
            colors.bmh_button_hold_active_icon_color = Color.parseColor(bmh_button_hold_active_icon_color);
        } catch (Exception e) {
            colors.bmh_button_hold_active_icon_color = DefaultTheme.getColors(color_name).bmh_button_hold_active_icon_color;
        }
        // The price-mode menu buttons follow: white, orange, then green, each with off and on
        // background, font and icon.
        try {
            colors.menu_white_price_mode_off = Color.parseColor(menu_white_price_mode_off);
        } catch (Exception e) {
            colors.menu_white_price_mode_off = DefaultTheme.getColors(color_name).menu_white_price_mode_off;
        }
        try {
            colors.menu_white_price_mode_off_font = Color.parseColor(menu_white_price_mode_off_font);
        } catch (Exception e) {
            colors.menu_white_price_mode_off_font = DefaultTheme.getColors(color_name).menu_white_price_mode_off_font;
        }
        try {
            colors.menu_white_price_mode_off_icon = Color.parseColor(menu_white_price_mode_off_icon);
        } catch (Exception e) {
            colors.menu_white_price_mode_off_icon = DefaultTheme.getColors(color_name).menu_white_price_mode_off_icon;
        }
        try {
            colors.menu_white_price_mode_on = Color.parseColor(menu_white_price_mode_on);
        } catch (Exception e) {
            colors.menu_white_price_mode_on = DefaultTheme.getColors(color_name).menu_white_price_mode_on;
        }
        try {
            colors.menu_white_price_mode_on_font = Color.parseColor(menu_white_price_mode_on_font);
        } catch (Exception e) {
            colors.menu_white_price_mode_on_font = DefaultTheme.getColors(color_name).menu_white_price_mode_on_font;
        }
        try {
            colors.menu_white_price_mode_on_icon = Color.parseColor(menu_white_price_mode_on_icon);
        } catch (Exception e) {
            colors.menu_white_price_mode_on_icon = DefaultTheme.getColors(color_name).menu_white_price_mode_on_icon;
        }
        // The orange hamburger icon color is not part of this run; it is converted after the metal
        // button values.
        try {
            colors.menu_orange_price_mode_off = Color.parseColor(menu_orange_price_mode_off);
        } catch (Exception e) {
            colors.menu_orange_price_mode_off = DefaultTheme.getColors(color_name).menu_orange_price_mode_off;
        }
        try {
            colors.menu_orange_price_mode_off_font = Color.parseColor(menu_orange_price_mode_off_font);
        } catch (Exception e) {
            colors.menu_orange_price_mode_off_font = DefaultTheme.getColors(color_name).menu_orange_price_mode_off_font;
        }
        try {
            colors.menu_orange_price_mode_off_icon = Color.parseColor(menu_orange_price_mode_off_icon);
        } catch (Exception e) {
            colors.menu_orange_price_mode_off_icon = DefaultTheme.getColors(color_name).menu_orange_price_mode_off_icon;
        }
        try {
            colors.menu_orange_price_mode_on = Color.parseColor(menu_orange_price_mode_on);
        } catch (Exception e) {
            colors.menu_orange_price_mode_on = DefaultTheme.getColors(color_name).menu_orange_price_mode_on;
        }
        try {
            colors.menu_orange_price_mode_on_font = Color.parseColor(menu_orange_price_mode_on_font);
        } catch (Exception e) {
            colors.menu_orange_price_mode_on_font = DefaultTheme.getColors(color_name).menu_orange_price_mode_on_font;
        }
        try {
            colors.menu_orange_price_mode_on_icon = Color.parseColor(menu_orange_price_mode_on_icon);
        } catch (Exception e) {
            colors.menu_orange_price_mode_on_icon = DefaultTheme.getColors(color_name).menu_orange_price_mode_on_icon;
        }
        // The green price-mode set mirrors the orange one, and its hamburger color is likewise
        // converted later.
        try {
            colors.menu_green_price_mode_off = Color.parseColor(menu_green_price_mode_off);
        } catch (Exception e) {
            colors.menu_green_price_mode_off = DefaultTheme.getColors(color_name).menu_green_price_mode_off;
        }
        try {
            colors.menu_green_price_mode_off_font = Color.parseColor(menu_green_price_mode_off_font);
        } catch (Exception e) {
            colors.menu_green_price_mode_off_font = DefaultTheme.getColors(color_name).menu_green_price_mode_off_font;
        }
        try {
            colors.menu_green_price_mode_off_icon = Color.parseColor(menu_green_price_mode_off_icon);
        } catch (Exception e) {
            colors.menu_green_price_mode_off_icon = DefaultTheme.getColors(color_name).menu_green_price_mode_off_icon;
        }
        try {
            colors.menu_green_price_mode_on = Color.parseColor(menu_green_price_mode_on);
        } catch (Exception e) {
            colors.menu_green_price_mode_on = DefaultTheme.getColors(color_name).menu_green_price_mode_on;
        }
        try {
            colors.menu_green_price_mode_on_font = Color.parseColor(menu_green_price_mode_on_font);
        } catch (Exception e) {
            colors.menu_green_price_mode_on_font = DefaultTheme.getColors(color_name).menu_green_price_mode_on_font;
        }
        try {
            colors.menu_green_price_mode_on_icon = Color.parseColor(menu_green_price_mode_on_icon);
        } catch (Exception e) {
            colors.menu_green_price_mode_on_icon = DefaultTheme.getColors(color_name).menu_green_price_mode_on_icon;
        }
        // The four heart icon colors are converted next: background off and on, then outline off
        // and on.
        try {
            colors.heart_bg_off_icon_color = Color.parseColor(heart_bg_off_icon_color);
        } catch (Exception e) {
            colors.heart_bg_off_icon_color = DefaultTheme.getColors(color_name).heart_bg_off_icon_color;
        }
        try {
            colors.heart_bg_on_icon_color = Color.parseColor(heart_bg_on_icon_color);
        } catch (Exception e) {
            colors.heart_bg_on_icon_color = DefaultTheme.getColors(color_name).heart_bg_on_icon_color;
        }
        try {
            colors.heart_outline_off_icon_color = Color.parseColor(heart_outline_off_icon_color);
        } catch (Exception e) {
            colors.heart_outline_off_icon_color = DefaultTheme.getColors(color_name).heart_outline_off_icon_color;
        }
        try {
            colors.heart_outline_on_icon_color = Color.parseColor(heart_outline_on_icon_color);
        } catch (Exception e) {
            colors.heart_outline_on_icon_color = DefaultTheme.getColors(color_name).heart_outline_on_icon_color;
        }
        // The seven notification values follow, with the camelCase fontIcon fields converted like
        // any other.
        try {
            colors.not_btn_unread = Color.parseColor(not_btn_unread);
        } catch (Exception e) {
            colors.not_btn_unread = DefaultTheme.getColors(color_name).not_btn_unread;
        }
        try {
            colors.not_btn_unread_fontIcon = Color.parseColor(not_btn_unread_fontIcon);
        } catch (Exception e) {
            colors.not_btn_unread_fontIcon = DefaultTheme.getColors(color_name).not_btn_unread_fontIcon;
        }
        try {
            colors.not_btn_active = Color.parseColor(not_btn_active);
        } catch (Exception e) {
            colors.not_btn_active = DefaultTheme.getColors(color_name).not_btn_active;
        }
        try {
            colors.not_btn_active_fontIcon = Color.parseColor(not_btn_active_fontIcon);
        } catch (Exception e) {
            colors.not_btn_active_fontIcon = DefaultTheme.getColors(color_name).not_btn_active_fontIcon;
        }
        try {
            colors.not_btn_read = Color.parseColor(not_btn_read);
        } catch (Exception e) {
            colors.not_btn_read = DefaultTheme.getColors(color_name).not_btn_read;
        }
        try {
            colors.not_btn_read_fontIcon = Color.parseColor(not_btn_read_fontIcon);
        } catch (Exception e) {
            colors.not_btn_read_fontIcon = DefaultTheme.getColors(color_name).not_btn_read_fontIcon;
        }
        try {
            colors.not_icon_bg_color_read = Color.parseColor(not_icon_bg_color_read);
        } catch (Exception e) {
            colors.not_icon_bg_color_read = DefaultTheme.getColors(color_name).not_icon_bg_color_read;
        }

        // The eight positive and negative action-button values come next: all positive ones, then
        // all negative ones.
        try {
            colors.positive_action_btn_static_color = Color.parseColor(positive_action_btn_static_color);
        } catch (Exception e) {
            colors.positive_action_btn_static_color = DefaultTheme.getColors(color_name).positive_action_btn_static_color;
        }
        try {
            colors.positive_action_btn_static_font_color = Color.parseColor(positive_action_btn_static_font_color);
        } catch (Exception e) {
            colors.positive_action_btn_static_font_color = DefaultTheme.getColors(color_name).positive_action_btn_static_font_color;
        }
        try {
            colors.positive_action_btn_active_color = Color.parseColor(positive_action_btn_active_color);
        } catch (Exception e) {
            colors.positive_action_btn_active_color = DefaultTheme.getColors(color_name).positive_action_btn_active_color;
        }
        try {
            colors.positive_action_btn_active_font_color = Color.parseColor(positive_action_btn_active_font_color);
        } catch (Exception e) {
            colors.positive_action_btn_active_font_color = DefaultTheme.getColors(color_name).positive_action_btn_active_font_color;
        }
        try {
            colors.negative_action_btn_static_color = Color.parseColor(negative_action_btn_static_color);
        } catch (Exception e) {
            colors.negative_action_btn_static_color = DefaultTheme.getColors(color_name).negative_action_btn_static_color;
        }
        try {
            colors.negative_action_btn_static_font_color = Color.parseColor(negative_action_btn_static_font_color);
        } catch (Exception e) {
            colors.negative_action_btn_static_font_color = DefaultTheme.getColors(color_name).negative_action_btn_static_font_color;
        }
        try {
            colors.negative_action_btn_active_color = Color.parseColor(negative_action_btn_active_color);
        } catch (Exception e) {
            colors.negative_action_btn_active_color = DefaultTheme.getColors(color_name).negative_action_btn_active_color;
        }
        try {
            colors.negative_action_btn_active_font_color = Color.parseColor(negative_action_btn_active_font_color);
        } catch (Exception e) {
            colors.negative_action_btn_active_font_color = DefaultTheme.getColors(color_name).negative_action_btn_active_font_color;
        }
        //Chat
        try {
            // Chat colors: a general background and font, then sent and received pairs.
            colors.chat_bg = Color.parseColor(chat_bg);
        } catch (Exception e) {
            colors.chat_bg = DefaultTheme.getColors(color_name).chat_bg;
        }
        try {
            colors.chat_bg_font = Color.parseColor(chat_bg_font);
        } catch (Exception e) {
            colors.chat_bg_font = DefaultTheme.getColors(color_name).chat_bg_font;
        }
        try {
            colors.chat_sent_bg = Color.parseColor(chat_sent_bg);
        } catch (Exception e) {
            colors.chat_sent_bg = DefaultTheme.getColors(color_name).chat_sent_bg;
        }
        try {
            colors.chat_sent_font = Color.parseColor(chat_sent_font);
        } catch (Exception e) {
            colors.chat_sent_font = DefaultTheme.getColors(color_name).chat_sent_font;
        }
        try {
            colors.chat_received_bg = Color.parseColor(chat_received_bg);
        } catch (Exception e) {
            colors.chat_received_bg = DefaultTheme.getColors(color_name).chat_received_bg;
        }
        try {
            colors.chat_received_font = Color.parseColor(chat_received_font);
        } catch (Exception e) {
            colors.chat_received_font = DefaultTheme.getColors(color_name).chat_received_font;
        }

        //btn gradient option
        try {
            // The gradient bottoms are converted apart from their tops. For example, if
            // action_btn_active_color parses but action_btn_active_color_bottom is "#GG0000",
            // which is not hex, the button gets this theme's top color and DefaultTheme's bottom
            // color.
            colors.action_btn_active_color_bottom = Color.parseColor(action_btn_active_color_bottom);
        } catch (Exception e) {
            colors.action_btn_active_color_bottom = DefaultTheme.getColors(color_name).action_btn_active_color_bottom;
        }
        try {
            colors.action_btn_static_color_bottom = Color.parseColor(action_btn_static_color_bottom);
        } catch (Exception e) {
            colors.action_btn_static_color_bottom = DefaultTheme.getColors(color_name).action_btn_static_color_bottom;
        }
        try {
            colors.bmh_button_buy_active_color_bottom = Color.parseColor(bmh_button_buy_active_color_bottom);
        } catch (Exception e) {
            colors.bmh_button_buy_active_color_bottom = DefaultTheme.getColors(color_name).bmh_button_buy_active_color_bottom;
        }
        try {
            colors.bmh_button_buy_static_color_bottom = Color.parseColor(bmh_button_buy_static_color_bottom);
        } catch (Exception e) {
            colors.bmh_button_buy_static_color_bottom = DefaultTheme.getColors(color_name).bmh_button_buy_static_color_bottom;
        }
        try {
            colors.bmh_button_hold_active_color_bottom = Color.parseColor(bmh_button_hold_active_color_bottom);
        } catch (Exception e) {
            colors.bmh_button_hold_active_color_bottom = DefaultTheme.getColors(color_name).bmh_button_hold_active_color_bottom;
        }
        try {
            colors.bmh_button_hold_static_color_bottom = Color.parseColor(bmh_button_hold_static_color_bottom);
        } catch (Exception e) {
            colors.bmh_button_hold_static_color_bottom = DefaultTheme.getColors(color_name).bmh_button_hold_static_color_bottom;
        }
        try {
            colors.bmh_button_memo_active_color_bottom = Color.parseColor(bmh_button_memo_active_color_bottom);
        } catch (Exception e) {
            colors.bmh_button_memo_active_color_bottom = DefaultTheme.getColors(color_name).bmh_button_memo_active_color_bottom;
        }
        try {
            colors.bmh_button_memo_static_color_bottom = Color.parseColor(bmh_button_memo_static_color_bottom);
        } catch (Exception e) {
            colors.bmh_button_memo_static_color_bottom = DefaultTheme.getColors(color_name).bmh_button_memo_static_color_bottom;
        }
        // main_bg_color_bottom is declared with the main colors but converted here among the
        // gradient values; moving it would not change the result.
        try {
            colors.main_bg_color_bottom = Color.parseColor(main_bg_color_bottom);
        } catch (Exception e) {
            colors.main_bg_color_bottom = DefaultTheme.getColors(color_name).main_bg_color_bottom;
        }
        try {
            colors.option_btn_off_color_bottom = Color.parseColor(option_btn_off_color_bottom);
        } catch (Exception e) {
            colors.option_btn_off_color_bottom = DefaultTheme.getColors(color_name).option_btn_off_color_bottom;
        }
        try {
            colors.option_btn_on_color_bottom = Color.parseColor(option_btn_on_color_bottom);
        } catch (Exception e) {
            colors.option_btn_on_color_bottom = DefaultTheme.getColors(color_name).option_btn_on_color_bottom;
        }

        // Halo colors for the main and menu backgrounds are converted separately, each with its
        // own fallback.
        try {
            colors.btn_halo_color_for_main_bg = Color.parseColor(btn_halo_color_for_main_bg);
        } catch (Exception e) {
            colors.btn_halo_color_for_main_bg = DefaultTheme.getColors(color_name).btn_halo_color_for_main_bg;
        }

        try {
            colors.btn_halo_color_for_menu_bg = Color.parseColor(btn_halo_color_for_menu_bg);
        } catch (Exception e) {
            colors.btn_halo_color_for_menu_bg = DefaultTheme.getColors(color_name).btn_halo_color_for_menu_bg;
        }

        // The drop shadow keeps whatever alpha the string carries. For example, "#33000000" yields
        // 0x33000000, not an opaque color.
        try {
            colors.drop_shadow_color = Color.parseColor(drop_shadow_color);
        } catch (Exception e) {
            colors.drop_shadow_color = DefaultTheme.getColors(color_name).drop_shadow_color;
        }

        // The metal off-state top background, bottom background and font color follow.
        try {
            colors.metal_btn_off_bg = Color.parseColor(metal_btn_off_bg);
        } catch (Exception e) {
            colors.metal_btn_off_bg = DefaultTheme.getColors(color_name).metal_btn_off_bg;
        }

        try {
            colors.metal_btn_off_bg_bottom = Color.parseColor(metal_btn_off_bg_bottom);
        } catch (Exception e) {
            colors.metal_btn_off_bg_bottom = DefaultTheme.getColors(color_name).metal_btn_off_bg_bottom;
        }

        try {
            colors.metal_btn_off_font = Color.parseColor(metal_btn_off_font);
        } catch (Exception e) {
            colors.metal_btn_off_font = DefaultTheme.getColors(color_name).metal_btn_off_font;
        }

        // The two hamburger icon colors for the orange and green price modes are converted here,
        // apart from the rest of their sets.
        try {
            colors.menu_orange_price_mode_hamburger_icon_color = Color.parseColor(menu_orange_price_mode_hamburger_icon_color);
        } catch (Exception e) {
            colors.menu_orange_price_mode_hamburger_icon_color = DefaultTheme.getColors(color_name).menu_orange_price_mode_hamburger_icon_color;
        }

        try {
            colors.menu_green_price_mode_hamburger_icon_color = Color.parseColor(menu_green_price_mode_hamburger_icon_color);
        } catch (Exception e) {
            colors.menu_green_price_mode_hamburger_icon_color = DefaultTheme.getColors(color_name).menu_green_price_mode_hamburger_icon_color;
        }

    //Contact buttons
        try {
            // The contact values use the field names exactly as declared, including the mix of
            // "contact_btn_" and "contact_button_" prefixes, on both the JSON and VdbColors sides.
            colors.contact_btn_static_color = Color.parseColor(contact_btn_static_color);
        } catch (Exception e) {
            colors.contact_btn_static_color = DefaultTheme.getColors(color_name).contact_btn_static_color;
        }
        try {
            colors.contact_button_static_font_color = Color.parseColor(contact_button_static_font_color);
        } catch (Exception e) {
            colors.contact_button_static_font_color = DefaultTheme.getColors(color_name).contact_button_static_font_color;
        }
        try {
            colors.contact_button_static_icon_color = Color.parseColor(contact_button_static_icon_color);
        } catch (Exception e) {
            colors.contact_button_static_icon_color = DefaultTheme.getColors(color_name).contact_button_static_icon_color;
        }
        try {
            colors.contact_btn_active_color = Color.parseColor(contact_btn_active_color);
        } catch (Exception e) {
            colors.contact_btn_active_color = DefaultTheme.getColors(color_name).contact_btn_active_color;
        }
        try {
            colors.contact_button_active_font_color = Color.parseColor(contact_button_active_font_color);
        } catch (Exception e) {
            colors.contact_button_active_font_color = DefaultTheme.getColors(color_name).contact_button_active_font_color;
        }
        try {
            colors.contact_button_active_icon_color = Color.parseColor(contact_button_active_icon_color);
        } catch (Exception e) {
            colors.contact_button_active_icon_color = DefaultTheme.getColors(color_name).contact_button_active_icon_color;
        }
        // The contact gradient bottoms follow the six contact colors and fall back separately from
        // them.
        try {
            colors.contact_button_active_color_bottom = Color.parseColor(contact_button_active_color_bottom);
        } catch (Exception e) {
            colors.contact_button_active_color_bottom = DefaultTheme.getColors(color_name).contact_button_active_color_bottom;
        }
        try {
            colors.contact_button_static_color_bottom = Color.parseColor(contact_button_static_color_bottom);
        } catch (Exception e) {
            colors.contact_button_static_color_bottom = DefaultTheme.getColors(color_name).contact_button_static_color_bottom;
        }
        // From here on, the source fields have no @SerializedName. Whether they hold anything
        // depends on the Gson naming policy mapping their keys to these names.
        try {
            colors.add_to_list_btn_off_bg_color = Color.parseColor(add_to_list_btn_off_bg_color);
        } catch (Exception e) {
            colors.add_to_list_btn_off_bg_color = DefaultTheme.getColors(color_name).add_to_list_btn_off_bg_color;
        }
        try {
            colors.add_to_list_btn_on_bg_color = Color.parseColor(add_to_list_btn_on_bg_color);
        } catch (Exception e) {
            colors.add_to_list_btn_on_bg_color = DefaultTheme.getColors(color_name).add_to_list_btn_on_bg_color;
        }
        try {
            colors.add_to_list_btn_off_icon_color = Color.parseColor(add_to_list_btn_off_icon_color);
        } catch (Exception e) {
            colors.add_to_list_btn_off_icon_color = DefaultTheme.getColors(color_name).add_to_list_btn_off_icon_color;
        }
        try {
            colors.add_to_list_btn_on_icon_color = Color.parseColor(add_to_list_btn_on_icon_color);
        } catch (Exception e) {
            colors.add_to_list_btn_on_icon_color = DefaultTheme.getColors(color_name).add_to_list_btn_on_icon_color;
        }
        // The five product menu-button values come next: on top, on, off backgrounds, then on and
        // off icons.
        try {
            colors.menu_button_product_on_bg_top = Color.parseColor(menu_button_product_on_bg_top);
        } catch (Exception e) {
            colors.menu_button_product_on_bg_top = DefaultTheme.getColors(color_name).menu_button_product_on_bg_top;
        }
        try {
            colors.menu_button_product_on_bg = Color.parseColor(menu_button_product_on_bg);
        } catch (Exception e) {
            colors.menu_button_product_on_bg = DefaultTheme.getColors(color_name).menu_button_product_on_bg;
        }
        try {
            colors.menu_button_product_off_bg = Color.parseColor(menu_button_product_off_bg);
        } catch (Exception e) {
            colors.menu_button_product_off_bg = DefaultTheme.getColors(color_name).menu_button_product_off_bg;
        }
        try {
            colors.menu_button_product_on_icon = Color.parseColor(menu_button_product_on_icon);
        } catch (Exception e) {
            colors.menu_button_product_on_icon = DefaultTheme.getColors(color_name).menu_button_product_on_icon;
        }
        try {
            colors.menu_button_product_off_icon = Color.parseColor(menu_button_product_off_icon);
        } catch (Exception e) {
            colors.menu_button_product_off_icon = DefaultTheme.getColors(color_name).menu_button_product_off_icon;
        }
        //GLobal colors from company theme

        try {
            // The global colors start here, each read from its own global_ field and stored in the
            // same-named VdbColors field, never in the company field of a similar name.
            colors.global_main_bg_color = Color.parseColor(global_main_bg_color);
        } catch (Exception e) {
            colors.global_main_bg_color = DefaultTheme.getColors(color_name).global_main_bg_color;
        }

        try {
            colors.global_main_bg_color_bottom = Color.parseColor(global_main_bg_color_bottom);
        } catch (Exception e) {
            colors.global_main_bg_color_bottom = DefaultTheme.getColors(color_name).global_main_bg_color_bottom;
        }
        try {
            colors.global_cart_icon_color = Color.parseColor(global_cart_icon_color);
        } catch (Exception e) {
            colors.global_cart_icon_color = DefaultTheme.getColors(color_name).global_cart_icon_color;
        }
        try {
            colors.global_main_bg_highlight = Color.parseColor(global_main_bg_highlight);
        } catch (Exception e) {
            colors.global_main_bg_highlight = DefaultTheme.getColors(color_name).global_main_bg_highlight;
        }
        try {
            colors.global_main_bg_font_color = Color.parseColor(global_main_bg_font_color);
        } catch (Exception e) {
            colors.global_main_bg_font_color = DefaultTheme.getColors(color_name).global_main_bg_font_color;
        }
        try {
            colors.global_main_bg_font_label_color = Color.parseColor(global_main_bg_font_label_color);
        } catch (Exception e) {
            colors.global_main_bg_font_label_color = DefaultTheme.getColors(color_name).global_main_bg_font_label_color;
        }
        try {
            colors.global_main_bg_icon_color = Color.parseColor(global_main_bg_icon_color);
        } catch (Exception e) {
            colors.global_main_bg_icon_color = DefaultTheme.getColors(color_name).global_main_bg_icon_color;
        }
        try {
            colors.global_action_btn_static_color = Color.parseColor(global_action_btn_static_color);
        } catch (Exception e) {
            colors.global_action_btn_static_color = DefaultTheme.getColors(color_name).global_action_btn_static_color;
        }
        try {
            colors.global_action_btn_static_font_color = Color.parseColor(global_action_btn_static_font_color);
        } catch (Exception e) {
            colors.global_action_btn_static_font_color = DefaultTheme.getColors(color_name).global_action_btn_static_font_color;
        }
        // The global static action-button bottom color is converted between the static font and
        // icon colors. Order does not matter, since each step stands alone.
        try {
            colors.global_action_btn_static_color_bottom = Color.parseColor(global_action_btn_static_color_bottom);
        } catch (Exception e) {
            colors.global_action_btn_static_color_bottom = DefaultTheme.getColors(color_name).global_action_btn_static_color_bottom;
        }
        try {
            colors.global_action_btn_static_icon_color = Color.parseColor(global_action_btn_static_icon_color);
        } catch (Exception e) {
            colors.global_action_btn_static_icon_color = DefaultTheme.getColors(color_name).global_action_btn_static_icon_color;
        }
        try {
            colors.global_action_btn_active_color = Color.parseColor(global_action_btn_active_color);
        } catch (Exception e) {
            colors.global_action_btn_active_color = DefaultTheme.getColors(color_name).global_action_btn_active_color;
        }
        try {
            colors.global_action_btn_active_font_color = Color.parseColor(global_action_btn_active_font_color);
        } catch (Exception e) {
            colors.global_action_btn_active_font_color = DefaultTheme.getColors(color_name).global_action_btn_active_font_color;
        }
        try {
            colors.global_action_btn_active_icon_color = Color.parseColor(global_action_btn_active_icon_color);
        } catch (Exception e) {
            colors.global_action_btn_active_icon_color = DefaultTheme.getColors(color_name).global_action_btn_active_icon_color;
        }

        // The active gradient bottom closes the global action-button group.
        try {
            colors.global_action_btn_active_color_bottom = Color.parseColor(global_action_btn_active_color_bottom);
        } catch (Exception e) {
            colors.global_action_btn_active_color_bottom = DefaultTheme.getColors(color_name).global_action_btn_active_color_bottom;
        }

        // The four global drop-down values follow: static background and font, then active
        // background and font.
        try {
            colors.global_drop_menu_static_bg_color = Color.parseColor(global_drop_menu_static_bg_color);
        } catch (Exception e) {
            colors.global_drop_menu_static_bg_color = DefaultTheme.getColors(color_name).global_drop_menu_static_bg_color;
        }

        try {
            colors.global_drop_menu_static_font_color = Color.parseColor(global_drop_menu_static_font_color);
        } catch (Exception e) {
            colors.global_drop_menu_static_font_color = DefaultTheme.getColors(color_name).global_drop_menu_static_font_color;
        }
        try {
            colors.global_drop_menu_active_bg_color = Color.parseColor(global_drop_menu_active_bg_color);
        } catch (Exception e) {
            colors.global_drop_menu_active_bg_color = DefaultTheme.getColors(color_name).global_drop_menu_active_bg_color;
        }
        try {
            colors.global_drop_menu_active_font_color = Color.parseColor(global_drop_menu_active_font_color);
        } catch (Exception e) {
            colors.global_drop_menu_active_font_color = DefaultTheme.getColors(color_name).global_drop_menu_active_font_color;
        }

        // The success icon, failure icon and failure font colors are converted one by one.
        try {
            colors.global_success_icon_color = Color.parseColor(global_success_icon_color);
        } catch (Exception e) {
            colors.global_success_icon_color = DefaultTheme.getColors(color_name).global_success_icon_color;
        }
        try {
            colors.global_failure_icon_color = Color.parseColor(global_failure_icon_color);
        } catch (Exception e) {
            colors.global_failure_icon_color = DefaultTheme.getColors(color_name).global_failure_icon_color;
        }
        try {
            colors.global_failure_font_color = Color.parseColor(global_failure_font_color);
        } catch (Exception e) {
            colors.global_failure_font_color = DefaultTheme.getColors(color_name).global_failure_font_color;
        }
        // The global secondary action-button pair: background, then font.
        try {
            colors.global_action_button_secondary_color = Color.parseColor(global_action_button_secondary_color);
        } catch (Exception e) {
            colors.global_action_button_secondary_color = DefaultTheme.getColors(color_name).global_action_button_secondary_color;
        }
        try {
            colors.global_action_button_secondary_font_color = Color.parseColor(global_action_button_secondary_font_color);
        } catch (Exception e) {
            colors.global_action_button_secondary_font_color = DefaultTheme.getColors(color_name).global_action_button_secondary_font_color;
        }
        // heart_arrow_icon_color is converted among the global values even though its name has no
        // global_ prefix.
        try {
            colors.heart_arrow_icon_color = Color.parseColor(heart_arrow_icon_color);
        } catch (Exception e) {
            colors.heart_arrow_icon_color = DefaultTheme.getColors(color_name).heart_arrow_icon_color;
        }
        // The global menu-button variants follow, each as a background plus a combined
        // font-and-icon color.
        try {
            colors.global_menu_button_static_secondary_bg_color = Color.parseColor(global_menu_button_static_secondary_bg_color);
        } catch (Exception e) {
            colors.global_menu_button_static_secondary_bg_color = DefaultTheme.getColors(color_name).global_menu_button_static_secondary_bg_color;
        }
        try {
            colors.global_menu_button_static_secondary_font_icon_color = Color.parseColor(global_menu_button_static_secondary_font_icon_color);
        } catch (Exception e) {
            colors.global_menu_button_static_secondary_font_icon_color = DefaultTheme.getColors(color_name).global_menu_button_static_secondary_font_icon_color;
        }
        try {
            colors.global_menu_btn_active_bg_color = Color.parseColor(global_menu_btn_active_bg_color);
        } catch (Exception e) {
            colors.global_menu_btn_active_bg_color = DefaultTheme.getColors(color_name).global_menu_btn_active_bg_color;
        }
        try {
            colors.global_menu_btn_active_font_icon_color = Color.parseColor(global_menu_btn_active_font_icon_color);
        } catch (Exception e) {
            colors.global_menu_btn_active_font_icon_color = DefaultTheme.getColors(color_name).global_menu_btn_active_font_icon_color;
        }

        try {
            colors.global_menu_button_product_secondary_bg_color = Color.parseColor(global_menu_button_product_secondary_bg_color);
        } catch (Exception e) {
            colors.global_menu_button_product_secondary_bg_color = DefaultTheme.getColors(color_name).global_menu_button_product_secondary_bg_color;
        }
        try {
            colors.global_menu_button_product_secondary_font_icon_color = Color.parseColor(global_menu_button_product_secondary_font_icon_color);
        } catch (Exception e) {
            colors.global_menu_button_product_secondary_font_icon_color = DefaultTheme.getColors(color_name).global_menu_button_product_secondary_font_icon_color;
        }

        try {
            colors.global_menu_btn_tertiary_active_bg_color = Color.parseColor(global_menu_btn_tertiary_active_bg_color);
        } catch (Exception e) {
            colors.global_menu_btn_tertiary_active_bg_color = DefaultTheme.getColors(color_name).global_menu_btn_tertiary_active_bg_color;
        }

        try {
            colors.global_menu_btn_tertiary_active_font_icon_color = Color.parseColor(global_menu_btn_tertiary_active_font_icon_color);
        } catch (Exception e) {
            colors.global_menu_btn_tertiary_active_font_icon_color = DefaultTheme.getColors(color_name).global_menu_btn_tertiary_active_font_icon_color;
        }
        // The eight global option-button values: active color, font, icon and bottom, then the
        // same four for static.
        try {
            colors.global_option_btn_active_color = Color.parseColor(global_option_btn_active_color);
        } catch (Exception e) {
            colors.global_option_btn_active_color = DefaultTheme.getColors(color_name).global_option_btn_active_color;
        }
        try {
            colors.global_option_btn_active_font_color = Color.parseColor(global_option_btn_active_font_color);
        } catch (Exception e) {
            colors.global_option_btn_active_font_color = DefaultTheme.getColors(color_name).global_option_btn_active_font_color;
        }
        try {
            colors.global_option_btn_active_icon_color = Color.parseColor(global_option_btn_active_icon_color);
        } catch (Exception e) {
            colors.global_option_btn_active_icon_color = DefaultTheme.getColors(color_name).global_option_btn_active_icon_color;
        }
        try {
            colors.global_option_btn_active_color_bottom = Color.parseColor(global_option_btn_active_color_bottom);
        } catch (Exception e) {
            colors.global_option_btn_active_color_bottom = DefaultTheme.getColors(color_name).global_option_btn_active_color_bottom;
        }
        try {
            colors.global_option_btn_static_color = Color.parseColor(global_option_btn_static_color);
        } catch (Exception e) {
            colors.global_option_btn_static_color = DefaultTheme.getColors(color_name).global_option_btn_static_color;
        }
        try {
            colors.global_option_btn_static_font_color = Color.parseColor(global_option_btn_static_font_color);
        } catch (Exception e) {
            colors.global_option_btn_static_font_color = DefaultTheme.getColors(color_name).global_option_btn_static_font_color;
        }
        try {
            colors.global_option_btn_static_icon_color = Color.parseColor(global_option_btn_static_icon_color);
        } catch (Exception e) {
            colors.global_option_btn_static_icon_color = DefaultTheme.getColors(color_name).global_option_btn_static_icon_color;
        }
        try {
            colors.global_option_btn_static_color_bottom = Color.parseColor(global_option_btn_static_color_bottom);
        } catch (Exception e) {
            colors.global_option_btn_static_color_bottom = DefaultTheme.getColors(color_name).global_option_btn_static_color_bottom;
        }

        // The auction card font color is converted here; the card label color comes later, after
        // the popup background.
        try {
            colors.global_auction_card_font_color = Color.parseColor(global_auction_card_font_color);
        } catch (Exception e) {
            colors.global_auction_card_font_color = DefaultTheme.getColors(color_name).global_auction_card_font_color;
        }

        // The filter header values come first (font, icon, action, background), then the filter
        // list values (background, font, label, icon).
        try {
            colors.global_filter_header_bg_font_color = Color.parseColor(global_filter_header_bg_font_color);
        } catch (Exception e) {
            colors.global_filter_header_bg_font_color = DefaultTheme.getColors(color_name).global_filter_header_bg_font_color;
        }
        try {
            colors.global_filter_header_bg_icon_color = Color.parseColor(global_filter_header_bg_icon_color);
        } catch (Exception e) {
            colors.global_filter_header_bg_icon_color = DefaultTheme.getColors(color_name).global_filter_header_bg_icon_color;
        }
        try {
            colors.global_filter_header_bg_action_color = Color.parseColor(global_filter_header_bg_action_color);
        } catch (Exception e) {
            colors.global_filter_header_bg_action_color = DefaultTheme.getColors(color_name).global_filter_header_bg_action_color;
        }
        try {
            colors.global_filter_header_bg_color = Color.parseColor(global_filter_header_bg_color);
        } catch (Exception e) {
            colors.global_filter_header_bg_color = DefaultTheme.getColors(color_name).global_filter_header_bg_color;
        }
        try {
            colors.global_filter_list_bg_color = Color.parseColor(global_filter_list_bg_color);
        } catch (Exception e) {
            colors.global_filter_list_bg_color = DefaultTheme.getColors(color_name).global_filter_list_bg_color;
        }
        try {
            colors.global_filter_list_bg_font_color = Color.parseColor(global_filter_list_bg_font_color);
        } catch (Exception e) {
            colors.global_filter_list_bg_font_color = DefaultTheme.getColors(color_name).global_filter_list_bg_font_color;
        }
        try {
            colors.global_filter_list_bg_label_color = Color.parseColor(global_filter_list_bg_label_color);
        } catch (Exception e) {
            colors.global_filter_list_bg_label_color = DefaultTheme.getColors(color_name).global_filter_list_bg_label_color;
        }
        try {
            colors.global_filter_list_bg_icon_color = Color.parseColor(global_filter_list_bg_icon_color);
        } catch (Exception e) {
            colors.global_filter_list_bg_icon_color = DefaultTheme.getColors(color_name).global_filter_list_bg_icon_color;
        }

        // The three carousel colors: background, font and icon.
        try {
            colors.global_carousel_bg_color = Color.parseColor(global_carousel_bg_color);
        } catch (Exception e) {
            colors.global_carousel_bg_color = DefaultTheme.getColors(color_name).global_carousel_bg_color;
        }
        try {
            colors.global_carousel_bg_font_color = Color.parseColor(global_carousel_bg_font_color);
        } catch (Exception e) {
            colors.global_carousel_bg_font_color = DefaultTheme.getColors(color_name).global_carousel_bg_font_color;
        }
        try {
            colors.global_carousel_bg_icon_color = Color.parseColor(global_carousel_bg_icon_color);
        } catch (Exception e) {
            colors.global_carousel_bg_icon_color = DefaultTheme.getColors(color_name).global_carousel_bg_icon_color;
        }

        // The four status icon colors, each falling back to its own DefaultTheme value.
        try {
            colors.global_status_success_icon_color = Color.parseColor(global_status_success_icon_color);
        } catch (Exception e) {
            colors.global_status_success_icon_color = DefaultTheme.getColors(color_name).global_status_success_icon_color;
        }
        try {
            colors.global_status_lost_icon_color = Color.parseColor(global_status_lost_icon_color);
        } catch (Exception e) {
            colors.global_status_lost_icon_color = DefaultTheme.getColors(color_name).global_status_lost_icon_color;
        }
        try {
            colors.global_status_outbid_icon_color = Color.parseColor(global_status_outbid_icon_color);
        } catch (Exception e) {
            colors.global_status_outbid_icon_color = DefaultTheme.getColors(color_name).global_status_outbid_icon_color;
        }
        try {
            colors.global_status_won_icon_color = Color.parseColor(global_status_won_icon_color);
        } catch (Exception e) {
            colors.global_status_won_icon_color = DefaultTheme.getColors(color_name).global_status_won_icon_color;
        }
        // The popup background and font colors are read from fields without the global_ prefix.
        try {
            colors.popup_bg_color = Color.parseColor(popup_bg_color);
        } catch (Exception e) {
            colors.popup_bg_color = DefaultTheme.getColors(color_name).popup_bg_color;
        }
        try {
            colors.popup_bg_font_color = Color.parseColor(popup_bg_font_color);
        } catch (Exception e) {
            colors.popup_bg_font_color = DefaultTheme.getColors(color_name).popup_bg_font_color;
        }
        try {
            colors.global_auction_card_label_color = Color.parseColor(global_auction_card_label_color);
        } catch (Exception e) {
            colors.global_auction_card_label_color = DefaultTheme.getColors(color_name).global_auction_card_label_color;
        }
        // The global popup button colors: secondary font, active font, secondary background,
        // active background.
        try {
            colors.global_popup_action_button_secondary_font_color = Color.parseColor(global_popup_action_button_secondary_font_color);
        } catch (Exception e) {
            colors.global_popup_action_button_secondary_font_color = DefaultTheme.getColors(color_name).global_popup_action_button_secondary_font_color;
        }
        try {
            colors.global_popup_action_btn_active_font_color = Color.parseColor(global_popup_action_btn_active_font_color);
        } catch (Exception e) {
            colors.global_popup_action_btn_active_font_color = DefaultTheme.getColors(color_name).global_popup_action_btn_active_font_color;
        }
        try {
            colors.global_popup_action_button_secondary_color = Color.parseColor(global_popup_action_button_secondary_color);
        } catch (Exception e) {
            colors.global_popup_action_button_secondary_color = DefaultTheme.getColors(color_name).global_popup_action_button_secondary_color;
        }
        try {
            colors.global_popup_action_btn_active_color = Color.parseColor(global_popup_action_btn_active_color);
        } catch (Exception e) {
            colors.global_popup_action_btn_active_color = DefaultTheme.getColors(color_name).global_popup_action_btn_active_color;
        }
        // The line separator color, a single value.
        try {
            colors.global_line_separator = Color.parseColor(global_line_separator);
        } catch (Exception e) {
            colors.global_line_separator = DefaultTheme.getColors(color_name).global_line_separator;
        }
        // The last value converted. After this the VdbColors in colors is complete, and later
        // getColors calls return it without parsing again.
        try {
            colors.image_placeholder_color = Color.parseColor(image_placeholder_color);
        } catch (Exception e) {
            colors.image_placeholder_color = DefaultTheme.getColors(color_name).image_placeholder_color;
        }
    }
}
