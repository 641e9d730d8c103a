package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IdRes {
    private IdRes() {
    }
    // account information screen (accounts area)
    public static final int textEmailAddress = R.id.textEmailAddress;
    public static final int textPassword = R.id.textPassword;
    public static final int btnChangeEmail = R.id.btnChangeEmail;
    public static final int btnChangePassword = R.id.btnChangePassword;
    public static final int btnLogout = R.id.btnLogout;
    public static final int btnDeleteAccount = R.id.btnDeleteAccount;
}
