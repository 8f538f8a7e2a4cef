/*
 * Assigns fixed values to the theme fields it inherits from CustomTheme, giving one complete
 * default palette, and hands out a lazily created shared copy through getInstance. All the work is
 * in the constructor, which sets each field once in a straight run with no input, branching or
 * lookup. Values are '#' hex colour strings: six digits for opaque colours, and eight where an
 * alpha pair leads, in Android's #AARRGGBB form. status_bar_type is a word instead. A second set
 * of global_ fields follows the first, and several of its values are copied from the first set.
 */
package com.galbevia.android.models;

/**
 * Subclass that only presets data and adds no method besides getInstance, so any behaviour on
 * these fields lives in CustomTheme or its callers.
 */
public class DiamondDefaultTheme extends CustomTheme {
    /**
     * Holds the one shared instance; it is null until getInstance first runs and is kept after
     * that.
     */
    private static DiamondDefaultTheme diamondDefaultTheme;

    /**
     * Public, so code can still build separate copies with new, apart from the one getInstance
     * shares; the superclass constructor runs first, so values set here replace any it gives.
     */
    public DiamondDefaultTheme() {
        // Main background group: fill, text, label text and icon colours, with text and icon
        // sharing one value.
        main_bg_color = "#FAF8FB";
        main_bg_font_color = "#292735";
        main_bg_font_label_color = "#847C88";
        main_bg_icon_color = "#292735";
        menu_bg_color = "#292735";
        menu_bg_font_color = "#FFFFFF";
        menu_bg_icon_color = "#FFFFFF";
        // Action button states run static, hover, active; only in hover do fill, text and icon all
        // share one value, while the other states use white text and icons on a different fill.
        action_btn_static_color = "#9D939F";
        action_btn_static_font_color = "#FFFFFF";
        action_btn_static_icon_color = "#FFFFFF";
        action_btn_hover_color = "#F8E71C";
        action_btn_hover_font_color = "#F8E71C";
        action_btn_hover_icon_color = "#F8E71C";
        action_btn_active_color = "#382F3A";
        action_btn_active_color_font_color = "#FFFFFF";
        action_btn_active_color_icon_color = "#FFFFFF";
        option_btn_off_color = "#F4F7FB";
        option_btn_off_font_color = "#292735";
        option_btn_off_icon_color = "#292735";
        option_btn_on_color = "#BA82D1";
        option_btn_on_font_color = "#FFFFFF";
        option_btn_on_icon_color = "#FFFFFF";
        // Menu button hover, like action hover, gives fill, text and icon one shared value.
        menu_btn_color = "#3E3D49";
        menu_btn_font_color = "#FFFFFF";
        menu_btn_icon_color = "#FFFFFF";
        menu_btn_hover_color = "#D2D2D2";
        menu_btn_hover_font_color = "#D2D2D2";
        menu_btn_hover_icon_color = "#D2D2D2";
        menu_btn_active_color = "#652E77";
        menu_btn_active_font_color = "#FFFFFF";
        menu_btn_active_icon_color = "#FFFFFF";
        // Eight-digit value: the leading pair 0x1A is alpha 26 of 255, about 10% opacity over what
        // lies beneath.
        main_bg_highlight = "#1A480C4C";
        // Alpha pair 0xCC is 204 of 255, about 80%, so this drop menu fill is partly see-through,
        // unlike its six-digit static and active variants below.
        drop_menu_bg_color = "#CC804294";
        drop_menu_font_color = "#ffffff";
        drop_menu_icon_color = "#ffffff";
        drop_menu_static_bg_color = "#BDAFC1";
        drop_menu_static_font_color = "#292735";
        drop_menu_static_icon_color = "#292735";
        drop_menu_active_bg_color = "#9264A5";
        drop_menu_active_font_color = "#FFFFFF";
        drop_menu_active_icon_color = "#FFFFFF";
        // The alert colours recur below: this red returns for error lines, hold buttons, negative
        // actions and failure colours, and this green for success lines and positive actions.
        alert_button_red = "#D8394C";
        alert_button_orange = "#F5A623";
        alert_button_green = "#67B314";
        action_button_secondary_color = "#9D939F";
        action_button_secondary_font_color = "#292735";
        action_button_secondary_icon_color = "#292735";
        option_button_disable_color = "#B7AFB9";
        option_button_disable_font_color = "#A5A4AB";
        option_button_disable_icon_color = "#FFFFFF";
        option_button_hover_color = "#B39AC1";
        option_button_hover_font_color = "#ffffff";
        option_button_hover_icon_color = "#ffffff";
        filter_button_static_color = "#3E3D49";
        filter_button_static_font_color = "#FFFFFF";
        filter_button_static_icon_color = "#FFFFFF";
        filter_button_active_color = "#652E77";
        filter_button_active_font_color = "#FFFFFF";
        filter_button_active_icon_color = "#FFFFFF";
        // Input fields have five states (static, active, error, success and disable), each with
        // background, line and text values.
        input_field_static_bg_color = "#FFFFFF";
        input_field_static_line_color = "#BDB4C5";
        input_field_static_font_color = "#292735";
        input_field_active_bg_color = "#FFFFFF";
        input_field_active_line_color = "#292735";
        input_field_active_font_color = "#292735";
        input_field_error_bg_color = "#ffffff";
        input_field_error_line_color = "#D8394C";
        input_field_error_font_color = "#BFBFC3";
        input_field_success_bg_color = "#ffffff";
        input_field_success_line_color = "#67B314";
        input_field_success_font_color = "#BFBFC3";
        // Disable state dims by alpha: 0x80 is 128 of 255, about half opacity, on both background
        // and line.
        input_field_disable_bg_color = "#80ffffff";
        input_field_disable_line_color = "#80BFBFC3";
        input_field_disable_font_color = "#BFBFC3";
        form_field_static_bg_color = "#FFFFFF";
        form_field_static_line_color = "#9B9B9B";
        form_field_static_font_color = "#292735";
        form_field_active_bg_color = "#FFFFFF";
        form_field_active_line_color = "#652E77";
        form_field_active_font_color = "#292735";
        form_field_error_bg_color = "#FFFFFF";
        form_field_error_line_color = "#D8394C";
        form_field_error_font_color = "#9B9B9B";
        form_field_success_bg_color = "#FFFFFF";
        form_field_success_line_color = "#67B314";
        form_field_success_font_color = "#292735";
        form_field_disable_bg_color = "#F3EFF4";
        form_field_disable_line_color = "#9B9B9B";
        form_field_disable_font_color = "#9B9B9B";
        // Buy, memo and hold buttons each have a static and an active fill, with white text and
        // icons in all twelve font and icon slots.
        bmh_button_buy_static_color = "#5CB8A6";
        bmh_button_buy_static_font_color = "#FFFFFF";
        bmh_button_buy_static_icon_color = "#FFFFFF";
        bmh_button_memo_static_color = "#AF62C8";
        bmh_button_memo_static_font_color = "#FFFFFF";
        bmh_button_memo_static_icon_color = "#FFFFFF";
        bmh_button_hold_static_color = "#D8394C";
        bmh_button_hold_static_font_color = "#FFFFFF";
        bmh_button_hold_static_icon_color = "#FFFFFF";
        bmh_button_buy_active_color = "#438D80";
        bmh_button_buy_active_font_color = "#FFFFFF";
        bmh_button_buy_active_icon_color = "#FFFFFF";
        bmh_button_memo_active_color = "#4C2758";
        bmh_button_memo_active_font_color = "#FFFFFF";
        bmh_button_memo_active_icon_color = "#FFFFFF";
        bmh_button_hold_active_color = "#980117";
        bmh_button_hold_active_font_color = "#FFFFFF";
        bmh_button_hold_active_icon_color = "#FFFFFF";
        // The only value in this constructor that is a word rather than a '#' colour string.
        status_bar_type = "light";
        scale_line = "#292735";
        // Price mode menu colours come as white, orange and green sets, each with off and on
        // values for fill, icon and font.
        menu_white_price_mode_off = "#53525D";
        menu_white_price_mode_off_icon = "#FFFFFF";
        menu_white_price_mode_off_font = "#FFFFFF";
        menu_white_price_mode_on = "#FFFFFF";
        menu_white_price_mode_on_icon = "#9264A5";
        menu_white_price_mode_on_font = "#9264A5";
        menu_orange_price_mode_off = "#514031";
        menu_orange_price_mode_off_icon = "#F5A623";
        menu_orange_price_mode_off_font = "#FFFFFF";
        menu_orange_price_mode_on = "#F5A623";
        menu_orange_price_mode_on_icon = "#FFFFFF";
        menu_orange_price_mode_on_font = "#FFFFFF";
        menu_green_price_mode_off = "#35432E";
        menu_green_price_mode_off_icon = "#67B314";
        menu_green_price_mode_off_font = "#FFFFFF";
        menu_green_price_mode_on = "#67B314";
        menu_green_price_mode_on_icon = "#FFFFFF";
        menu_green_price_mode_on_font = "#FFFFFF";
        // Heart on and off swap the same two values between fill and outline.
        heart_bg_on_icon_color = "#CD384C";
        heart_outline_on_icon_color = "#FFFFFF";
        heart_bg_off_icon_color = "#FFFFFF";
        heart_outline_off_icon_color = "#CD384C";
        not_btn_unread = "#3E3D49";
        not_btn_unread_fontIcon = "#FFFFFF";
        not_btn_active = "#652E77";
        not_btn_active_fontIcon = "#FFFFFF";
        not_btn_read = "#605F69";
        not_btn_read_fontIcon = "#FFFFFF";
        not_icon_bg_color_read = "#BFBFC3";
        // Positive and negative actions start from the alert green and red, each with its own
        // darker active fill.
        positive_action_btn_static_color = "#67B314";
        positive_action_btn_static_font_color = "#FFFFFF";
        positive_action_btn_active_color = "#5B9D12";
        positive_action_btn_active_font_color = "#FFFFFF";
        negative_action_btn_static_color = "#D8394C";
        negative_action_btn_static_font_color = "#FFFFFF";
        negative_action_btn_active_color = "#B2303F";
        negative_action_btn_active_font_color = "#FFFFFF";
        chat_bg = "#FFFFFF";
        chat_bg_font = "#000000";
        chat_sent_bg = "#BA82D1";
        chat_sent_font = "#FFFFFF";
        chat_received_bg = "#E5E5EA";
        chat_received_font = "#000000";
        // Each _bottom value pairs with a top colour of the same button. For the action, buy, hold
        // and memo buttons, the active bottom equals the static top and the static bottom equals
        // the active top, so the two states mirror each other. Example: action static is top
        // #9D939F with bottom #382F3A, and action active is top #382F3A with bottom #9D939F.
        action_btn_active_color_bottom = "#9D939F";
        action_btn_static_color_bottom = "#382F3A";
        bmh_button_buy_active_color_bottom = "#5CB8A6";
        bmh_button_buy_static_color_bottom = "#438D80";
        bmh_button_hold_active_color_bottom = "#D8394C";
        bmh_button_hold_static_color_bottom = "#980117";
        bmh_button_memo_active_color_bottom = "#AF62C8";
        bmh_button_memo_static_color_bottom = "#4C2758";
        main_bg_color_bottom = "#E6DDE9";
        option_btn_off_color_bottom = "#C5BEC7";
        option_btn_on_color_bottom = "#724B82";
        btn_halo_color_for_main_bg = "#D3CDD9";
        btn_halo_color_for_menu_bg = "#6E6A77";
        // Alpha 0x80 over black: 128 of 255, about half-opaque black.
        drop_shadow_color = "#80000000";
        menu_green_price_mode_hamburger_icon_color = "#7ED321";
        menu_orange_price_mode_hamburger_icon_color = "#F5A623";
        // Contact buttons follow the same mirrored top and bottom scheme as the buttons above.
        contact_btn_static_color = "#4977C4";
        contact_button_static_font_color = "#FFFFFF";
        contact_button_static_icon_color = "#FFFFFF";
        contact_btn_active_color = "#112D5C";
        contact_button_active_font_color = "#FFFFFF";
        contact_button_active_icon_color = "#FFFFFF";
        contact_button_active_color_bottom = "#4977C4";
        contact_button_static_color_bottom = "#112D5C";
        add_to_list_btn_on_bg_color = "#56AE13";
        add_to_list_btn_on_icon_color = "#FFFFFF";
        add_to_list_btn_off_bg_color = "#FFFFFF";
        add_to_list_btn_off_icon_color = "#56AE13";
        menu_button_product_on_bg_top = "#4C2758";
        menu_button_product_on_bg = "#AF62C8";
        menu_button_product_off_bg = "#804294";
        menu_button_product_on_icon = "#FFFFFF";
        menu_button_product_off_icon = "#FFFFFF";

        // Global theme properties - Diamond
        global_main_bg_color = "#F4F3F3";
        global_main_bg_color_bottom = "#F4F3F3";
        global_cart_icon_color = "#5CB8A6";
        global_main_bg_highlight = "#EDEDEC";
        global_main_bg_font_color = "#373640";
        global_main_bg_font_label_color =  "#706F76";
        global_main_bg_icon_color = "#5CB8A6";
        // Global action button values copy the action_btn_ set above, including the mirrored
        // bottoms.
        global_action_btn_static_color = "#9D939F";
        global_action_btn_static_font_color = "#FFFFFF";
        global_action_btn_static_color_bottom = "#382F3A";
        global_action_btn_static_icon_color = "#FFFFFF";
        global_action_btn_active_color = "#382F3A";
        global_action_btn_active_font_color  = "#FFFFFF";
        global_action_btn_active_icon_color  = "#FFFFFF";
        global_action_btn_active_color_bottom  = "#9D939F";
        global_drop_menu_static_bg_color  = "#E5E5E5";
        global_drop_menu_static_font_color  = "#4F4E57";
        global_drop_menu_active_bg_color  = "#5CB8A6";
        global_drop_menu_active_font_color  = "#FFFFFF";
        global_success_icon_color  = "#67B314";
        global_failure_font_color  = "#D8394C";
        global_failure_icon_color  = "#D8394C";
        global_action_button_secondary_color = "#373640";
        global_action_button_secondary_font_color  = "#373640";
        heart_arrow_icon_color = "#D8394C";
        global_menu_button_static_secondary_bg_color  = "#312F3C";
        global_menu_button_static_secondary_font_icon_color  = "#FFFFFF";
        global_menu_btn_active_bg_color  = "#23222E";
        global_menu_btn_active_font_icon_color  = "#FFFFFF";
        global_menu_button_product_secondary_bg_color  = "#652E77";
        global_menu_button_product_secondary_font_icon_color  = "#FFFFFF";
        global_menu_btn_tertiary_active_bg_color = "#AF62C8";
        global_menu_btn_tertiary_active_font_icon_color  = "#FFFFFF";
        // Global option buttons invert: the active fill becomes the static text and icon colour,
        // and each bottom equals its top.
        global_option_btn_active_color  = "#5679CF";
        global_option_btn_active_font_color  = "#FFFFFF";
        global_option_btn_active_icon_color  = "#FFFFFF";
        global_option_btn_active_color_bottom  = "#5679CF";
        global_option_btn_static_color  = "#FFFFFF";
        global_option_btn_static_font_color  = "#5679CF";
        global_option_btn_static_icon_color  = "#5679CF";
        global_option_btn_static_color_bottom  = "#FFFFFF";
        global_auction_card_font_color = "#000000";
        global_filter_header_bg_color = "#F3F4F5";
        global_filter_header_bg_font_color = "#000000";
        global_filter_header_bg_icon_color = "#000000";
        global_filter_header_bg_action_color = "#0079FF";
        global_filter_list_bg_color = "#FFFFFF";
        global_filter_list_bg_font_color = "#000000";
        global_filter_list_bg_label_color = "#858585";
        global_filter_list_bg_icon_color = "#858585";
        global_carousel_bg_color = "#FCFCFC";
        global_carousel_bg_font_color = "#858585";
        global_carousel_bg_icon_color = "#D1DAF0";

        // Status icon colours reuse the alert green, red and orange, plus a fourth for won.
        global_status_success_icon_color = "#67B314";
        global_status_lost_icon_color = "#D8394C";
        global_status_outbid_icon_color = "#F5A623";
        global_status_won_icon_color = "#EED20B";
        // Popup colours: a fill and its text, then popup action buttons whose secondary and active
        // states share both fill and font values.
        popup_bg_color = "#2E427C";
        popup_bg_font_color = "#FFFFFF";
        global_auction_card_label_color = "#858585";
        global_popup_action_button_secondary_font_color = "#FFFFFF";
        // Like every other colour here, this value has a leading '#'.
        global_popup_action_btn_active_font_color = "#FFFFFF";
        global_popup_action_button_secondary_color = "#FF7900";
        global_popup_action_btn_active_color = "#FF7900";
        global_line_separator = "#BFBFBF";
        image_placeholder_color = "#E4E6E9";

    }

    /**
     * Creates the theme on the first call and returns the same object on every later call, so a
     * change made to it is seen by every caller of getInstance.
     */
    public static DiamondDefaultTheme getInstance() {
        if (diamondDefaultTheme == null) {
            diamondDefaultTheme = new DiamondDefaultTheme();
        }
        return diamondDefaultTheme;
    }
}
