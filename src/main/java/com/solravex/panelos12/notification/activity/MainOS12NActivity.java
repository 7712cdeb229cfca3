/*
 * Runs the main settings screen for a status-bar overlay service and a control service. onCreate
 * requests runtime permissions on API 23 and later, loads the preference helper, binds views,
 * attaches listeners and restores switch states. It then shows a one-time auto-start prompt on
 * some devices. onResume re-syncs the switches with whether each service is actually running,
 * since the user may have changed access in system settings while away. Setting changes are
 * written to preferences first and then announced through local broadcasts ("custom-event-name"
 * with no extras, "setColorStatusBar" with a color), so the running service can apply them. Most
 * status-bar options only act while the status bar service runs; otherwise a toast asks the user
 * to enable it.
 */
package com.solravex.panelos12.notification.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.RequestPermissionHandler;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.MusicPlayerOS12N;
import com.solravex.panelos12.notification.view.dialog.NameCarrierOS12NDialog;
import com.solravex.panelos12.notification.view.dialog.TimeFormatOS12NDialog;
import com.solravex.panelos12.notification.view.service.ControlOS12NService;
import com.solravex.panelos12.notification.view.service.StatusBarOS12NService;
import com.sdk.jslib.sdk.JsLib;

import company.librate.OtherUtil;
import company.librate.RateDialog;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Acts as the single click listener for every settings row, dispatching on the view id in onClick,
 * while each switch gets its own anonymous listener.
 */
public class MainOS12NActivity extends AppCompatActivity implements View.OnClickListener {
    private SwitchView swNotyOS12N, swSignalOS12N, swBatteryOS12N, swControlOS12N;
    private TableRow layoutIntroductionOS12N;
    private TableRow trAppOS12N;
    private TableRow layoutEmailOS12N, layoutPPOS12N, layoutRateOS12N;
    private AppPrefOS12N mAppPrefOS12N;
    /**
     * Created in onCreate with a true flag and used only by the back-press flow; the Rate row
     * builds its own instance with a false flag instead.
     */
    private RateDialog rateDialog;
    /**
     * Back-press counter: onResume sets it to 1, the first back press drops it to 0 and shows a
     * hint, and any later press goes to the rate-or-exit branch.
     */
    private int numBack;
    private RequestPermissionHandler mRequestPermissionHandler;
    /**
     * Matched in onActivityResult to recognise the return from the overlay-permission settings
     * screen.
     */
    private static final int REQUEST_OVERLAY_CODE_OS12N = 2;
    private boolean isPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_os12n);
        JsLib jsLib = new JsLib();
        jsLib.Ss(this);
        // Runtime permission requests exist only from API 23, so on older releases the handler is
        // never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
        // The preference helper must exist before initEventsOS12N and initDatasOS12N, which both
        // read and write it.
        mAppPrefOS12N = AppPrefOS12N.getPref(this);
        rateDialog = new RateDialog(this, "", true);
        MusicPlayerOS12N.getInstance();
        // Views must be bound first, because the listener setup and data restore that follow
        // dereference these fields.
        initControlsOS12N();
        initEventsOS12N();
        initDatasOS12N();

    }

    /**
     * Keeps the handler in a field because onRequestPermissionsResult has to forward the system's
     * answer to it. Request code 123 ties that answer to this batch, and the handler reports the
     * outcome through onSuccess or onFailed.
     */
    public void checkPermission() {
        mRequestPermissionHandler = new RequestPermissionHandler();
        mRequestPermissionHandler.requestPermission(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.VIBRATE, "com.android.launcher.permission.INSTALL_SHORTCUT",
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 123,
                new RequestPermissionHandler.RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        isPermission = true;
                    }

                    @Override
                    public void onFailed() {
                        isPermission = false;
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the handler match request code 123 and invoke the listener registered in
        // checkPermission.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initControlsOS12N() {
        trAppOS12N = findViewById(R.id.trAppOS12N);
        swNotyOS12N = findViewById(R.id.swNotyOS12N);
        swSignalOS12N = findViewById(R.id.swSignalOS12N);
        swBatteryOS12N = findViewById(R.id.swBatteryOS12N);
        swControlOS12N = findViewById(R.id.swControlOS12N);
        layoutPPOS12N = findViewById(R.id.layoutPPOS12N);
        layoutEmailOS12N = findViewById(R.id.layoutEmailOS12N);
        layoutRateOS12N = findViewById(R.id.layoutRateOS12N);
        layoutIntroductionOS12N = findViewById(R.id.layoutIntroductionOS12N);
    }

    private void initEventsOS12N() {
        layoutPPOS12N.setOnClickListener(this);
        layoutEmailOS12N.setOnClickListener(this);
        layoutRateOS12N.setOnClickListener(this);
        layoutIntroductionOS12N.setOnClickListener(this);
        trAppOS12N.setOnClickListener(this);

        // This switch stores no setting and ignores its checked value. It sends the user to grant
        // overlay access first if missing, otherwise straight to notification listener settings.
        // onActivityResult continues the overlay path, and onResume later sets the switch from the
        // real service state.
        swNotyOS12N.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean b) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(MainOS12NActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_OVERLAY_CODE_OS12N);
                    } else {
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    }
                } else {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            }
        });
        // Flips the stored SIGNAL flag rather than writing the switch value, then broadcasts so
        // the service re-reads it. When the status bar service is not running, the switch is put
        // back to its previous position (!b) and a toast is shown.
        swSignalOS12N.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean b) {
                boolean isChecked = OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class);
                if (isChecked) {
                    boolean isSignalStrength = mAppPrefOS12N.getBoolean("SIGNAL", true);
                    mAppPrefOS12N.putBoolean("SIGNAL", !isSignalStrength);
                    sendMessageOS12N();
                } else {
                    swSignalOS12N.setChecked(!b);
                    Toast.makeText(MainOS12NActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same pattern as the signal switch, applied to the BATTERY flag.
        swBatteryOS12N.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean b) {
                boolean isChecked = OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class);
                if (isChecked) {
                    boolean isShowBattery = mAppPrefOS12N.getBoolean("BATTERY", true);
                    mAppPrefOS12N.putBoolean("BATTERY", !isShowBattery);
                    sendMessageOS12N();
                } else {
                    swBatteryOS12N.setChecked(!b);
                    Toast.makeText(MainOS12NActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        swControlOS12N.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean b) {
                boolean isStartControl = OtherUtil.checkServiceRunning(MainOS12NActivity.this, ControlOS12NService.class);
                // Acts only when the requested state differs from the running state. This makes
                // the setChecked calls in onResume and the control row a no-op here when they
                // already match. Example: service running and user switches off gives b false and
                // isStartControl true, so the service is stopped and STATUS_CONTROL is stored as
                // false.
                if (isStartControl != b) {
                    if (isStartControl) {
                        mAppPrefOS12N.putBoolean("STATUS_CONTROL", false);
                        stopService(new Intent(MainOS12NActivity.this, ControlOS12NService.class));
                    } else {
                        // Starting always resets the stored position to BOTTOM before the service
                        // launches.
                        mAppPrefOS12N.putString("POSITION_SMARTCONTROL", "BOTTOM");
                        startService(new Intent(MainOS12NActivity.this, ControlOS12NService.class));
                    }
                }
            }
        });
        // These rows are wired by id without keeping a field, since they are only needed for
        // clicks.
        findViewById(R.id.layout_background).setOnClickListener(this);
        findViewById(R.id.layoutIControlOS12N).setOnClickListener(this);
        findViewById(R.id.layoutShowSignOS12N).setOnClickListener(this);
        findViewById(R.id.layoutBatteryOS12N).setOnClickListener(this);
        findViewById(R.id.layoutCarrierOS12N).setOnClickListener(this);
        findViewById(R.id.layoutColorOS12N).setOnClickListener(this);
        findViewById(R.id.layoutTimeFormatOS12N).setOnClickListener(this);
        findViewById(R.id.layoutFontOS12N).setOnClickListener(this);
    }

    /**
     * Both flags default to true when never stored, matching the defaults used by the toggle code.
     */
    private void initDatasOS12N() {
        boolean isCheckedSign = mAppPrefOS12N.getBoolean("SIGNAL", true);
        swSignalOS12N.setChecked(isCheckedSign);
        boolean isCheckedBattery = mAppPrefOS12N.getBoolean("BATTERY", true);
        swBatteryOS12N.setChecked(isCheckedBattery);
        ScrollView scrollViewOS12N = findViewById(R.id.sw_noty);
        OverScrollDecoratorHelper.setUpOverScroll(scrollViewOS12N);
        // Runs last so the prompt appears over a fully initialised screen.
        checkPermissionOS12N();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the double-back exit each time the screen returns to the foreground.
        numBack = 1;
        boolean isStartServiceStatusBar = OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class);
        if (isStartServiceStatusBar) {
            // A running status bar service gets EDIT_STT "1" on every resume, and onDestroy sends
            // "2" to the same service.
            Intent intent1 = new Intent(MainOS12NActivity.this, StatusBarOS12NService.class);
            intent1.putExtra("EDIT_STT", "1");
            startService(intent1);
        }
        // The notification switch mirrors whether the status bar service runs, not any stored
        // preference, so it stays correct after the user changes access in system settings.
        if (swNotyOS12N.isChecked() != isStartServiceStatusBar) {
            swNotyOS12N.setChecked(isStartServiceStatusBar);
        }

        boolean isStartControl = OtherUtil.checkServiceRunning(MainOS12NActivity.this, ControlOS12NService.class);
        if (swControlOS12N.isChecked() != isStartControl) {
            swControlOS12N.setChecked(isStartControl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trAppOS12N:
                Intent intent = new Intent(MainOS12NActivity.this, AppOS12NActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);
                break;
            // Toggles the control service directly, mirroring the control switch's logic, then
            // sets the switch to match. The switch listener's equality guard then finds nothing to
            // do.
            case R.id.layoutIControlOS12N:
                boolean statusControl = OtherUtil.checkServiceRunning(this, ControlOS12NService.class);
                if (statusControl) {
                    mAppPrefOS12N.putBoolean("STATUS_CONTROL", false);
                    stopService(new Intent(MainOS12NActivity.this, ControlOS12NService.class));
                    swControlOS12N.setChecked(false);
                } else {
                    mAppPrefOS12N.putString("POSITION_SMARTCONTROL", "BOTTOM");
                    startService(new Intent(MainOS12NActivity.this, ControlOS12NService.class));
                    swControlOS12N.setChecked(true);
                }
                break;
            // Every option from here through the background row is gated on the status bar service
            // running, because its changes are delivered to that service.
            case R.id.layoutShowSignOS12N:
                if (OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class)) {
                    showSignalStrengthOS12N();
                } else {
                    Toast.makeText(MainOS12NActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layoutBatteryOS12N:
                if (OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class)) {
                    showBatteryOS12N();
                } else {
                    Toast.makeText(MainOS12NActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layoutCarrierOS12N:
                if (OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class)) {
                    // The fragment tag only names the dialog inside the fragment manager.
                    NameCarrierOS12NDialog carrierDialog = NameCarrierOS12NDialog.newInstance();
                    carrierDialog.show(getSupportFragmentManager(), "hihi");
                } else {
                    Toast.makeText(MainOS12NActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layoutColorOS12N:
                if (OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class)) {
                    showPickColorOS12N();
                } else {
                    Toast.makeText(MainOS12NActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layoutTimeFormatOS12N:
                if (OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class)) {
                    TimeFormatOS12NDialog timeFormatDialog = TimeFormatOS12NDialog.newInstance();
                    timeFormatDialog.show(getSupportFragmentManager(), "haha");
                } else {
                    Toast.makeText(MainOS12NActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layoutFontOS12N:
                if (OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class)) {
                    Intent intent1 = new Intent(MainOS12NActivity.this, SetFontStatusbarOS12NActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);
                } else {
                    Toast.makeText(MainOS12NActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_background:
                if (OtherUtil.checkServiceRunning(MainOS12NActivity.this, StatusBarOS12NService.class)) {
                    Intent intent2 = new Intent(MainOS12NActivity.this, BackgroundOS12NActivity.class);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);
                } else {
                    Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.layoutPPOS12N:
                OtherUtil.privacyPolicy(this, getString(R.string.privacy_policy));
                break;
            case R.id.layoutEmailOS12N:
                OtherUtil.sentEmail(this, getResources().getString(R.string.feedbackmail));
                break;
            case R.id.layoutRateOS12N:
                // A fresh dialog built with a false flag, separate from the rateDialog field used
                // on back press.
                RateDialog rateDialog = new RateDialog(MainOS12NActivity.this, "", false);
                rateDialog.show();
                break;
            case R.id.layoutIntroductionOS12N:
                Intent in = new Intent(MainOS12NActivity.this, IntroductionOS12NActivity.class);
                // The action MAIN marks this launch so the introduction screen can tell it apart
                // from other ways it is opened.
                in.setAction("MAIN");
                startActivity(in);
                overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);
                break;
        }
    }

    /**
     * For two specific manufacturers, asks once whether to open the vendor auto-start settings
     * screen. Both branches share the "ston" key, which is set only when the user taps Yes.
     * Tapping No leaves it false, so the prompt returns on the next onCreate.
     */
    private void checkPermissionOS12N() {
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            boolean isStart = AppPrefOS12N.getPref(MainOS12NActivity.this).getBoolean("ston", false);
            if (!isStart) {
                new AlertDialog.Builder(MainOS12NActivity.this)
                        .setTitle("Notification")
                        .setMessage("Device Xiaomi need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // If the vendor component is absent, the launch exception is
                                // ignored and the prompt is still marked as shown.
                                try {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.miui.securitycenter",
                                            "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                                AppPrefOS12N.getPref(MainOS12NActivity.this).putBoolean("ston", true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
        // Checked independently of the branch above, but a manufacturer string can equal only one
        // of the two, so at most one dialog appears.
        if ("huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            boolean isStart = AppPrefOS12N.getPref(MainOS12NActivity.this).getBoolean("ston", false);
            if (!isStart) {
                new AlertDialog.Builder(MainOS12NActivity.this)
                        .setTitle("Notification")
                        .setMessage("Device Huawei need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                                AppPrefOS12N.getPref(MainOS12NActivity.this).putBoolean("ston", true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request is handled. When the user returns having granted overlay
        // access, the flow moves on to notification listener settings; if still denied, nothing
        // happens.
        if (requestCode == REQUEST_OVERLAY_CODE_OS12N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(MainOS12NActivity.this)) {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // First press after onResume: numBack is 1, becomes 0, and only a toast shows. Second
        // press: the rate dialog appears until it reports rated, and only then does the activity
        // finish. numBack stays 0, so each further press repeats that check.
        if (numBack == 1) {
            numBack--;
            Toast.makeText(MainOS12NActivity.this, "Double click to quit", Toast.LENGTH_SHORT).show();
        } else {
            if (!rateDialog.isRate()) {
                rateDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Inverts the stored SIGNAL flag, sets the switch to the new value and broadcasts so the
     * service redraws. Example: stored true gives switch off, stored false, then the event is
     * sent.
     */
    private void showSignalStrengthOS12N() {
        boolean isSignalStrength = mAppPrefOS12N.getBoolean("SIGNAL", true);
        swSignalOS12N.setChecked(!isSignalStrength);
        mAppPrefOS12N.putBoolean("SIGNAL", !isSignalStrength);
        sendMessageOS12N();
    }

    /**
     * Battery counterpart of showSignalStrengthOS12N, inverting the BATTERY flag the same way.
     */
    private void showBatteryOS12N() {
        boolean isShowBattery = mAppPrefOS12N.getBoolean("BATTERY", true);
        swBatteryOS12N.setChecked(!isShowBattery);
        mAppPrefOS12N.putBoolean("BATTERY", !isShowBattery);
        sendMessageOS12N();
    }

    private void showPickColorOS12N() {
        // The color captured here, defaulting to black, is the value Cancel re-broadcasts to undo
        // the live preview.
        int color = mAppPrefOS12N.getInt("SETSTATUSBAR", Color.BLACK);
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setColorEditTextColor(Color.WHITE)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        // Every wheel movement is broadcast as a live preview, without being
                        // saved.
                        sendMessageColorOS12N(selectedColor);
                    }
                })
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The only place the chosen color is persisted, so closing the dialog any
                        // way other than Ok leaves the stored value unchanged.
                        mAppPrefOS12N.putInt("SETSTATUSBAR", selectedColor);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restore the previously saved color preview
                        sendMessageColorOS12N(color);
                    }
                })
                .showColorEdit(true)
                .build()
                .show();
    }

    private void sendMessageOS12N() {
        // Carries no extras, so receivers must read the changed SIGNAL or BATTERY values back from
        // preferences.
        Intent intent = new Intent("custom-event-name");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendMessageColorOS12N(int color) {
        // The color travels as an int extra under "color", so the preview needs no preference
        // write.
        Intent intent = new Intent("setColorStatusBar");
        intent.putExtra("color", color);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Sends EDIT_STT "2" to a still-running status bar service before the activity is torn
        // down; no message is sent if the service is not running.
        boolean isStartServiceStatusBar = OtherUtil.checkServiceRunning(this, StatusBarOS12NService.class);
        if (isStartServiceStatusBar) {
            Intent intent1 = new Intent(this, StatusBarOS12NService.class);
            intent1.putExtra("EDIT_STT", "2");
            startService(intent1);
        }
        super.onDestroy();
    }
}
