/*
 * Holds a snapshot of device facts as final fields, set once in the constructor with no checks.
 * Orientation turns Android's Configuration.orientation int into an enum value.
 */
package jp.obnotia.sscore.device;

import android.content.res.Configuration;

/**
 * The device facts DeviceProvider gathers: connection, locale, screen, model, OS, carrier and CPU.
 */
public final class Device {

    public enum Orientation {
        UNKNOWN,
        PORTRAIT,
        LANDSCAPE;

        /** Maps Configuration.orientation to an orientation. */
        public static Orientation fromValue(int value) {
            // ORIENTATION_PORTRAIT (1) maps to PORTRAIT and ORIENTATION_LANDSCAPE (2) maps to
            // LANDSCAPE. ORIENTATION_UNDEFINED (0), the deprecated square value and any other int
            // fall to UNKNOWN.
            switch (value) {
                case Configuration.ORIENTATION_PORTRAIT:
                    return PORTRAIT;
                case Configuration.ORIENTATION_LANDSCAPE:
                    return LANDSCAPE;
                default:
                    return UNKNOWN;
            }
        }
    }

    public final String connectionType;
    public final String language;
    public final String locale;
    public final String timeZone;
    public final int width;
    public final int height;
    public final int widthPixels;
    public final int heightPixels;
    public final float density;
    public final Orientation orientation;
    public final String model;
    public final String manufacturer;
    public final String brand;
    public final String osName;
    public final String osVersion;
    public final int sdkVersion;
    public final String carrier;
    public final String carrierName;
    public final String countryIso;
    public final String abi;
    public final int bit;

    /**
     * The constructor takes 21 arguments by position, and many of them share a type. Swapping two
     * String or int arguments, such as width and widthPixels or model and brand, still compiles
     * and silently stores the values in the wrong fields.
     */
    public Device(String connectionType, String language, String locale, String timeZone,
                  int width, int height, int widthPixels, int heightPixels, float density,
                  Orientation orientation, String model, String manufacturer, String brand,
                  String osName, String osVersion, int sdkVersion, String carrier,
                  String carrierName, String countryIso, String abi, int bit) {
        this.connectionType = connectionType;
        this.language = language;
        this.locale = locale;
        this.timeZone = timeZone;
        this.width = width;
        this.height = height;
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.density = density;
        // May hold null, since it is stored unchecked.
        this.orientation = orientation;
        this.model = model;
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.osName = osName;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.carrier = carrier;
        this.carrierName = carrierName;
        this.countryIso = countryIso;
        this.abi = abi;
        this.bit = bit;
    }
}
