/*
 * Supplies one shared set of colour settings. It is a single instance of this CustomTheme
 * subclass, and its private constructor assigns fixed strings to inherited fields, grouped by
 * screen area and by state such as static, hover, active, on, off and disable. Outside code can
 * reach it only through getInstance, which builds it on the first call and returns that same
 * object afterwards, so every caller reads the same values. The fields are assigned here rather
 * than declared, so they live in CustomTheme and are not final. A write to one through the
 * instance is therefore seen by all later readers.
 */
package com.galbevia.android.models;

public class LabgrownDefaultTheme extends CustomTheme {
    /**
     * Holds the one instance; it stays null until getInstance first runs, and nothing in this
     * class clears it afterwards.
     */
    private static  LabgrownDefaultTheme labgrownDefaultTheme;

    /**
     * On the first call the field is null, so the constructor runs and fills the colours; each
     * later call skips the branch and returns the same reference.
     */
    public static LabgrownDefaultTheme getInstance(){
        if(labgrownDefaultTheme == null){
            labgrownDefaultTheme = new LabgrownDefaultTheme();
        }
        return labgrownDefaultTheme;
    }

    /**
     * Private, so getInstance is the only way to create the theme. Most values are '#' followed by
     * six hex digits, a few carry eight, and status_bar_type holds a word instead.
     */
    private LabgrownDefaultTheme() {
        //main background
        this.main_bg_color = "#F5F5F5";
        this.main_bg_font_color = "#373640";
        this.main_bg_font_label_color = "#5F5E60";
        this.main_bg_icon_color ="#373640";
        //menu
        this.menu_bg_color = "#625A65";
        this.menu_bg_font_color ="#FFFFFF";
        this.menu_bg_icon_color ="#FFFFFF";

        //action button
        this.action_btn_static_color =  "#9D939F";
        this.action_btn_static_font_color = "#FFFFFF";
        this.action_btn_static_icon_color = "#FFFFFF";
        this.action_btn_hover_color = "#F8E71C";
        this.action_btn_hover_font_color = "#F8E71C";
        this.action_btn_hover_icon_color = "#F8E71C";
        this.action_btn_active_color = "#38253A";
        this.action_btn_active_color_font_color = "#FFFFFF";
        this.action_btn_active_color_icon_color = "#FFFFFF";

        //option button
        this.option_btn_off_color  = "#FFFFFF";
        this.option_btn_off_font_color = "#4F4E57";
        this.option_btn_off_icon_color = "#4F4E57";
        // The on state uses "#FF9B71", the same literal as chat_sent_bg and the global tertiary
        // menu active background.
        this.option_btn_on_color = "#FF9B71";
        this.option_btn_on_font_color = "#FFFFFF";
        this.option_btn_on_icon_color = "#FFFFFF";

        //menu button
        this.menu_btn_color = "#383643";
        this.menu_btn_font_color = "#FFFFFF";
        this.menu_btn_icon_color = "#FFFFFF";
        this.menu_btn_hover_color = "#D2D2D2";
        this.menu_btn_hover_font_color = "#D2D2D2";
        this.menu_btn_hover_icon_color = "#D2D2D2";
        // "#E08362" recurs as the drop menu, filter, notification active and product-off
        // backgrounds; each is its own literal, so recolouring that shade means editing every
        // field that holds it.
        this.menu_btn_active_color = "#E08362";
        this.menu_btn_active_font_color = "#FFFFFF";
        this.menu_btn_active_icon_color = "#FFFFFF";
        // Set among the menu buttons; its value matches drop_menu_static_bg_color.
        this.main_bg_highlight = "#CEC1BC";

        //drop menu
        this.drop_menu_bg_color = "#E08362";
        this.drop_menu_font_color = "#FFFFFF";
        this.drop_menu_icon_color = "#FFFFFF";
        this.drop_menu_static_bg_color = "#CEC1BC";
        this.drop_menu_static_font_color = "#373640";
        this.drop_menu_static_icon_color = "#373640";
        this.drop_menu_active_bg_color = "#E08362";
        this.drop_menu_active_font_color = "#FFFFFF";
        this.drop_menu_active_icon_color = "#FFFFFF";

        //alert
        this.alert_button_red = "#D8394C";
        this.alert_button_orange = "#F5A623";
        this.alert_button_green = "#67B314";

        //secondary action button
        this.action_button_secondary_color = "#9D939F";
        this.action_button_secondary_font_color = "#373640";
        this.action_button_secondary_icon_color = "#373640";

        //option button disable
        this.option_button_disable_color = "#A59893";
        this.option_button_disable_font_color = "#F7F7FA";
        this.option_button_disable_icon_color = "#F7F7FA";

        // Lower-case hex here; "#ffffff" holds the same digits as "#FFFFFF" but does not compare
        // equal to it as a String.
        this.option_button_hover_color = "#B39AC1";
        this.option_button_hover_font_color = "#ffffff";
        this.option_button_hover_icon_color = "#ffffff";
        //filter buttons and form fields
        this.filter_button_static_color = "#383643";
        this.filter_button_static_font_color = "#FFFFFF";
        this.filter_button_static_icon_color = "#FFFFFF";
        this.filter_button_active_color ="#E08362";
        this.filter_button_active_font_color = "#FFFFFF";
        this.filter_button_active_icon_color = "#FFFFFF";

        // Input fields have five states (static, active, error, success, disable), each with
        // background, line and font; the error and success lines take the alert red and green.
        this.input_field_static_bg_color ="#FFFFFF";
        this.input_field_static_line_color = "#98979D";
        this.input_field_static_font_color = "#373640";
        this.input_field_active_bg_color = "#FFFFFF";
        this.input_field_active_line_color = "#373640";
        this.input_field_active_font_color = "#373640";
        this.input_field_error_bg_color = "#ffffff";
        this.input_field_error_line_color = "#D8394C";
        this.input_field_error_font_color = "#9B9B9B";

        this.input_field_success_bg_color = "#ffffff";
        this.input_field_success_line_color = "#67B314";
        this.input_field_success_font_color = "#9B9B9B";

        // The disable values use eight hex digits: "#80BFBFC3" is the font value "#BFBFC3" with
        // "80" in front, and "#80ffffff" is white with the same prefix.
        this.input_field_disable_bg_color = "#80ffffff";
        this.input_field_disable_line_color = "#80BFBFC3";
        this.input_field_disable_font_color = "#BFBFC3";

        // Form fields repeat the five input states with their own values; the active, error,
        // success and disable font colours are all "#BFBFC3".
        this.form_field_static_bg_color = "#ffffff";
        this.form_field_static_line_color = "#BFBFC3";
        this.form_field_static_font_color = "#000000";
        this.form_field_active_bg_color = "#ffffff";
        this.form_field_active_line_color = "#373640";
        this.form_field_active_font_color = "#BFBFC3";

        this.form_field_error_bg_color = "#ffffff";
        this.form_field_error_line_color = "#D8394C";
        this.form_field_error_font_color = "#BFBFC3";

        this.form_field_success_bg_color = "#ffffff";
        this.form_field_success_line_color = "#67B314";
        this.form_field_success_font_color = "#BFBFC3";

        this.form_field_disable_bg_color = "#ffffff";
        this.form_field_disable_line_color = "#BFBFC3";
        this.form_field_disable_font_color = "#BFBFC3";

        // Buy, memo and hold each get a static set and an active set; text and icons are white in
        // all six.
        this.bmh_button_buy_static_color = "#5cb8a6";
        this.bmh_button_buy_static_font_color = "#ffffff";
        this.bmh_button_buy_static_icon_color = "#ffffff";

        this.bmh_button_memo_static_color = "#AF62C8";
        this.bmh_button_memo_static_font_color = "#ffffff";
        this.bmh_button_memo_static_icon_color = "#ffffff";

        this.bmh_button_hold_static_color = "#d8394c";
        this.bmh_button_hold_static_font_color = "#ffffff";
        this.bmh_button_hold_static_icon_color = "#ffffff";

        this.bmh_button_buy_active_color = "#438d80";
        this.bmh_button_buy_active_font_color = "#ffffff";
        this.bmh_button_buy_active_icon_color = "#ffffff";


        this.bmh_button_memo_active_color = "#4c2758";
        this.bmh_button_memo_active_font_color = "#ffffff";
        this.bmh_button_memo_active_icon_color = "#ffffff";

        this.bmh_button_hold_active_color = "#980117";
        this.bmh_button_hold_active_font_color = "#ffffff";
        this.bmh_button_hold_active_icon_color = "#ffffff";

        // The only value here that is a word rather than a '#' hex string, so it cannot go through
        // the same hex reading as the others.
        this.status_bar_type = "light";
        this.scale_line = "#373640";

        //price mode menu
        this.menu_white_price_mode_off = "#33FFFFFF";
        this.menu_white_price_mode_off_icon = "#FFFFFF";
        this.menu_white_price_mode_off_font = "#FFFFFF";
        this.menu_white_price_mode_on = "#FFFFFF";
        this.menu_white_price_mode_on_icon = "#E08362";
        this.menu_white_price_mode_on_font = "#373640";

        this.menu_orange_price_mode_off = "#33F5A623";
        this.menu_orange_price_mode_off_icon = "#F5A623";
        this.menu_orange_price_mode_off_font = "#FFFFFF";
        this.menu_orange_price_mode_on = "#F5A623";
        this.menu_orange_price_mode_on_icon = "#FFFFFF";
        this.menu_orange_price_mode_on_font = "#FFFFFF";

        this.menu_green_price_mode_off = "#3367B314";
        this.menu_green_price_mode_off_icon = "#67B314";
        this.menu_green_price_mode_off_font = "#FFFFFF";
        this.menu_green_price_mode_on = "#67B314";
        this.menu_green_price_mode_on_icon = "#FFFFFF";
        this.menu_green_price_mode_on_font = "#FFFFFF";


        //FAVORITES
        this.heart_bg_on_icon_color = "#CD384C";
        this.heart_outline_on_icon_color = "#F5F5F5";
        this.heart_bg_off_icon_color = "#F5F5F5";
        this.heart_outline_off_icon_color = "#CD384C";

        //NOTIFICATIONS
        this.not_btn_unread = "#726A74";
        this.not_btn_unread_fontIcon = "#FFFFFF";
        this.not_btn_active = "#E08362";
        this.not_btn_active_fontIcon = "#FFFFFF";
        this.not_btn_read = "#817B83";
        this.not_btn_read_fontIcon = "#FFFFFF";
        this.not_icon_bg_color_read = "#8D888F";

        ///Popups

        this.positive_action_btn_static_color = "#67B314";
        this.positive_action_btn_static_font_color = "#FFFFFF";
        this.positive_action_btn_active_color = "#5B9D12";
        this.positive_action_btn_active_font_color = "#FFFFFF";

        this.negative_action_btn_static_color = "#D8394C";
        this.negative_action_btn_static_font_color = "#FFFFFF";
        this.negative_action_btn_active_color = "#B2303F";
        this.negative_action_btn_active_font_color = "#FFFFFF";

        this.chat_bg = "#ffffff";
        this.chat_bg_font = "#000000";
        this.chat_sent_bg = "#FF9B71";
        this.chat_sent_font = "#FFFFFF";
        this.chat_received_bg = "#e5e5ea";
        this.chat_received_font = "#000000";

        //gradient bottoms
        this.action_btn_active_color_bottom   =   "#9D939F";
        this.action_btn_static_color_bottom   =   "#382F3A";

        // Buy, hold and memo swap their two colours between states. Buy static runs from "#5cb8a6"
        // to "#438D80", and buy active runs from "#438d80" to "#5CB8A6". The case differs, so
        // matching values are the same colour but unequal Strings.
        this.bmh_button_buy_active_color_bottom   =   "#5CB8A6";
        this.bmh_button_buy_static_color_bottom   =   "#438D80";

        this.bmh_button_hold_active_color_bottom   =   "#D8394C";
        this.bmh_button_hold_static_color_bottom   =   "#980117";

        this.bmh_button_memo_active_color_bottom   =   "#AF62C8";
        this.bmh_button_memo_static_color_bottom   =   "#4C2758";

        // The bottom "#DACECA" differs from the top "#F5F5F5", unlike the global pair below, whose
        // top and bottom are equal.
        this.main_bg_color_bottom  = "#DACECA";

        this.option_btn_off_color_bottom   =   "#DADADA";
        // The same literal as menu_button_product_on_bg_top.
        this.option_btn_on_color_bottom   =   "#9B4D41";

        this.btn_halo_color_for_main_bg  = "#D4D4D4";
        this.btn_halo_color_for_menu_bg  = "#A4A0A5";
        this.drop_shadow_color  = "#4D000000";
        // The orange hamburger matches the orange price mode "#F5A623", but the green one uses
        // "#7ED321", not the "#67B314" of green price mode.
        this.menu_green_price_mode_hamburger_icon_color = "#7ED321";
        this.menu_orange_price_mode_hamburger_icon_color = "#F5A623";

        // The contact button swaps "#4977C4" and "#112D5C" between static and active, as the buy,
        // hold and memo buttons do.
        this.contact_btn_static_color  = "#4977C4";
        this.contact_button_static_font_color  = "#FFFFFF";
        this.contact_button_static_icon_color  ="#FFFFFF";
        this.contact_btn_active_color  = "#112D5C";
        this.contact_button_active_font_color  = "#FFFFFF";
        this.contact_button_active_icon_color  = "#FFFFFF";
        this.contact_button_active_color_bottom  = "#4977C4";
        this.contact_button_static_color_bottom  = "#112D5C";

        // On and off swap the background and the icon between "#56AE13" and white.
        this.add_to_list_btn_on_bg_color  = "#56AE13";
        this.add_to_list_btn_on_icon_color  = "#FFFFFF";
        this.add_to_list_btn_off_bg_color  = "#FFFFFF";
        this.add_to_list_btn_off_icon_color  = "#56AE13";


        this.menu_button_product_on_bg_top  = "#9B4D41";
        this.menu_button_product_on_bg  = "#FF9B71";
        this.menu_button_product_off_bg  = "#E08362";
        this.menu_button_product_on_icon  = "#FFFFFF";
        this.menu_button_product_off_icon  = "#FFFFFF";
        // The global_ fields repeat many groups with separate values, for example "#F4F3F3" here
        // against main_bg_color "#F5F5F5"; here the top and bottom are equal.
        this.global_main_bg_color = "#F4F3F3";
        this.global_main_bg_color_bottom = "#F4F3F3";
        this.global_cart_icon_color = "#5CB8A6";
        this.global_main_bg_highlight = "#EDEDEC";
        this.global_main_bg_font_color = "#373640";
        this.global_main_bg_font_label_color = "#706F76";
        this.global_main_bg_icon_color = "#5CB8A6";
        // Static and active swap "#9D939F" and "#382F3A" as top and bottom.
        this.global_action_btn_static_color = "#9D939F";
        this.global_action_btn_static_font_color = "#FFFFFF";
        this.global_action_btn_static_color_bottom = "#382F3A";
        this.global_action_btn_static_icon_color = "#FFFFFF";
        this.global_action_btn_active_color = "#382F3A";
        this.global_action_btn_active_font_color = "#FFFFFF";
        this.global_action_btn_active_icon_color = "#FFFFFF";
        this.global_action_btn_active_color_bottom = "#9D939F";
        this.global_drop_menu_static_bg_color = "#E5E5E5";
        this.global_drop_menu_static_font_color = "#4F4E57";
        this.global_drop_menu_active_bg_color = "#5CB8A6";
        this.global_drop_menu_active_font_color = "#FFFFFF";
        this.global_success_icon_color = "#67B314";
        this.global_failure_font_color = "#D8394C";
        this.global_failure_icon_color = "#D8394C";
        this.global_action_button_secondary_color = "#373640";
        this.global_action_button_secondary_font_color = "#373640";
        this.heart_arrow_icon_color = "#D8394C";
        this.global_menu_button_static_secondary_bg_color = "#312F3C";
        this.global_menu_button_static_secondary_font_icon_color = "#FFFFFF";
        this.global_menu_btn_active_bg_color = "#23222E";
        this.global_menu_btn_active_font_icon_color = "#FFFFFF";
        this.global_menu_button_product_secondary_bg_color = "#C86F4F";
        this.global_menu_button_product_secondary_font_icon_color = "#FFFFFF";
        this.global_menu_btn_tertiary_active_bg_color = "#FF9B71";
        this.global_menu_btn_tertiary_active_font_icon_color = "#FFFFFF";
        // Active and static swap "#5679CF" and white between background and text; both bottoms
        // equal their tops.
        this.global_option_btn_active_color = "#5679CF";
        this.global_option_btn_active_font_color = "#FFFFFF";
        this.global_option_btn_active_icon_color = "#FFFFFF";
        this.global_option_btn_active_color_bottom = "#5679CF";
        this.global_option_btn_static_color = "#FFFFFF";
        this.global_option_btn_static_font_color = "#5679CF";
        this.global_option_btn_static_icon_color = "#5679CF";
        this.global_option_btn_static_color_bottom = "#FFFFFF";
        this.global_option_btn_static_color_bottom = "#FFFFFF";
        this.global_auction_card_font_color = "#000000";
        this.global_filter_header_bg_color = "#F3F4F5";
        this.global_filter_header_bg_font_color = "#000000";
        this.global_filter_header_bg_icon_color = "#000000";
        this.global_filter_header_bg_action_color = "#0079FF";
        this.global_filter_list_bg_color = "#FFFFFF";
        this.global_filter_list_bg_font_color = "#000000";
        this.global_filter_list_bg_label_color = "#858585";
        this.global_filter_list_bg_icon_color = "#858585";
        this.global_carousel_bg_color = "#FCFCFC";
        this.global_carousel_bg_font_color = "#858585";
        this.global_carousel_bg_icon_color = "#D1DAF0";
        // Success, lost and outbid reuse the alert green, red and orange; won uses "#EED20B".
        this.global_status_success_icon_color = "#67B314";
        this.global_status_lost_icon_color = "#D8394C";
        this.global_status_outbid_icon_color = "#F5A623";
        this.global_status_won_icon_color = "#EED20B";
        this.popup_bg_color = "#2E427C";
        this.popup_bg_font_color = "#FFFFFF";
        this.global_auction_card_label_color = "#858585";
        this.global_popup_action_button_secondary_font_color = "#FFFFFF";
        // This value has a '#', like every other colour here. A parser that needs the '#'
        // prefix reads it the same way.
        this.global_popup_action_btn_active_font_color = "#FFFFFF";
        // The secondary and active popup action buttons share "#FF7900", both with white text.
        this.global_popup_action_button_secondary_color = "#FF7900";
        this.global_popup_action_btn_active_color = "#FF7900";
        this.global_line_separator = "#BFBFBF";
        this.image_placeholder_color = "#E4E6E9";
    }

}
