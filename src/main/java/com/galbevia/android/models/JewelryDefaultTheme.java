/*
 * Fills in one fixed colour scheme by setting the colour fields it inherits from CustomTheme to
 * literal hex strings, plus one status bar setting. All the work happens in the constructor, and
 * getInstance hands out one lazily created shared object, so every instance starts with identical
 * values. Fields come in groups by screen element and state, usually as a background, font and
 * icon triple, often with a matching _bottom shade. Many literals repeat across groups rather than
 * coming from shared constants, so changing one palette colour means editing every line that
 * spells it out.
 */
package com.galbevia.android.models;

/**
 * Declares no colour fields of its own; every field assigned in the constructor is declared on
 * CustomTheme.
 */
public class JewelryDefaultTheme extends CustomTheme {

    /**
     * Shared instance, created on the first getInstance call; nothing in this class ever sets it
     * back to null.
     */
    private static JewelryDefaultTheme jewelryDefaultTheme;

    /**
     * Builds the instance on the first call and returns that same object afterwards, so a field
     * changed on it by one caller is seen by every later caller.
     */
    public static JewelryDefaultTheme getInstance() {
        if (jewelryDefaultTheme == null) {
            jewelryDefaultTheme = new JewelryDefaultTheme();
        }
        return jewelryDefaultTheme;
    }

    /**
     * Public, so callers can also build separate instances that start with the same values but are
     * independent of the shared one.
     */
    public JewelryDefaultTheme() {
        main_bg_color = "#FFFFFF";
        main_bg_font_color = "#292735";
        main_bg_font_label_color = "#696771";
        main_bg_icon_color = "#292735";

        menu_bg_color = "#4C4B53";
        menu_bg_font_color = "#FFFFFF";
        menu_bg_icon_color = "#FFFFFF";

        // Static and active action buttons use the same two colours in reverse: static is #9D939F
        // and active is #382F3A, while the _bottom fields set near the end swap them (static
        // bottom #382F3A, active bottom #9D939F). Change both pairs together to keep that mirror.
        action_btn_static_color = "#9D939F";
        action_btn_static_font_color = "#FFFFFF";
        action_btn_static_icon_color = "#FFFFFF";

        action_btn_hover_color = "#F8E71C";
        action_btn_hover_font_color = "#F8E71C";
        action_btn_hover_icon_color = "#F8E71C";

        action_btn_active_color = "#382F3A";
        action_btn_active_color_font_color = "#FFFFFF";
        action_btn_active_color_icon_color = "#FFFFFF";


        option_btn_off_color = "#FFFFFF";
        option_btn_off_font_color = "#696771";
        option_btn_off_icon_color = "#696771";

        // The matching _bottom shades are set further down: option on pairs #438D80 with #5CB8A6,
        // and option off pairs white with #DADADA.
        option_btn_on_color = "#438D80";
        option_btn_on_font_color = "#FFFFFF";
        option_btn_on_icon_color = "#FFFFFF";


        menu_btn_color = "#5E5D64";
        menu_btn_font_color = "#FFFFFF";
        menu_btn_icon_color = "#FFFFFF";

        menu_btn_hover_color = "#D2D2D2";
        menu_btn_hover_font_color = "#D2D2D2";
        menu_btn_hover_icon_color = "#D2D2D2";

        menu_btn_active_color = "#4C9486";
        menu_btn_active_font_color = "#FFFFFF";
        menu_btn_active_icon_color = "#FFFFFF";

        // main_bg_highlight has the same value as drop_menu_static_bg_color below, #C6CACB.
        main_bg_highlight = "#C6CACB";

        drop_menu_bg_color = "#292735";
        drop_menu_font_color = "#ffffff";
        drop_menu_icon_color = "#ffffff";

        drop_menu_static_bg_color = "#C6CACB";
        drop_menu_static_font_color = "#4F4E57";
        drop_menu_static_icon_color = "#4F4E57";

        drop_menu_active_bg_color = "#4C9486";
        drop_menu_active_font_color = "#FFFFFF";
        drop_menu_active_icon_color = "#FFFFFF";


        // These three alert colours recur as literals elsewhere: #D8394C also marks error lines,
        // hold buttons, negative actions and failure icons; #67B314 marks success lines, positive
        // actions and success icons; #F5A623 marks the orange price mode and the outbid status.
        alert_button_red = "#D8394C";
        alert_button_orange = "#F5A623";
        alert_button_green = "#67B314";

        action_button_secondary_color = "#9D939F";
        action_button_secondary_font_color = "#292735";
        action_button_secondary_icon_color = "#292735";

        option_button_disable_color = "#BFBFC3";
        option_button_disable_font_color = "#F7F7FA";
        option_button_disable_icon_color = "#F7F7FA";

        option_button_hover_color = "#B39AC1";
        option_button_hover_font_color = "#ffffff";
        option_button_hover_icon_color = "#ffffff";

        filter_button_static_color = "#5E5D64";
        filter_button_static_font_color = "#FFFFFF";
        filter_button_static_icon_color = "#FFFFFF";

        filter_button_active_color = "#4C9486";
        filter_button_active_font_color = "#FFFFFF";
        filter_button_active_icon_color = "#FFFFFF";

        input_field_static_bg_color = "#EDEDEC";
        input_field_static_line_color = "#BFBFC3";
        input_field_static_font_color = "#292735";

        input_field_active_bg_color = "#FFFFFF";
        input_field_active_line_color = "#5CB8A6";
        input_field_active_font_color = "#292735";

        input_field_error_bg_color = "#ffffff";
        input_field_error_line_color = "#D8394C";
        input_field_error_font_color = "#BFBFC3";

        input_field_success_bg_color = "#ffffff";
        input_field_success_line_color = "#67B314";
        input_field_success_font_color = "#BFBFC3";

        // These eight-digit values follow Android's #AARRGGBB form, where the first two digits are
        // alpha; 80 is 128 of 255, about half opacity, so the disabled background and line are
        // half-transparent white and #BFBFC3.
        input_field_disable_bg_color = "#80ffffff";
        input_field_disable_line_color = "#80BFBFC3";
        input_field_disable_font_color = "#BFBFC3";


        form_field_static_bg_color = "#FFFFFF";
        form_field_static_line_color = "#9B9B9B";
        form_field_static_font_color = "#9B9B9B";

        form_field_active_bg_color = "#FFFFFF";
        form_field_active_line_color = "#5CB8A6";
        form_field_active_font_color = "#9B9B9B";

        form_field_error_bg_color = "#FFFFFF";
        form_field_error_line_color = "#D8394C";
        form_field_error_font_color = "#9B9B9B";

        form_field_success_bg_color = "#FFFFFF";
        form_field_success_line_color = "#67B314";
        form_field_success_font_color = "#9B9B9B";

        form_field_disable_bg_color = "#EEEEEE";
        form_field_disable_line_color = "#9B9B9B";
        form_field_disable_font_color = "#9B9B9B";

        // Buy, memo and hold each have a static and an active colour, and the _bottom fields
        // further down swap them; for buy, static #5CB8A6 and active #438D80 against static bottom
        // #438D80 and active bottom #5CB8A6.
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

        // Unlike the surrounding fields, status_bar_type holds a word rather than a hex colour.
        status_bar_type = "light";
        scale_line = "#292735";

        // For orange and green, the accent moves from the icon when off to the background when on;
        // orange off is an #F5A623 icon on #6D5D49, orange on is a white icon on #F5A623. White
        // mode instead puts its #5CB8A6 accent on the icon and font when on.
        menu_white_price_mode_off = "#6F6F75";
        menu_white_price_mode_off_icon = "#FFFFFF";
        menu_white_price_mode_off_font = "#FFFFFF";

        menu_white_price_mode_on = "#FFFFFF";
        menu_white_price_mode_on_icon = "#5CB8A6";
        menu_white_price_mode_on_font = "#5CB8A6";

        menu_orange_price_mode_off = "#6D5D49";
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

        // The on and off heart states swap #D75161 and #FFFFFF between background and outline.
        heart_bg_on_icon_color = "#D75161";
        heart_outline_on_icon_color = "#FFFFFF";

        heart_bg_off_icon_color = "#FFFFFF";
        heart_outline_off_icon_color = "#D75161";

        not_btn_unread = "#5E5D64";
        not_btn_unread_fontIcon = "#FFFFFF";

        not_btn_active = "#4C9486";
        not_btn_active_fontIcon = "#FFFFFF";

        not_btn_read = "#828186";
        not_btn_read_fontIcon = "#FFFFFF";
        not_icon_bg_color_read = "#BFBFC3";

        // Each active shade has every channel lower than its static shade: positive goes from
        // #67B314 to #5B9D12, negative from #D8394C to #B2303F.
        positive_action_btn_static_color = "#67B314";
        positive_action_btn_static_font_color = "#FFFFFF";
        positive_action_btn_active_color = "#5B9D12";
        positive_action_btn_active_font_color = "#FFFFFF";

        negative_action_btn_static_color = "#D8394C";
        negative_action_btn_static_font_color = "#FFFFFF";
        negative_action_btn_active_color = "#B2303F";
        negative_action_btn_active_font_color = "#FFFFFF";



        chat_bg = "#ffffff";
        chat_bg_font = "#000000";
        chat_sent_bg = "#438D80";
        chat_sent_font = "#FFFFFF";
        chat_received_bg = "#E5E5EA";
        chat_received_font = "#000000";

        // metal_btn_off_bg_bottom uses the same #DADADA as option_btn_off_color_bottom.
        metal_btn_off_bg = "#FFFFFF";
        metal_btn_off_bg_bottom = "#DADADA";
        metal_btn_off_font = "#696771";

        action_btn_active_color_bottom = "#9D939F";
        action_btn_static_color_bottom = "#382F3A";


        bmh_button_buy_active_color_bottom = "#5CB8A6";
        bmh_button_buy_static_color_bottom = "#438D80";

        bmh_button_hold_active_color_bottom = "#D8394C";
        bmh_button_hold_static_color_bottom = "#980117";

        bmh_button_memo_active_color_bottom = "#AF62C8";
        bmh_button_memo_static_color_bottom = "#4C2758";

        main_bg_color_bottom = "#C2CAC8";
        option_btn_off_color_bottom = "#DADADA";
        option_btn_on_color_bottom = "#5CB8A6";
        btn_halo_color_for_main_bg = "#C9C9CD";
        btn_halo_color_for_menu_bg = "#8F8F93";
        // drop_shadow_color uses the same eight-digit alpha form: 80 alpha over black, so the
        // shadow is half-transparent.
        drop_shadow_color = "#80000000";

        menu_green_price_mode_hamburger_icon_color = "#7ED321";
        menu_orange_price_mode_hamburger_icon_color = "#F5A623";
        add_to_list_btn_on_bg_color = "#56AE13";
        add_to_list_btn_on_icon_color = "#FFFFFF";

        add_to_list_btn_off_bg_color = "#FFFFFF";
        add_to_list_btn_off_icon_color = "#56AE13";

        menu_button_product_on_bg_top = "#2D766A";
        menu_button_product_on_bg = "#7CCBBC";
        menu_button_product_off_bg = "#5CB8A6";
        menu_button_product_on_icon = "#FFFFFF";
        menu_button_product_off_icon = "#FFFFFF";


        // The global_ fields form a second set with their own values; background and bottom are
        // both #F4F3F3 here, so that pair shows no difference.
        global_main_bg_color = "#F4F3F3";
        global_main_bg_color_bottom = "#F4F3F3";
        global_cart_icon_color="#5CB8A6";
        global_main_bg_highlight = "#EDEDEC";
        global_main_bg_font_color = "#373640";
        global_main_bg_font_label_color = "#706F76";
        global_main_bg_icon_color = "#5CB8A6";

        // Global action buttons copy the plain action-button mirror: static #9D939F with bottom
        // #382F3A, and active #382F3A with bottom #9D939F.
        global_action_btn_static_color = "#9D939F";
        global_action_btn_static_font_color = "#FFFFFF";
        global_action_btn_static_color_bottom = "#382F3A";
        global_action_btn_static_icon_color = "#FFFFFF";


        global_action_btn_active_color = "#382F3A";
        global_action_btn_active_font_color = "#FFFFFF";
        global_action_btn_active_icon_color = "#FFFFFF";
        global_action_btn_active_color_bottom = "#9D939F";

        // The global drop-menu groups set only background and font, with no icon colour.
        global_drop_menu_static_bg_color = "#E5E5E5";
        global_drop_menu_static_font_color = "#4F4E57";

        global_drop_menu_active_bg_color = "#5CB8A6";
        global_drop_menu_active_font_color = "#FFFFFF";

        global_success_icon_color = "#67B314";
        global_failure_font_color = "#D8394C";
        global_failure_icon_color = "#D8394C";



        global_action_button_secondary_color = "#373640";
        global_action_button_secondary_font_color = "#373640";

        heart_arrow_icon_color = "#D8394C";

        global_menu_button_static_secondary_bg_color = "#312F3C";
        global_menu_button_static_secondary_font_icon_color = "#FFFFFF";

        global_menu_btn_active_bg_color = "#23222E";
        global_menu_btn_active_font_icon_color = "#FFFFFF";

        global_menu_button_product_secondary_bg_color="#4C9486";
        global_menu_button_product_secondary_font_icon_color="#FFFFFF";

        global_menu_btn_tertiary_active_bg_color="#7CCBBC";
        global_menu_btn_tertiary_active_font_icon_color="#FFFFFF";

        // Global option buttons invert each other: active fills #5679CF with white font and icons,
        // while static fills white with #5679CF font and icons. Each _bottom equals its own fill
        // colour.
        global_option_btn_active_color = "#5679CF";
        global_option_btn_active_font_color = "#FFFFFF";
        global_option_btn_active_icon_color = "#FFFFFF";
        global_option_btn_active_color_bottom = "#5679CF";

        global_option_btn_static_color = "#FFFFFF";
        global_option_btn_static_font_color = "#5679CF";
        global_option_btn_static_icon_color = "#5679CF";
        global_option_btn_static_color_bottom = "#FFFFFF";

        global_option_btn_static_color_bottom = "#FFFFFF";

        global_auction_card_font_color="#000000";

        global_filter_header_bg_color="#F3F4F5";
        global_filter_header_bg_font_color="#000000";
        global_filter_header_bg_icon_color="#000000";
        global_filter_header_bg_action_color="#0079FF";

        global_filter_list_bg_color="#FFFFFF";
        global_filter_list_bg_font_color="#000000";
        global_filter_list_bg_label_color="#858585";
        global_filter_list_bg_icon_color="#858585";

        global_carousel_bg_color="#FCFCFC";
        global_carousel_bg_font_color="#858585";
        global_carousel_bg_icon_color="#D1DAF0";

        // Status icons reuse the alert palette: success #67B314, lost #D8394C, outbid #F5A623,
        // with #EED20B for won.
        global_status_success_icon_color="#67B314";
        global_status_lost_icon_color="#D8394C";
        global_status_outbid_icon_color="#F5A623";
        global_status_won_icon_color="#EED20B";

        // The popup uses #2E427C with white text, and both popup action buttons fill #FF7900.
        popup_bg_color="#2E427C";
        popup_bg_font_color="#FFFFFF";

        global_auction_card_label_color="#858585";

        global_popup_action_button_secondary_font_color="#FFFFFF";
        global_popup_action_btn_active_font_color="#FFFFFF";
        global_popup_action_button_secondary_color="#FF7900";
        global_popup_action_btn_active_color="#FF7900";

        global_line_separator="#BFBFBF";

        // Any CustomTheme field not assigned in this constructor keeps whatever CustomTheme gives
        // it, so a new theme field needs a line here to get a value.
        image_placeholder_color="#E4E6E9";

    }

}
