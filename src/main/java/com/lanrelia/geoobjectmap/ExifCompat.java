package com.lanrelia.geoobjectmap;

/**
 * Called by PickedImage just before it reads EXIF data from a stream (API 24 and later). The
 * platform ExifInterface needs no set-up there, so there is nothing to prepare.
 */
public abstract class ExifCompat {
    public static void prepare() {
    }
}
