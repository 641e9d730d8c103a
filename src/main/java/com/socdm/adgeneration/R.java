package com.socdm.adgeneration;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int adg_native_ad_template_banner_cta = 2131230815;

    public static final int adg_native_ad_template_rect_cta = 2131230816;

    private drawable() {}
  }

  public static final class id {
    public static final int adg_native_ad_template_banner_view = 2131361939;

    public static final int adg_native_ad_template_banner_view_cta_text = 2131361940;

    public static final int adg_native_ad_template_banner_view_media_container = 2131361941;

    public static final int adg_native_ad_template_banner_view_sponsored = 2131361942;

    public static final int adg_native_ad_template_banner_view_title = 2131361943;

    public static final int adg_native_ad_template_rect_view = 2131361944;

    public static final int adg_native_ad_template_rect_view_cta_text = 2131361945;

    public static final int adg_native_ad_template_rect_view_media_container = 2131361946;

    public static final int adg_native_ad_template_rect_view_sponsored = 2131361947;

    public static final int adg_native_ad_template_rect_view_title = 2131361948;

    private id() {}
  }

  public static final class layout {
    public static final int adg_native_ad_template_banner_view = 2131558442;

    public static final int adg_native_ad_template_rect_view = 2131558443;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 2131820662;

    private string() {}
  }
}
