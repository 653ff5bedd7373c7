package com.almevo.smtool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the tests and StartApp share: pointing the app at the stand-in server, and running the main
 * looper until a reply from OkHttp's threads has been handled.
 */
final class AppHarness {
    private AppHarness() {
    }

    /** Sets LaunchActivity's config server address, the app's setting for it. */
    static void setConfigServer(String baseUrl) throws ReflectiveOperationException {
        Field field = LaunchActivity.class.getDeclaredField("BASE_URL");
        field.setAccessible(true);
        field.set(null, baseUrl);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the app did not move on within 10 s");
    }
}
