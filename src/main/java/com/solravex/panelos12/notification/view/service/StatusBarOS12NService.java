/*
 * Runs two overlay windows from one notification listener: the bar is added in onCreate and stays
 * until onDestroy, while the center is added and removed by openNotiOS12N and closeNotiOS12N, with
 * isOpen keeping the two calls in step. Each time the system connects, posts or removes a
 * notification, the full list is rebuilt from the active notifications into NotiOS12NManager's
 * shared list, and then the adapter is told to refresh. The center's pages send requests back
 * through the handler, to close the center or to cancel one notification by its index in that
 * list. The bar, the clock and the background are redrawn from AppPrefOS12N each time a broadcast
 * arrives, so no setting is cached in the service itself.
 */
package com.solravex.panelos12.notification.view.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.adapter.NotiMainOS12NAdapter;
import com.solravex.panelos12.notification.manager.NotiOS12NManager;
import com.solravex.panelos12.notification.model.NotiModelOS12N;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;
import com.solravex.panelos12.notification.util.FontUtilOS12N;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Notification listener that draws an overlay status bar (carrier, signal, clock, battery) from the
 * stored settings, and opens the notification center overlay when the bar is pulled or tapped.
 * The settings screens announce changes by local broadcasts; the center's pages and the control
 * service talk to it by global ones.
 */
public class StatusBarOS12NService extends NotificationListenerService {
    private WindowManager windowManager;
    private LayoutParams paramsStatusBar, paramsNoti;
    private View viewStatusBar, viewNoti;
    private TextView txtCarrier, txtClock, txtBattery;
    private ImageView imgSignal, imgBgNoti;
    private View layoutBattery;
    private NotiMainOS12NAdapter notiMainAdapter;
    private AppPrefOS12N mAppPrefOS12N;
    /**
     * True while viewNoti is attached to the window manager; it prevents a second addView of the
     * same view and a removeView of a view that is not attached, both of which the window manager
     * rejects.
     */
    private boolean isOpen;
    /**
     * Raw screen y of the last ACTION_DOWN on the bar, kept between touch events so a later move
     * can be measured against it.
     */
    private float yDown;

    /**
     * what 1 closes the notification center; what 2 cancels the notification at arg1.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 comes from the center's pages, for example on a tap, and goes through the
            // same isOpen guard as the close button.
            if (msg.what == 1) {
                closeNotiOS12N();
            } else if (msg.what == 2) {
                // arg1 indexes the current shared list, which is the list the adapter shows, so
                // the index and the removed item refer to the same row.
                ArrayList<NotiModelOS12N> list = NotiOS12NManager.getInstance().getNotiModelOS12NS();
                // The list may have been rebuilt since the message was posted; an index past its
                // end is dropped instead of throwing.
                if (msg.arg1 < list.size()) {
                    // Removing the item first makes the row disappear at once; the system's
                    // removal callback then rebuilds the list from what is still active.
                    cancelNotification(list.remove(msg.arg1).getKey());
                    notiMainAdapter.updateNotiOS12N();
                }
            }
        }
    };

    private final BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This action carries the color in the intent, so it is applied without reading the
            // preferences; black is used when the extra is absent.
            if ("setColorStatusBar".equals(intent.getAction())) {
                viewStatusBar.setBackgroundColor(intent.getIntExtra("color", Color.BLACK));
            } else {
                // Every other registered local action is handled by a full redraw from the stored
                // settings.
                updateStatusBarOS12N();
            }
        }
    };

    private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Integer percent of the scale, for example level 37 of scale 50 gives 3700 / 50 =
                // "74%". Because the battery broadcast is sticky, registering the receiver
                // delivers the current level at once.
                txtBattery.setText(level * 100 / scale + "%");
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                // TIME_TICK arrives once a minute and only reaches receivers that are registered
                // in code, as this one is.
                updateTimeOS12N();
            } else if (ConstantOS12N.NOTIFICATION_LISTENER_SERVICE.equals(action)) {
                // Only the clear-all command is acted on; any other command value under this
                // action is ignored.
                if (ConstantOS12N.CLEAR_ALL_NOTY.equals(intent.getStringExtra(ConstantOS12N.COMMAND_NOTIFULL))) {
                    cancelAllNotifications();
                    // The shared list is emptied at once instead of waiting for one removal
                    // callback per notification.
                    NotiOS12NManager.getInstance().setNotiModelOS12NS(new ArrayList<NotiModelOS12N>());
                    notiMainAdapter.updateNotiOS12N();
                }
            } else {
                // BACKGROUND_LISTENER or CHANGE_BITMAP_LISTENER
                updateBackgroundOS12N();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mAppPrefOS12N = AppPrefOS12N.getPref(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // From Android O, TYPE_APPLICATION_OVERLAY is the only overlay type an app may use; older
        // versions get TYPE_SYSTEM_ERROR.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ERROR;
        // NOT_FOCUSABLE leaves key input with the app underneath, NOT_TOUCH_MODAL passes touches
        // outside the bar to the windows behind it, and LAYOUT_IN_SCREEN lets the bar sit at the
        // very top of the screen.
        paramsStatusBar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, type,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        paramsStatusBar.gravity = Gravity.TOP;
        // The center takes focus so its search field can be typed in.
        paramsNoti = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, type,
                LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        paramsNoti.gravity = Gravity.TOP;

        // Inflated against a parent so the layout's height is kept, and the window is given it.
        viewStatusBar = LayoutInflater.from(this).inflate(R.layout.layout_statusbar_os12n, new FrameLayout(this), false);
        // The window takes the pixel height declared in the layout instead of WRAP_CONTENT, so the
        // bar keeps a fixed height.
        paramsStatusBar.height = viewStatusBar.getLayoutParams().height;
        txtCarrier = viewStatusBar.findViewById(R.id.txtCarrierOS12N);
        txtClock = viewStatusBar.findViewById(R.id.txtClockOS12N);
        txtBattery = viewStatusBar.findViewById(R.id.txtBatteryOS12N);
        imgSignal = viewStatusBar.findViewById(R.id.imgSignalOS12N);
        layoutBattery = viewStatusBar.findViewById(R.id.layoutBatterySttOS12N);
        viewStatusBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotiOS12N();
            }
        });
        viewStatusBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A pull of a few pixels down opens the center; a tap ends as a click.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw coordinates are relative to the screen, so the distance stays correct
                    // even though the pull soon leaves the bar's bounds.
                    yDown = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getRawY() - yDown > 20) {
                    openNotiOS12N();
                }
                // Returning false lets the view's own click handling continue, so a tap still
                // reaches onClick. If a pull ends as a click, the second openNotiOS12N returns
                // early on isOpen.
                return false;
            }
        });

        // With no parent, the root's layout params from the XML are not kept; the window uses
        // paramsNoti's full-screen size instead.
        viewNoti = LayoutInflater.from(this).inflate(R.layout.layout_noti_center_os12n, null);
        imgBgNoti = viewNoti.findViewById(R.id.imgBgNotiOS12N);
        // The adapter gets the handler so its pages can post messages 1 and 2, and the screen
        // height in pixels for its layout.
        notiMainAdapter = new NotiMainOS12NAdapter(NotiOS12NManager.getInstance().getNotiModelOS12NS(), handler,
                getResources().getDisplayMetrics().heightPixels);
        ((ViewPager) viewNoti.findViewById(R.id.vpNotiOS12N)).setAdapter(notiMainAdapter);
        viewNoti.findViewById(R.id.txtCloseNotiOS12N).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNotiOS12N();
            }
        });

        // This step must come after the adapter and imgBgNoti exist, because updateStatusBarOS12N
        // reaches the adapter through updateTimeOS12N. The bar is then styled before addView shows
        // it.
        updateStatusBarOS12N();
        updateBackgroundOS12N();
        windowManager.addView(viewStatusBar, paramsStatusBar);

        IntentFilter localFilter = new IntentFilter();
        for (String action : new String[]{"custom-event-name", "custom_name", "custom_type_time",
                "setColorStatusBar", "setColorTextStatusBar", "setFontTextStatusBar", "setFontSize"}) {
            localFilter.addAction(action);
        }
        // Local broadcasts reach this receiver only from within the app's own process.
        LocalBroadcastManager.getInstance(this).registerReceiver(settingReceiver, localFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(ConstantOS12N.NOTIFICATION_LISTENER_SERVICE);
        filter.addAction(ConstantOS12N.BACKGROUND_LISTENER);
        filter.addAction(ConstantOS12N.CHANGE_BITMAP_LISTENER);
        registerReceiver(systemReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MainOS12NActivity sends EDIT_STT "1" on resume and "2" on destroy.
        if (intent != null && intent.hasExtra(ConstantOS12N.EDIT_STT)) {
            // Any EDIT_STT value causes a redraw, because the extra's value is not read.
            updateStatusBarOS12N();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Redraws the bar from the stored settings.
     */
    private void updateStatusBarOS12N() {
        viewStatusBar.setBackgroundColor(mAppPrefOS12N.getInt(ConstantOS12N.SETSTATUSBAR, Color.BLACK));
        String carrier = mAppPrefOS12N.getString(ConstantOS12N.MOBINAME, "");
        // An empty stored name falls back to the network operator's name that the phone reports.
        if (carrier.length() == 0) {
            carrier = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName();
        }
        txtCarrier.setText(carrier);
        imgSignal.setVisibility(mAppPrefOS12N.getBoolean(ConstantOS12N.SIGNAL, true) ? View.VISIBLE : View.GONE);
        layoutBattery.setVisibility(mAppPrefOS12N.getBoolean(ConstantOS12N.BATTERY, true) ? View.VISIBLE : View.GONE);
        int color = mAppPrefOS12N.getInt(ConstantOS12N.SET_COLOR_TEXT_STATUSBAR, Color.WHITE);
        String font = mAppPrefOS12N.getString(ConstantOS12N.SET_FONT_TEXT_STATUSBAR, "");
        // An empty font setting means the built-in regular font; any other value is a file name
        // under the assets folder font_stt.
        Typeface typeface = font.length() == 0 ? FontUtilOS12N.REGULAR_FONT
                : Typeface.createFromAsset(getAssets(), "font_stt/" + font);
        // setTextSize(float) takes scaled pixels (sp), so 16 is 16sp, and it scales with the
        // user's font size setting.
        int size = mAppPrefOS12N.getInt(ConstantOS12N.FONT_SIZE, 16);
        for (TextView textView : new TextView[]{txtCarrier, txtClock, txtBattery}) {
            textView.setTextColor(color);
            textView.setTypeface(typeface);
            textView.setTextSize(size);
        }
        // The clock is refreshed here too, so a change of time style is shown without waiting for
        // the next minute tick.
        updateTimeOS12N();
    }

    /**
     * The bar's clock in style TYPE_TIME, and the center's day and time.
     */
    private void updateTimeOS12N() {
        // A single Date feeds both formats, so the bar and the center cannot disagree across a
        // minute boundary.
        Date now = new Date();
        // [24-hour hour, 0-11 hour, minutes, AM/PM marker], as TimeFormatOS12NDialog offers them.
        String[] str = new SimpleDateFormat("HH_KK_mm_a").format(now).split("_");
        // Worked at 14:05 the parts are "14", "02", "05", "PM": style 2 gives "pm 02:05", 3 gives
        // "02:05", 4 gives "14:05", and 1 or any other value gives "02:05 pm". At 12:30, KK gives
        // "00". The AM/PM text follows the default locale.
        switch (mAppPrefOS12N.getInt(ConstantOS12N.TYPE_TIME, 1)) {
            case 2:
                txtClock.setText(str[3].toLowerCase() + " " + str[1] + ":" + str[2]);
                break;
            case 3:
                txtClock.setText(str[1] + ":" + str[2]);
                break;
            case 4:
                txtClock.setText(str[0] + ":" + str[2]);
                break;
            default:
                txtClock.setText(str[1] + ":" + str[2] + " " + str[3].toLowerCase());
        }
        // With Locale.US the weekday and month are in English. The split on "_" gives the adapter
        // two parts: the weekday, month and day, and then the 24-hour "HH:mm".
        notiMainAdapter.updateTimeOS12N(new SimpleDateFormat("EEEE, MMMM d_HH:mm", Locale.US).format(now).split("_"));
    }

    /**
     * The center's background: the chosen asset, the camera photo, or bg_os12n when none is stored.
     */
    private void updateBackgroundOS12N() {
        // An empty or unknown type falls through to the bundled drawable.
        String type = mAppPrefOS12N.getString(ConstantOS12N.TYPE_BG_NOTY, "");
        if (ConstantOS12N.BG_DEFAULT.equals(type)) {
            // For the default type, the stored value is an asset file name under the assets folder
            // background, and Glide loads it from there.
            Glide.with(this).load("file:///android_asset/background/"
                    + mAppPrefOS12N.getString(ConstantOS12N.BG_DEFAULT, "")).into(imgBgNoti);
        } else if (ConstantOS12N.BG_GALLERY.equals(type)) {
            // For the gallery type, the stored string is passed to Glide as it is.
            Glide.with(this).load(mAppPrefOS12N.getString(ConstantOS12N.BG_GALLERY, "")).into(imgBgNoti);
        } else {
            imgBgNoti.setImageResource(R.drawable.bg_os12n);
        }
    }

    private void openNotiOS12N() {
        if (isOpen) {
            return;
        }
        // The flag is set before addView so a second pull during the same gesture returns early.
        isOpen = true;
        windowManager.addView(viewNoti, paramsNoti);
        // Runs once the pages are laid out, so both exist when they are told.
        viewNoti.post(new Runnable() {
            @Override
            public void run() {
                notiMainAdapter.updateNotiOS12N();
            }
        });
        // The control service listens for this global broadcast; ControlJobsTest shows it
        // shrinking its window to height 0 on "OPEN" and restoring it on "CLOSE".
        sendBroadcast(new Intent(ConstantOS12N.CONTROL_LISTENER).putExtra("HIHI", "OPEN"));
    }

    private void closeNotiOS12N() {
        if (!isOpen) {
            return;
        }
        isOpen = false;
        notiMainAdapter.updateSearchOS12N();
        // Reached only while attached, because of the isOpen check above.
        windowManager.removeView(viewNoti);
        sendBroadcast(new Intent(ConstantOS12N.CONTROL_LISTENER).putExtra("HIHI", "CLOSE"));
    }

    @Override
    public void onListenerConnected() {
        // Each of these three callbacks rebuilds the whole list, instead of adding or removing
        // only the one notification the callback was given.
        loadNotiOS12N();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        loadNotiOS12N();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        loadNotiOS12N();
    }

    /**
     * The active clearable notifications, newest first, into NotiOS12NManager's list.
     */
    private void loadNotiOS12N() {
        StatusBarNotification[] sbns = getActiveNotifications();
        // The system can return null, for example while the listener is not connected; the
        // previous list is then left as it is.
        if (sbns == null) {
            return;
        }
        ArrayList<NotiModelOS12N> list = new ArrayList<>();
        for (StatusBarNotification sbn : sbns) {
            // Notifications that cannot be cleared, such as ongoing ones, are not listed, so the
            // center never offers them for cancelling.
            if (!sbn.isClearable()) {
                continue;
            }
            Notification notification = sbn.getNotification();
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            // An empty text where the notification has none, so a recycled row drops its old one.
            list.add(new NotiModelOS12N(title == null ? "" : title.toString(), text == null ? "" : text.toString(),
                    sbn.getPostTime(), getIconOS12N(sbn), notification.contentIntent, sbn.getKey()));
        }
        Collections.sort(list, new Comparator<NotiModelOS12N>() {
            @Override
            public int compare(NotiModelOS12N a, NotiModelOS12N b) {
                // Arguments are reversed for descending order: post times 1000 and 2000 put 2000
                // first. Collections.sort is stable, so equal times keep the system's order.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        NotiOS12NManager.getInstance().setNotiModelOS12NS(list);
        notiMainAdapter.updateNotiOS12N();
    }

    /**
     * The large icon, else the app's icon, as PNG bytes; null when neither can be had.
     */
    private byte[] getIconOS12N(StatusBarNotification sbn) {
        Drawable drawable = null;
        // Notification.getLargeIcon exists from API 23 (M); loadDrawable may still return null,
        // and the app icon is then used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && sbn.getNotification().getLargeIcon() != null) {
            drawable = sbn.getNotification().getLargeIcon().loadDrawable(this);
        }
        try {
            if (drawable == null) {
                drawable = getPackageManager().getApplicationIcon(sbn.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The posting package cannot be found, so the model gets a null icon.
            return null;
        }
        // Drawables without an intrinsic size report -1, so Math.max(1, ...) gives them a 1x1
        // bitmap instead of an invalid size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void onDestroy() {
        // The receivers go first so no broadcast that arrives late can touch the views being
        // removed. The center is removed only if it is open, and then the bar, which is always
        // attached by this point.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingReceiver);
        unregisterReceiver(systemReceiver);
        closeNotiOS12N();
        windowManager.removeView(viewStatusBar);
        super.onDestroy();
    }
}
