package com.lanrelia.geoobjectmap;

/**
 * Names the app's layout resources under the names the screens use; each points at its generated R
 * field.
 */
public final class LayoutIds {
    private LayoutIds() {
    }
    // accounts and web page (accounts area)
    public static final int activityAccountInformation = R.layout.activity_account_information;
    public static final int activityAccountLogin = R.layout.activity_account_login;
    public static final int activityAccountRegistration = R.layout.activity_account_registration;
    public static final int simpleWebView = R.layout.simple_web_view;
}
