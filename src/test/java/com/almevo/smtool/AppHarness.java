package com.almevo.smtool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the tests and StartApp share: pointing the app at the stand-in server, and running the main
 * looper until a reply from OkHttp's threads has been handled.
 */
final class AppHarness {
    private AppHarness() {
    }

    /**
     * Starts the app from LaunchActivity, its config server address (the app's setting for it)
     * set to baseUrl, and runs it until it has moved on: another activity, a dialog or a toast.
     */
    static Activity launch(String baseUrl) throws Exception {
        pointAt(baseUrl);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
        return launch;
    }

    /** Sets LaunchActivity's config server address. */
    static void pointAt(String baseUrl) throws Exception {
        Field field = LaunchActivity.class.getDeclaredField("BASE_URL");
        field.setAccessible(true);
        field.set(null, baseUrl);
    }

    /** Gives OkHttp's threads time to hand on a reply, then runs what they posted. */
    static void idleAfterReply() throws InterruptedException {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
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
