package com.lanrelia.geoobjectmap;

import android.content.Context;

/**
 * Provides the URLs for the account API pages.
 */
public abstract class AccountApiUrls {

	/*
	 * Returns the URL for a register account page.
	 */
	public static String getRegisterUrl(Context context) {
		// Every account endpoint is the base URL plus a fixed script name. The base has no
		// trailing slash, so each suffix starts with "/".
		return getBaseUrl(context) + "/register_user.php";
	}

	/*
	 * Returns the basic portion of the account system URLs.
	 */
	protected static String getBaseUrl(Context context) {
		// Server URL and app name are joined without a separator, so the server URL resource must
		// end with "/". For example, "S/" and "A" give "S/A/accounts/sp_app_apis".
		return context.getString(ResourceIds2.serverUrl) + ApiUrls.getAppName(context) + "/accounts/sp_app_apis";
	}

	/*
	 * Returns the URL for changing the account's e-mail address.
	 */
	public static String getChangeEmailUrl(Context context) {
		return getBaseUrl(context) + "/change_email_address.php";
	}

	/*
	 * Returns the URL for deleting the account.
	 */
	public static String getDeleteUserUrl(Context context) {
		return getBaseUrl(context) + "/delete_user.php";
	}

	/*
	 * Returns the URL for retrieving information about an account from the server.
	 */
	public static String getUserInfoUrl(Context context) {
		return getBaseUrl(context) + "/get_user_info.php";
	}

	/*
	 * Returns the URL for logging in with an e-mail address.
	 */
	public static String getLoginUrl(Context context) {
		return getBaseUrl(context) + "/login_with_email_address.php";
	}

	/*
	 * Returns the URL for logging out.
	 */
	public static String getLogoutUrl(Context context) {
		return getBaseUrl(context) + "/logout.php";
	}

	/*
	 * Returns the URL for resetting the password.
	 */
	public static String getResetPasswordUrl(Context context) {
		return getBaseUrl(context) + "/reset_password.php";
	}

}
