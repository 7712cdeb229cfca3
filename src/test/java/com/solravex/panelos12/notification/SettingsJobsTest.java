/*
 * Robolectric tests that walk the settings screens as a user would, starting each time from the
 * package's launch intent. afterSplash times the splash screen and returns the intent of the
 * screen it opens, and next skips the permission-request intents that activities record. open
 * builds whichever activity an intent names, and openMain marks the first run as done so the
 * splash leads to the main screen. Each test starts with the AppPrefOS12N singleton cleared so
 * preferences are read afresh. Small helpers fake the list of running services, search view trees
 * for text and scan the broadcasts sent so far.
 */
package com.solravex.panelos12.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.solravex.panelos12.notification.activity.AppOS12NActivity;
import com.solravex.panelos12.notification.activity.BackgroundOS12NActivity;
import com.solravex.panelos12.notification.activity.IntroductionOS12NActivity;
import com.solravex.panelos12.notification.activity.MainOS12NActivity;
import com.solravex.panelos12.notification.activity.SplashOS12NActivity;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;
import com.solravex.panelos12.notification.view.service.ControlOS12NService;
import com.solravex.panelos12.notification.view.service.StatusBarOS12NService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vn.luongvo.widget.iosswitchview.SwitchView;

/** Settings jobs 1, 2, 3, 6, 11-14, from the launcher activity on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;
    private AppPrefOS12N pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static singleton forces getPref to build a new instance bound to this
        // test's application. Without it, a preference object from an earlier test could be
        // reused.
        ReflectionHelpers.setStaticField(AppPrefOS12N.class, "instance", null);
        pref = AppPrefOS12N.getPref(app);
    }

    /** Starts the launcher activity, lets the splash pass and gives the screen it opens. */
    private Intent afterSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashOS12NActivity.class.getName(), launch.getComponent().getClassName());
        // Empties the queue of recorded started activities, so next() later sees only what the
        // splash starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // The splash's creation time is taken before it is built, so the idle below can be
        // measured from it.
        long created = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashOS12NActivity.class, launch).setup().get();
        // Advances the clock to 1990 ms after creation and expects nothing started yet. The next
        // 10 ms, reaching 2000 ms, must finish the splash and start the following screen.
        ShadowLooper.idleMainLooper(created + 1990 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(next());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return next();
    }

    /** The next screen started, past the system's permission requests. */
    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A permission request shows up as a started activity with ACTION_REQUEST_PERMISSIONS.
        // Skipping those leaves the real screen change, or null if there is none.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private MainOS12NActivity openMain() throws Exception {
        // With "first_log" false the splash is expected to open the main screen rather than the
        // introduction (see job1).
        pref.putBoolean("first_log", false);
        return open(afterSplash());
    }

    /**
     * Sets the shadow ActivityManager's running-service list to exactly the given classes, so code
     * that checks running services sees them as started.
     */
    private void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. Non-group
     * views other than TextViews end the search on their branch.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The row whose label is the given text: its add / remove button. */
    private static View button(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows currently laid out as children of the RecyclerView are searched. A label
            // on a row not bound yet gives the AssertionError.
            if (shows(list.getChildAt(i), label)) return list.getChildAt(i).findViewById(R.id.image_sub);
        }
        throw new AssertionError("no row " + label);
    }

    private boolean broadcast(String action) {
        // Checks every broadcast recorded since the last clear, so an earlier broadcast with the
        // same action also counts.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void job1_splashOpensIntroductionOnFirstRunElseMain() {
        // On a first run "first_log" has not been stored, and the splash opens the introduction.
        // Once it is false, the splash opens the main screen.
        assertEquals(IntroductionOS12NActivity.class.getName(), afterSplash().getComponent().getClassName());
        pref.putBoolean("first_log", false);
        assertEquals(MainOS12NActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void job2_introductionPagesAndNext() throws Exception {
        IntroductionOS12NActivity intro = open(afterSplash());
        ViewPager pager = intro.findViewById(R.id.vpIntroOS12N);
        View next = intro.findViewById(R.id.txtNextOS12N);
        // The indicator is expected to hold three children, one per introduction page.
        assertEquals(3, ((ViewGroup) intro.findViewById(R.id.indicator)).getChildCount());
        assertTrue(shows(pager, intro.getString(R.string.intro_1_os12n)));
        // Next stays hidden on pages 0 and 1 and only shows on the last page, index 2.
        assertEquals(View.GONE, next.getVisibility());
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, next.getVisibility());
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertTrue(shows(pager, intro.getString(R.string.intro_3_os12n)));
        assertEquals(View.VISIBLE, next.getVisibility());
        // Pressing Next on the first-run path finishes the introduction, stores "first_log" as
        // false and starts the main screen.
        next.performClick();
        assertTrue(intro.isFinishing());
        assertFalse(pref.getBoolean("first_log", true));
        MainOS12NActivity main = open(next());

        // from the main screen's Introduction row, Next only closes
        main.findViewById(R.id.layoutIntroductionOS12N).performClick();
        // Opened from the main screen's Introduction row, the same screen's Next only finishes it,
        // and no further screen is started.
        IntroductionOS12NActivity again = open(next());
        ((ViewPager) again.findViewById(R.id.vpIntroOS12N)).setCurrentItem(2, false);
        again.findViewById(R.id.txtNextOS12N).performClick();
        assertTrue(again.isFinishing());
        assertNull(next());
    }

    @Test
    public void job3_screensAskForMissingPermissionsAndRecordOutcome() throws Exception {
        // Everything the screens ask for is granted except READ_CALENDAR and ACCESS_FINE_LOCATION,
        // so only those two should be requested.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.VIBRATE, "com.android.launcher.permission.INSTALL_SHORTCUT");
        IntroductionOS12NActivity intro = open(afterSplash());
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        // The result is delivered under request code 123. One denial leaves isPermission false,
        // and both granted sets it true.
        intro.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse((Boolean) ReflectionHelpers.getField(intro, "isPermission"));
        intro.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue((Boolean) ReflectionHelpers.getField(intro, "isPermission"));

        shadowOf(app).grantPermissions(asked);
        // With every permission already granted, the main screen makes no request and sets
        // isPermission true straight away.
        MainOS12NActivity main = openMain();
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertTrue((Boolean) ReflectionHelpers.getField(main, "isPermission"));
    }

    @Test
    public void job6_controlCenterRowAndSwitchStartAndStopService() throws Exception {
        MainOS12NActivity main = openMain();
        SwitchView sw = main.findViewById(R.id.swControlOS12N);
        // Clicking the control-center row starts ControlOS12NService and checks the switch.
        main.findViewById(R.id.layoutIControlOS12N).performClick();
        assertEquals(ControlOS12NService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(sw.isChecked());

        // Once the service is listed as running, clicking the switch stops it and stores
        // STATUS_CONTROL as false.
        running(ControlOS12NService.class);
        sw.performClick();
        assertEquals(ControlOS12NService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(pref.getBoolean("STATUS_CONTROL", true));
    }

    @Test
    public void job11_backgroundFromAssetsOrCamera() throws Exception {
        running(StatusBarOS12NService.class);
        MainOS12NActivity main = openMain();
        main.findViewById(R.id.layout_background).performClick();
        Intent intent = next();
        BackgroundOS12NActivity screen = open(intent);
        GridView grid = screen.findViewById(R.id.grBackgroundOS12N);
        String[] assets = app.getAssets().list("background");
        // The grid has one cell for each file in the "background" assets folder.
        assertEquals(assets.length, grid.getAdapter().getCount());
        // Choosing cell 1 stores BG_DEFAULT as the background type and that asset's name under the
        // BG_DEFAULT key, then sends BACKGROUND_LISTENER.
        grid.performItemClick(null, 1, 1);
        assertEquals(ConstantOS12N.BG_DEFAULT, pref.getString(ConstantOS12N.TYPE_BG_NOTY, ""));
        assertEquals(assets[1], pref.getString(ConstantOS12N.BG_DEFAULT, ""));
        assertTrue(broadcast(ConstantOS12N.BACKGROUND_LISTENER));
        // opened again, it checks the stored choice
        GridView again = ((BackgroundOS12NActivity) open(intent)).findViewById(R.id.grBackgroundOS12N);
        // Reopening with the same intent builds a new screen, whose adapter marks cell 1 as
        // checked from the stored choice.
        assertEquals(View.VISIBLE, again.getAdapter().getView(1, null, again).findViewById(R.id.image_check).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.txtCameraOS12N).performClick();
        // The camera intent asks for the photo through a content Uri in EXTRA_OUTPUT, so the
        // RESULT_OK reply below carries no data intent.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(ConstantOS12N.BG_GALLERY, pref.getString(ConstantOS12N.TYPE_BG_NOTY, ""));
        String path = pref.getString(ConstantOS12N.BG_GALLERY, "");
        // After the photo, the stored gallery path has to lie under the app's files directory and
        // end with the Uri's last path segment. The type becomes BG_GALLERY and
        // CHANGE_BITMAP_LISTENER is sent.
        assertTrue(path.startsWith(app.getFilesDir().getPath()) && path.endsWith(output.getLastPathSegment()));
        assertTrue(broadcast(ConstantOS12N.CHANGE_BITMAP_LISTENER));
    }

    @Test
    public void job12_controlCenterAppsAddedAndRemoved() throws Exception {
        SettingsRulesTest.install(app, "com.example.mail", "Mail");
        SettingsRulesTest.install(app, "com.example.maps", "Maps");
        // Maps is already in the control center's row before any screen opens, so the chosen list
        // starts with one entry.
        pref.addApp("com.example.maps");
        MainOS12NActivity main = openMain();
        // the control center's app row, counting the changes it is told of
        ControlOS12NService control = Robolectric.buildService(ControlOS12NService.class).create().get();
        BaseAdapter row = (BaseAdapter) ((GridView) ReflectionHelpers.getField(control, "grAppTool")).getAdapter();
        final int[] told = {0};
        row.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        main.findViewById(R.id.trAppOS12N).performClick();
        AppOS12NActivity screen = open(next());
        RecyclerView chosen = screen.findViewById(R.id.rvAppControlsOS12N);
        RecyclerView others = screen.findViewById(R.id.rvAppOS12N);
        assertEquals(1, chosen.getAdapter().getItemCount());

        // Adding Mail is expected to notify the row once and give it two entries. Mail is appended
        // after Maps, shown in the chosen list and announced with CHANGE_APP_LISTENER.
        button(others, "Mail").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1, 2), Arrays.asList(told[0], row.getCount()));
        assertEquals(Arrays.asList("com.example.maps", "com.example.mail"), pref.getAppControls());
        assertTrue(shows(chosen, "Mail"));
        assertTrue(broadcast(ConstantOS12N.CHANGE_APP_LISTENER));

        // The broadcasts are cleared so that the check after removal sees only a new
        // CHANGE_APP_LISTENER.
        shadowOf(app).clearBroadcastIntents();
        // Removing Maps is a second notification, leaving the row and the stored list with Mail
        // alone and moving Maps back to the other list.
        button(chosen, "Maps").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2, 1), Arrays.asList(told[0], row.getCount()));
        assertEquals(Arrays.asList("com.example.mail"), pref.getAppControls());
        assertTrue(shows(others, "Maps"));
        assertTrue(broadcast(ConstantOS12N.CHANGE_APP_LISTENER));
    }

    @Test
    public void job13_policyMailRateAndBack() throws Exception {
        MainOS12NActivity main = openMain();
        main.findViewById(R.id.layoutPPOS12N).performClick();
        // The privacy row opens the Uri held in the privacy_policy string.
        assertEquals(Uri.parse(main.getString(R.string.privacy_policy)), next().getData());
        main.findViewById(R.id.layoutEmailOS12N).performClick();
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail row sends an ACTION_SENDTO intent whose address part is the feedbackmail
        // string.
        assertEquals(main.getString(R.string.feedbackmail), mail.getData().getSchemeSpecificPart());
        main.findViewById(R.id.layoutRateOS12N).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        main.onBackPressed();
        // The first back press only shows the toast. The second opens the rate dialog and does not
        // finish the screen, and after the positive button a third press finishes it.
        assertEquals("Double click to quit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void job14_autoStartPromptOnXiaomiAndHuaweiOnly() throws Exception {
        // On a device reported as Xiaomi, the main screen opens with an auto-start prompt. Its
        // positive button starts a screen in com.miui.securitycenter and stores START_ON as true.
        ShadowBuild.setManufacturer("Xiaomi");
        MainOS12NActivity main = openMain();
        android.support.v7.app.AlertDialog prompt = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.miui.securitycenter", next().getComponent().getPackageName());
        assertTrue(pref.getBoolean(AppPrefOS12N.START_ON, false));
        // Resetting ShadowDialog clears the latest dialog, so the null check shows that, with
        // START_ON true, no new prompt appeared.
        ShadowDialog.reset();
        openMain();
        assertNull(ShadowDialog.getLatestDialog());

        // START_ON is cleared so the prompt may appear again. Huawei gets it too, while Google
        // gets none.
        pref.putBoolean(AppPrefOS12N.START_ON, false);
        ShadowBuild.setManufacturer("Huawei");
        openMain();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        ShadowBuild.setManufacturer("Google");
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
