/*
 * Exposes one public static byte array for other classes to read directly.
 */
package com.lanrelia.geoobjectmap;

/**
 * 바이트 데이터 배열
 */
public abstract class PayloadHolder {
    public static final byte[] dataBytes = {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
}
