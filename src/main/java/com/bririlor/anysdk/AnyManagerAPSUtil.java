/*
 * An empty class with no members, marked @Keep so that code shrinking does not remove it.
 */
package com.bririlor.anysdk;

import androidx.annotation.Keep;

@Keep
public class AnyManagerAPSUtil {
}
