/*
 * Maps a fixed set of names to distinct int constants that other code reads by field name rather
 * than by value. The class is final and has a private constructor, so it is never instantiated or
 * subclassed, and it holds no state beyond these constants. Every field is a public static final
 * int with a constant initializer, so the Java compiler copies each value into any class that
 * reads it. A changed number here therefore only takes effect in those callers once they are
 * recompiled as well. Fields appear in alphabetical order of name, and their values rise with that
 * order, though not always in steps of one.
 */
package com.cs.bd.commerce.utils;

/**
 * Declared final alongside a private constructor so that every use goes through the static fields.
 * There are no instance members and nothing to set up before reading a constant.
 */
public final class R$drawable {
  /**
   * This is the lowest value in the class. Each later field holds a strictly larger number, so no
   * two fields share a value and any value found here identifies exactly one name.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;

  public static final int abc_action_bar_item_background_material = 0x7f070007;

  public static final int abc_btn_borderless_material = 0x7f070008;

  public static final int abc_btn_check_material = 0x7f070009;

  public static final int abc_btn_check_material_anim = 0x7f07000a;

  /**
   * Names that differ only by a numeric suffix, such as _000 and _015, are separate constants with
   * adjacent values (0x7f07000b and 0x7f07000c). The suffix is part of the name and has no
   * arithmetic link to the value.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;

  public static final int abc_btn_colored_material = 0x7f07000d;

  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;

  public static final int abc_btn_radio_material = 0x7f07000f;

  public static final int abc_btn_radio_material_anim = 0x7f070010;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;

  /**
   * The same holds here: the suffixes 00001 and 00012 differ by eleven, while the values
   * 0x7f070013 and 0x7f070014 differ by one.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;

  public static final int abc_cab_background_internal_bg = 0x7f070015;

  public static final int abc_cab_background_top_material = 0x7f070016;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;

  public static final int abc_control_background_material = 0x7f070018;

  public static final int abc_dialog_material_background = 0x7f070019;

  public static final int abc_edit_text_material = 0x7f07001a;

  public static final int abc_ic_ab_back_material = 0x7f07001b;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;

  public static final int abc_ic_clear_material = 0x7f07001d;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;

  public static final int abc_ic_go_search_api_material = 0x7f07001f;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;

  public static final int abc_ic_menu_overflow_material = 0x7f070022;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;

  public static final int abc_ic_search_api_material = 0x7f070026;

  public static final int abc_ic_voice_search_api_material = 0x7f070027;

  public static final int abc_item_background_holo_dark = 0x7f070028;

  public static final int abc_item_background_holo_light = 0x7f070029;

  public static final int abc_list_divider_material = 0x7f07002a;

  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;

  public static final int abc_list_focused_holo = 0x7f07002c;

  public static final int abc_list_longpressed_holo = 0x7f07002d;

  public static final int abc_list_pressed_holo_dark = 0x7f07002e;

  public static final int abc_list_pressed_holo_light = 0x7f07002f;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;

  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;

  public static final int abc_list_selector_holo_dark = 0x7f070034;

  public static final int abc_list_selector_holo_light = 0x7f070035;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;

  public static final int abc_popup_background_mtrl_mult = 0x7f070037;

  public static final int abc_ratingbar_indicator_material = 0x7f070038;

  public static final int abc_ratingbar_material = 0x7f070039;

  public static final int abc_ratingbar_small_material = 0x7f07003a;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;

  public static final int abc_seekbar_thumb_material = 0x7f070040;

  public static final int abc_seekbar_tick_mark_material = 0x7f070041;

  public static final int abc_seekbar_track_material = 0x7f070042;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;

  public static final int abc_spinner_textfield_background_material = 0x7f070044;

  public static final int abc_star_black_48dp = 0x7f070045;

  public static final int abc_star_half_black_48dp = 0x7f070046;

  public static final int abc_switch_thumb_material = 0x7f070047;

  public static final int abc_switch_track_mtrl_alpha = 0x7f070048;

  public static final int abc_tab_indicator_material = 0x7f070049;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;

  public static final int abc_text_cursor_material = 0x7f07004b;

  public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;

  public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;

  public static final int abc_textfield_search_material = 0x7f070053;

  /**
   * Values up to this field run without gaps from 0x7f070006, one per field. The span 0x54 − 0x06
   * = 78, plus one, gives 79, which matches the 79 fields from abc_ab_share_pack_mtrl_alpha
   * through this one.
   */
  public static final int abc_vector_test = 0x7f070054;

  /**
   * The value jumps from 0x7f070054 to 0x7f07006b, a gap of 0x17 (23). Code must never derive one
   * constant from a neighbour by adding one; read each field by its name.
   */
  public static final int avd_hide_password = 0x7f07006b;

  public static final int avd_show_password = 0x7f07006c;

  public static final int bg_null = 0x7f070086;

  public static final int btn_checkbox_checked_mtrl = 0x7f0700a8;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0700a9;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0700aa;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0700ab;

  public static final int btn_radio_off_mtrl = 0x7f0700b0;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0700b1;

  public static final int btn_radio_on_mtrl = 0x7f0700b2;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0700b3;

  public static final int comm_ad_close = 0x7f0700b7;

  public static final int design_fab_background = 0x7f0700b9;

  public static final int design_ic_visibility = 0x7f0700ba;

  public static final int design_ic_visibility_off = 0x7f0700bb;

  public static final int design_password_eye = 0x7f0700bc;

  public static final int design_snackbar_background = 0x7f0700bd;

  public static final int ic_clock_black_24dp = 0x7f0700f5;

  public static final int ic_keyboard_black_24dp = 0x7f0700f6;

  public static final int ic_mtrl_checked_circle = 0x7f0700f7;

  public static final int ic_mtrl_chip_checked_black = 0x7f0700f8;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0700f9;

  public static final int ic_mtrl_chip_close_circle = 0x7f0700fa;

  /**
   * A much larger jump occurs here: 0x7f0703d9 − 0x7f0700fa = 0x2df (735). The difference between
   * two values therefore says nothing about how many fields lie between them.
   */
  public static final int material_cursor_drawable = 0x7f0703d9;

  public static final int material_ic_calendar_black_24dp = 0x7f0703da;

  public static final int material_ic_clear_black_24dp = 0x7f0703db;

  public static final int material_ic_edit_black_24dp = 0x7f0703dc;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0703dd;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0703de;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0703df;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0703e0;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0703e1;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0703e2;

  public static final int mtrl_dialog_background = 0x7f0703e3;

  public static final int mtrl_dropdown_arrow = 0x7f0703e4;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0703e5;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0703e6;

  public static final int mtrl_ic_cancel = 0x7f0703e7;

  public static final int mtrl_ic_error = 0x7f0703e8;

  public static final int mtrl_navigation_bar_item_background = 0x7f0703e9;

  public static final int mtrl_popupmenu_background = 0x7f0703ea;

  public static final int mtrl_popupmenu_background_dark = 0x7f0703eb;

  public static final int mtrl_tabs_default_indicator = 0x7f0703ec;

  public static final int navigation_empty_icon = 0x7f0703ed;

  public static final int notification_action_background = 0x7f0703ee;

  public static final int notification_bg = 0x7f0703ef;

  public static final int notification_bg_low = 0x7f0703f0;

  public static final int notification_bg_low_normal = 0x7f0703f1;

  public static final int notification_bg_low_pressed = 0x7f0703f2;

  public static final int notification_bg_normal = 0x7f0703f3;

  public static final int notification_bg_normal_pressed = 0x7f0703f4;

  /**
   * This value is 0x7f0703f6, while the previous field is 0x7f0703f4. No field in this class uses
   * 0x7f0703f5, so a lookup by that number finds nothing here.
   */
  public static final int notification_icon_background = 0x7f0703f6;

  public static final int notification_template_icon_bg = 0x7f0703f7;

  public static final int notification_template_icon_low_bg = 0x7f0703f8;

  public static final int notification_tile_bg = 0x7f0703f9;

  public static final int notify_panel_notification_icon_bg = 0x7f0703fa;

  /**
   * Values become contiguous again for the last three fields: 0x7f07044f, 0x7f070450 and
   * 0x7f070451. The final field holds the highest value in the class.
   */
  public static final int test_custom_background = 0x7f07044f;

  public static final int tooltip_frame_dark = 0x7f070450;

  public static final int tooltip_frame_light = 0x7f070451;

  /**
   * The private, empty constructor stops `new` from being used outside the class. Together with
   * final, this leaves static field reads as the only use.
   */
  private R$drawable() {
  }
}
