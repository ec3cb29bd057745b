/*
 * Holds integer identifiers for dimension resources, one public static final int per resource
 * name, listed in strictly ascending numeric order so that no two fields share a value. Nothing
 * here computes or stores a size. Callers pass one of these IDs to the platform's Resources
 * lookup, which returns the actual value for the current device configuration. Every field is a
 * compile-time constant, so the Java compiler copies the number into each class that reads it
 * instead of reading this class at run time. The class keeps no state and has no methods, and its
 * private constructor means no instance of it is ever made.
 */
package com.cs.bd.ad;

/**
 * '$' is a legal character in a Java identifier, so R$dimen is an ordinary top-level class name,
 * and code in other packages reaches its constants as com.cs.bd.ad.R$dimen followed by the field
 * name. Being final, the class cannot be extended, which fits a holder made only of static
 * constants.
 */
public final class R$dimen {
    /**
     * Each value is a handle, not a measurement, so using 0x7f060780 directly as a pixel count
     * would be wrong. To get pixels, pass it to Resources.getDimensionPixelSize, which rounds to
     * the nearest integer and raises any nonzero result below one pixel to 1; a 10.6 px entry
     * gives 11. Resources.getDimensionPixelOffset truncates instead, so the same entry gives 10,
     * and getDimension keeps the float.
     */
    public static final int abc_action_bar_content_inset_material=0x7f060780;
    public static final int abc_action_bar_content_inset_with_nav=0x7f060781;
    public static final int abc_action_bar_default_height_material=0x7f060782;
    public static final int abc_action_bar_default_padding_end_material=0x7f060783;
    public static final int abc_action_bar_default_padding_start_material=0x7f060784;
    public static final int abc_action_bar_elevation_material=0x7f060785;
    public static final int abc_action_bar_icon_vertical_padding_material=0x7f060786;
    public static final int abc_action_bar_overflow_padding_end_material=0x7f060787;
    public static final int abc_action_bar_overflow_padding_start_material=0x7f060788;
    public static final int abc_action_bar_stacked_max_height=0x7f060789;
    public static final int abc_action_bar_stacked_tab_max_width=0x7f06078a;
    public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f06078b;
    public static final int abc_action_bar_subtitle_top_margin_material=0x7f06078c;
    public static final int abc_action_button_min_height_material=0x7f06078d;
    public static final int abc_action_button_min_width_material=0x7f06078e;
    public static final int abc_action_button_min_width_overflow_material=0x7f06078f;
    public static final int abc_alert_dialog_button_bar_height=0x7f060790;
    /**
     * The name ends in dimen like the class itself, but it is still just one more ID in the
     * sequence (0x7f060791). The name carries no special meaning for the lookup, which goes by the
     * number alone.
     */
    public static final int abc_alert_dialog_button_dimen=0x7f060791;
    public static final int abc_button_inset_horizontal_material=0x7f060792;
    public static final int abc_button_inset_vertical_material=0x7f060793;
    public static final int abc_button_padding_horizontal_material=0x7f060794;
    public static final int abc_button_padding_vertical_material=0x7f060795;
    public static final int abc_cascading_menus_min_smallest_width=0x7f060796;
    public static final int abc_config_prefDialogWidth=0x7f060797;
    public static final int abc_control_corner_material=0x7f060798;
    public static final int abc_control_inset_material=0x7f060799;
    public static final int abc_control_padding_material=0x7f06079a;
    public static final int abc_dialog_corner_radius_material=0x7f06079b;
    public static final int abc_dialog_fixed_height_major=0x7f06079c;
    public static final int abc_dialog_fixed_height_minor=0x7f06079d;
    public static final int abc_dialog_fixed_width_major=0x7f06079e;
    public static final int abc_dialog_fixed_width_minor=0x7f06079f;
    public static final int abc_dialog_list_padding_bottom_no_buttons=0x7f0607a0;
    public static final int abc_dialog_list_padding_top_no_title=0x7f0607a1;
    public static final int abc_dialog_min_width_major=0x7f0607a2;
    public static final int abc_dialog_min_width_minor=0x7f0607a3;
    public static final int abc_dialog_padding_material=0x7f0607a4;
    public static final int abc_dialog_padding_top_material=0x7f0607a5;
    public static final int abc_dialog_title_divider_material=0x7f0607a6;
    public static final int abc_disabled_alpha_material_dark=0x7f0607a7;
    public static final int abc_disabled_alpha_material_light=0x7f0607a8;
    public static final int abc_dropdownitem_icon_width=0x7f0607a9;
    public static final int abc_dropdownitem_text_padding_left=0x7f0607aa;
    public static final int abc_dropdownitem_text_padding_right=0x7f0607ab;
    public static final int abc_edit_text_inset_bottom_material=0x7f0607ac;
    public static final int abc_edit_text_inset_horizontal_material=0x7f0607ad;
    public static final int abc_edit_text_inset_top_material=0x7f0607ae;
    public static final int abc_floating_window_z=0x7f0607af;
    /**
     * Three list-item heights follow as separate IDs: large, plain and small. This class links
     * none of them to another, so a lookup of one never falls back to a sibling, and choosing
     * among them is left to the calling code.
     */
    public static final int abc_list_item_height_large_material=0x7f0607b0;
    public static final int abc_list_item_height_material=0x7f0607b1;
    public static final int abc_list_item_height_small_material=0x7f0607b2;
    public static final int abc_list_item_padding_horizontal_material=0x7f0607b3;
    public static final int abc_panel_menu_list_width=0x7f0607b4;
    public static final int abc_progress_bar_height_material=0x7f0607b5;
    public static final int abc_search_view_preferred_height=0x7f0607b6;
    public static final int abc_search_view_preferred_width=0x7f0607b7;
    public static final int abc_seekbar_track_background_height_material=0x7f0607b8;
    public static final int abc_seekbar_track_progress_height_material=0x7f0607b9;
    public static final int abc_select_dialog_padding_start_material=0x7f0607ba;
    /**
     * The star entries are three unrelated IDs in a row (0x7f0607bb, 0x7f0607bc, 0x7f0607bd). Any
     * mapping from a size choice to one of them has to live in the caller, because no field here
     * selects between them.
     */
    public static final int abc_star_big=0x7f0607bb;
    public static final int abc_star_medium=0x7f0607bc;
    public static final int abc_star_small=0x7f0607bd;
    public static final int abc_switch_padding=0x7f0607be;
    public static final int abc_text_size_body_1_material=0x7f0607bf;
    public static final int abc_text_size_body_2_material=0x7f0607c0;
    public static final int abc_text_size_button_material=0x7f0607c1;
    public static final int abc_text_size_caption_material=0x7f0607c2;
    public static final int abc_text_size_display_1_material=0x7f0607c3;
    public static final int abc_text_size_display_2_material=0x7f0607c4;
    public static final int abc_text_size_display_3_material=0x7f0607c5;
    public static final int abc_text_size_display_4_material=0x7f0607c6;
    public static final int abc_text_size_headline_material=0x7f0607c7;
    public static final int abc_text_size_large_material=0x7f0607c8;
    public static final int abc_text_size_medium_material=0x7f0607c9;
    public static final int abc_text_size_menu_header_material=0x7f0607ca;
    public static final int abc_text_size_menu_material=0x7f0607cb;
    public static final int abc_text_size_small_material=0x7f0607cc;
    public static final int abc_text_size_subhead_material=0x7f0607cd;
    public static final int abc_text_size_subtitle_material_toolbar=0x7f0607ce;
    public static final int abc_text_size_title_material=0x7f0607cf;
    public static final int abc_text_size_title_material_toolbar=0x7f0607d0;
    /**
     * The number goes from 0x7f0607d0 on the line above to 0x7f0607d2 here, and no constant in
     * this class holds 0x7f0607d1. The IDs increase but are not contiguous, so code must never
     * derive one ID by adding an offset to another. It should always name the constant.
     */
    public static final int ad_gp_install_btn_height=0x7f0607d2;
    public static final int ad_gp_install_btn_margin_left_edge=0x7f0607d3;
    public static final int ad_gp_install_btn_margin_top_include_btn_height=0x7f0607d4;
    public static final int ad_gp_install_btn_width=0x7f0607d5;
    public static final int ad_icon_item_height=0x7f0607d6;
    public static final int ad_icon_item_padding=0x7f0607d7;
    public static final int ad_icon_item_width=0x7f0607d8;
    /**
     * This is another step of two: 0x7f0607d8 is followed by 0x7f0607da. The ad_ entries above and
     * the cardview_ entries here are told apart only by their names. No boundary in the numbers
     * marks where one prefix ends and the next begins.
     */
    public static final int cardview_compat_inset_shadow=0x7f0607da;
    public static final int cardview_default_elevation=0x7f0607db;
    public static final int cardview_default_radius=0x7f0607dc;
    /**
     * Here the step is three, from 0x7f0607dc to 0x7f0607df, so two values are skipped between the
     * cardview_ and compat_ entries.
     */
    public static final int compat_button_inset_horizontal_material=0x7f0607df;
    public static final int compat_button_inset_vertical_material=0x7f0607e0;
    public static final int compat_button_padding_horizontal_material=0x7f0607e1;
    public static final int compat_button_padding_vertical_material=0x7f0607e2;
    public static final int compat_control_corner_material=0x7f0607e3;
    /**
     * The large-icon maximum height and width are separate IDs, one number apart. Code that needs
     * both must look up each one, since neither value can be read from the other.
     */
    public static final int compat_notification_large_icon_max_height=0x7f0607e4;
    public static final int compat_notification_large_icon_max_width=0x7f0607e5;
    /**
     * The design_ block runs from 0x7f0607e8 to 0x7f060816, with holes at 0x7f0607f1, 0x7f0607f5
     * and 0x7f060808. A loop over a numeric range in this block would therefore hit values that no
     * field here names.
     */
    public static final int design_appbar_elevation=0x7f0607e8;
    public static final int design_bottom_navigation_active_item_max_width=0x7f0607e9;
    public static final int design_bottom_navigation_active_item_min_width=0x7f0607ea;
    public static final int design_bottom_navigation_active_text_size=0x7f0607eb;
    public static final int design_bottom_navigation_elevation=0x7f0607ec;
    public static final int design_bottom_navigation_height=0x7f0607ed;
    public static final int design_bottom_navigation_icon_size=0x7f0607ee;
    public static final int design_bottom_navigation_item_max_width=0x7f0607ef;
    public static final int design_bottom_navigation_item_min_width=0x7f0607f0;
    public static final int design_bottom_navigation_margin=0x7f0607f2;
    public static final int design_bottom_navigation_shadow_height=0x7f0607f3;
    public static final int design_bottom_navigation_text_size=0x7f0607f4;
    public static final int design_bottom_sheet_modal_elevation=0x7f0607f6;
    public static final int design_bottom_sheet_peek_height_min=0x7f0607f7;
    public static final int design_fab_border_width=0x7f0607f8;
    public static final int design_fab_elevation=0x7f0607f9;
    public static final int design_fab_image_size=0x7f0607fa;
    public static final int design_fab_size_mini=0x7f0607fb;
    public static final int design_fab_size_normal=0x7f0607fc;
    public static final int design_fab_translation_z_hovered_focused=0x7f0607fd;
    public static final int design_fab_translation_z_pressed=0x7f0607fe;
    public static final int design_navigation_elevation=0x7f0607ff;
    public static final int design_navigation_icon_padding=0x7f060800;
    public static final int design_navigation_icon_size=0x7f060801;
    public static final int design_navigation_item_horizontal_padding=0x7f060802;
    public static final int design_navigation_item_icon_padding=0x7f060803;
    public static final int design_navigation_max_width=0x7f060804;
    public static final int design_navigation_padding_bottom=0x7f060805;
    public static final int design_navigation_separator_vertical_padding=0x7f060806;
    public static final int design_snackbar_action_inline_max_width=0x7f060807;
    public static final int design_snackbar_background_corner_radius=0x7f060809;
    public static final int design_snackbar_elevation=0x7f06080a;
    public static final int design_snackbar_extra_spacing_horizontal=0x7f06080b;
    public static final int design_snackbar_max_width=0x7f06080c;
    public static final int design_snackbar_min_width=0x7f06080d;
    public static final int design_snackbar_padding_horizontal=0x7f06080e;
    public static final int design_snackbar_padding_vertical=0x7f06080f;
    public static final int design_snackbar_padding_vertical_2lines=0x7f060810;
    public static final int design_snackbar_text_size=0x7f060811;
    public static final int design_tab_max_width=0x7f060812;
    public static final int design_tab_scrollable_min_width=0x7f060813;
    public static final int design_tab_text_size=0x7f060814;
    /**
     * This is a separate ID from design_tab_text_size on the line above (0x7f060815 versus
     * 0x7f060814). Code that shows a tab on two lines has to ask for this name explicitly, because
     * nothing here switches between the two.
     */
    public static final int design_tab_text_size_2line=0x7f060815;
    public static final int design_textinput_caption_translate_y=0x7f060816;
    /**
     * This name has the same suffix as abc_disabled_alpha_material_dark, but a different prefix
     * and a different ID (0x7f060817 versus 0x7f0607a7). Swapping one name for the other compiles
     * without complaint yet reads a different resource entry, so callers must use the exact name
     * they mean.
     */
    public static final int disabled_alpha_material_dark=0x7f060817;
    public static final int disabled_alpha_material_light=0x7f060818;
    public static final int fastscroll_default_thickness=0x7f060819;
    public static final int fastscroll_margin=0x7f06081a;
    public static final int fastscroll_minimum_range=0x7f06081b;
    /**
     * Two names in this ftp_ block carry the spelling spance. References must use that exact
     * spelling, because Java field names have to match character for character, and a corrected
     * spelling would not compile.
     */
    public static final int ftp_dialog_button_margin_bottom=0x7f06081c;
    public static final int ftp_dialog_button_margin_left=0x7f06081d;
    public static final int ftp_dialog_button_margin_right=0x7f06081e;
    public static final int ftp_dialog_button_margin_top=0x7f06081f;
    public static final int ftp_dialog_content_line_spance_extra=0x7f060820;
    public static final int ftp_dialog_content_margin_left=0x7f060821;
    public static final int ftp_dialog_content_margin_right=0x7f060822;
    public static final int ftp_dialog_content_margin_top=0x7f060823;
    public static final int ftp_dialog_margin_left=0x7f060824;
    public static final int ftp_dialog_margin_right=0x7f060825;
    public static final int ftp_dialog_viewpager_height=0x7f060826;
    public static final int ftp_notify_button_height=0x7f060827;
    public static final int ftp_notify_button_width=0x7f060828;
    public static final int ftp_notify_content_line_spance_extra=0x7f060829;
    public static final int ftp_notify_content_width=0x7f06082a;
    public static final int ftp_notify_margin_left=0x7f06082b;
    public static final int ftp_notify_margin_right=0x7f06082c;
    /**
     * The highlight_ and hint_ entries each come in dark and light variants with separate,
     * adjacent IDs. This class does not tie either variant to a theme, so picking one is the
     * caller's job.
     */
    public static final int highlight_alpha_material_colored=0x7f06082d;
    public static final int highlight_alpha_material_dark=0x7f06082e;
    public static final int highlight_alpha_material_light=0x7f06082f;
    public static final int hint_alpha_material_dark=0x7f060830;
    public static final int hint_alpha_material_light=0x7f060831;
    public static final int hint_pressed_alpha_material_dark=0x7f060832;
    public static final int hint_pressed_alpha_material_light=0x7f060833;
    public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f060834;
    public static final int item_touch_helper_swipe_escape_max_velocity=0x7f060835;
    public static final int item_touch_helper_swipe_escape_velocity=0x7f060836;
    /**
     * The ksad_ entries form the longest run under one prefix, from 0x7f060837 up to 0x7f0608e7.
     * Because each is a compile-time constant, a class that reads ksad_title_bar_height gets the
     * literal 0x7f0608e7 copied into it. If these numbers ever change, every class that uses them
     * must be recompiled along with this one, or it keeps the old value.
     */
    public static final int ksad_action_bar_height=0x7f060837;
    public static final int ksad_activity_title_bar_height=0x7f060838;
    /**
     * After 0x7f060838 the next value is 0x7f060850, so 23 numbers (0x7f060839 through 0x7f06084f)
     * are held by no constant in this class.
     */
    public static final int ksad_coupon_dialog_height=0x7f060850;
    public static final int ksad_coupon_dialog_value_prefix_text_size=0x7f060851;
    public static final int ksad_coupon_dialog_width=0x7f060852;
    /**
     * This follows a gap of nine numbers, 0x7f060853 through 0x7f06085b, after the coupon dialog
     * width.
     */
    public static final int ksad_install_tips_card_elevation=0x7f06085c;
    public static final int ksad_install_tips_card_height=0x7f06085d;
    public static final int ksad_install_tips_card_margin=0x7f06085e;
    public static final int ksad_install_tips_card_padding_left=0x7f06085f;
    public static final int ksad_install_tips_card_padding_right=0x7f060860;
    public static final int ksad_interstitial_card_radius=0x7f060861;
    public static final int ksad_interstitial_download_bar_height=0x7f060862;
    public static final int ksad_interstitial_icon_radius=0x7f060863;
    /**
     * This follows a gap of three numbers, 0x7f060864 through 0x7f060866, after
     * ksad_interstitial_icon_radius.
     */
    public static final int ksad_jinniu_light_sweep_margin_left=0x7f060867;
    public static final int ksad_jinniu_light_sweep_width=0x7f060868;
    /**
     * This follows a single skipped value, 0x7f060869, after the two jinniu light-sweep entries.
     */
    public static final int ksad_play_again_dialog_btn_height=0x7f06086a;
    public static final int ksad_play_again_dialog_card_margin_vertical=0x7f06086b;
    public static final int ksad_play_again_dialog_height=0x7f06086c;
    public static final int ksad_play_again_dialog_img_height=0x7f06086d;
    public static final int ksad_play_again_dialog_width=0x7f06086e;
    public static final int ksad_play_again_end_animate_margin=0x7f06086f;
    public static final int ksad_play_again_end_height=0x7f060870;
    /**
     * The with_logo height is its own ID, one above the plain end height. Code that adds a logo
     * must switch to this name itself, because the two are not linked here.
     */
    public static final int ksad_play_again_end_height_with_logo=0x7f060871;
    public static final int ksad_play_again_end_icon_size=0x7f060872;
    public static final int ksad_play_again_end_icon_size_download=0x7f060873;
    public static final int ksad_play_again_end_icon_size_horizontal=0x7f060874;
    public static final int ksad_playable_action_btn_height=0x7f060875;
    public static final int ksad_playable_end_btn_margin_top=0x7f060876;
    /**
     * The _small variant sits right after its base entry (0x7f060877 after 0x7f060876). The same
     * pairing appears two lines down for the description margin, and each pair is two independent
     * IDs.
     */
    public static final int ksad_playable_end_btn_margin_top_small=0x7f060877;
    public static final int ksad_playable_end_content_width=0x7f060878;
    public static final int ksad_playable_end_desc_margin_top=0x7f060879;
    public static final int ksad_playable_end_desc_margin_top_small=0x7f06087a;
    public static final int ksad_reflux_back_height=0x7f06087b;
    public static final int ksad_reflux_card_left_height=0x7f06087c;
    public static final int ksad_reflux_card_left_inner_height=0x7f06087d;
    public static final int ksad_reflux_card_padding=0x7f06087e;
    public static final int ksad_reflux_card_top_img_height=0x7f06087f;
    public static final int ksad_reflux_icon_size=0x7f060880;
    public static final int ksad_reflux_title_bar_corner=0x7f060881;
    public static final int ksad_reward_apk_info_card_actionbar_text_size=0x7f060882;
    public static final int ksad_reward_apk_info_card_height=0x7f060883;
    public static final int ksad_reward_apk_info_card_icon_size=0x7f060884;
    public static final int ksad_reward_apk_info_card_margin=0x7f060885;
    public static final int ksad_reward_apk_info_card_step_area_height=0x7f060886;
    public static final int ksad_reward_apk_info_card_step_divider_height=0x7f060887;
    public static final int ksad_reward_apk_info_card_step_icon_radius=0x7f060888;
    public static final int ksad_reward_apk_info_card_step_icon_size=0x7f060889;
    public static final int ksad_reward_apk_info_card_step_icon_text_size=0x7f06088a;
    public static final int ksad_reward_apk_info_card_tags_height=0x7f06088b;
    public static final int ksad_reward_apk_info_card_width=0x7f06088c;
    public static final int ksad_reward_author_height=0x7f06088d;
    public static final int ksad_reward_author_icon_anim_start=0x7f06088e;
    public static final int ksad_reward_author_icon_inner_width=0x7f06088f;
    public static final int ksad_reward_author_icon_stroke_width=0x7f060890;
    public static final int ksad_reward_author_icon_width=0x7f060891;
    public static final int ksad_reward_author_width=0x7f060892;
    public static final int ksad_reward_follow_author_icon_margin_bottom=0x7f060893;
    public static final int ksad_reward_follow_card_height=0x7f060894;
    public static final int ksad_reward_follow_card_margin=0x7f060895;
    public static final int ksad_reward_follow_card_width_horizontal=0x7f060896;
    public static final int ksad_reward_follow_dialog_card_height=0x7f060897;
    public static final int ksad_reward_follow_dialog_height=0x7f060898;
    public static final int ksad_reward_follow_dialog_icon_size=0x7f060899;
    public static final int ksad_reward_follow_dialog_width=0x7f06089a;
    public static final int ksad_reward_follow_end_card_height=0x7f06089b;
    public static final int ksad_reward_follow_end_height=0x7f06089c;
    public static final int ksad_reward_follow_end_width=0x7f06089d;
    public static final int ksad_reward_follow_logo_margin_bottom=0x7f06089e;
    public static final int ksad_reward_followed_card_height=0x7f06089f;
    public static final int ksad_reward_followed_card_width=0x7f0608a0;
    public static final int ksad_reward_jinniu_card_btn_height=0x7f0608a1;
    public static final int ksad_reward_jinniu_card_height=0x7f0608a2;
    public static final int ksad_reward_jinniu_card_height_full=0x7f0608a3;
    public static final int ksad_reward_jinniu_card_icon_size=0x7f0608a4;
    public static final int ksad_reward_jinniu_card_margin=0x7f0608a5;
    public static final int ksad_reward_jinniu_card_padding=0x7f0608a6;
    public static final int ksad_reward_jinniu_dialog_close_size=0x7f0608a7;
    public static final int ksad_reward_jinniu_dialog_height=0x7f0608a8;
    public static final int ksad_reward_jinniu_dialog_icon_size=0x7f0608a9;
    public static final int ksad_reward_jinniu_dialog_width=0x7f0608aa;
    public static final int ksad_reward_jinniu_end_height=0x7f0608ab;
    public static final int ksad_reward_jinniu_end_icon_size=0x7f0608ac;
    public static final int ksad_reward_jinniu_end_max_width=0x7f0608ad;
    public static final int ksad_reward_jinniu_end_origin_text_size=0x7f0608ae;
    public static final int ksad_reward_jinniu_logo_margin_bottom=0x7f0608af;
    /**
     * Because these fields are constant variables, they can serve as case labels in a switch on an
     * int ID. The compiler rejects duplicate case labels, and all values in this class differ, so
     * any set of them can share one switch without a clash.
     */
    public static final int ksad_reward_js_actionbar_height=0x7f0608b0;
    public static final int ksad_reward_middle_end_card_logo_view_height=0x7f0608b1;
    public static final int ksad_reward_middle_end_card_logo_view_margin_bottom=0x7f0608b2;
    public static final int ksad_reward_native_normal_actionbar_height=0x7f0608b3;
    public static final int ksad_reward_order_card_coupon_height=0x7f0608b4;
    public static final int ksad_reward_order_card_height=0x7f0608b5;
    public static final int ksad_reward_order_card_icon_size=0x7f0608b6;
    public static final int ksad_reward_order_card_margin=0x7f0608b7;
    public static final int ksad_reward_order_card_padding=0x7f0608b8;
    public static final int ksad_reward_order_coupon_divider=0x7f0608b9;
    public static final int ksad_reward_order_dialog_height=0x7f0608ba;
    public static final int ksad_reward_order_dialog_icon_size=0x7f0608bb;
    public static final int ksad_reward_order_dialog_width=0x7f0608bc;
    public static final int ksad_reward_order_end_dialog_height=0x7f0608bd;
    public static final int ksad_reward_order_end_dialog_width=0x7f0608be;
    public static final int ksad_reward_order_logo_margin_bottom=0x7f0608bf;
    public static final int ksad_reward_order_original_price_size=0x7f0608c0;
    public static final int ksad_reward_order_price_size=0x7f0608c1;
    public static final int ksad_reward_playable_pre_tips_default_margin_bottom=0x7f0608c2;
    public static final int ksad_reward_playable_pre_tips_height=0x7f0608c3;
    public static final int ksad_reward_playable_pre_tips_icon_padding=0x7f0608c4;
    public static final int ksad_reward_playable_pre_tips_icon_size=0x7f0608c5;
    public static final int ksad_reward_playable_pre_tips_margin_bottom=0x7f0608c6;
    public static final int ksad_reward_playable_pre_tips_margin_bottom_without_actionbar=0x7f0608c7;
    public static final int ksad_reward_playable_pre_tips_margin_right=0x7f0608c8;
    /**
     * transx is used as it stands. The field is an ordinary int ID like its neighbours, and any
     * offset it refers to is only known once the resource is looked up.
     */
    public static final int ksad_reward_playable_pre_tips_transx=0x7f0608c9;
    public static final int ksad_reward_playable_pre_tips_width=0x7f0608ca;
    public static final int ksad_reward_task_dialog_height=0x7f0608cb;
    public static final int ksad_reward_task_dialog_width=0x7f0608cc;
    public static final int ksad_seek_bar_progress_text_margin=0x7f0608cd;
    public static final int ksad_skip_view_divider_height=0x7f0608ce;
    public static final int ksad_skip_view_divider_margin_horizontal=0x7f0608cf;
    public static final int ksad_skip_view_divider_margin_left=0x7f0608d0;
    public static final int ksad_skip_view_divider_margin_vertical=0x7f0608d1;
    public static final int ksad_skip_view_divider_width=0x7f0608d2;
    public static final int ksad_skip_view_height=0x7f0608d3;
    public static final int ksad_skip_view_padding_horizontal=0x7f0608d4;
    public static final int ksad_skip_view_radius=0x7f0608d5;
    public static final int ksad_skip_view_text_size=0x7f0608d6;
    public static final int ksad_skip_view_width=0x7f0608d7;
    /**
     * This follows a single skipped value, 0x7f0608d8, after ksad_skip_view_width at 0x7f0608d7.
     */
    public static final int ksad_splash_actionbar_height=0x7f0608d9;
    public static final int ksad_splash_actionbar_margin_bottom=0x7f0608da;
    public static final int ksad_splash_actionbar_width=0x7f0608db;
    public static final int ksad_splash_hand_bgh=0x7f0608dc;
    public static final int ksad_splash_hand_bgw=0x7f0608dd;
    public static final int ksad_splash_rotate_view_height=0x7f0608de;
    public static final int ksad_splash_rotate_view_margin_bottom=0x7f0608df;
    public static final int ksad_splash_rotate_view_margin_top=0x7f0608e0;
    public static final int ksad_splash_rotate_view_width=0x7f0608e1;
    public static final int ksad_splash_shake_animator_height=0x7f0608e2;
    public static final int ksad_splash_shake_view_height=0x7f0608e3;
    public static final int ksad_splash_shake_view_margin_bottom=0x7f0608e4;
    public static final int ksad_splash_shake_view_margin_top=0x7f0608e5;
    public static final int ksad_splash_shake_view_width=0x7f0608e6;
    public static final int ksad_title_bar_height=0x7f0608e7;
    /**
     * After ksad_title_bar_height at 0x7f0608e7 the next value is 0x7f06090f, a gap of 39 numbers
     * before the two mohist_ entries.
     */
    public static final int mohist_utility_large_pad_min_height=0x7f06090f;
    public static final int mohist_utility_large_pad_min_width=0x7f060910;
    /**
     * There are 13 unused numbers (0x7f060911 through 0x7f06091d) before this entry.
     * fabOffsetEndMode mixes camel case into an otherwise underscore-separated name, and
     * references must keep that exact case because Java names are case-sensitive.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode=0x7f06091e;
    public static final int mtrl_bottomappbar_fab_cradle_margin=0x7f060920;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius=0x7f060921;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset=0x7f060922;
    public static final int mtrl_bottomappbar_height=0x7f060923;
    public static final int mtrl_btn_corner_radius=0x7f060924;
    public static final int mtrl_btn_dialog_btn_min_width=0x7f060925;
    public static final int mtrl_btn_disabled_elevation=0x7f060926;
    public static final int mtrl_btn_disabled_z=0x7f060927;
    public static final int mtrl_btn_elevation=0x7f060928;
    public static final int mtrl_btn_focused_z=0x7f060929;
    public static final int mtrl_btn_hovered_z=0x7f06092a;
    public static final int mtrl_btn_icon_btn_padding_left=0x7f06092b;
    public static final int mtrl_btn_icon_padding=0x7f06092c;
    public static final int mtrl_btn_inset=0x7f06092d;
    public static final int mtrl_btn_letter_spacing=0x7f06092e;
    /**
     * This follows a single skipped value, 0x7f06092f, after mtrl_btn_letter_spacing. A second
     * single skip follows at 0x7f060935, before mtrl_btn_stroke_size.
     */
    public static final int mtrl_btn_padding_bottom=0x7f060930;
    public static final int mtrl_btn_padding_left=0x7f060931;
    public static final int mtrl_btn_padding_right=0x7f060932;
    public static final int mtrl_btn_padding_top=0x7f060933;
    public static final int mtrl_btn_pressed_z=0x7f060934;
    public static final int mtrl_btn_stroke_size=0x7f060936;
    public static final int mtrl_btn_text_btn_icon_padding=0x7f060937;
    public static final int mtrl_btn_text_btn_padding_left=0x7f060938;
    public static final int mtrl_btn_text_btn_padding_right=0x7f060939;
    public static final int mtrl_btn_text_size=0x7f06093a;
    public static final int mtrl_btn_z=0x7f06093b;
    /**
     * This jump skips 46 numbers, from 0x7f06093b on mtrl_btn_z to 0x7f06096a here.
     */
    public static final int mtrl_card_elevation=0x7f06096a;
    public static final int mtrl_card_spacing=0x7f06096b;
    public static final int mtrl_chip_pressed_translation_z=0x7f06096c;
    public static final int mtrl_chip_text_size=0x7f06096d;
    /**
     * This follows 21 skipped numbers, 0x7f06096e through 0x7f060982. After this entry 0x7f060984
     * is skipped too, so the fab entries are not contiguous.
     */
    public static final int mtrl_fab_elevation=0x7f060983;
    public static final int mtrl_fab_translation_z_hovered_focused=0x7f060985;
    public static final int mtrl_fab_translation_z_pressed=0x7f060986;
    public static final int mtrl_navigation_elevation=0x7f060993;
    public static final int mtrl_navigation_item_horizontal_padding=0x7f060994;
    public static final int mtrl_navigation_item_icon_padding=0x7f060995;
    /**
     * The mtrl_ entries from here to mtrl_toolbar_default_height are spaced unevenly, with
     * 0x7f0609bf, 0x7f0609c1 to 0x7f0609c3, 0x7f0609c9, 0x7f0609ca and 0x7f0609cc all unnamed.
     * This shows again that neighbouring names do not imply neighbouring numbers.
     */
    public static final int mtrl_snackbar_background_corner_radius=0x7f0609be;
    public static final int mtrl_snackbar_margin=0x7f0609c0;
    public static final int mtrl_textinput_box_corner_radius_medium=0x7f0609c4;
    public static final int mtrl_textinput_box_corner_radius_small=0x7f0609c5;
    public static final int mtrl_textinput_box_label_cutout_padding=0x7f0609c6;
    public static final int mtrl_textinput_box_stroke_width_default=0x7f0609c7;
    public static final int mtrl_textinput_box_stroke_width_focused=0x7f0609c8;
    public static final int mtrl_textinput_outline_box_expanded_padding=0x7f0609cb;
    public static final int mtrl_toolbar_default_height=0x7f0609cd;
    /**
     * The notification_ run is contiguous: fifteen entries from 0x7f0609d4 to 0x7f0609e2 with no
     * holes. It comes after six unused numbers following mtrl_toolbar_default_height.
     */
    public static final int notification_action_icon_size=0x7f0609d4;
    public static final int notification_action_text_size=0x7f0609d5;
    public static final int notification_big_circle_margin=0x7f0609d6;
    public static final int notification_content_margin_start=0x7f0609d7;
    public static final int notification_large_icon_height=0x7f0609d8;
    public static final int notification_large_icon_width=0x7f0609d9;
    public static final int notification_main_column_padding_top=0x7f0609da;
    public static final int notification_media_narrow_margin=0x7f0609db;
    public static final int notification_right_icon_size=0x7f0609dc;
    public static final int notification_right_side_padding_top=0x7f0609dd;
    public static final int notification_small_icon_background_padding=0x7f0609de;
    public static final int notification_small_icon_size_as_large=0x7f0609df;
    public static final int notification_subtext_size=0x7f0609e0;
    public static final int notification_top_pad=0x7f0609e1;
    public static final int notification_top_pad_large_text=0x7f0609e2;
    /**
     * This is the widest jump in the class. From 0x7f0609e2 the next value is 0x7f06129f, leaving
     * 2236 numbers between the notification_ and tooltip_ entries that no field here names.
     */
    public static final int tooltip_corner_radius=0x7f06129f;
    public static final int tooltip_horizontal_padding=0x7f0612a0;
    public static final int tooltip_margin=0x7f0612a1;
    public static final int tooltip_precise_anchor_extra_offset=0x7f0612a2;
    public static final int tooltip_precise_anchor_threshold=0x7f0612a3;
    public static final int tooltip_vertical_padding=0x7f0612a4;
    public static final int tooltip_y_offset_non_touch=0x7f0612a5;
    public static final int tooltip_y_offset_touch=0x7f0612a6;
    /**
     * The constructor is private and empty, so no code outside this class can create an instance.
     * All access goes through the static fields, which need no object. As the only constructor, it
     * also stops any other class from extending this one, on top of the final modifier.
     */
    private R$dimen() {}
}
