/*
 * Renders a one-character and a ten-character bubble icon with BubbleIconGenerator under
 * Robolectric. It checks that both are non-empty and that longer text widens the bitmap while its
 * height stays the same.
 */
package bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BubbleIconGeneratorTest {

    @Test
    public void makesABubbleIconThatGrowsWithItsText() {
        BubbleIconGenerator generator = new BubbleIconGenerator(RuntimeEnvironment.getApplication());
        Bitmap shortIcon = generator.makeIcon("1");
        Bitmap longIcon = generator.makeIcon("1234567890");
        assertTrue(shortIcon.getWidth() > 0 && shortIcon.getHeight() > 0);
        assertTrue(longIcon.getWidth() > shortIcon.getWidth());
        // Height does not depend on text length here.
        assertEquals(shortIcon.getHeight(), longIcon.getHeight());
    }
}
