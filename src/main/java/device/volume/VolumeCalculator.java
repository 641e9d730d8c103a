/*
 * Turns a stream volume and its maximum into a ratio clamped to 0..1, e.g. 7 of 15 gives about
 * 0.467.
 */
package device.volume;

public class VolumeCalculator {
    public float getVolumeRatio(int volume, int maxVolume) {
        if (maxVolume <= 0 || volume <= 0) {
            return 0.0f;
        }
        float ratio = (float) volume / maxVolume;
        if (ratio > 1.0f) {
            return 1.0f;
        }
        return ratio;
    }
}
