/*
 * Exercises MainActivity, the share screen, with the config LaunchActivity would pass: the data of
 * the first record in stubs/server/appconfig.json, parsed with Gson before each test and changed
 * per test through its setters. Besides the config, tests control whether the package installQQ
 * registers is present in Robolectric's package manager, and the ShareCount stored in shared
 * preferences. They check the count text, the startup alert, the card URIs the contact and join
 * buttons open, and the toasts shown when those can't act. They also check that sharing raises the
 * count until it reaches share_count, after which SecondActivity opens with the config's fields.
 */
package com.almevo.smtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.almevo.smtool.Bean.AppConfigBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The group card built from the config's group number, 123456789 in the records file, the same
     * value LaunchActivityTest reads from getGroup_qq.
     */
    private static final String GROUP_CARD =
            "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&card_type=group&source=qrcode";
    private Application app;
    /**
     * Parsed again before every test, so setter changes in one test do not carry into the next.
     */
    private AppConfigBean.DataBean config;

    @Before
    public void readConfig() throws Exception {
        app = RuntimeEnvironment.getApplication();
        JsonArray records = new Gson().fromJson(
                Files.readString(Path.of("stubs/server/appconfig.json")), JsonArray.class);
        config = new Gson().fromJson(records.get(0).getAsJsonObject().get("data"),
                AppConfigBean.DataBean.class);
    }

    private void installQQ() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the package with Robolectric's package manager so the activity finds it
        // installed.
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    private void setShareCount(int count) {
        // Writes the preference file and key that the count text reflects; commit() writes
        // synchronously, so the value is there before start().
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("ShareCount", count).commit();
    }

    /** Starts the share screen as LaunchActivity does. */
    private Activity start() {
        // The same extra name LaunchActivityTest finds on the intent LaunchActivity starts.
        Intent intent = new Intent(app, MainActivity.class).putExtra("appConfig", config);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the button's listener, which AlertDialog delivers through its Handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareScreenShowsTheCountButtonsAndStartupAlert() {
        installQQ();
        setShareCount(1);
        Activity activity = start();
        // A stored count of 1 shown against share_count 2 from the records file.
        assertEquals("您已经分享 1/2次",
                ((TextView) activity.findViewById(R.id.tvShareCount)).getText().toString());
        for (int id : new int[]{R.id.bt_contact, R.id.bt_join, R.id.bt_share}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(config.getAlert_content(),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The cancel button shows here; with is_alert_cancel set to "0" below, it is gone.
        assertEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        // The alert's positive button opens the group card.
        assertEquals(GROUP_CARD, shadowOf(app).getNextStartedActivity().getDataString());

        config.setIs_alert_cancel("0");
        // Starts again with the same config object, so the new activity's alert reflects the
        // changed is_alert_cancel.
        start();
        alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void contactAndJoinOpenQQCards() {
        installQQ();
        Activity activity = start();
        activity.findViewById(R.id.bt_contact).performClick();
        // The contact card carries the config's cs_qq number, 10001 in the records file.
        assertEquals("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=10001&card_type=person&source=qrcode",
                shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.bt_join).performClick();
        assertEquals(GROUP_CARD, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void blankNumberOrNoQQGivesAToast() {
        // A blank number of one space counts as unset, so contact gives a toast instead of opening
        // a card.
        config.setCs_qq(" ");
        Activity activity = start();
        activity.findViewById(R.id.bt_contact).performClick();
        assertEquals("功能未开放", ShadowToast.getTextOfLatestToast());
        // With no package installed, join also gives a toast, and neither click starts anything.
        activity.findViewById(R.id.bt_join).performClick();
        assertEquals("没有安装QQ，请先去安装QQ!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sharingToQQRaisesTheCountUntilTheListUnlocks() {
        installQQ();
        Activity activity = start();
        // While the count is below share_count, sharing first asks through a dialog.
        activity.findViewById(R.id.bt_share).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("去分享", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent aimed at the installed package, carrying share_content
        // as its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
        assertEquals(config.getShare_content(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Confirming the share raises the stored count from 0 to 1.
        assertEquals(1, app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .getInt("ShareCount", 0));

        // At 2 of 2 the share button skips the prompt and opens SecondActivity directly, with the
        // config fields checked below.
        setShareCount(2);
        activity = start();
        activity.findViewById(R.id.bt_share).performClick();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(config.getGroup_qq(), second.getStringExtra("GroupQQ"));
        assertEquals(config.getHome_url(), second.getStringExtra("WebURL"));
        assertEquals(config.getNotice(), second.getStringExtra("Notice"));
        assertEquals(config.getAd_image1(), second.getStringExtra("imageURL"));
        assertEquals(config.getAd_url1(), second.getStringExtra("clickURL"));
        assertEquals(config.getGroup_qq(), second.getStringExtra("group"));
        assertEquals(config.getCs_qq(), second.getStringExtra("author"));
    }

    @Test
    public void emptyShareCountAsksForNoShares() {
        // An empty share_count shows as 0/0, and with nothing to reach, share opens SecondActivity
        // at once.
        config.setShare_count("");
        Activity activity = start();
        assertEquals("您已经分享 0/0次",
                ((TextView) activity.findViewById(R.id.tvShareCount)).getText().toString());
        activity.findViewById(R.id.bt_share).performClick();
        assertEquals(SecondActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
