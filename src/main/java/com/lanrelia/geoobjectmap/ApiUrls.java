package com.lanrelia.geoobjectmap;

import android.content.Context;

/**
 * Provides the URL endpoints to the server side.
 */
public abstract class ApiUrls {

	/**
	 * Retrieves the application name for using in URLs.
	 * @return The application name used in the URLs and the server side.
	 */
	public static String getAppName(Context context) {
		// The app name is used as a URL path segment here and in AccountApiUrls, so it must be
		// valid inside a URL path.
		return context.getString(ResourceIds2.appName);
	}

	/**
	 * Retrieves the URL of the API endpoint for this application.
	 * @return The API endpoint URL, made of the server URL, the application name, the API path and the API version.
	 */
	public static String getApiUrl(Context context) {
		// No separator is added after the server URL, so that resource must end with "/". For
		// example, "S/", "A", "p" and "v" give "S/A/p/v".
		return context.getString(ResourceIds2.serverUrl) + getAppName(context) + "/"
			+ context.getString(ResourceIds2.apiPath) + "/" + context.getString(ResourceIds2.apiVersion);
		}

	/**
	 * Retrieves the URL of the feed endpoint for this application.
	 * @return The feed endpoint URL, made of the server URL, the application name, the feed path and the feed version.
	 */
	public static String getFeedUrl(Context context) {
		// The feed URL follows the same layout, for example "S/A/f/1".
		return context.getString(ResourceIds2.serverUrl) + getAppName(context) + "/"
			+ context.getString(ResourceIds2.feedPath) + "/" + context.getString(ResourceIds2.feedVersion);
	}

	/**
	 * Retrieves the URL of the feed item endpoint for this application.
	 * @return The feed endpoint URL followed by the feed item path.
	 */
	public static String getFeedItemUrl(Context context) {
		// This repeats the getFeedUrl layout rather than calling it, so a change to the feed
		// layout must be made in both places. For example, "S/A/f/1/i".
		return context.getString(ResourceIds2.serverUrl) + getAppName(context) + "/"
			+ context.getString(ResourceIds2.feedPath) + "/" + context.getString(ResourceIds2.feedVersion)
			+ "/" + context.getString(ResourceIds2.feedItemPath);
	}

}
