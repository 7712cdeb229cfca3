package com.solravex.panelos12.notification;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solravex.panelos12.notification.manager.NotiOS12NManager;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;
import com.solravex.panelos12.notification.view.service.StatusBarOS12NService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the status bar tests share: the running listener, its overlay windows, the main looper. */
abstract class StatusBarBase {
    Application app;
    AppPrefOS12N pref;
    StatusBarOS12NService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AppPrefOS12N.class, "instance", null);
        ReflectionHelpers.setStaticField(NotiOS12NManager.class, "instance", null);
        pref = AppPrefOS12N.getPref(app);
    }

    /** Creates the listener as the system does once access is granted, and reports it running. */
    void startBar() {
        service = Robolectric.buildService(StatusBarOS12NService.class).create().get();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, StatusBarOS12NService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    /** The view with this id in any overlay window, or null. */
    @SuppressWarnings("unchecked")
    <T extends View> T win(int id) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View root : wm.getViews()) {
            if (root.findViewById(id) != null) {
                return (T) root.findViewById(id);
            }
        }
        return null;
    }

    String text(int id) {
        return ((TextView) win(id)).getText().toString();
    }

    View bar() {
        return win(R.id.txtClockOS12N).getRootView();
    }

    /** Opens the notification center by tapping the bar and lets it lay out. */
    void openCenter() {
        bar().performClick();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Idles until background work (calendar reads, image loads) has landed. */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void local(String action) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        idle();
    }

    /** Posts a notification into the listener's active list, as the system holds it. */
    void post(int id, String title, String text, long when, PendingIntent intent, boolean ongoing) {
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).setWhen(when).setContentIntent(intent)
                .setOngoing(ongoing).build();
        shadowOf(service).addActiveNotification(app.getPackageName(), id, n);
    }

    /** "HIHI" of the last CONTROL_LISTENER broadcast. */
    String lastControl() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (ConstantOS12N.CONTROL_LISTENER.equals(sent.get(i).getAction())) {
                return sent.get(i).getStringExtra("HIHI");
            }
        }
        return null;
    }
}
