package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Provides account preferences.
 */
public abstract class AccountPrefs {

	/**
	 * The preferences file in which all account-related info is stored.
	 */
	public static final String ACCOUNT_SYSTEM = "map_account_system";
	public static final String ACCOUNT_USER_ID = "account_user_id";
	public static final String ACCOUNT_ACCESS_TOKEN = "account_access_token";

	/**
	 * Clears current account credentials.
	 * @return True, if and only if the changes were committed.
	 */
	public static boolean clearAccount(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(ACCOUNT_SYSTEM, Context.MODE_PRIVATE).edit();
		editor.remove(ACCOUNT_USER_ID);
		editor.remove(ACCOUNT_ACCESS_TOKEN);
		// commit() writes synchronously and reports success. Both keys are removed in one edit, so
		// they are cleared together or not at all.
		return editor.commit();
	}

	/**
	 * Retrieves the account credentials from the preferences.
	 * @return User ID and access token, or null if user ID or access token is missing.
	 */
	public static String[] getAccountCredentials(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_SYSTEM, Context.MODE_PRIVATE);
		String userID = prefs.getString(ACCOUNT_USER_ID, null);
		String accessToken = prefs.getString(ACCOUNT_ACCESS_TOKEN, null);
		// TextUtils.isEmpty treats null and "" alike, so a stored empty ID or token counts as
		// missing. Both must be present, or no credentials are returned.
		if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(accessToken)) {
			return new String[] { userID, accessToken };
		}
		return null;
	}

}
