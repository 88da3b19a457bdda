/*
 * Starts SdkServer, then builds ExampleGameActivity so its onCreate starts init. It then polls for
 * up to 20 seconds until the SDK has started some activity, and prints that activity's class name,
 * or none.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

/**
 * The start: runs ExampleGameActivity under Robolectric against the server stand-in and prints
 * what the SDK answers and which SDK screen it asked for.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartExample {

    @Test
    public void run() throws Exception {
        SdkServer.start();
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        Intent screen = null;
        // 20_000_000_000 ns is 20 seconds, the deadline for the polling loop.
        long end = System.nanoTime() + 20_000_000_000L;
        while (screen == null && System.nanoTime() < end) {
            // Idling the main looper runs the tasks posted to it, so main-thread callbacks get
            // their turn between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        System.out.println("SDK screen: " + (screen == null ? "none" : screen.getComponent().getClassName()));
    }
}
