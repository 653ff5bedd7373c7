/*
 * Checks where LaunchActivity goes from the config it fetches. Each test writes a records file
 * into a temporary folder, serves it from a StandInServer, and points LaunchActivity's BASE_URL at
 * that server through AppHarness. It then runs the app until it starts another screen, shows a
 * dialog or toasts. The records are the file from stubs/server as it stands, the same file with
 * one field of the data changed, or an empty JSON array.
 */
package com.almevo.smtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.almevo.smtool.Bean.AppConfigBean;
import com.almevo.smtool.stubs.StandInServer;
import com.almevo.smtool.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    /**
     * Set by launch(); the tests read its next started intent and whether it is finishing.
     */
    private Activity launch;

    @After
    public void stopServer() {
        // Every test creates a server, either through launch() or directly, so there is always one
        // to stop.
        server.stop();
    }

    private static final Path RECORDS = Path.of("stubs/server/appconfig.json");

    /** Launches the app against the stand-in serving the given records. */
    private void launch(String records) throws Exception {
        File file = folder.newFile();
        // Files.writeString writes UTF-8, so the non-ASCII text in the records reaches the server
        // unchanged.
        Files.writeString(file.toPath(), records);
        server = new StandInServer(file, 0);
        launch = AppHarness.launch(server.url());
    }

    /** The records of stubs/server with one field of the app's data changed. */
    private static String recordsWith(String field, String value) throws IOException {
        JsonArray records = new Gson().fromJson(Files.readString(RECORDS), JsonArray.class);
        // Only the first record's data object is edited: recordsWith("close", "1") sets its close
        // field to the string "1" and leaves everything else as in the file.
        records.get(0).getAsJsonObject().getAsJsonObject("data").addProperty(field, value);
        return records.toString();
    }

    @Test
    public void openConfigLeadsToTheShareScreenWithTheConfig() throws Exception {
        launch(Files.readString(RECORDS));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Read back from the appConfig extra, so these fields must come through as DataBean.
        AppConfigBean.DataBean config = next.getParcelableExtra("appConfig");
        assertEquals("2", config.getShare_count());
        assertEquals("123456789", config.getGroup_qq());
        // sub_bundle is read from assets/info.json and posted beside the package name.
        assertEquals("root", CommonUtils.readSubBundleFromAPK(launch));
        assertEquals("root", server.lastForm.get("sub_bundle"));
        assertEquals("com.almevo.smtool", server.lastForm.get("bundle"));
    }

    @Test
    public void closedAppShowsTheAlertAndConfirmFinishes() throws Exception {
        launch(recordsWith("close", "1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("欢迎使用配对测试，加入QQ群获取更多玩法。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler, so the looper must run before the
        // listener's effect can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launch.isFinishing());
        // A closed app starts no other screen.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void controlOpenZeroLeadsToThePureScreen() throws Exception {
        // control_open "0" leads to PureActivity instead of MainActivity.
        launch(recordsWith("control_open", "0"));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(PureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void missingConfigGivesAToastAndTheScreenStays() throws Exception {
        // An empty record array gives the failure toast, and the launcher neither moves on nor
        // finishes.
        launch("[]");
        assertEquals("加载配置失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertFalse(launch.isFinishing());
    }

    @Test
    public void leavingBeforeTheReplyStartsNothing() throws Exception {
        // Serves the file in place and skips launch(), which would wait for the app to move on,
        // the very thing this test must prevent.
        server = new StandInServer(RECORDS.toFile(), 0);
        AppHarness.pointAt(server.url());
        // create() alone sends the request, and destroy follows before any reply has been handled.
        ActivityController<LaunchActivity> controller =
                Robolectric.buildActivity(LaunchActivity.class).create();
        controller.destroy();
        // A reply that arrives after destroy must start nothing and show no toast.
        AppHarness.idleAfterReply();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
