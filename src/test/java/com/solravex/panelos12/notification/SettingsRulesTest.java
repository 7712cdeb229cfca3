/*
 * Robolectric tests of two rules the settings screens rely on. The first is how AppPrefOS12N
 * stores, prunes and removes the control center's app list. The second is how
 * RequestPermissionHandler asks only for permissions not yet granted and reports success or
 * failure to its listener. install is shared with SettingsJobsTest to put launchable packages into
 * the shadow package manager, and each test first clears the preferences singleton.
 */
package com.solravex.panelos12.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.solravex.panelos12.notification.util.AppPrefOS12N;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the settings jobs rest on: the stored app row and the permission outcomes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getPref build a new instance, so each test reads the stored
        // keys afresh.
        ReflectionHelpers.setStaticField(AppPrefOS12N.class, "instance", null);
    }

    /** Installs a package with a launcher activity, as the control center's app row needs. */
    static void install(Application app, String pkg, String label) throws Exception {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void appRowAddsRemovesAndDropsUninstalledApps() throws Exception {
        install(app, "com.example.a", "A");
        install(app, "com.example.c", "C");
        AppPrefOS12N pref = AppPrefOS12N.getPref(app);
        // Three packages are added, but com.example.b is never installed, so it has no launch
        // intent.
        pref.addApp("com.example.a");
        pref.addApp("com.example.b");
        pref.addApp("com.example.c");
        // num_app counts all three stored entries until getAppControls runs.
        assertEquals(3, pref.getInt("num_app", 0));
        // b has no launch intent: dropped, and the stored keys close up
        assertEquals(Arrays.asList("com.example.a", "com.example.c"), pref.getAppControls());
        // After pruning, the count is 2 and the keys close up: c moves from key "2" to key "1".
        assertEquals(2, pref.getInt("num_app", 0));
        assertEquals("com.example.c", pref.getString("1", ""));
        // removal as the screens do it: the shared list first, then the stored keys
        pref.getAppList().remove(0);
        pref.remove(0);
        ReflectionHelpers.setStaticField(AppPrefOS12N.class, "instance", null);
        assertEquals(Arrays.asList("com.example.c"), AppPrefOS12N.getPref(app).getAppControls());
    }

    @Test
    public void permissionHandlerAsksForMissingOnesAndReportsOutcome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> outcomes = new ArrayList<>();
        RequestPermissionHandler.RequestPermissionListener listener = new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFailed() {
                outcomes.add("failed");
            }
        };
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR};
        RequestPermissionHandler handler = new RequestPermissionHandler();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is already granted, so the request carries only READ_CALENDAR, under the caller's
        // code 7.
        handler.requestPermission(activity, both, 7, listener);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Results are handled only under the code the handler asked with. Code 8 reports nothing.
        handler.onRequestPermissionsResult(8, both, new int[]{granted});  // not its request: ignored
        handler.onRequestPermissionsResult(7, both, new int[]{granted});
        // A single denial gives onFailed, and so does an empty result array, the case of an
        // interrupted request. The three results under code 7 give success, failed, failed.
        handler.onRequestPermissionsResult(7, both, new int[]{granted, denied});
        handler.onRequestPermissionsResult(7, both, new int[0]);  // interrupted
        assertEquals(Arrays.asList("success", "failed", "failed"), outcomes);

        // nothing left to ask: success at once, no request
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // With both permissions granted, no request is made and onSuccess is called at once, as
        // the fourth outcome.
        handler.requestPermission(other, both, 7, listener);
        assertNull(shadowOf(other).getLastRequestedPermission());
        assertEquals("success", outcomes.get(3));
    }
}
