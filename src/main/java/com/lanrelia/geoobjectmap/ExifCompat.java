package com.lanrelia.geoobjectmap;

/**
 * Called just before the EXIF data of a picked picture is read from a stream. The platform's
 * ExifInterface reads streams on every supported API level, so nothing has to be prepared.
 */
public abstract class ExifCompat {

	public static void prepare() {
	}
}
