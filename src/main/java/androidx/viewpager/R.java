package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha=2130968633;
    public static int font=2130969246;
    public static int fontProviderAuthority=2130969248;
    public static int fontProviderCerts=2130969249;
    public static int fontProviderFetchStrategy=2130969251;
    public static int fontProviderFetchTimeout=2130969252;
    public static int fontProviderPackage=2130969253;
    public static int fontProviderQuery=2130969254;
    public static int fontStyle=2130969256;
    public static int fontVariationSettings=2130969257;
    public static int fontWeight=2130969258;
    public static int ttcIndex=2130970075;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter=2131100505;
    public static int notification_icon_bg_color=2131100506;
    public static int ripple_material_light=2131100525;
    public static int secondary_text_default_material_light=2131100529;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material=2131165332;
    public static int compat_button_inset_vertical_material=2131165333;
    public static int compat_button_padding_horizontal_material=2131165334;
    public static int compat_button_padding_vertical_material=2131165335;
    public static int compat_control_corner_material=2131165336;
    public static int compat_notification_large_icon_max_height=2131165337;
    public static int compat_notification_large_icon_max_width=2131165338;
    public static int notification_action_icon_size=2131166148;
    public static int notification_action_text_size=2131166149;
    public static int notification_big_circle_margin=2131166150;
    public static int notification_content_margin_start=2131166151;
    public static int notification_large_icon_height=2131166152;
    public static int notification_large_icon_width=2131166153;
    public static int notification_main_column_padding_top=2131166154;
    public static int notification_media_narrow_margin=2131166155;
    public static int notification_right_icon_size=2131166156;
    public static int notification_right_side_padding_top=2131166157;
    public static int notification_small_icon_background_padding=2131166158;
    public static int notification_small_icon_size_as_large=2131166159;
    public static int notification_subtext_size=2131166160;
    public static int notification_top_pad=2131166161;
    public static int notification_top_pad_large_text=2131166162;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background=2131231859;
    public static int notification_bg=2131231860;
    public static int notification_bg_low=2131231861;
    public static int notification_bg_low_normal=2131231862;
    public static int notification_bg_low_pressed=2131231863;
    public static int notification_bg_normal=2131231864;
    public static int notification_bg_normal_pressed=2131231865;
    public static int notification_icon_background=2131231867;
    public static int notification_template_icon_bg=2131231869;
    public static int notification_template_icon_low_bg=2131231870;
    public static int notification_tile_bg=2131231871;
    public static int notify_panel_notification_icon_bg=2131231874;

    private drawable() {}
  }

  public static final class id {
    public static int action_container=2131361939;
    public static int action_divider=2131361941;
    public static int action_image=2131361942;
    public static int action_text=2131361948;
    public static int actions=2131361949;
    public static int async=2131362012;
    public static int blocking=2131362041;
    public static int chronometer=2131362161;
    public static int forever=2131362612;
    public static int icon=2131362673;
    public static int icon_group=2131362675;
    public static int info=2131362693;
    public static int italic=2131362732;
    public static int line1=2131362800;
    public static int line3=2131362801;
    public static int normal=2131363068;
    public static int notification_background=2131363070;
    public static int notification_main_column=2131363076;
    public static int notification_main_column_container=2131363077;
    public static int right_icon=2131363275;
    public static int right_side=2131363276;
    public static int tag_transition_group=2131363598;
    public static int tag_unhandled_key_event_manager=2131363599;
    public static int tag_unhandled_key_listeners=2131363600;
    public static int text=2131363611;
    public static int text2=2131363612;
    public static int time=2131363636;
    public static int title=2131363638;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum=2131427404;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action=2131558734;
    public static int notification_action_tombstone=2131558735;
    public static int notification_template_custom_big=2131558742;
    public static int notification_template_icon_group=2131558743;
    public static int notification_template_part_chronometer=2131558747;
    public static int notification_template_part_time=2131558748;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow=2131952325;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification=2132017714;
    public static int TextAppearance_Compat_Notification_Info=2132017715;
    public static int TextAppearance_Compat_Notification_Line2=2132017717;
    public static int TextAppearance_Compat_Notification_Time=2132017720;
    public static int TextAppearance_Compat_Notification_Title=2132017722;
    public static int Widget_Compat_NotificationActionContainer=2132018104;
    public static int Widget_Compat_NotificationActionText=2132018105;

    private style() {}
  }

  public static final class styleable {
    public static int ColorStateListItem_alpha=3;
    public static int ColorStateListItem_android_alpha=1;
    public static int ColorStateListItem_android_color=0;
    public static int ColorStateListItem_android_lStar=2;
    public static int ColorStateListItem_lStar=4;
    public static int[] ColorStateListItem={
      16843173, 16843551, 16844359, 2130968633,
      2130969377
    };
    public static int FontFamilyFont_android_font=0;
    public static int FontFamilyFont_android_fontStyle=2;
    public static int FontFamilyFont_android_fontVariationSettings=4;
    public static int FontFamilyFont_android_fontWeight=1;
    public static int FontFamilyFont_android_ttcIndex=3;
    public static int FontFamilyFont_font=5;
    public static int FontFamilyFont_fontStyle=6;
    public static int FontFamilyFont_fontVariationSettings=7;
    public static int FontFamilyFont_fontWeight=8;
    public static int FontFamilyFont_ttcIndex=9;
    public static int[] FontFamilyFont={
      16844082, 16844083, 16844095, 16844143,
      16844144, 2130969246, 2130969256, 2130969257,
      2130969258, 2130970075
    };
    public static int[] FontFamily={
      2130969248, 2130969249, 2130969250, 2130969251,
      2130969252, 2130969253, 2130969254, 2130969255
    };
    public static int FontFamily_fontProviderAuthority=0;
    public static int FontFamily_fontProviderCerts=1;
    public static int FontFamily_fontProviderFallbackQuery=2;
    public static int FontFamily_fontProviderFetchStrategy=3;
    public static int FontFamily_fontProviderFetchTimeout=4;
    public static int FontFamily_fontProviderPackage=5;
    public static int FontFamily_fontProviderQuery=6;
    public static int FontFamily_fontProviderSystemFontFamily=7;
    public static int GradientColorItem_android_color=0;
    public static int GradientColorItem_android_offset=1;
    public static int[] GradientColorItem={
      16843173, 16844052
    };
    public static int GradientColor_android_centerColor=7;
    public static int GradientColor_android_centerX=3;
    public static int GradientColor_android_centerY=4;
    public static int GradientColor_android_endColor=1;
    public static int GradientColor_android_endX=10;
    public static int GradientColor_android_endY=11;
    public static int GradientColor_android_gradientRadius=5;
    public static int GradientColor_android_startColor=0;
    public static int GradientColor_android_startX=8;
    public static int GradientColor_android_startY=9;
    public static int GradientColor_android_tileMode=6;
    public static int GradientColor_android_type=2;
    public static int[] GradientColor={
      16843165, 16843166, 16843169, 16843170,
      16843171, 16843172, 16843265, 16843275,
      16844048, 16844049, 16844050, 16844051
    };

    private styleable() {}
  }
}
