/*
 * Holds drawable resource ids as int constants for the loading animations. LoadingAnimationView
 * reads infinity_draw, infinity_morph, infinity_snake and anim_infinity_train to pick the image
 * for each animation type. Most entries are compile-time constants with literal values, while
 * those four are blank finals set once in the static initializer.
 */
package com.jalvador.android.loadinganimations;

/**
 * Drawable resource ids used by the loading animations.
 */
public final class LoadingDrawables {


    /**
     * Each value is a fixed literal, not a reference to the generated R class, so it stays right
     * only while it equals the id the build gives the same drawable. A stale value points
     * setImageResource at another drawable or at none. Because these initialisers are constant
     * expressions, javac copies the numbers into classes that read them, so changing one here
     * means recompiling those callers.
     */
    public static final int abc_ab_share_pack_mtrl_alpha      = 0x7f080006;
    public static final int abc_action_bar_item_background_material      = 0x7f080007;
    public static final int abc_btn_borderless_material      = 0x7f080008;
    public static final int abc_btn_check_material      = 0x7f080009;
    public static final int abc_btn_check_to_on_mtrl_000      = 0x7f08000a;
    public static final int abc_btn_check_to_on_mtrl_015      = 0x7f08000b;
    public static final int abc_btn_colored_material      = 0x7f08000c;
    public static final int abc_btn_default_mtrl_shape      = 0x7f08000d;
    public static final int abc_btn_radio_material      = 0x7f08000e;
    public static final int abc_btn_radio_to_on_mtrl_000      = 0x7f08000f;
    public static final int abc_btn_radio_to_on_mtrl_015      = 0x7f080010;
    public static final int abc_btn_switch_to_on_mtrl_00001      = 0x7f080011;
    public static final int abc_btn_switch_to_on_mtrl_00012      = 0x7f080012;
    public static final int abc_cab_background_internal_bg      = 0x7f080013;
    public static final int abc_cab_background_top_material      = 0x7f080014;
    public static final int abc_cab_background_top_mtrl_alpha      = 0x7f080015;
    public static final int abc_control_background_material      = 0x7f080016;
    public static final int abc_dialog_material_background      = 0x7f080017;
    public static final int abc_edit_text_material      = 0x7f080018;
    public static final int abc_ic_ab_back_material      = 0x7f080019;
    public static final int abc_ic_arrow_drop_right_black_24dp      = 0x7f08001a;
    public static final int abc_ic_clear_material      = 0x7f08001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha      = 0x7f08001c;
    public static final int abc_ic_go_search_api_material      = 0x7f08001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha      = 0x7f08001e;
    public static final int abc_ic_menu_cut_mtrl_alpha      = 0x7f08001f;
    public static final int abc_ic_menu_overflow_material      = 0x7f080020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha      = 0x7f080021;
    public static final int abc_ic_menu_selectall_mtrl_alpha      = 0x7f080022;
    public static final int abc_ic_menu_share_mtrl_alpha      = 0x7f080023;
    public static final int abc_ic_search_api_material      = 0x7f080024;
    public static final int abc_ic_star_black_16dp      = 0x7f080025;
    public static final int abc_ic_star_black_36dp      = 0x7f080026;
    public static final int abc_ic_star_black_48dp      = 0x7f080027;
    public static final int abc_ic_star_half_black_16dp      = 0x7f080028;
    public static final int abc_ic_star_half_black_36dp      = 0x7f080029;
    public static final int abc_ic_star_half_black_48dp      = 0x7f08002a;
    public static final int abc_ic_voice_search_api_material      = 0x7f08002b;
    public static final int abc_item_background_holo_dark      = 0x7f08002c;
    public static final int abc_item_background_holo_light      = 0x7f08002d;
    public static final int abc_list_divider_mtrl_alpha      = 0x7f08002f;
    public static final int abc_list_focused_holo      = 0x7f080030;
    public static final int abc_list_longpressed_holo      = 0x7f080031;
    public static final int abc_list_pressed_holo_dark      = 0x7f080032;
    public static final int abc_list_pressed_holo_light      = 0x7f080033;
    public static final int abc_list_selector_background_transition_holo_dark      = 0x7f080034;
    public static final int abc_list_selector_background_transition_holo_light      = 0x7f080035;
    public static final int abc_list_selector_disabled_holo_dark      = 0x7f080036;
    public static final int abc_list_selector_disabled_holo_light      = 0x7f080037;
    public static final int abc_list_selector_holo_dark      = 0x7f080038;
    public static final int abc_list_selector_holo_light      = 0x7f080039;
    public static final int abc_menu_hardkey_panel_mtrl_mult      = 0x7f08003a;
    public static final int abc_popup_background_mtrl_mult      = 0x7f08003b;
    public static final int abc_ratingbar_indicator_material      = 0x7f08003c;
    public static final int abc_ratingbar_material      = 0x7f08003d;
    public static final int abc_ratingbar_small_material      = 0x7f08003e;
    public static final int abc_scrubber_control_off_mtrl_alpha      = 0x7f08003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_000      = 0x7f080040;
    public static final int abc_scrubber_control_to_pressed_mtrl_005      = 0x7f080041;
    public static final int abc_scrubber_primary_mtrl_alpha      = 0x7f080042;
    public static final int abc_scrubber_track_mtrl_alpha      = 0x7f080043;
    public static final int abc_seekbar_thumb_material      = 0x7f080044;
    public static final int abc_seekbar_tick_mark_material      = 0x7f080045;
    public static final int abc_seekbar_track_material      = 0x7f080046;
    public static final int abc_spinner_mtrl_am_alpha      = 0x7f080047;
    public static final int abc_spinner_textfield_background_material      = 0x7f080048;
    public static final int abc_switch_thumb_material      = 0x7f080049;
    public static final int abc_switch_track_mtrl_alpha      = 0x7f08004a;
    public static final int abc_tab_indicator_material      = 0x7f08004b;
    public static final int abc_tab_indicator_mtrl_alpha      = 0x7f08004c;
    public static final int abc_text_cursor_material      = 0x7f08004d;
    public static final int abc_text_select_handle_left_mtrl_dark      = 0x7f08004e;
    public static final int abc_text_select_handle_left_mtrl_light      = 0x7f08004f;
    public static final int abc_text_select_handle_middle_mtrl_dark      = 0x7f080050;
    public static final int abc_text_select_handle_middle_mtrl_light      = 0x7f080051;
    public static final int abc_text_select_handle_right_mtrl_dark      = 0x7f080052;
    public static final int abc_text_select_handle_right_mtrl_light      = 0x7f080053;
    public static final int abc_textfield_activated_mtrl_alpha      = 0x7f080054;
    public static final int abc_textfield_default_mtrl_alpha      = 0x7f080055;
    public static final int abc_textfield_search_activated_mtrl_alpha      = 0x7f080056;
    public static final int abc_textfield_search_default_mtrl_alpha      = 0x7f080057;
    public static final int abc_textfield_search_material      = 0x7f080058;
    public static final int abc_vector_test      = 0x7f080059;
    /**
     * anim_infinity_quad_colour and infinity_quad_color are separate entries with different
     * values, told apart only by spelling and prefix.
     */
    public static final int anim_infinity_quad_colour      = 0x7f08005d;
    /**
     * A blank final with no initialiser, so the static block must assign it exactly once. Reads of
     * it are resolved at run time, not inlined into callers. LoadingAnimationView uses it for
     * animation type 3.
     */
    public static final int anim_infinity_train;
    public static final int infinity      = 0x7f080154;
    /**
     * Default drawable and the one for animation type 0, and a blank final assigned in the static
     * block.
     */
    public static final int infinity_draw;
    /**
     * Used for animation type 1, and a blank final assigned in the static block.
     */
    public static final int infinity_morph;
    public static final int infinity_quad_color      = 0x7f080157;
    /**
     * Used for animation type 2, and a blank final assigned in the static block.
     */
    public static final int infinity_snake;
    /**
     * Distinct from anim_infinity_train, which is what animation type 3 uses.
     */
    public static final int infinity_train      = 0x7f080159;
    public static final int infinity_trimmed      = 0x7f08015a;
    public static final int infinity_zero      = 0x7f08015c;
    public static final int notification_action_background      = 0x7f0801ba;
    public static final int notification_bg      = 0x7f0801bb;
    public static final int notification_bg_low      = 0x7f0801bc;
    public static final int notification_bg_low_normal      = 0x7f0801bd;
    public static final int notification_bg_low_pressed      = 0x7f0801be;
    public static final int notification_bg_normal      = 0x7f0801bf;
    public static final int notification_bg_normal_pressed      = 0x7f0801c0;
    public static final int notification_icon_background      = 0x7f0801c1;
    public static final int notification_template_icon_bg      = 0x7f0801c2;
    public static final int notification_template_icon_low_bg      = 0x7f0801c3;
    public static final int notification_tile_bg      = 0x7f0801c4;
    public static final int notify_panel_notification_icon_bg      = 0x7f0801c5;
    public static final int vm_activated_background      = 0x7f080219;
    public static final int vm_button_background      = 0x7f08021a;
    public static final int vm_button_state_normal      = 0x7f08021b;
    public static final int vm_button_state_pressed      = 0x7f08021c;
    public static final int vm_determinate_progress_bar      = 0x7f08021d;
    public static final int vm_listview_item_selector      = 0x7f08021e;
    public static final int vm_splash_background      = 0x7f08021f;
    public static final int vm_splash_logo      = 0x7f080220;
    public static final int vm_tab_text_selector      = 0x7f080221;

    static {
        // Runs once at class initialisation, which the first read of one of these four fields
        // triggers, for example from loadAnimation. Leaving one of them unassigned here, or
        // assigning one twice, is a compile error.
        anim_infinity_train = 0x7f08005e;
        infinity_draw = 0x7f080155;
        infinity_morph = 0x7f080156;
        infinity_snake = 0x7f080158;
    }
}
