/*
 * Drives DetailActivity through each of the six query forms. Each test opens a query the way a tap
 * on PureActivity's list does and rewrites the page URL in the intent so the POST goes to a
 * StandInServer started for that test from stubs/server/appconfig.json. It then fills the form by
 * typing or by choosing spinner positions, submits, and runs the main looper until the result text
 * or a toast appears. Successful results are matched against a pattern, and error, leave-mid-query
 * and no-server paths are checked too.
 */
package com.almevo.smtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.almevo.smtool.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private StandInServer server;
    /**
     * Kept so a test can drive the activity's lifecycle, as
     * leavingDuringAQueryDropsItsDialogAndReply does when it destroys the activity mid-request.
     */
    private ActivityController<DetailActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(new File("stubs/server/appconfig.json"), 0);
    }

    @After
    public void stopServer() {
        // Stopped after every test, so no test's server outlives it.
        server.stop();
    }

    /** Opens the query at this list position as MainFragment does, its page on the stand-in. */
    private Activity open(int position, int section) {
        Activity pure = Robolectric.buildActivity(PureActivity.class).setup().get();
        ListView list = pure.findViewById(R.id.listView);
        // The view is null and the position doubles as the id; positions 0 to 5 open the qq,
        // shengxiao, xuexing, xingming, xingzuo and shengri layouts in the tests below.
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(pure).getNextStartedActivity();
        URI page = URI.create(intent.getStringExtra("url"));
        // Keeps only the page's path and query: path /yule/xxpd/index.asp with query a=1 is posted
        // to server.url() + "yule/xxpd/index.asp?a=1", since substring(1) drops the leading slash
        // that server.url() already ends with.
        intent.putExtra("url", server.url() + page.getRawPath().substring(1) + "?" + page.getRawQuery());
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        Activity detail = controller.get();
        // The intent's type must have shown the matching form section before anything is typed.
        assertEquals(View.VISIBLE, detail.findViewById(section).getVisibility());
        return detail;
    }

    private static void type(Activity detail, int id, String text) {
        ((EditText) detail.findViewById(id)).setText(text);
    }

    private static void choose(Activity detail, int id, int position) {
        ((Spinner) detail.findViewById(id)).setSelection(position);
    }

    /** Submits the form and gives the result text once the reply is handled. */
    private static String submit(Activity detail) throws InterruptedException {
        TextView result = detail.findViewById(R.id.result_text);
        detail.findViewById(R.id.submit).performClick();
        // Waiting on a toast as well lets failure paths return the empty text instead of running
        // into idleUntil's time limit, which fails the test.
        AppHarness.idleUntil(() -> result.length() > 0 || ShadowToast.getLatestToast() != null);
        return result.getText().toString();
    }

    private static void assertResult(String pattern, String result) {
        // After the heading there must be a line with a whole number of points and a line with one
        // of three fixed verdicts; matches needs the whole text, so extra lines fail the check.
        assertTrue(result, result.matches(pattern + "\n配对指数：\\d+分\n(天作之合|情投意合|尚需磨合)"));
    }

    @Test
    public void qqQuery() throws Exception {
        Activity detail = open(0, R.id.qq_layout);
        type(detail, R.id.first_text, "12345");
        type(detail, R.id.second_text, "67890");
        assertResult("QQ号码 12345 与 67890 的缘分", submit(detail));
        // The back button finishes the activity.
        detail.findViewById(R.id.back_button).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void errorTextWithoutTheDisclaimerIsShown() throws Exception {
        Activity detail = open(0, R.id.qq_layout);
        // A number with a letter in it brings back the server's error text alone, without the two
        // lines assertResult expects.
        type(detail, R.id.first_text, "12a45");
        type(detail, R.id.second_text, "67890");
        assertEquals("QQ号码只能是数字", submit(detail));
    }

    @Test
    public void leavingDuringAQueryDropsItsDialogAndReply() throws Exception {
        Activity detail = open(0, R.id.qq_layout);
        type(detail, R.id.first_text, "12345");
        type(detail, R.id.second_text, "67890");
        // Clicked directly instead of through submit(), so the request is still in flight when the
        // activity is destroyed.
        detail.findViewById(R.id.submit).performClick();
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Waits out the reply, so any callback the destroyed activity failed to drop would have
        // run by the checks below.
        AppHarness.idleAfterReply();
        assertEquals("", ((TextView) detail.findViewById(R.id.result_text)).getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void zodiacQuery() throws Exception {
        Activity detail = open(1, R.id.shengxiao_layout);
        // Spinner positions are zero-based: 4 and 11 are the fifth and twelfth signs.
        choose(detail, R.id.shx_spinner1, 4);
        choose(detail, R.id.shx_spinner2, 11);
        assertResult("属龙与属猪", submit(detail));
    }

    @Test
    public void bloodTypeQuery() throws Exception {
        Activity detail = open(2, R.id.xuexing_layout);
        // Positions 2 and 3 give the third and fourth blood types, AB and O.
        choose(detail, R.id.xx_spinner1, 2);
        choose(detail, R.id.xx_spinner2, 3);
        assertResult("配对血型：AB型 与 O型", submit(detail));
    }

    @Test
    public void nameQuery() throws Exception {
        Activity detail = open(3, R.id.xingming_layout);
        type(detail, R.id.xingming_text1, "张三");
        type(detail, R.id.xingming_text2, "李四");
        assertResult("张三 与 李四 的姓名配对", submit(detail));
    }

    @Test
    public void starSignQuery() throws Exception {
        Activity detail = open(4, R.id.xingzuo_layout);
        choose(detail, R.id.xz_spinner1, 0);
        choose(detail, R.id.xz_spinner2, 6);
        assertResult("双方星座：白羊座 与 天秤座", submit(detail));
    }

    @Test
    public void birthdayQuery() throws Exception {
        Activity detail = open(5, R.id.shengri_layout);
        // Month and day spinners are both zero-based: 2 and 14 give March 15, and 11 and 30 give
        // December 31.
        choose(detail, R.id.shr_spinner1, 2);
        choose(detail, R.id.shr_spinner2, 14);
        choose(detail, R.id.shr_spinner3, 11);
        choose(detail, R.id.shr_spinner4, 30);
        assertResult("3月15日 与 12月31日 生日配对", submit(detail));
    }

    @Test
    public void replyWithoutResultOrNoServerGivesAToast() throws Exception {
        Activity detail = open(0, R.id.qq_layout);
        // With the fields left empty, the reply carries no result, so the text stays empty and the
        // parse-error toast shows.
        assertEquals("", submit(detail));
        assertEquals("解析错误，请联系管理员", ShadowToast.getTextOfLatestToast());

        server.stop();
        // Cleared so the earlier toast can neither end submit's wait nor pass the final check.
        ShadowToast.reset();
        type(detail, R.id.first_text, "12345");
        type(detail, R.id.second_text, "67890");
        assertEquals("", submit(detail));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }
}
