package jnv.cbse.com.acer.jnvrepresentative;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the API stand-in of stubs/ on a free port and points the app at it.
 */
public class ApiStandIn {
    public static ApiServer start() throws IOException {
        // Port 0 lets the system pick a free port. The data path is relative to the working
        // directory.
        ApiServer server = new ApiServer(0, Paths.get("stubs/representatives.csv"));
        // Must be set before the activity builds its Retrofit client, which reads the property
        // when built.
        System.setProperty("jnv.api.url", "http://localhost:" + server.port() + "/");
        return server;
    }

    /** Runs the main looper, where the answers are handled, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 000 ms and fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // The sleep lets the server thread answer. Idling then runs the callbacks Retrofit
            // posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
