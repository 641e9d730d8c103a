/*
 * Holds an app's package name, label, version name and version code in final fields that the
 * constructor sets once.
 */
package appinfo;

/**
 * The app's package name, label and version, as AppInfoProvider reads them.
 */
public final class AppInfo {

    public final String packageName;

    public final String name;

    public final String versionName;

    public final int versionCode;

    public AppInfo(String packageName, String name, String versionName, int versionCode) {
        this.packageName = packageName;
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * Prints all four fields in one braced line; a null field prints as "null".
     */
    @Override
    public String toString() {
        return "AppInfo {packageName: " + packageName + ", name: " + name
                + ", versionName: " + versionName + ", versionCode: " + versionCode + "}";
    }
}
