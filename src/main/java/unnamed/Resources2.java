/*
 * Groups fixed int values into two nested holder classes, Layout and Drawable2, whose public
 * static final fields callers read by name. Nothing is computed or stored per instance. Most
 * fields are constant variables set in their declarations, which Java copies into referencing code
 * at compile time. Three are blank finals set in static blocks and read at run time, after the
 * holding class initialises. Within each holder the values rise in declaration order but skip
 * ranges, so a field's value cannot be derived from its neighbours.
 */
package unnamed;

/**
 * The outer class declares no fields or methods of its own and only namespaces the two holders;
 * every field is static, so no instance is needed to read any value.
 */
public final class Resources2 {
    /**
     * Every value here shares the 0x7f0b prefix, and only the low part varies, from 0x0000 to
     * 0x00ce, with no two fields equal.
     */
    public final static class Layout {


        /**
         * This field and the ones after it down to abc_select_dialog_material form an unbroken run
         * of twenty-six values, 0x0000 through 0x0019, each one more than the last.
         */
        public final static int abc_action_bar_title_item = 0x7f0b0000;

        public final static int abc_action_bar_up_container = 0x7f0b0001;

        public final static int abc_action_menu_item_layout = 0x7f0b0002;

        public final static int abc_action_menu_layout = 0x7f0b0003;

        public final static int abc_action_mode_bar = 0x7f0b0004;

        public final static int abc_action_mode_close_item_material = 0x7f0b0005;

        public final static int abc_activity_chooser_view = 0x7f0b0006;

        public final static int abc_activity_chooser_view_list_item = 0x7f0b0007;

        public final static int abc_alert_dialog_button_bar_material = 0x7f0b0008;

        public final static int abc_alert_dialog_material = 0x7f0b0009;

        public final static int abc_alert_dialog_title_material = 0x7f0b000a;

        public final static int abc_dialog_title_material = 0x7f0b000b;

        public final static int abc_expanded_menu_layout = 0x7f0b000c;

        public final static int abc_list_menu_item_checkbox = 0x7f0b000d;

        public final static int abc_list_menu_item_icon = 0x7f0b000e;

        public final static int abc_list_menu_item_layout = 0x7f0b000f;

        public final static int abc_list_menu_item_radio = 0x7f0b0010;

        public final static int abc_popup_menu_header_item_layout = 0x7f0b0011;

        public final static int abc_popup_menu_item_layout = 0x7f0b0012;

        public final static int abc_screen_content_include = 0x7f0b0013;

        public final static int abc_screen_simple = 0x7f0b0014;

        public final static int abc_screen_simple_overlay_action_mode = 0x7f0b0015;

        public final static int abc_screen_toolbar = 0x7f0b0016;

        public final static int abc_search_dropdown_item_icons_2line = 0x7f0b0017;

        public final static int abc_search_view = 0x7f0b0018;

        public final static int abc_select_dialog_material = 0x7f0b0019;

        /**
         * The run breaks here: after 0x7f0b0019 the next value is 0x7f0b0057, so no field's value
         * can be found by adding an index to the first one.
         */
        public final static int design_bottom_navigation_item = 0x7f0b0057;

        public final static int design_bottom_sheet_dialog = 0x7f0b0058;

        public final static int design_layout_snackbar = 0x7f0b0059;

        public final static int design_layout_snackbar_include = 0x7f0b005a;

        public final static int design_layout_tab_icon = 0x7f0b005b;

        public final static int design_layout_tab_text = 0x7f0b005c;

        public final static int design_menu_item_action_area = 0x7f0b005d;

        public final static int design_navigation_item = 0x7f0b005e;

        public final static int design_navigation_item_header = 0x7f0b005f;

        public final static int design_navigation_item_separator = 0x7f0b0060;

        public final static int design_navigation_item_subheader = 0x7f0b0061;

        public final static int design_navigation_menu = 0x7f0b0062;

        public final static int design_navigation_menu_item = 0x7f0b0063;

        public final static int design_text_input_password_icon = 0x7f0b0064;

        /**
         * Another gap: the previous field ends at 0x0064 and this one is 0x009d, so value order
         * still matches declaration order even though the spacing is uneven.
         */
        public final static int library_fast_scroller_layout = 0x7f0b009d;

        public final static int notification_action = 0x7f0b00aa;

        public final static int notification_action_tombstone = 0x7f0b00ab;

        public final static int notification_media_action = 0x7f0b00af;

        public final static int notification_media_cancel_action = 0x7f0b00b0;

        public final static int notification_template_big_media = 0x7f0b00b4;

        public final static int notification_template_big_media_custom = 0x7f0b00b5;

        public final static int notification_template_big_media_narrow = 0x7f0b00b6;

        public final static int notification_template_big_media_narrow_custom = 0x7f0b00b7;

        public final static int notification_template_custom_big = 0x7f0b00b8;

        public final static int notification_template_icon_group = 0x7f0b00b9;

        public final static int notification_template_lines_media = 0x7f0b00ba;

        public final static int notification_template_media = 0x7f0b00bb;

        public final static int notification_template_media_custom = 0x7f0b00bc;

        public final static int notification_template_part_chronometer = 0x7f0b00bd;

        public final static int notification_template_part_time = 0x7f0b00be;

        /**
         * The notification values end at 0x00be and this one resumes at 0x00c9; the three
         * select_dialog fields then run consecutively to 0x00cb.
         */
        public final static int select_dialog_item_material = 0x7f0b00c9;

        public final static int select_dialog_multichoice_material = 0x7f0b00ca;

        public final static int select_dialog_singlechoice_material = 0x7f0b00cb;

        /**
         * Has no initialiser, so it is a blank final that the static block must assign exactly
         * once, or the class fails to compile. It cannot be a switch case label or an annotation
         * element. Reading it from another class triggers Layout's initialisation, whereas reading
         * a constant field such as the next one does not.
         */
        public final static int sticky_header_layout;

        /**
         * Its value 0x7f0b00ce is one above sticky_header_layout's 0x7f0b00cd, so values stay
         * ascending in declaration order even though that field is assigned later in the source.
         * If this constant changes, classes that read it keep the old copied value until they are
         * recompiled.
         */
        public final static int support_simple_spinner_dropdown_item = 0x7f0b00ce;

        // Assigned at class initialization, so it is not a compile-time constant
        static {
            // The value keeps the holder's ordering: select_dialog_singlechoice_material is
            // 0x7f0b00cb, and this is two above it, so 0x7f0b00cc belongs to no field.
            sticky_header_layout = 0x7f0b00cd;
        }

    }

    /**
     * Works like Layout, but every value has the 0x7f08 prefix instead of 0x7f0b, so a value from
     * one holder never equals a value from the other. Within this holder all values are distinct
     * and rise in declaration order.
     */
    public final static class Drawable2 {
        /**
         * The first run covers eighty-three fields, 0x0006 through 0x0058 with no gaps, ending at
         * abc_vector_test.
         */
        public final static int abc_ab_share_pack_mtrl_alpha = 0x7f080006;

        public final static int abc_action_bar_item_background_material = 0x7f080007;

        public final static int abc_btn_borderless_material = 0x7f080008;

        public final static int abc_btn_check_material = 0x7f080009;

        public final static int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;

        public final static int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;

        public final static int abc_btn_colored_material = 0x7f08000c;

        public final static int abc_btn_default_mtrl_shape = 0x7f08000d;

        public final static int abc_btn_radio_material = 0x7f08000e;

        public final static int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;

        public final static int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;

        public final static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;

        public final static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;

        public final static int abc_cab_background_internal_bg = 0x7f080013;

        public final static int abc_cab_background_top_material = 0x7f080014;

        public final static int abc_cab_background_top_mtrl_alpha = 0x7f080015;

        public final static int abc_control_background_material = 0x7f080016;

        public final static int abc_dialog_material_background = 0x7f080017;

        public final static int abc_edit_text_material = 0x7f080018;

        public final static int abc_ic_ab_back_material = 0x7f080019;

        public final static int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;

        public final static int abc_ic_clear_material = 0x7f08001b;

        public final static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;

        public final static int abc_ic_go_search_api_material = 0x7f08001d;

        public final static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;

        public final static int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;

        public final static int abc_ic_menu_overflow_material = 0x7f080020;

        public final static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;

        public final static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;

        public final static int abc_ic_menu_share_mtrl_alpha = 0x7f080023;

        public final static int abc_ic_search_api_material = 0x7f080024;

        public final static int abc_ic_star_black_16dp = 0x7f080025;

        public final static int abc_ic_star_black_36dp = 0x7f080026;

        public final static int abc_ic_star_black_48dp = 0x7f080027;

        public final static int abc_ic_star_half_black_16dp = 0x7f080028;

        public final static int abc_ic_star_half_black_36dp = 0x7f080029;

        public final static int abc_ic_star_half_black_48dp = 0x7f08002a;

        public final static int abc_ic_voice_search_api_material = 0x7f08002b;

        public final static int abc_item_background_holo_dark = 0x7f08002c;

        public final static int abc_item_background_holo_light = 0x7f08002d;

        public final static int abc_list_divider_mtrl_alpha = 0x7f08002e;

        public final static int abc_list_focused_holo = 0x7f08002f;

        public final static int abc_list_longpressed_holo = 0x7f080030;

        public final static int abc_list_pressed_holo_dark = 0x7f080031;

        public final static int abc_list_pressed_holo_light = 0x7f080032;

        public final static int abc_list_selector_background_transition_holo_dark = 0x7f080033;

        public final static int abc_list_selector_background_transition_holo_light = 0x7f080034;

        public final static int abc_list_selector_disabled_holo_dark = 0x7f080035;

        public final static int abc_list_selector_disabled_holo_light = 0x7f080036;

        public final static int abc_list_selector_holo_dark = 0x7f080037;

        public final static int abc_list_selector_holo_light = 0x7f080038;

        public final static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080039;

        public final static int abc_popup_background_mtrl_mult = 0x7f08003a;

        public final static int abc_ratingbar_indicator_material = 0x7f08003b;

        public final static int abc_ratingbar_material = 0x7f08003c;

        public final static int abc_ratingbar_small_material = 0x7f08003d;

        public final static int abc_scrubber_control_off_mtrl_alpha = 0x7f08003e;

        public final static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003f;

        public final static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080040;

        public final static int abc_scrubber_primary_mtrl_alpha = 0x7f080041;

        public final static int abc_scrubber_track_mtrl_alpha = 0x7f080042;

        public final static int abc_seekbar_thumb_material = 0x7f080043;

        public final static int abc_seekbar_tick_mark_material = 0x7f080044;

        public final static int abc_seekbar_track_material = 0x7f080045;

        public final static int abc_spinner_mtrl_am_alpha = 0x7f080046;

        public final static int abc_spinner_textfield_background_material = 0x7f080047;

        public final static int abc_switch_thumb_material = 0x7f080048;

        public final static int abc_switch_track_mtrl_alpha = 0x7f080049;

        public final static int abc_tab_indicator_material = 0x7f08004a;

        public final static int abc_tab_indicator_mtrl_alpha = 0x7f08004b;

        public final static int abc_text_cursor_material = 0x7f08004c;

        public final static int abc_text_select_handle_left_mtrl_dark = 0x7f08004d;

        public final static int abc_text_select_handle_left_mtrl_light = 0x7f08004e;

        public final static int abc_text_select_handle_middle_mtrl_dark = 0x7f08004f;

        public final static int abc_text_select_handle_middle_mtrl_light = 0x7f080050;

        public final static int abc_text_select_handle_right_mtrl_dark = 0x7f080051;

        public final static int abc_text_select_handle_right_mtrl_light = 0x7f080052;

        public final static int abc_textfield_activated_mtrl_alpha = 0x7f080053;

        public final static int abc_textfield_default_mtrl_alpha = 0x7f080054;

        public final static int abc_textfield_search_activated_mtrl_alpha = 0x7f080055;

        public final static int abc_textfield_search_default_mtrl_alpha = 0x7f080056;

        public final static int abc_textfield_search_material = 0x7f080057;

        public final static int abc_vector_test = 0x7f080058;


        /**
         * The run breaks after 0x0058 and resumes at 0x006a; this field and the next are
         * consecutive.
         */
        public final static int avd_hide_password = 0x7f08006a;

        public final static int avd_show_password = 0x7f08006b;

        /**
         * Another jump, from 0x006b to 0x00e3, followed by six consecutive values up to
         * design_snackbar_background at 0x00e8.
         */
        public final static int design_bottom_navigation_item_background = 0x7f0800e3;

        public final static int design_fab_background = 0x7f0800e4;

        public final static int design_ic_visibility = 0x7f0800e5;

        public final static int design_ic_visibility_off = 0x7f0800e6;

        public final static int design_password_eye = 0x7f0800e7;

        public final static int design_snackbar_background = 0x7f0800e8;

        /**
         * A blank final like sticky_header_layout: the static block below gives it 0x7f0800f1, so
         * it cannot be a case label, and reads from other classes go through Drawable2's
         * initialisation rather than a copied constant.
         */
        public final static int fast_scroller_bubble;

        /**
         * Gets 0x7f0800f2 in the same static block, one above fast_scroller_bubble. Adding an
         * initialiser here as well would not compile, because a final field may be assigned only
         * once.
         */
        public final static int fast_scroller_handle;

        /**
         * By value this follows the two blank finals above, since 0x00f2 is below 0x0171, so
         * declaration order and value order agree across inline and static-block assignments.
         */
        public final static int navigation_empty_icon = 0x7f080171;

        public final static int notification_action_background = 0x7f080173;

        public final static int notification_bg = 0x7f080174;

        public final static int notification_bg_low = 0x7f080175;

        public final static int notification_bg_low_normal = 0x7f080176;

        public final static int notification_bg_low_pressed = 0x7f080177;

        public final static int notification_bg_normal = 0x7f080178;

        public final static int notification_bg_normal_pressed = 0x7f080179;

        /**
         * When checking gaps, count in hex: the previous field is 0x0179, and one more is 0x017a,
         * but this value is 0x0180, so the six values 0x017a through 0x017f belong to no field.
         */
        public final static int notification_icon_background = 0x7f080180;

        public final static int notification_template_icon_bg = 0x7f080185;

        public final static int notification_template_icon_low_bg = 0x7f080186;

        public final static int notification_tile_bg = 0x7f080188;

        public final static int notify_panel_notification_icon_bg = 0x7f08018d;

        // Assigned at class initialization, so they are not compile-time constants
        static {
            // The assignments run in textual order when Drawable2 initialises, and each blank
            // final above must get exactly one of them.
            fast_scroller_bubble = 0x7f0800f1;
            fast_scroller_handle = 0x7f0800f2;
        }

    }
}
