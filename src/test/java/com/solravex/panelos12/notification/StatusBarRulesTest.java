/*
 * Checks rules the status bar and the notification center keep: how the clock is formatted in each
 * style, which band a timestamp falls into for the time-ago label, how the app search filters and
 * launches, and what clear all removes. Each test that needs the overlay starts the service and
 * opens the center before reading views.
 */
package com.solravex.panelos12.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.solravex.panelos12.notification.adapter.NotiOS12NAdapter;
import com.solravex.panelos12.notification.model.ItemAppModelOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The rules the status bar and the notification center rest on. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarRulesTest extends StatusBarBase {

    @Test
    public void clockStylesOneToFour() {
        startBar();
        // The pattern yields the 24-hour hour, the 0-11 hour, the minutes and the AM/PM marker. At
        // 14:05 it gives 14, 02, 05, PM, so styles 1-4 are "02:05 pm", "pm 02:05", "02:05" and
        // "14:05".
        String[] s = new SimpleDateFormat("HH_KK_mm_a").format(new Date()).split("_");
        String marker = s[3].toLowerCase();
        // Nothing stored: style 1.
        assertEquals(s[1] + ":" + s[2] + " " + marker, text(R.id.txtClockOS12N));
        String[] expected = {s[1] + ":" + s[2] + " " + marker, marker + " " + s[1] + ":" + s[2],
                s[1] + ":" + s[2], s[0] + ":" + s[2]};
        // The loop counts down so that style 1 is set last, and each step is reached through the
        // custom_type_time local broadcast.
        for (int type = 4; type >= 1; type--) {
            pref.putInt(ConstantOS12N.TYPE_TIME, type);
            local("custom_type_time");
            assertEquals(expected[type - 1], text(R.id.txtClockOS12N));
        }
    }

    @Test
    public void timeAgoBands() {
        long now = System.currentTimeMillis();
        long min = DateUtils.MINUTE_IN_MILLIS, hour = DateUtils.HOUR_IN_MILLIS;
        // From the asserts: under a minute is "now", then "a minute ago", counted minutes, "an
        // hour ago", counted hours, "yesterday" and counted days. 100 min gives "1 hours ago".
        // Future times and 0 give null.
        assertEquals("now", NotiOS12NAdapter.getTimeAgoOS12N(now - 30_000));
        assertEquals("a minute ago", NotiOS12NAdapter.getTimeAgoOS12N(now - 90_000));
        assertEquals("45 minutes ago", NotiOS12NAdapter.getTimeAgoOS12N(now - 45 * min - 1000));
        assertEquals("an hour ago", NotiOS12NAdapter.getTimeAgoOS12N(now - 70 * min));
        assertEquals("1 hours ago", NotiOS12NAdapter.getTimeAgoOS12N(now - 100 * min));
        assertEquals("5 hours ago", NotiOS12NAdapter.getTimeAgoOS12N(now - 5 * hour - 1000));
        assertEquals("yesterday", NotiOS12NAdapter.getTimeAgoOS12N(now - 30 * hour));
        assertEquals("2 days ago", NotiOS12NAdapter.getTimeAgoOS12N(now - 50 * hour));
        assertNull(NotiOS12NAdapter.getTimeAgoOS12N(now + hour));
        assertNull(NotiOS12NAdapter.getTimeAgoOS12N(0));
    }

    /**
     * Registers a launcher activity for pkg with the given label, so the app search can list it.
     */
    private void install(String pkg, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(activity).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void appSearchFiltersAndLaunches() throws Exception {
        install("org.example.calc", "Calculator");
        install("org.example.camera", "Camera");
        startBar();
        openCenter();
        EditText search = win(R.id.edt_search);
        search.requestFocus();
        GridView grid = win(R.id.gr_search_app);
        assertEquals(View.VISIBLE, grid.getVisibility());
        int all = grid.getAdapter().getCount();
        // Matching ignores case: "CALC" finds only Calculator, and clearing the text restores the
        // full list.
        search.setText("CALC");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Calculator", ((ItemAppModelOS12N) grid.getAdapter().getItem(0)).getName());
        search.setText("");
        assertEquals(all, grid.getAdapter().getCount());
        search.setText("came");
        // Tapping a result closes the center, clears the search field and launches that package.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lnSearchAdapterOS12N).performClick();
        idle();
        assertNull(win(R.id.vpNotiOS12N));
        assertEquals("", search.getText().toString());
        assertEquals("org.example.camera", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void clearAllEmptiesSystemAndList() {
        startBar();
        long now = System.currentTimeMillis();
        post(1, "A", "a", now - 5000, null, false);
        post(2, "B", "b", now - 4000, null, false);
        post(3, "Music", "playing", now, null, true);
        // A posted event with a null notification still makes the service reread its active list.
        service.onNotificationPosted(null);
        openCenter();
        RecyclerView list = win(R.id.recyclerViewList);
        // The ongoing one cannot be cleared, so it is not listed.
        assertEquals(2, list.getChildCount());
        win(R.id.txt_clearall).performClick();
        idle();
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(0, list.getChildCount());
        // Once clear all leaves the list empty, the button stays in the layout as INVISIBLE.
        assertEquals(View.INVISIBLE, win(R.id.txt_clearall).getVisibility());
    }
}
