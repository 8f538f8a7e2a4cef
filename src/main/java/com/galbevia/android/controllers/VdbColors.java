/*
 * Holds the app's color palette as public int fields plus one String field, with no constructor or
 * methods, so every int stays 0 and the String stays null until other code assigns them. Views
 * reach an instance through the hosting activity's mColors field, as VdbCollapseMenu does, and
 * read the fields they need directly. Nothing here checks that a field was set, maps a state to a
 * color or derives one field from another.
 */
package com.galbevia.android.controllers;

/**
 * Fields are public and mutable, so an assignment made through one reference is seen by every view
 * that holds the same instance.
 */
public class VdbColors {

    public int main_bg_color;

    /**
     * Fields with the global_ prefix are independent of the same-named fields without it; setting
     * global_drop_menu_active_bg_color leaves drop_menu_active_bg_color unchanged.
     */
    public int global_drop_menu_active_bg_color;
    public int global_drop_menu_active_font_color;

    /**
     * This unsuffixed trio is separate from the static and active trios below; VdbCollapseMenu
     * reads only the static and active ones.
     */
    public int drop_menu_bg_color;
    public int drop_menu_font_color;
    public int drop_menu_icon_color;
    /**
     * VdbCollapseMenu paints its header with this trio while the body is hidden: bg as the header
     * background, font as the title color and icon as a MULTIPLY filter on both header images.
     */
    public int drop_menu_static_bg_color;
    public int drop_menu_static_font_color;
    public int drop_menu_static_icon_color;
    /**
     * The counterpart trio that VdbCollapseMenu.toggleExpansion applies when it shows the body.
     */
    public int drop_menu_active_bg_color;
    public int drop_menu_active_font_color;
    public int drop_menu_active_icon_color;
    public int popup_bg_color;
    public int popup_bg_font_color;

    /**
     * Most families share a prefix and differ by a state word such as static, active, hover,
     * disable, on or off; a view that changes state must read each member itself.
     */
    public int action_btn_static_color;
    /**
     * A _bottom field is a separate int stored beside its family's main color, not computed from
     * it.
     */
    public int action_btn_static_color_bottom;
    public int action_btn_static_font_color;
    public int action_btn_static_icon_color;
    public int action_btn_active_color;
    public int action_btn_active_color_bottom;
    public int action_btn_active_color_font_color;
    public int action_btn_active_color_icon_color;
    public int action_btn_hover_color;
    public int action_btn_hover_font_color;
    public int action_btn_hover_icon_color;

    public int global_popup_action_btn_active_color;
    public int global_popup_action_btn_active_font_color;

    /**
     * The rest of this family, global_main_bg_color_bottom and global_main_bg_icon_color, is
     * declared further down.
     */
    public int global_main_bg_color;
    public int global_main_bg_highlight;
    public int global_main_bg_font_color;
    public int global_main_bg_font_label_color;
    public int global_menu_btn_active_bg_color;
    public int global_menu_btn_active_font_icon_color;

    public int global_menu_btn_tertiary_active_bg_color;
    public int global_menu_btn_tertiary_active_font_icon_color;
    public int negative_action_btn_static_font_color;
    public int negative_action_btn_static_color;
    public int negative_action_btn_active_font_color;
    public int negative_action_btn_active_color;
    public int option_button_hover_color;
    public int option_button_disable_color;
    public int option_button_hover_font_color;
    public int option_button_disable_font_color;
    public int option_button_hover_icon_color;
    public int option_button_disable_icon_color;
    public int positive_action_btn_static_font_color;
    public int positive_action_btn_static_color;
    public int positive_action_btn_active_font_color;
    public int positive_action_btn_active_color;
    public int filter_button_static_font_color;
    public int filter_button_static_color;
    public int filter_button_active_font_color;
    public int filter_button_active_color;

    /**
     * Contact fields mix the contact_button_ and contact_btn_ prefixes; the two main colors are
     * contact_btn_static_color and contact_btn_active_color.
     */
    public int contact_button_static_font_color;
    public int contact_btn_static_color;
    public int contact_button_static_color_bottom;
    public int contact_button_static_icon_color;
    public int contact_button_active_icon_color;
    public int contact_button_active_font_color;
    public int contact_btn_active_color;
    public int contact_button_active_color_bottom;

    public int main_bg_color_bottom;
    public int main_bg_font_color;
    public int main_bg_font_label_color;
    public int main_bg_icon_color;

    public int global_main_bg_color_bottom;
    public int global_main_bg_icon_color;

    /**
     * Eight fields: static and active, each with font, color, icon and color_bottom; the global
     * action family below has the same shape.
     */
    public int global_option_btn_static_font_color;
    public int global_option_btn_static_color;
    public int global_option_btn_static_icon_color;
    public int global_option_btn_static_color_bottom;
    public int global_option_btn_active_font_color;
    public int global_option_btn_active_color;
    public int global_option_btn_active_icon_color;
    public int global_option_btn_active_color_bottom;

    public int action_button_secondary_color;
    public int action_button_secondary_font_color;
    public int action_button_secondary_icon_color;

    public int global_action_btn_static_font_color;
    public int global_action_btn_static_color;
    public int global_action_btn_static_icon_color;
    public int global_action_btn_static_color_bottom;
    public int global_action_btn_active_font_color;
    public int global_action_btn_active_color;
    public int global_action_btn_active_icon_color;
    public int global_action_btn_active_color_bottom;

    /**
     * Nine fields: plain, active and hover states, each with color, font and icon.
     */
    public int menu_btn_color;
    public int menu_btn_font_color;
    public int menu_btn_icon_color;
    public int menu_btn_active_font_color;
    public int menu_btn_active_color;
    public int menu_btn_active_icon_color;
    public int menu_btn_hover_font_color;
    public int menu_btn_hover_color;
    public int menu_btn_hover_icon_color;

    public int menu_bg_font_color;
    public int menu_bg_color;
    public int menu_bg_icon_color;

    public int global_menu_button_product_secondary_bg_color;
    public int global_menu_button_product_secondary_font_icon_color;

    public int global_menu_button_static_secondary_bg_color;
    public int global_menu_button_static_secondary_font_icon_color;

    /**
     * Input and form fields each have five states (static, active, success, error, disable) for
     * line and font colors; their background colors follow further down from
     * form_field_static_bg_color.
     */
    public int drop_shadow_color;
    public int input_field_static_line_color;
    public int input_field_active_line_color;
    public int input_field_success_line_color;
    public int input_field_error_line_color;
    public int input_field_disable_line_color;
    public int input_field_static_font_color;
    public int input_field_active_font_color;
    public int input_field_success_font_color;
    public int input_field_error_font_color;
    public int input_field_disable_font_color;
    public int form_field_static_line_color;
    public int form_field_active_line_color;
    public int form_field_success_line_color;
    public int form_field_error_line_color;
    public int form_field_disable_line_color;
    public int form_field_static_font_color;
    public int form_field_active_font_color;
    public int form_field_success_font_color;
    public int form_field_error_font_color;
    public int form_field_disable_font_color;
    /**
     * A single color with no state variants.
     */
    public int scale_line;
    /**
     * The only non-int field, so it starts as null rather than 0, and a reader must handle null
     * until it is assigned.
     */
    public String status_bar_type;

    public int global_filter_list_bg_color;
    public int global_filter_list_bg_font_color;
    public int global_filter_list_bg_icon_color;
    public int global_filter_list_bg_label_color;
    public int alert_button_red;
    public int alert_button_green;
    public int alert_button_orange;
    public int form_field_static_bg_color;
    public int form_field_active_bg_color;
    public int form_field_success_bg_color;
    public int form_field_error_bg_color;
    public int form_field_disable_bg_color;
    public int input_field_static_bg_color;
    public int input_field_active_bg_color;
    public int input_field_success_bg_color;
    public int input_field_error_bg_color;
    public int input_field_disable_bg_color;
    /**
     * Four status icon colors: success, outbid, lost and won.
     */
    public int global_status_success_icon_color;
    public int global_status_outbid_icon_color;
    public int global_status_lost_icon_color;
    public int global_status_won_icon_color;
    public int global_auction_card_font_color;
    public int global_auction_card_label_color;

    /**
     * The add-to-list and heart fields come in on/off pairs; heart_arrow_icon_color has no on/off
     * variant.
     */
    public int add_to_list_btn_on_bg_color;
    public int add_to_list_btn_on_icon_color;
    public int add_to_list_btn_off_bg_color;
    public int add_to_list_btn_off_icon_color;
    public int heart_bg_on_icon_color;
    public int heart_outline_on_icon_color;
    public int heart_bg_off_icon_color;
    public int heart_outline_off_icon_color;
    public int heart_arrow_icon_color;

    public int global_failure_font_color;
    public int global_failure_icon_color;

    public int global_carousel_bg_color;
    public int global_carousel_bg_font_color;
    public int global_carousel_bg_icon_color;

    public int global_filter_header_bg_color;
    public int global_filter_header_bg_font_color;
    public int global_filter_header_bg_icon_color;
    public int global_filter_header_bg_action_color;
    public int global_line_separator;

    /**
     * Three bg/font pairs: chat, chat_received and chat_sent.
     */
    public int chat_bg;
    public int chat_bg_font;
    public int chat_received_bg;
    public int chat_received_font;
    public int chat_sent_bg;
    public int chat_sent_font;

    public int global_success_icon_color;

    public int global_cart_icon_color;

    public int main_bg_highlight;

    /**
     * Three price modes (white, green, orange), each with six fields: on and off, each with a
     * base, font and icon value, eighteen fields in all.
     */
    public int menu_white_price_mode_on;
    public int menu_white_price_mode_on_font;
    public int menu_white_price_mode_on_icon;
    public int menu_white_price_mode_off;
    public int menu_white_price_mode_off_font;
    public int menu_white_price_mode_off_icon;
    public int menu_green_price_mode_on;
    public int menu_green_price_mode_on_font;
    public int menu_green_price_mode_on_icon;
    public int menu_green_price_mode_off;
    public int menu_green_price_mode_off_font;
    public int menu_green_price_mode_off_icon;
    public int menu_orange_price_mode_on;
    public int menu_orange_price_mode_on_font;
    public int menu_orange_price_mode_on_icon;
    public int menu_orange_price_mode_off;
    public int menu_orange_price_mode_off_font;
    public int menu_orange_price_mode_off_icon;

    /**
     * Three states (active, unread, read), each with a base color and a fontIcon color, plus
     * not_icon_bg_color_read for the read state only.
     */
    public int not_btn_active;
    public int not_btn_unread;
    public int not_btn_read;
    public int not_icon_bg_color_read;
    public int not_btn_active_fontIcon;
    public int not_btn_unread_fontIcon;
    public int not_btn_read_fontIcon;

    public int btn_halo_color_for_main_bg;
    public int btn_halo_color_for_menu_bg;

    /**
     * Only the orange and green modes have a hamburger icon color; the white mode has none.
     */
    public int menu_orange_price_mode_hamburger_icon_color;
    public int menu_green_price_mode_hamburger_icon_color;

    /**
     * The on state has both bg and bg_top, while the off state has only bg and icon.
     */
    public int menu_button_product_off_bg;
    public int menu_button_product_off_icon;
    public int menu_button_product_on_bg;
    public int menu_button_product_on_bg_top;
    public int menu_button_product_on_icon;

    public int filter_button_static_icon_color;
    public int filter_button_active_icon_color;

    /**
     * Separate from the option_button_hover and disable fields above and from the
     * global_option_btn family: on and off states, each with color, color_bottom, font and icon.
     */
    public int option_btn_off_color_bottom;
    public int option_btn_off_icon_color;
    public int option_btn_off_font_color;
    public int option_btn_off_color;
    public int option_btn_on_color_bottom;
    public int option_btn_on_icon_color;
    public int option_btn_on_font_color;
    public int option_btn_on_color;

    public int global_action_button_secondary_font_color;
    public int global_action_button_secondary_color;

    public int global_popup_action_button_secondary_font_color;
    public int global_popup_action_button_secondary_color;
    public int global_drop_menu_static_font_color;
    public int global_drop_menu_static_bg_color;

    public int image_placeholder_color;
    
    /**
     * Three buttons (buy, memo, hold), each with static and active states of color, color_bottom,
     * font and icon: twenty-four fields.
     */
    public int bmh_button_buy_static_color;
    public int bmh_button_buy_static_color_bottom;
    public int bmh_button_buy_static_font_color;
    public int bmh_button_buy_static_icon_color;
    public int bmh_button_buy_active_color;
    public int bmh_button_buy_active_color_bottom;
    public int bmh_button_buy_active_font_color;
    public int bmh_button_buy_active_icon_color;
    public int bmh_button_memo_static_color;
    public int bmh_button_memo_static_color_bottom;
    public int bmh_button_memo_static_font_color;
    public int bmh_button_memo_static_icon_color;
    public int bmh_button_memo_active_color;
    public int bmh_button_memo_active_color_bottom;
    public int bmh_button_memo_active_font_color;
    public int bmh_button_memo_active_icon_color;
    public int bmh_button_hold_static_color;
    public int bmh_button_hold_static_color_bottom;
    public int bmh_button_hold_static_font_color;
    public int bmh_button_hold_static_icon_color;
    public int bmh_button_hold_active_color;
    public int bmh_button_hold_active_color_bottom;
    public int bmh_button_hold_active_font_color;
    public int bmh_button_hold_active_icon_color;
    /**
     * The metal family has only off-state fields: bg, bg_bottom and font.
     */
    public int metal_btn_off_bg;
    public int metal_btn_off_bg_bottom;
    public int metal_btn_off_font;
}
