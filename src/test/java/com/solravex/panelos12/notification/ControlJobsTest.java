/*
 * Runs ControlOS12NService under Robolectric as the system would run it: before each test,
 * freshProcess clears the app's static singletons and the static camera, then start() creates and
 * starts the service and takes its first window as the view tree to search. The helpers drive that
 * tree through clicks, hand-made touch events and steps of the paused main looper, and read
 * results back through Robolectric shadows and reflection: window heights, the resource ids of
 * icons, the activities started, and system settings. Each job test sets up system state first,
 * then acts on the overlay, then checks both the views and the system. The statusBar helper
 * imitates the system placing the helper window, which the service watches to show or hide its
 * panel.
 */
package com.solravex.panelos12.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solravex.panelos12.notification.manager.SongOS12NManager;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;
import com.solravex.panelos12.notification.util.MusicPlayerOS12N;
import com.solravex.panelos12.notification.view.service.ControlOS12NService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Jobs 15-21: the control center overlay, started and driven as Android does. */
@RunWith(RobolectricTestRunner.class)
public class ControlJobsTest {

    /**
     * Each entry is a title and a file path. provideSongs serves these three and also a fourth
     * "Ringtone" row; job21 expects only three songs in the list.
     */
    static final String[][] SONGS = {{"Alpha", "/music/a.mp3"}, {"Beta", "/music/b.mp3"}, {"Gamma", "/music/c.mp3"}};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private ServiceController<ControlOS12NService> controller;
    private View root;

    /** The app keeps singletons; each test starts them afresh, as a new process would. */
    static void freshProcess() {
        // These fields are private, so reflection clears them; without this, a singleton from an
        // earlier test would carry its state into the next one.
        ReflectionHelpers.setStaticField(AppPrefOS12N.class, "instance", null);
        ReflectionHelpers.setStaticField(SongOS12NManager.class, "instance", null);
        // This field can be assigned directly, so no reflection is needed.
        MusicPlayerOS12N.instance = null;
        ReflectionHelpers.setStaticField(ControlOS12NService.class, "camera", null);
    }

    /** MediaStore's audio table as the media provider serves it; the player knows each file. */
    static void provideSongs() {
        // The authority "media" is the one MediaStore's content URIs use, so the service's audio
        // query reaches this provider. It returns the same rows for any URI, projection or
        // selection.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION});
                for (String[] song : SONGS) {
                    // The duration of 200500 ms is 200.5 s, which job21 expects to see shown as
                    // "3:20".
                    c.addRow(new Object[]{song[0], song[1], "Singer " + song[0], 200500L});
                }
                c.addRow(new Object[]{"Ringtone", "/music/d.OGG", "Phone", 1000L});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        for (String[] song : SONGS) {
            // ShadowMediaPlayer only knows data sources registered here; the MediaInfo gives a
            // duration of 200500 ms and a preparation delay of 0. The fourth file is not
            // registered.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[1]), new ShadowMediaPlayer.MediaInfo(200500, 0));
        }
    }

    @Before
    public void setUp() {
        freshProcess();
    }

    private void start() {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, in the order the
        // system uses.
        controller = Robolectric.buildService(ControlOS12NService.class).create().startCommand(0, 1);
        // The overlay is the first window the service adds; the second is the 1 px helper that
        // statusBar moves.
        root = views().get(0);
        // Runs whatever the service posted to the main looper while it was starting.
        idle(0);
    }

    private List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Places the 1 px helper window where the system puts it: at the foot of the status bar
     * (24 px) while the bar shows, at 0 while a fullscreen app hides it. Robolectric's window
     * manager always places it at 0.
     */
    private void statusBar(boolean shown) {
        View helper = views().get(1);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) helper.getLayoutParams();
        // 24 px stands for a visible status bar and 0 for a hidden one; updateViewLayout makes the
        // service see the new position, as it would on a device.
        lp.y = shown ? 24 : 0;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(helper, lp);
        idle(0);
    }

    private static void idle(long ms) {
        // The main looper is paused, so time passes only here: the clock moves forward by ms, and
        // every task and message due by then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // The cast is unchecked, so a view of the wrong type throws ClassCastException where the
        // caller uses the result.
        return (T) root.findViewById(id);
    }

    private void tap(int id) {
        find(id).performClick();
        idle(0);
    }

    private int icon(int id) {
        // Icon states are compared as the drawable resource id each image was loaded from.
        return shadowOf(((ImageView) find(id)).getDrawable()).getCreatedFromResId();
    }

    /** The height the window manager holds for the overlay (given by addView / updateViewLayout). */
    private int windowHeight() {
        return ReflectionHelpers.<WindowManager.LayoutParams>getField(root.getViewRootImpl(), "mWindowAttributes").height;
    }

    private int progress(int id) {
        // The custom bar keeps its value in a private field named "progress", which is read here
        // by reflection.
        return ReflectionHelpers.getField(find(id), "progress");
    }

    private String nextActivityAction() {
        // Each call consumes one started activity from the queue, and getAction() would throw if
        // none was started.
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    private void settle(SlidingUpPanelLayout panel, PanelState state) {
        // setPanelState starts an animation; frames of 16 ms each, along with computeScroll,
        // advance it for up to 200 frames (3.2 s) until the state is reached. The extra 500 ms
        // lets the listeners that react to the new state run.
        panel.setPanelState(state);
        for (int i = 0; i < 200 && panel.getPanelState() != state; i++) {
            idle(16);
            panel.computeScroll();
        }
        idle(500);
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the view, at its horizontal middle, with y in the view's own
        // coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0));
    }

    /** Drags the bar from its foot up to the given share of its height. */
    private static void drag(View bar, float share) {
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() - 1);
        // The finger moves up to (1 - share) of the height; for example, a share of 0.75 on a 400
        // px bar ends at y 100, three quarters of the way up.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getHeight() * (1 - share));
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * (1 - share));
    }

    /** A press held still, then the reveal's vibration and circle after it. */
    private static void longPress(View bar) {
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        // One second held still is longer than Android's default long-press timeout of 500 ms, so
        // the long press fires before the finger lifts.
        idle(1000);
        touch(bar, MotionEvent.ACTION_UP, 10);
    }

    @Test
    public void job15_stripOpensCollapsesAndHides() {
        start();
        SlidingUpPanelLayout panel = find(R.id.sliding_layout);
        // The panel stays hidden until the helper window reports a visible status bar.
        assertEquals(View.GONE, panel.getVisibility());
        statusBar(true);
        assertEquals(View.VISIBLE, panel.getVisibility());

        settle(panel, PanelState.EXPANDED);
        // Expanded, the overlay's window covers the screen's full height; collapsed, it keeps only
        // a 40 px strip.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, windowHeight());
        assertEquals(View.VISIBLE, find(R.id.image_bg).getVisibility());
        assertEquals(R.drawable.bg_os12n,
                shadowOf(find(R.id.image_bg1).getBackground()).getCreatedFromResId());
        settle(panel, PanelState.COLLAPSED);
        assertEquals(40, windowHeight());

        app.sendBroadcast(new Intent(ConstantOS12N.CONTROL_LISTENER).putExtra("HIHI", "OPEN"));
        idle(0);
        // While the notification center is open, the control window shrinks to 0 and takes no
        // touches; "CLOSE" gives it back its strip.
        assertEquals(0, windowHeight());
        app.sendBroadcast(new Intent(ConstantOS12N.CONTROL_LISTENER).putExtra("HIHI", "CLOSE"));
        idle(0);
        assertEquals(40, windowHeight());

        statusBar(false);
        assertEquals(View.GONE, panel.getVisibility());

        // Under low memory, the service removes its overlay, schedules an alarm to start itself
        // again, and stops.
        controller.get().onLowMemory();
        assertFalse(views().contains(root));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ControlOS12NService.class.getName(), restart.getComponent().getClassName());
        // Stopped, so the restart creates it and its two windows anew.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        start();
        // After the restart only the new overlay and helper windows are present, so the old ones
        // were removed rather than left behind.
        assertEquals(2, views().size());
    }

    @Test
    public void job16_connectivityTiles() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the tap has a known state to turn on.
        wifi.setWifiEnabled(false);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        start();

        tap(R.id.image_wifi);
        assertTrue(wifi.isWifiEnabled());
        // The icon follows the state broadcast, not the tap, so the test sends the broadcast the
        // system would send.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(0);
        assertEquals(R.drawable.wifi_on_os12n, icon(R.id.image_wifi));

        // The adapter's starting state is not set by the test, so the expected result is worked
        // out from whatever it was.
        boolean wasOn = bluetooth.isEnabled();
        tap(R.id.image_blu);
        assertEquals(!wasOn, bluetooth.isEnabled());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle(0);
        assertEquals(wasOn ? R.drawable.bluetooth_off_os12n : R.drawable.bluetooth_on_os12n, icon(R.id.image_blu));

        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle(0);
        assertEquals(R.drawable.airplane_on_os12n, icon(R.id.image_air));

        tap(R.id.image_data);
        // The delays let the service finish the steps it posts before it starts the settings
        // activity.
        idle(500);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextActivityAction());
        tap(R.id.image_air);
        idle(500);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextActivityAction());
        // A long press on a tile opens that tile's settings screen, while a plain tap toggles the
        // tile.
        find(R.id.image_wifi).performLongClick();
        idle(300);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextActivityAction());
        find(R.id.image_blu).performLongClick();
        idle(300);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextActivityAction());
    }

    @Test
    public void job17_rotationRingerAndAutoBrightnessTiles() throws Exception {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        start();
        // Rotation set to 1 (on) shows lock_off2 and manual brightness (0) shows the white sun;
        // each tap below flips the setting and the icon together.
        assertEquals(R.drawable.lock_off2_os12n, icon(R.id.image_rotate));
        assertEquals(R.drawable.ic_sun_w_os12n, icon(R.id.image_auto));

        tap(R.id.layout_rotate);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.lock_on2_os12n, icon(R.id.image_rotate));

        tap(R.id.image_volume);
        // One tap takes the ringer from normal straight to silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle(0);
        assertEquals(R.drawable.silent_os12n, icon(R.id.image_volume));

        tap(R.id.layout_auto);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(R.drawable.ic_sun_b_os12n, icon(R.id.image_auto));
    }

    @Test
    public void job18_brightnessAndVolumeBarsWithDetailViews() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 5, 0);
        start();
        // The panel is made visible, as in job15, before its bars are dragged.
        statusBar(true);
        View brightness = find(R.id.see_bar_bir);
        View volume = find(R.id.see_bar_volume);
        // 128 of 255 is 50.2 percent, which the detail bar shows as 50.
        assertEquals(50, progress(R.id.sb_brightness_detail));

        drag(brightness, 0.75f);
        // A drag of 75 percent writes 75 * 255 / 100 = 191, which is 19125 / 100 truncated.
        assertEquals(75 * 255 / 100, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        drag(volume, 0.5f);
        assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        longPress(brightness);
        // The long press opens the brightness detail, the reveal layer and a vibration.
        assertEquals(View.VISIBLE, find(R.id.layout_brightness_detail).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.ll_reveal).getVisibility());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);
        tap(R.id.ll_reveal);
        idle(1000);
        // The reveal closes after an animation, so the time step is needed before it reads
        // INVISIBLE.
        assertEquals(View.INVISIBLE, find(R.id.ll_reveal).getVisibility());

        longPress(volume);
        assertEquals(View.VISIBLE, find(R.id.layout_volume_detail).getVisibility());
        // Only one detail view shows at a time; opening the volume detail hides the brightness
        // one.
        assertEquals(View.GONE, find(R.id.layout_brightness_detail).getVisibility());
        drag(find(R.id.sb_volume_detail), 1f);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(R.id.ll_reveal);
        // After the detail bar is set to full, closing the reveal brings the main volume bar to
        // 100, so the two bars stay in step.
        assertEquals(100, progress(R.id.see_bar_volume));
    }

    @Test
    public void job19_flashlightAndShortcuts() throws Exception {
        // The service needs the flash feature and a back-facing camera before it will turn on the
        // torch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        SettingsRulesTest.install(app, "com.android.calculator2", "Calculator");
        start();

        tap(R.id.image_flash);
        assertEquals(R.drawable.flashlight_on_os12n, icon(R.id.image_flash));
        // The torch is the opened camera's; the service keeps it in a field only.
        Camera camera = ReflectionHelpers.getStaticField(ControlOS12NService.class, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The torch needs the preview running as well as FLASH_MODE_TORCH.
        assertTrue(shadowOf(camera).isPreviewing());
        tap(R.id.image_flash);
        assertEquals(R.drawable.flashlight_off_os12n, icon(R.id.image_flash));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        tap(R.id.image_cal);
        idle(300);
        assertEquals("com.android.calculator2", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        tap(R.id.image_camera);
        idle(300);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextActivityAction());
        tap(R.id.image_time);
        idle(100);
        // The alarm shortcut starts an activity with the action "android.intent.action.SET_ALARM"
        // instead of naming a package.
        assertEquals("android.intent.action.SET_ALARM", nextActivityAction());
    }

    @Test
    public void job20_appGridLaunchesAndDropsUninstalled() throws Exception {
        SettingsRulesTest.install(app, "com.example.keep", "Keep");
        SettingsRulesTest.install(app, "com.example.gone", "Gone");
        AppPrefOS12N pref = AppPrefOS12N.getPref(app);
        pref.addApp("com.example.keep");
        pref.addApp("com.example.gone");
        start();
        AdapterView<?> grid = find(R.id.gridView1);
        // The grid lists exactly the two packages stored in the preferences.
        assertEquals(2, grid.getAdapter().getCount());

        // Uninstalled: Robolectric keeps the filter of a removed package's activity, so it goes first.
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName("com.example.gone", "com.example.gone.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.example.gone");
        // The cell is created fresh through the adapter, and its icon is clicked, as a tap on the
        // grid would do.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgToolOS12N).performClick();
        idle(300);
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping a package that has been removed drops it from both the grid and the stored
        // count, and starts nothing.
        assertEquals(1, pref.getInt("num_app", 0));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgToolOS12N).performClick();
        idle(300);
        assertEquals("com.example.keep", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void job21_musicPlayer() {
        provideSongs();
        start();
        AdapterView<?> songs = find(R.id.lv_music);
        // The fourth provider row, the ".OGG" ringtone, is not listed.
        assertEquals(3, songs.getAdapter().getCount());
        TextView name = find(R.id.tv_name_song);

        tap(R.id.im_play);
        assertEquals("Alpha", name.getText().toString());
        assertEquals("3:20", ((TextView) find(R.id.txt_duration)).getText().toString());
        assertEquals(R.drawable.ic_pause_os12n, icon(R.id.im_play));
        idle(2100);
        // About 2 s into the song: the seconds are not padded, so "0:2", and the seek bar shows 1
        // percent of 200.5 s.
        assertEquals("0:2", ((TextView) find(R.id.txt_time_now)).getText().toString());
        SeekBar progress = find(R.id.sb_mưsic);
        assertEquals(1, progress.getProgress());

        tap(R.id.im_next);
        assertEquals("Beta", name.getText().toString());
        tap(R.id.im_pre_detail);
        assertEquals("Alpha", name.getText().toString());
        tap(R.id.im_play_detail);
        // The play button in the detail view pauses the player, and the small play icon follows
        // it.
        assertEquals(R.drawable.play_os12n, icon(R.id.im_play));
        assertEquals(MusicPlayerOS12N.PLAYER_PAUSE, MusicPlayerOS12N.getInstance().getState());

        songs.getAdapter().getView(2, null, songs).performClick();
        idle(0);
        assertEquals("Gamma", name.getText().toString());
        progress.setProgress(50);
        // setProgress does not call onStopTrackingTouch, so the test calls it itself, as the end
        // of a user's drag would.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        idle(0);
        assertEquals(100000, MusicPlayerOS12N.getInstance().getMediaPlayer().getCurrentPosition());

        tap(R.id.image_setting);
        idle(1000);
        // The setting button goes back from the player to the song list.
        assertEquals(View.VISIBLE, songs.getVisibility());
        assertEquals(View.GONE, find(R.id.layout_play_music).getVisibility());

        // The song plays on, but the destroyed service's time no longer ticks.
        controller.destroy();
        TextView time = find(R.id.txt_time_now);
        String shown = time.getText().toString();
        idle(2000);
        assertEquals(shown, time.getText().toString());
    }
}
