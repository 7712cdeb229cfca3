/*
 * Each test starts the listener service through the shared base, then acts on a settings activity,
 * a dialog, a broadcast or the overlay itself. It idles the main looper so queued work lands, then
 * checks the overlay views and the stored preferences. Overlay views can only be looked up after
 * startBar(), because win() searches the views the window manager holds. A nested content provider
 * serves calendar rows to the today-page test, and its static rows must be set before the center
 * is opened.
 */
package com.solravex.panelos12.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.solravex.panelos12.notification.activity.BackgroundOS12NActivity;
import com.solravex.panelos12.notification.activity.MainOS12NActivity;
import com.solravex.panelos12.notification.activity.SetFontStatusbarOS12NActivity;
import com.solravex.panelos12.notification.model.EventModelOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;
import com.solravex.panelos12.notification.util.FontUtilOS12N;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import uz.shift.colorpicker.LineColorPicker;
import vn.luongvo.widget.iosswitchview.SwitchView;

/** Jobs 4, 5, 7-11 as the status bar shows them, and 22-25. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarJobsTest extends StatusBarBase {

    /**
     * Builds a fresh, fully resumed settings activity on each call, so two calls in one test give
     * two separate screens.
     */
    private MainOS12NActivity main() {
        return Robolectric.buildActivity(MainOS12NActivity.class).setup().get();
    }

    /**
     * Taps the row, idles so the fragment transaction commits, then finds the dialog fragment by
     * the tag the screen uses and returns its dialog. A wrong tag gives a null fragment and a
     * NullPointerException.
     */
    private Dialog dialog(MainOS12NActivity main, int row, String tag) {
        main.findViewById(row).performClick();
        idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void job4_switchOpensAccessAndFollowsService() {
        // The overlay permission is granted, so the switch's tap goes on to the listener-access
        // settings instead of stopping earlier.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainOS12NActivity> controller = Robolectric.buildActivity(MainOS12NActivity.class).setup();
        SwitchView sw = controller.get().findViewById(R.id.swNotyOS12N);
        // The listener is not reported running yet, so the switch starts unchecked.
        assertFalse(sw.isChecked());
        sw.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(controller.get()).getNextStartedActivity().getAction());
        startBar();
        pref.putString(ConstantOS12N.MOBINAME, "Edited");
        // Only after startBar() reports the service running does a pause and resume recheck the
        // switch. The resume also sends the service an edit intent carrying "1" under EDIT_STT, so
        // the carrier name stored just before is picked up.
        controller.pause().resume();
        assertTrue(sw.isChecked());
        Intent edit = shadowOf(controller.get()).getNextStartedService();
        assertEquals("1", edit.getStringExtra(ConstantOS12N.EDIT_STT));
        // The intent is delivered by hand because Robolectric only records started services. The
        // start id 2 has no effect on the check.
        service.onStartCommand(edit, 0, 2);
        assertEquals("Edited", text(R.id.txtCarrierOS12N));
    }

    @Test
    public void job5_signalAndBatteryIcons() {
        // Without a running bar, the signal toggle only shows the enable toast and leaves the
        // stored flag at its default of true.
        MainOS12NActivity off = main();
        off.findViewById(R.id.swSignalOS12N).performClick();
        assertEquals(app.getString(R.string.enable_inoty), ShadowToast.getTextOfLatestToast());
        assertTrue(pref.getBoolean(ConstantOS12N.SIGNAL, true));
        startBar();
        MainOS12NActivity main = main();
        // The second activity is built after startBar(), so each tap reaches the overlay: hide
        // signal, hide battery, then show signal again.
        main.findViewById(R.id.layoutShowSignOS12N).performClick();
        idle();
        assertEquals(View.GONE, win(R.id.imgSignalOS12N).getVisibility());
        main.findViewById(R.id.swBatteryOS12N).performClick();
        idle();
        assertEquals(View.GONE, win(R.id.layoutBatterySttOS12N).getVisibility());
        main.findViewById(R.id.layoutShowSignOS12N).performClick();
        idle();
        assertEquals(View.VISIBLE, win(R.id.imgSignalOS12N).getVisibility());
    }

    @Test
    public void job7_carrierName() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Robotel");
        startBar();
        MainOS12NActivity main = main();
        Dialog dialog = dialog(main, R.id.layoutCarrierOS12N, "hihi");
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(" Robo ");
        dialog.findViewById(R.id.txt_ok).performClick();
        idle();
        assertEquals("Robo", text(R.id.txtCarrierOS12N));
        dialog = dialog(main, R.id.layoutCarrierOS12N, "hihi");
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("");
        dialog.findViewById(R.id.txt_ok).performClick();
        idle();
        assertEquals("Robotel", text(R.id.txtCarrierOS12N));
    }

    @Test
    public void job8_clockFormat() {
        startBar();
        Dialog dialog = dialog(main(), R.id.layoutTimeFormatOS12N, "haha");
        TextView style4 = dialog.findViewById(R.id.txt_time_4);
        style4.performClick();
        idle();
        assertEquals(4, pref.getInt(ConstantOS12N.TYPE_TIME, 0));
        // The style-4 label carries a " (24 hours)" suffix that the bar does not show, so it is
        // stripped before comparing.
        assertEquals(style4.getText().toString().replace(" (24 hours)", ""), text(R.id.txtClockOS12N));
    }

    /**
     * Depth-first search for the first EditText under v. It returns null when the tree has none,
     * as for a leaf view that is not an EditText.
     */
    private static EditText editOf(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editOf(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Assumes the bar's root background is a plain ColorDrawable; any other drawable type throws
     * ClassCastException.
     */
    private int barColor() {
        return ((ColorDrawable) bar().getBackground()).getColor();
    }

    @Test
    public void job9_barColourPreviewOkCancel() {
        startBar();
        MainOS12NActivity main = main();
        main.findViewById(R.id.layoutColorOS12N).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Typing a hex colour into the picker's field previews it on the bar at once, before any
        // button is pressed.
        editOf(picker.getWindow().getDecorView()).setText("#FFFF0000");
        idle();
        assertEquals(Color.RED, barColor());
        // Cancel drops the preview and restores the default black.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.BLACK, barColor());
        main.findViewById(R.id.layoutColorOS12N).performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        editOf(picker.getWindow().getDecorView()).setText("#FF0000FF");
        // OK both stores the colour under SETSTATUSBAR and keeps it on the bar.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.BLUE, pref.getInt(ConstantOS12N.SETSTATUSBAR, 0));
        assertEquals(Color.BLUE, barColor());
    }

    @Test
    public void job10_textColourFontSize() {
        startBar();
        SetFontStatusbarOS12NActivity screen = Robolectric.buildActivity(SetFontStatusbarOS12NActivity.class).setup().get();
        TextView clock = win(R.id.txtClockOS12N);
        LineColorPicker colors = screen.findViewById(R.id.linePickerColorTextOS12N);
        // An ACTION_UP at 35% of the picker's width, with y at 1, selects the swatch the test
        // expects to be red. Changing the palette or its order moves that point.
        colors.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, colors.getWidth() * 0.35f, 1, 0));
        idle();
        assertEquals(Color.RED, clock.getCurrentTextColor());
        ListView fonts = screen.findViewById(R.id.lvFontStatusBarOS12N);
        fonts.performItemClick(fonts.getAdapter().getView(0, null, fonts), 0, 0);
        idle();
        // Any font from the list must replace the regular typeface; which font it becomes is not
        // checked.
        assertNotSame(FontUtilOS12N.REGULAR_FONT, clock.getTypeface());
        ((SeekBar) screen.findViewById(R.id.skbSetFontSizeOS12N)).setProgress(24);
        idle();
        // Progress is read as a size in sp. For example, at a scaledDensity of 2.0, progress 24
        // gives a 48 px text size.
        assertEquals(24 * app.getResources().getDisplayMetrics().scaledDensity, clock.getTextSize(), 0.01);
    }

    /**
     * Waits until Glide has set its bitmap drawable on the view, then reads the model field of the
     * object in the view's tag, which is the path or URI the load was started with.
     */
    private Object glideModel(ImageView image) throws InterruptedException {
        waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        return ReflectionHelpers.getField(image.getTag(), "model");
    }

    @Test
    public void job11_backgroundFromAssets() throws Exception {
        startBar();
        // The center must be open so its background image view exists in an overlay window.
        openCenter();
        GridView grid = Robolectric.buildActivity(BackgroundOS12NActivity.class).setup().get()
                .findViewById(R.id.grBackgroundOS12N);
        // Item 1 is tapped, and the expected asset path is built from the adapter's own item 1, so
        // the test does not depend on which files are in the assets.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("file:///android_asset/background/" + grid.getAdapter().getItem(1),
                glideModel(win(R.id.imgBgNotiOS12N)));
    }

    @Test
    public void job22_statusBarOverlay() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Robotel");
        startBar();
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) bar().getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type);
        // The bar is 24 dp tall, rounded to whole pixels. At density 1.5 that is 36 px.
        assertEquals(Math.round(24 * app.getResources().getDisplayMetrics().density), window.height);
        assertEquals(Color.BLACK, barColor());
        assertEquals("Robotel", text(R.id.txtCarrierOS12N));
        assertEquals(View.VISIBLE, win(R.id.imgSignalOS12N).getVisibility());
        TextView clock = win(R.id.txtClockOS12N);
        assertEquals(Color.WHITE, clock.getCurrentTextColor());
        assertEquals(FontUtilOS12N.REGULAR_FONT, clock.getTypeface());
        // Level 21 out of scale 50 is 21/50 = 0.42, so the bar must show "42%" and not the raw
        // level.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle();
        assertEquals("42%", text(R.id.txtBatteryOS12N));
        // Style 4 is the 24-hour style. The time-tick broadcast makes the clock redraw with it,
        // and the regex accepts any current time as HH:mm.
        pref.putInt(ConstantOS12N.TYPE_TIME, 4);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(text(R.id.txtClockOS12N).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void job23_notificationCenterListsOpensTrashes() {
        // A red icon is given to the app's own package so the row's avatar has a drawable to show.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        startBar();
        long now = System.currentTimeMillis();
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/mail"));
        PendingIntent pending = PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE);
        // Rows are sorted newest first: "New", posted 1 s ago, is row 0, and "Old", posted 3 min
        // ago, is row 1.
        post(1, "Old", "first", now - 3 * 60_000, pending, false);
        post(2, "New", "second", now - 1000, null, false);
        // Posting into the shadow does not notify the service, so onListenerConnected() is called
        // to make it reread the active list.
        service.onListenerConnected();
        openCenter();
        // Opening the center sends the CONTROL_LISTENER broadcast with "OPEN".
        assertEquals("OPEN", lastControl());
        RecyclerView list = win(R.id.recyclerViewList);
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("New", ((TextView) newest.findViewById(R.id.txtTitleNotiOS12N)).getText().toString());
        assertEquals("second", ((TextView) newest.findViewById(R.id.txtContentNotiOS12N)).getText().toString());
        assertEquals("now", ((TextView) newest.findViewById(R.id.txtTimeNotiOS12N)).getText().toString());
        assertTrue(((ImageView) newest.findViewById(R.id.imgAvatarOS12N)).getDrawable() != null);
        // Trash cancels the notification in the system and rebinds the list, so both counts drop
        // to 1.
        newest.findViewById(R.id.txtTrashOS12N).performClick();
        idle();
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(1, list.getChildCount());
        assertEquals("3 minutes ago", ((TextView) list.getChildAt(0).findViewById(R.id.txtTimeNotiOS12N)).getText().toString());
        // Tapping the body fires the row's content intent, closes the center, sends "CLOSE" and
        // cancels the notification.
        list.getChildAt(0).findViewById(R.id.layout_all).performClick();
        idle();
        assertNull(win(R.id.vpNotiOS12N));
        assertEquals("CLOSE", lastControl());
        assertEquals(open.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(0, service.getActiveNotifications().length);

        // Rows tapped before the list is rebound after a removal still act on their own notification.
        post(10, "A", "", now - 1000, null, false);
        post(11, "B", "", now - 2000, null, false);
        post(12, "C", "", now - 3000, pending, false);
        service.onListenerConnected();
        openCenter();
        // Both rows are tapped before idle() lets the list rebind. The second tap must still
        // remove "B" and not slide onto "C".
        list.getChildAt(0).findViewById(R.id.txtTrashOS12N).performClick();
        list.getChildAt(1).findViewById(R.id.txtTrashOS12N).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals("C", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitleNotiOS12N)).getText().toString());
        // "E" is posted with the current time, so after the reread it is row 0 and "C" is row 1.
        // Trashing "E" and opening "C" must empty the active list.
        post(13, "E", "", now, null, false);
        service.onListenerConnected();
        idle();
        list.getChildAt(0).findViewById(R.id.txtTrashOS12N).performClick();
        list.getChildAt(1).findViewById(R.id.layout_all).performClick();
        idle();
        assertEquals(0, service.getActiveNotifications().length);

        // Untitled, from a package that is gone, so it has no icon either.
        shadowOf(service).addActiveNotification("com.example.gone", 3, new Notification.Builder(app, "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());
        service.onListenerConnected();
        openCenter();
        View untitled = list.getChildAt(0);
        assertEquals("", ((TextView) untitled.findViewById(R.id.txtTitleNotiOS12N)).getText().toString());
        assertEquals("", ((TextView) untitled.findViewById(R.id.txtContentNotiOS12N)).getText().toString());
        assertNull(((ImageView) untitled.findViewById(R.id.imgAvatarOS12N)).getDrawable());
    }

    /**
     * The calendar's instances, as the provider serves those overlapping the asked range to a
     * caller holding READ_CALENDAR.
     */
    public static class CalendarStub extends ContentProvider {
        /**
         * Each row is: title, start ms, end ms, a text field, then an event id string. The array
         * is static and shared by every test, so each caller sets it before querying.
         */
        static Object[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Without READ_CALENDAR the query throws, which is the path the no-event view depends
            // on.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: READ_CALENDAR");
            }
            // The Instances URI ends in /when/<begin>/<end>, so path segments 2 and 3 are the
            // asked range in ms.
            long begin = Long.parseLong(uri.getPathSegments().get(2));
            long end = Long.parseLong(uri.getPathSegments().get(3));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // A row overlaps when it starts at or before end and ends after begin. An event
                // that ends exactly at begin is left out.
                if ((Long) row[1] <= end && (Long) row[2] > begin) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Today's date shifted by day days, at hour:00 local time. Seconds and milliseconds keep their
     * current values, which does not change the minutes the list prints.
     */
    private static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void job24_todayPageEvents() throws Exception {
        Robolectric.setupContentProvider(CalendarStub.class, CalendarContract.AUTHORITY);
        // Standup falls in today's range, Dentist in tomorrow's, and Trip in neither, so each list
        // must hold one event.
        CalendarStub.rows = new Object[][]{{"Standup", at(0, 10), at(0, 11), "daily", "7"},
                {"Dentist", at(1, 9), at(1, 10), "", "8"}, {"Trip", at(2, 9), at(2, 10), "", "9"}};
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        startBar();
        openCenter();
        ListView today = win(R.id.lv_event_today);
        ListView tomorrow = win(R.id.lv_event_tomorrow);
        // Calendar reads run off the main thread, so the test polls until both adapters are set.
        waitFor(() -> today.getAdapter() != null && tomorrow.getAdapter() != null);
        assertEquals(View.GONE, win(R.id.tv_noEvent).getVisibility());
        EventModelOS12N standup = (EventModelOS12N) today.getAdapter().getItem(0);
        assertEquals(1, today.getAdapter().getCount());
        assertEquals("10:00 - 11:00", ((TextView) today.getAdapter().getView(0, null, today)
                .findViewById(R.id.txtTimeEventOS12N)).getText().toString());
        assertEquals(1, tomorrow.getAdapter().getCount());
        assertEquals("Dentist", ((EventModelOS12N) tomorrow.getAdapter().getItem(0)).getNameOfEvent());
        int shown = win(R.id.layout_tomoroww).getVisibility();
        // The show toggle flips the tomorrow section between its two states; only the change is
        // checked, not its direction.
        win(R.id.txt_show).performClick();
        assertNotEquals(shown, win(R.id.layout_tomoroww).getVisibility());
        // Tapping an event closes the center and opens that event's content URI, built from its
        // id.
        today.performItemClick(today.getAdapter().getView(0, null, today), 0, 0);
        idle();
        assertNull(win(R.id.vpNotiOS12N));
        assertEquals("content://com.android.calendar/events/" + standup.getIdEvent(),
                shadowOf(app).getNextStartedActivity().getDataString());
        // Once the permission is denied, the next open must show both no-event labels, since the
        // provider now throws.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        openCenter();
        waitFor(() -> win(R.id.tv_noEvent).getVisibility() == View.VISIBLE
                && win(R.id.tv_noEventTomorrow).getVisibility() == View.VISIBLE);
        win(R.id.tv_noEvent).performClick();
        idle();
        // Tapping the no-event label opens the calendar's insert screen.
        assertEquals(Intent.ACTION_INSERT, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void job25_centerBackgroundDefaultAndPhoto() throws Exception {
        startBar();
        openCenter();
        ImageView bg = win(R.id.imgBgNotiOS12N);
        // With no background chosen, the center shows the bundled default drawable.
        assertEquals(R.drawable.bg_os12n, shadowOf(bg.getDrawable()).getCreatedFromResId());
        File photo = new File(app.getFilesDir(), "photo.png");
        // Copies the first asset background into app storage, so a real file path can be chosen as
        // a gallery photo.
        try (InputStream in = app.getAssets().open("background/" + app.getAssets().list("background")[0]);
             FileOutputStream out = new FileOutputStream(photo)) {
            out.write(in.readAllBytes());
        }
        pref.putString(ConstantOS12N.TYPE_BG_NOTY, ConstantOS12N.BG_GALLERY);
        pref.putString(ConstantOS12N.BG_GALLERY, photo.getAbsolutePath());
        // The background type and path are stored first. The broadcast then makes the center
        // reload its image from them.
        app.sendBroadcast(new Intent(ConstantOS12N.CHANGE_BITMAP_LISTENER));
        idle();
        assertEquals(photo.getAbsolutePath(), glideModel(bg));
    }
}
