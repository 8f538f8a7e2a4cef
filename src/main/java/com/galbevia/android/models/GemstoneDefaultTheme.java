package com.galbevia.android.models;

/**
 * Shared theme object; the constructor fills every color field of the base theme with this theme's
 * values.
 */
public class GemstoneDefaultTheme extends CustomTheme {
    private static GemstoneDefaultTheme gemstoneDefaultTheme;

    /**
     * Built lazily on first call and reused afterwards.
     */
    public static GemstoneDefaultTheme getInstance() {
        if (gemstoneDefaultTheme == null) {
            gemstoneDefaultTheme = new GemstoneDefaultTheme();
        }
        return gemstoneDefaultTheme;
    }

    /**
     * Public, so each direct construction makes a separate object from the one getInstance caches.
     */
    public GemstoneDefaultTheme() {
        //Main background color
        main_bg_color = "#FFFFFF";

        //Main background font color
        main_bg_font_color = "#1F2038";
        // Label text is a softer grey than the main font color, so labels read as secondary to
        // values.
        main_bg_font_label_color = "#4A4A4A";
        main_bg_icon_color = "#1F2038";

        //Menu box background color
        menu_bg_color = "#3D4257";

        //Menu box background font color
        menu_bg_font_color = "#FFFFFF";
        // Menu text and icons are white to contrast with the dark menu box background above.
        menu_bg_icon_color = "#FFFFFF";

        //Action button static color
        action_btn_static_color = "#9D939F";

        //Action button static font color
        action_btn_static_font_color = "#FFFFFF";
        action_btn_static_icon_color = "#FFFFFF";

        //Action button hover color
        action_btn_hover_color = "#F8E71C";

        //Action button hover font color
        action_btn_hover_font_color = "#F8E71C";
        // Hover background, font and icon share one color.
        action_btn_hover_icon_color = "#F8E71C";

        //Action button active/pressed color
        action_btn_active_color = "#382F3A";

        //Action button active/pressed font color
        action_btn_active_color_font_color = "#FFFFFF";
        // Pressed background is the bottom color of the static gradient further down, so pressing
        // darkens the button.
        action_btn_active_color_icon_color = "#FFFFFF";

        //Option button (multiple choice block) off color
        option_btn_off_color = "#FCFDFE";

        //Option button (multiple choice block) off font color
        option_btn_off_font_color = "#626273";
        option_btn_off_icon_color = "#626273";

        //Option button (multiple choice block) on color
        option_btn_on_color = "#4977C4";

        //Option button (multiple choice block) on font color
        option_btn_on_font_color = "#FFFFFF";
        option_btn_on_icon_color = "#FFFFFF";

        //menu button color
        menu_btn_color = "#505568";

        //menu button font color
        menu_btn_font_color = "#FFFFFF";
        menu_btn_icon_color = "#FFFFFF";

        //menu button hover color
        menu_btn_hover_color = "#D2D2D2";

        //menu button hover font color
        menu_btn_hover_font_color = "#D2D2D2";
        // As with the action button, hover uses a single color for background, font and icon.
        menu_btn_hover_icon_color = "#D2D2D2";

        //menu button active/pressed color
        menu_btn_active_color = "#204D99";

        //menu button active/pressed font color
        menu_btn_active_font_color = "#FFFFFF";
        menu_btn_active_icon_color = "#FFFFFF";

        //Main background highlight color
        main_bg_highlight = "#E1E3E9";

        //Drop down button background color
        drop_menu_bg_color = "#4670B6";

        //Drop down button font color
        drop_menu_font_color = "#FFFFFF";
        drop_menu_icon_color = "#FFFFFF";

        //Drop down item background color
        drop_menu_static_bg_color = "#C8C8C9";

        //Drop down item text color
        drop_menu_static_font_color = "#292735";
        // The icon takes the main font color rather than the item text color.
        drop_menu_static_icon_color = "#1F2038";

        //Drop down menu background color
        drop_menu_active_bg_color = "#204D99";

        //Drop down menu text color
        drop_menu_active_font_color = "#FFFFFF";
        drop_menu_active_icon_color = "#FFFFFF";

        //Alert Button Color - RED
        alert_button_red = "#D8394C";

        //Alert Button Color - ORANGE
        alert_button_orange = "#F5A623";

        //Alert Button Color - GREEN
        alert_button_green = "#67B314";

        //Action button secondary color
        action_button_secondary_color = "#4670B6";
        // Secondary buttons use dark text on a mid-blue background, unlike the white text of the
        // primary button.
        action_button_secondary_font_color = "#090909";
        action_button_secondary_icon_color = "#090909";

        //Option button (multiple choice block) disable color
        option_button_disable_color = "#A5A8B1";

        //Option button (multiple choice block) disable font color
        option_button_disable_font_color = "#ffffff";
        // Disabled icons are a near-white tint instead of the pure white disabled font.
        option_button_disable_icon_color = "#F7F7FA";

        //Option button (multiple choice block) hover color
        option_button_hover_color = "#B39AC1";

        //Option button (multiple choice block) hover font color
        option_button_hover_font_color = "#ffffff";
        option_button_hover_icon_color = "#ffffff";

        //Filter button static color
        filter_button_static_color = "#505568";

        //Filter button static font color
        filter_button_static_font_color = "#FFFFFF";
        filter_button_static_icon_color = "#FFFFFF";

        //Filter button active color
        filter_button_active_color = "#204D99";

        //Filter button active font color
        filter_button_active_font_color = "#FFFFFF";
        // Filter button colors match the menu button static and active colors.
        filter_button_active_icon_color = "#FFFFFF";

        //Input Filed static background color
        input_field_static_bg_color = "#FFFFFF";

        //Input Filed static line color
        input_field_static_line_color = "#BFBFC3";

        //Input Filed static font color
        input_field_static_font_color = "#292735";

        //Input Filed active background color
        input_field_active_bg_color = "#FBFCFD";

        //Input Filed active line color
        input_field_active_line_color = "#869CC1";

        //Input Filed active font color
        input_field_active_font_color = "#292735";

        //Input Filed error background color
        input_field_error_bg_color = "#ffffff";

        //Input Filed error line color
        input_field_error_line_color = "#D8394C";

        //Input Filed error font color
        input_field_error_font_color = "#BFBFC3";

        //Input Filed success background color
        input_field_success_bg_color = "#ffffff";

        //Input Filed success line color
        input_field_success_line_color = "#67B314";

        //Input Filed success font color
        input_field_success_font_color = "#BFBFC3";

        //Input Filed disable background color
        input_field_disable_bg_color = "#80ffffff";

        //Input Filed disable line color
        input_field_disable_line_color = "#80BFBFC3";

        //Input Filed disable font color
        input_field_disable_font_color = "#BFBFC3";

        //Form Filed static background color
        form_field_static_bg_color = "#ffffff";

        //Form Filed static line color
        form_field_static_line_color = "#BFBFC3";

        //Form Filed static font color
        form_field_static_font_color = "#000000";

        //Form Filed active background color
        form_field_active_bg_color = "#ffffff";

        //Form Filed active line color
        form_field_active_line_color = "#373640";

        //Form Filed active font color
        form_field_active_font_color = "#BFBFC3";

        //Form Filed error background color
        form_field_error_bg_color = "#ffffff";

        //Form Filed error line color
        form_field_error_line_color = "#D8394C";

        //Form Filed error font color
        form_field_error_font_color = "#BFBFC3";

        //Form Filed success background color
        form_field_success_bg_color = "#ffffff";

        //Form Filed success line color
        form_field_success_line_color = "#67B314";

        //Form Filed success font color
        form_field_success_font_color = "#BFBFC3";

        //Form Filed disable background color
        form_field_disable_bg_color = "#ffffff";

        //Form Filed disable line color
        form_field_disable_line_color = "#BFBFC3";

        //Form Filed disable font color
        form_field_disable_font_color = "#BFBFC3";

        //BMH Button Color - BUY (Static)
        bmh_button_buy_static_color = "#5cb8a6";

        //BMH Button Font Color - BUY (Static)
        bmh_button_buy_static_font_color = "#ffffff";

        // Buy, memo and hold each have a lighter static color and a darker active color; the
        // gradient bottoms further down swap these pairs.
        bmh_button_buy_static_icon_color = "#ffffff";

        //BMH Button Color - MEMO (Static)
        bmh_button_memo_static_color = "#AF62C8";

        //BMH Button Font Color - MEMO (Static)
        bmh_button_memo_static_font_color = "#ffffff";
        bmh_button_memo_static_icon_color = "#ffffff";

        //BMH Button Color - HOLD (Static)
        bmh_button_hold_static_color = "#d8394c";

        //BMH Button Font Color - HOLD  (Static)
        bmh_button_hold_static_font_color = "#ffffff";
        bmh_button_hold_static_icon_color = "#ffffff";

        //BMH Button Color - BUY (Active)
        bmh_button_buy_active_color = "#438d80";

        //BMH Button Font Color - BUY (Active)
        bmh_button_buy_active_font_color = "#ffffff";
        bmh_button_buy_active_icon_color = "#ffffff";

        //BMH Button Color - MEMO (Active)
        bmh_button_memo_active_color = "#4c2758";

        //BMH Button Font Color - MEMO (Active)
        bmh_button_memo_active_font_color = "#ffffff";
        bmh_button_memo_active_icon_color = "#ffffff";

        //BMH Button Color - HOLD (Active)
        bmh_button_hold_active_color = "#980117";

        //BMH Button Font Color - HOLD  (Active)
        bmh_button_hold_active_font_color = "#ffffff";
        // The hold active color is the darkest of the three active colors.
        bmh_button_hold_active_icon_color = "#ffffff";

        //status bar light or dark
        status_bar_type = "light";

        //scale_line_color
        scale_line = "#1F2038";

        //Menu button price mode theme
        menu_white_price_mode_off = "#33FFFFFF";
        // With eight hex digits the first two are alpha: 0x33 is 51 of 255, about 20% opacity, so
        // the off state is a faint tint of the on color.
        menu_white_price_mode_off_icon = "#FFFFFF";
        menu_white_price_mode_off_font = "#FFFFFF";

        // The on state is fully opaque; its icon and font colors differ because white text would
        // vanish on a white background.
        menu_white_price_mode_on = "#FFFFFF";
        menu_white_price_mode_on_icon = "#626273";
        menu_white_price_mode_on_font = "#4670B6";

        // The off tint is the on color at 0x33 alpha.
        menu_orange_price_mode_off = "#33F5A623";
        menu_orange_price_mode_off_icon = "#FFFFFF";
        menu_orange_price_mode_off_font = "#FFFFFF";

        menu_orange_price_mode_on = "#F5A623";
        menu_orange_price_mode_on_icon = "#FFFFFF";
        menu_orange_price_mode_on_font = "#FFFFFF";

        // Green follows the same rule: the 0x33 tint is for off and the opaque color is for on.
        menu_green_price_mode_off = "#3367B314";
        menu_green_price_mode_off_icon = "#FFFFFF";
        menu_green_price_mode_off_font = "#FFFFFF";

        menu_green_price_mode_on = "#67B314";
        menu_green_price_mode_on_icon = "#FFFFFF";
        menu_green_price_mode_on_font = "#FFFFFF";

        // The heart swaps fill and outline between states: filled red with a white outline when
        // on, white with a red outline when off.
        heart_bg_on_icon_color = "#D75161";
        heart_outline_on_icon_color = "#ffffff";
        heart_bg_off_icon_color = "#FFFFFF";
        heart_outline_off_icon_color = "#D75161";

        // Notification buttons have three states: unread, active and read, each with its own
        // background and white font and icon.
        not_btn_unread = "#505666";
        not_btn_unread_fontIcon = "#FFFFFF";

        not_btn_active = "#265394";
        not_btn_active_fontIcon = "#FFFFFF";

        not_btn_read = "#777c88";
        not_btn_read_fontIcon = "#FFFFFF";
        not_icon_bg_color_read = "#a5a8b0";
        // Positive and negative action buttons reuse the green and red alert colors for their
        // static state; active is a darker shade.
        positive_action_btn_static_color = "#67B314";

        positive_action_btn_static_font_color = "#FFFFFF";
        positive_action_btn_active_color = "#5B9D12";
        positive_action_btn_active_font_color = "#FFFFFF";

        negative_action_btn_static_color = "#D8394C";

        negative_action_btn_static_font_color = "#FFFFFF";
        negative_action_btn_active_color = "#B2303F";
        negative_action_btn_active_font_color = "#FFFFFF";

        // Chat colors: sent bubbles use the option-on blue with white text, received bubbles use
        // light grey with black text.
        chat_bg = "#ffffff";
        chat_bg_font = "#000000";
        chat_sent_bg = "#4977C4";
        chat_sent_font = "#FFFFFF";
        chat_received_bg = "#e5e5ea";
        chat_received_font = "#000000";

        // Gradient bottom colors. For action buttons, the static gradient runs from top to bottom,
        // and the active state uses the same pair in reverse.
        action_btn_active_color_bottom = "#9D939F";
        action_btn_static_color_bottom = "#382F3A";
        // The buy, hold and memo pairs are also reversed: the active bottom is the static top
        // color and the static bottom is the active color.
        bmh_button_buy_active_color_bottom = "#5CB8A6";
        bmh_button_buy_static_color_bottom = "#438D80";
        bmh_button_hold_active_color_bottom = "#D8394C";
        bmh_button_hold_static_color_bottom = "#980117";
        bmh_button_memo_active_color_bottom = "#AF62C8";
        bmh_button_memo_static_color_bottom = "#4C2758";
        main_bg_color_bottom = "#E0E0E0";
        option_btn_off_color_bottom = "#A1A4AD";
        // The option-on bottom is a much darker blue than its top, giving a strong vertical
        // gradient.
        option_btn_on_color_bottom = "#112D5C";

        btn_halo_color_for_main_bg = "#DCE0E7";
        btn_halo_color_for_menu_bg = "#797D8A";
        // 0x80 alpha is 128 of 255, so the shadow is black at about 50% opacity.
        drop_shadow_color = "#80000000";

        menu_green_price_mode_hamburger_icon_color = "#7ED321";
        menu_orange_price_mode_hamburger_icon_color = "#F5A623";

        // On and off swap the same green and white between background and icon.
        add_to_list_btn_on_bg_color = "#56AE13";
        add_to_list_btn_on_icon_color = "#FFFFFF";
        add_to_list_btn_off_bg_color = "#FFFFFF";
        add_to_list_btn_off_icon_color = "#56AE13";
        // The "on" background has a separate top color, used for a gradient.
        menu_button_product_on_bg_top = "#345488";
        menu_button_product_on_bg = "#5691F1";
        menu_button_product_off_bg = "#4670B6";
        menu_button_product_on_icon = "#FFFFFF";
        menu_button_product_off_icon = "#FFFFFF";

        global_main_bg_color = "#F4F3F3"; //background color
        // Top and bottom are equal, so the global background is effectively flat.
        global_main_bg_color_bottom = "#F4F3F3"; //background bottom gradient color
        global_cart_icon_color = "#5CB8A6"; //cart icon
        global_main_bg_highlight = "#EDEDEC";
        global_main_bg_font_color = "#373640";
        global_main_bg_font_label_color = "#706F76";
        global_main_bg_icon_color = "#5CB8A6";

        // Global action buttons repeat the non-global action button colors and gradient reversal.
        global_action_btn_static_color = "#9D939F"; //Button background gradient top color
        global_action_btn_static_font_color = "#FFFFFF"; //Button text
        global_action_btn_static_color_bottom = "#382F3A"; //Button background gradient bottom color
        global_action_btn_static_icon_color = "#FFFFFF"; //Button icon
        global_action_btn_active_color = "#382F3A"; //Button pressed background gradient top color
        global_action_btn_active_font_color = "#FFFFFF"; //Button pressed text
        global_action_btn_active_icon_color = "#FFFFFF"; //Button pressed icon
        global_action_btn_active_color_bottom = "#9D939F"; //Button pressed background gradient bottom color


        global_drop_menu_static_bg_color = "#E5E5E5";
        global_drop_menu_static_font_color = "#4F4E57";
        global_drop_menu_active_bg_color = "#5CB8A6";
        global_drop_menu_active_font_color = "#FFFFFF";

        global_success_icon_color = "#67B314";
        global_failure_font_color = "#D8394C";
        global_failure_icon_color = "#D8394C";


        // The secondary background and text colors are identical.
        global_action_button_secondary_color = "#373640"; //button secondary background color
        global_action_button_secondary_font_color = "#373640"; //button secondary text color

        // heart arrow icon color
        heart_arrow_icon_color = "#D8394C";

        global_menu_button_static_secondary_bg_color = "#312F3C";
        global_menu_button_static_secondary_font_icon_color = "#FFFFFF";
        global_menu_btn_active_bg_color = "#23222E";
        global_menu_btn_active_font_icon_color = "#FFFFFF";

        global_menu_button_product_secondary_bg_color = "#204D99";
        global_menu_button_product_secondary_font_icon_color = "#FFFFFF";
        global_menu_btn_tertiary_active_bg_color = "#5691F1";
        global_menu_btn_tertiary_active_font_icon_color = "#FFFFFF";

        //Option button (multiple choice block) active global theme
        global_option_btn_active_color = "#5679CF";
        global_option_btn_active_font_color = "#FFFFFF";
        global_option_btn_active_icon_color = "#FFFFFF";
        global_option_btn_active_color_bottom = "#5679CF";


        //Option button (multiple choice block) static global theme
        global_option_btn_static_color = "#FFFFFF";
        global_option_btn_static_font_color = "#5679CF";
        global_option_btn_static_icon_color = "#5679CF";
        global_option_btn_static_color_bottom = "#FFFFFF";
        global_option_btn_static_color_bottom = "#FFFFFF";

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

        // The auction status icons reuse the alert colors: green for success, red for lost, orange
        // for outbid.
        global_status_success_icon_color = "#67B314";
        global_status_lost_icon_color = "#D8394C";
        global_status_outbid_icon_color = "#F5A623";
        global_status_won_icon_color = "#EED20B";

        popup_bg_color = "#2E427C";
        popup_bg_font_color = "#FFFFFF";

        global_auction_card_label_color = "#858585";


        global_popup_action_button_secondary_font_color = "#FFFFFF";
        global_popup_action_btn_active_font_color = "#FFFFFF";
        // The secondary and active popup buttons share one orange background.
        global_popup_action_button_secondary_color = "#FF7900";
        global_popup_action_btn_active_color = "#FF7900";
        global_line_separator = "#BFBFBF";
        image_placeholder_color = "#E4E6E9";
    }
}
