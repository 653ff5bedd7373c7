/*
 * Runs the app once under Robolectric and prints what a user would see. A StandInServer serves the
 * records file named by the config system property, or stubs/server/appconfig.json when it is
 * unset, and the app launches through AppHarness. If LaunchActivity started another activity, that
 * activity is built from the same intent. The text of its visible views, any dialog still showing
 * and the latest toast then go to standard output, and the server is stopped even when a step
 * throws.
 */
package com.almevo.smtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevo.smtool.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The app's start here, not a test: runs the app under Robolectric from LaunchActivity against the
 * stand-in server (stubs/server), with the records file given as -Dconfig, and prints the screen
 * it reaches. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        File records = new File(System.getProperty("config", "stubs/server/appconfig.json"));
        StandInServer server = new StandInServer(records, 0);
        try {
            Activity launch = AppHarness.launch(server.url());
            Intent next = shadowOf(launch).getNextStartedActivity();
            Activity screen = launch;
            // If the launcher only showed a dialog or a toast, the launcher itself is the screen
            // printed.
            if (next != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Building from the started intent gives the next screen its extras, such as
                // appConfig.
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog still on screen is printed; one already dismissed is skipped.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their non-empty text prints too; children
        // are then visited depth-first in order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
