/*
 * Tests three screens without a server: PureActivity's six-entry query list and how it hands a
 * query to DetailActivity, SecondActivity showing the ad and notice from its intent and opening
 * the ad's link, and WXActivity's layout taking focus on touch.
 */
package com.almevo.smtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void pureScreenListsTheSixQueriesWithoutAdOrNotice() {
        Activity activity = Robolectric.buildActivity(PureActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(6, list.getAdapter().getCount());
        // Asks the adapter for row 2 directly, with no recycled view, so ItemAdapter.getView
        // builds it.
        View item = list.getAdapter().getView(2, null, list);
        assertEquals("血型配对", ((TextView) item).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.im_ad).getVisibility());
        // PureActivity shows neither the ad image nor the notice bar.
        assertEquals(View.GONE, activity.findViewById(R.id.ly_notice).getVisibility());

        // Position and id are both 2, the third entry.
        list.performItemClick(item, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("血型配对", detail.getStringExtra("name"));
        // Type "3" selects the blood-type form in DetailActivity; the url is only checked for its
        // page path, whatever host it names.
        assertEquals("3", detail.getStringExtra("type"));
        assertTrue(detail.getStringExtra("url").contains("/yule/xxpd/index.asp"));
    }

    @Test
    public void secondScreenShowsTheAdAndNoticeFromItsIntent() {
        Intent intent = new Intent()
                .putExtra("imageURL", "http://ad.example/ad.png")
                .putExtra("clickURL", "http://ad.example/")
                .putExtra("Notice", "今日公告");
        Activity activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        View ad = activity.findViewById(R.id.im_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_notice).getVisibility());
        assertEquals("今日公告", ((TextView) activity.findViewById(R.id.tv_boardcast)).getText().toString());

        // Clicking the ad opens clickURL, not imageURL, in a VIEW intent.
        ad.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ad.example/", opened.getDataString());

        // The same intent with an empty imageURL hides the ad view, so an empty URL counts as no
        // ad.
        intent.putExtra("imageURL", "");
        activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.im_ad).getVisibility());
    }

    @Test
    public void touchingTheWxScreenGivesItsLayoutFocus() {
        Activity activity = Robolectric.buildActivity(WXActivity.class).setup().get();
        View layout = activity.findViewById(R.id.framelayout_wx);
        // An ACTION_DOWN at (1, 1), inside the layout, with downTime and eventTime 0 and no meta
        // state.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(layout.hasFocus());
    }
}
