/*
 * Exposes one public static byte array for other classes to read directly.
 */
package com.lanrelia.geoobjectmap;

/**
 * 키 바이트 배열
 */
public abstract class KeyHolder {
    public static final byte[] keyBytes = {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
}
