// Stand-in for d1.a_2, an obfuscated outside class that MapApplication.onCreate calls with the
// application. Its library and purpose are unknown, so this does nothing.
package d1;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static void a(Context context) {
    }
}
