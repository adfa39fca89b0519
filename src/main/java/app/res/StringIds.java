/*
 * Maps names to fixed int identifiers through public static final fields, mixing inline
 * compile-time constants with blank finals that the static initializer sets once. Values rise by
 * one from 2131755017 to 2131755043, then the two remaining fields take 2131755142 and 2131755145.
 * No two fields share a value.
 */
package app.res;

public final class StringIds {
  public static final int abc_action_bar_home_description = 2131755017;
  /**
   * This is a blank final given 2131755018 in the static block, between the inline constants
   * 2131755017 and 2131755019. Reading it initializes the class.
   */
  public static final int abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = 2131755019;
  public static final int abc_action_mode_done = 2131755020;
  public static final int abc_activity_chooser_view_see_all = 2131755021;
  public static final int abc_activitychooserview_choose_application = 2131755022;
  public static final int abc_capital_off = 2131755023;
  public static final int abc_capital_on = 2131755024;
  public static final int abc_menu_alt_shortcut_label;
  public static final int abc_menu_ctrl_shortcut_label;
  public static final int abc_menu_delete_shortcut_label;
  public static final int abc_menu_enter_shortcut_label;
  public static final int abc_menu_function_shortcut_label;
  public static final int abc_menu_meta_shortcut_label;
  public static final int abc_menu_shift_shortcut_label;
  public static final int abc_menu_space_shortcut_label;
  public static final int abc_menu_sym_shortcut_label;
  public static final int abc_prepend_shortcut_label;
  public static final int abc_search_hint = 2131755035;
  public static final int abc_searchview_description_clear = 2131755036;
  public static final int abc_searchview_description_query = 2131755037;
  public static final int abc_searchview_description_search;
  public static final int abc_searchview_description_submit = 2131755039;
  public static final int abc_searchview_description_voice = 2131755040;
  public static final int abc_shareactionprovider_share_with = 2131755041;
  public static final int abc_shareactionprovider_share_with_application = 2131755042;
  public static final int abc_toolbar_collapse_description = 2131755043;
  /**
   * The values jump from 2131755043 to 2131755142 here, and the last field skips two more numbers
   * to reach 2131755145.
   */
  public static final int search_menu_title = 2131755142;
  public static final int status_bar_notification_info_overflow = 2131755145;

  static {
    // The static block runs once, at class initialization, and each blank final must be assigned
    // exactly once in it or the class does not compile.
    abc_action_bar_up_description = 2131755018;

    abc_menu_alt_shortcut_label = 2131755025;

    abc_menu_ctrl_shortcut_label = 2131755026;

    abc_menu_delete_shortcut_label = 2131755027;

    abc_menu_enter_shortcut_label = 2131755028;

    abc_menu_function_shortcut_label = 2131755029;

    abc_menu_meta_shortcut_label = 2131755030;

    abc_menu_shift_shortcut_label = 2131755031;

    abc_menu_space_shortcut_label = 2131755032;

    abc_menu_sym_shortcut_label = 2131755033;

    abc_prepend_shortcut_label = 2131755034;

    abc_searchview_description_search = 2131755038;
  }
}
