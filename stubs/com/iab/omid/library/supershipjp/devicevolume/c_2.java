// Stand-in for the Open Measurement SDK (com.iab.omid.library.supershipjp, not served here; its
// names are obfuscated and kept as called): c_2, told of the device's media volume as a ratio.
package com.iab.omid.library.supershipjp.devicevolume;

public interface c_2 {
    void a(float volumeRatio);
}
