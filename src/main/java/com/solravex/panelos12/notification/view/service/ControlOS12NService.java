/*
 * Runs a control panel as a background service that draws over other apps. It inflates a sliding
 * panel and adds it to the window manager as a thin strip at the bottom of the screen; while the
 * panel is dragged open the window grows to full screen height, and when collapsed it shrinks
 * back. Tiles toggle Wi-Fi, Bluetooth, rotation lock, ringer mode, auto brightness and the torch,
 * open settings, camera, alarm and calculator screens, and drive a shared music player. Broadcast
 * receivers and a rotation observer redraw tiles when system state changes. A 1-pixel helper
 * window hides the panel whenever the status bar is hidden.
 */
package com.solravex.panelos12.notification.view.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solravex.panelos12.notification.App;
import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.adapter.AppControlToolOS12NAdapter;
import com.solravex.panelos12.notification.adapter.MusicOS12NAdapter;
import com.solravex.panelos12.notification.manager.SongOS12NManager;
import com.solravex.panelos12.notification.model.Song;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.BlurImageOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;
import com.solravex.panelos12.notification.util.ConvertOS12N;
import com.solravex.panelos12.notification.util.MusicPlayerOS12N;
import com.solravex.panelos12.notification.util.UtilityOS12N;
import com.solravex.panelos12.notification.util.VibratorMethodOS12N;
import com.solravex.panelos12.notification.view.CustomBrightnessOS12NSeeBar;
import com.solravex.panelos12.notification.view.CustomOS12NSeeBar;
import com.solravex.panelos12.notification.view.CustomVolumeOS12NSeeBar;
import com.solravex.panelos12.notification.view.MediumOS12NTextView;
import com.solravex.panelos12.notification.view.RegularOS12NTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The service is its own click, touch and long-click listener, so one switch on view id in each of
 * onClick, onTouch and onLongClick serves most tiles; anonymous listeners cover the views that
 * need separate behaviour. onCreate must finish initControlsOS12N before the other init methods,
 * because only that method inflates the layout and assigns the view fields they use.
 */
public class ControlOS12NService extends Service implements OnClickListener, OnTouchListener, OnLongClickListener {

    /**
     * Delay in milliseconds between a long press on a bar or the music tile and the vibration plus
     * circular reveal of its detail view.
     */
    private static final int THREED_TOUCH = 200;
    private RelativeLayout layoutAll;
    private AppPrefOS12N mAppPrefOS12N;

    private TextView txtRunTime, txtDuration, txtSingerDetail, txtNameSongDetail;
    private ImageView imagePre, imagePlay, imageNext, imagePreDetail, imagePlayDetail, imageNextDetail;
    private RegularOS12NTextView txtNameSong, txtSinger;
    private MediumOS12NTextView txtAuto;
    public ImageView imgSlide;

    private SlidingUpPanelLayout slidingUpPanelLayout;
    private WindowManager windowManager;
    private ImageView imageAir, imageWifi, imageData, imageBluetooth, imageVolume, imageRotate, imageBgRotate,
            imageFlash, imageCal, imageCamera, imageTime, imageAuto, imageBg, imageBg1;
    private RelativeLayout layoutRotate, layoutTool;
    LinearLayout layoutPlay, layoutAuto, layoutMusic;
    private LinearLayout.LayoutParams paramsLayout;
    private AudioManager audioManager;
    private LayoutParams params;
    private Context mContext;
    private SeekBar sbMusic, sbVolume;
    private CustomBrightnessOS12NSeeBar customBrightnessOS12NSeeBar;
    private CustomOS12NSeeBar customOS12NSeeBarBrightnessDetail, customOS12NSeeBarVolumeDetail;
    private CustomVolumeOS12NSeeBar customVolumeOS12NSeeBar;
    /**
     * widthScreen and heightScreen are read from the display metrics in initControlsOS12N.
     * heightPanel is the window height in pixels while the panel is collapsed: 40 by default,
     * raised to 60 when the device has soft navigation keys.
     */
    private int widthScreen = 0, heightScreen = 0, heightPanel = 40;
    /**
     * Delay in milliseconds for the first post of the panel set-up runnable and for each of its
     * retries.
     */
    int someWaitInterval = 20;
    // Retries until the sliding panel is ready to be configured
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The panel is set 10 px shorter than the collapsed window, so with soft keys
                // (heightPanel 60) it is 50 px tall. A fade colour of 0 is fully transparent and a
                // shadow height of 0 removes the shadow, so nothing dims or shades the app behind
                // the strip.
                slidingUpPanelLayout.setPanelHeight(heightPanel - 10);
                slidingUpPanelLayout.setCoveredFadeColor(0);
                slidingUpPanelLayout.setShadowHeight(0);
            } catch (Exception e) {
                // Each failed attempt posts a fresh handler 20 ms later, and there is no retry
                // limit. panelHandler.removeCallbacks only cancels the first post, not these.
                new Handler().postDelayed(this, someWaitInterval);
            }
        }
    };
    /**
     * Only the first post of the set-up runnable goes through this handler, which lets onDestroy
     * remove that post.
     */
    private Handler panelHandler = new Handler();
    private StatusReceiver statusReceiver;
    /**
     * Static, so one opened camera is shared by every instance of the service. It is released
     * before the camera app is launched, and when the service is destroyed.
     */
    static android.hardware.Camera camera;
    /**
     * Filled from the camera that getCamera opens; startFlashLight reads a fresh parameter set
     * from the camera each time it runs.
     */
    static android.hardware.Camera.Parameters paramsCamera;
    /**
     * The torch state as this service last set it. getCamera resets it to false whenever it opens
     * a new camera, and onClick flips it only after startFlashLight returns without throwing.
     */
    private boolean isFlashOn;
    private WifiReceiver wifiReceiver;
    private BluetoothReceiver bluetoothReceiver;
    private RingerReceiver ringerReceiver;
    private AirPlaneReceiver airPlaneReceiver;
    private AppToolReceiver appToolReceiver;
    private PackageManager pm;
    /**
     * Each entry maps "appName" to a package label and "packageName" to the package name, one for
     * every installed package whose name contains "calcul". The calculator tile launches only the
     * first entry.
     */
    private ArrayList<HashMap<String, Object>> items;
    /**
     * Ringer mode most recently requested by the volume tile. RingerReceiver compares it with
     * lastRing to decide whether to redraw the tile.
     */
    private int newRing;
    /**
     * True from the first move of the main brightness bar until it is released. While it is true,
     * the detail brightness bar's move callback writes nothing, so updates pushed from the main
     * bar into the detail bar are not written back to the brightness setting.
     */
    private boolean isMoveBri;
    private GridView grAppTool;
    private AppControlToolOS12NAdapter appAdapter;
    /**
     * Main-thread handler that runs updateTimeTask. It is created in initDatasOS12N, so anything
     * that posts to it must run after that.
     */
    private Handler handler;
    /**
     * isShowPlayList is true while the song list replaces the player controls. isAnimation is true
     * during either alpha fade, and taps on the setting icon are ignored while it is set.
     */
    private boolean isShowPlayList, isAnimation;
    private Animation animAlphaList, animAlphaPlay, animBig, animSmall;
    /**
     * Delay in milliseconds between collapsing the panel and launching the app or screen that a
     * tile asked for.
     */
    private final int DELAY_TIME = 300;
    private ListView lvMusic;
    private ImageView imageSetting;
    private WindowManager.LayoutParams paramsAddCheckScreen;
    private View viewCheckScreen;
    /**
     * Ringer mode seen when the last ringer broadcast arrived. It is seeded from the audio manager
     * in initDatasOS12N.
     */
    private int lastRing;
    private MusicPlayerOS12N musicPlayerOS12N;

    /**
     * The handler is created during field initialisation on the main thread, so onChange runs
     * there and can touch the rotate tile's views. The observer is registered for the rotation
     * setting in initDatasOS12N and unregistered in onDestroy.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            setRotateState();
        }
    };
    /**
     * Maximum index of the music stream, used to convert between the 0–100 bars and real volume.
     * With a maximum of 15, bar value 60 becomes 15 * 60 / 100 = 9, and stream volume 9 becomes 9
     * / 15 * 100 = 60.
     */
    private int maxvolume;
    /**
     * Last touch position inside the music tile, recorded by onTouch and used as the reveal centre
     * when that tile is long-pressed.
     */
    private float x, y;
    private View viewReveal;
    /**
     * Centre of the last reveal that openReveal started; closeReveal shrinks back towards it.
     */
    private float xOpen;
    private float yOpen;
    /**
     * Root of the inflated layout and the view of the main overlay window. The helper window set
     * up in addViewCheckScreen is a separate view.
     */
    private View view;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every start command re-reads system state into the tiles, so starting the running service
     * again refreshes the whole panel. START_STICKY asks the system to recreate the service if it
     * is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setNetWorkState();
        setAirPlaneState();
        setBluetoothState();
        setRotateState();
        setRingerState();
        // Only the auto-brightness tile is redrawn here; the brightness bar positions are set once
        // in initControlsOS12N and afterwards only by the bars themselves.
        setBri();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mAppPrefOS12N = AppPrefOS12N.getPref(App.getContext());
        // Must come first: it inflates the layout, adds both overlay windows and assigns every
        // view field that the event, touch and data set-up below use.
        initControlsOS12N();
        initEventsOS12N();
        initTouchs();
        initDatasOS12N();
        mAppPrefOS12N.putBoolean("STATUS_CONTROL", true);
        // The panel's height, fade and shadow are set from a posted runnable rather than directly;
        // the runnable keeps posting itself again until those setters stop throwing.
        panelHandler.postDelayed(runnable, someWaitInterval);

    }

    /**
     * Builds the app grid and song list adapters, loads the scale and fade animations, registers
     * every receiver and the rotation observer, attaches the music player listener and collects
     * calculator packages. Receivers registered here are unregistered in onDestroy.
     */
    private void initDatasOS12N() {
        handler = new Handler();
        isMoveBri = false;
        isShowPlayList = false;
        isAnimation = false;
        // The grid shows the app list held in preferences; AppToolReceiver refreshes it when
        // another part of the app broadcasts a change.
        appAdapter = new AppControlToolOS12NAdapter(this, mAppPrefOS12N.getAppControls());
        appAdapter.setOnClick(new AppControlToolOS12NAdapter.OnClick() {
            @Override
            public void onClickItem(final int pos) {
                // The panel collapses at once and the launch follows DELAY_TIME (300 ms) later, so
                // the panel is closing when the launched app comes up.
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                final String pack = appAdapter.getItem(pos);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pos and pack are captured at click time. An entry for which
                        // checkAppLaunchable is false is removed from both the app list and the
                        // prefs at that same index.
                        if (mAppPrefOS12N.checkAppLaunchable(pack)) {
                            Intent launchIntent = App.getContext().getPackageManager().getLaunchIntentForPackage(pack);
                            App.getContext().startActivity(launchIntent);
                        } else {
                            mAppPrefOS12N.getAppList().remove(pos);
                            mAppPrefOS12N.remove(pos);
                            appAdapter.notifyDataSetChanged();
                        }
                    }
                }, DELAY_TIME);
            }
        });
        grAppTool.setAdapter(appAdapter);

        // The song list shares its data with SongOS12NManager's single instance.
        MusicOS12NAdapter adapter = new MusicOS12NAdapter(App.getContext(), SongOS12NManager.getInstance().getArrayList());
        adapter.setOnClickItem(new MusicOS12NAdapter.OnClickItem() {
            @Override
            public void onClick(int pos) {
                // Tapping a song stops the current one, then sets up and plays the song at the
                // tapped index.
                musicPlayerOS12N.stop();
                musicPlayerOS12N.setup(pos);
                musicPlayerOS12N.play();
            }
        });
        lvMusic.setAdapter(adapter);
        animBig = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_scale_bigos12n);
        animSmall = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_scale_small_os12n);
        // Both fades load the same resource but are separate instances, because each carries its
        // own end listener: animAlphaPlay fades the player out and then shows the list,
        // animAlphaList does the reverse.
        animAlphaPlay = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_alpha_os12n);
        animAlphaList = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_alpha_os12n);
        animAlphaPlay.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap of visibility happens only when the fade ends, so the outgoing view
                // stays visible while it fades.
                isAnimation = false;
                layoutPlay.setVisibility(View.GONE);
                lvMusic.setVisibility(View.VISIBLE);
                // The incoming view starts its own fade-in animation after it is made visible.
                lvMusic.startAnimation(AnimationUtils.loadAnimation(App.getContext(), R.anim.anim_alpha_100_os12n));
            }
        });
        animAlphaList.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                lvMusic.setVisibility(View.GONE);
                layoutPlay.setVisibility(View.VISIBLE);
                layoutPlay.startAnimation(AnimationUtils.loadAnimation(App.getContext(), R.anim.anim_alpha_100_os12n));
            }
        });
        airPlaneReceiver = new AirPlaneReceiver();
        // Airplane broadcasts only redraw the airplane tile; the tile opens settings rather than
        // toggling the mode.
        registerReceiver(airPlaneReceiver, new IntentFilter("android.intent.action.AIRPLANE_MODE"));

        // wifi receiver
        IntentFilter localIntentFilter = new IntentFilter();
        // All three actions go to setNetWorkState, which redraws both the Wi-Fi and the mobile
        // data tiles.
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        localIntentFilter.addAction("android.net.wifi.RSSI_CHANGED");
        wifiReceiver = new WifiReceiver();
        registerReceiver(wifiReceiver, localIntentFilter);

        IntentFilter filterBluetooth = new IntentFilter();
        // Adapter state changes and device connect or disconnect events all lead to the same
        // redraw in setBluetoothState.
        filterBluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filterBluetooth.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filterBluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filterBluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothReceiver = new BluetoothReceiver();
        registerReceiver(bluetoothReceiver, filterBluetooth);

        // The rotation observer is registered with descendant notification on; its onChange
        // redraws the rotate tile.
        this.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, contentObserver);

        // REGISTER RING
        IntentFilter filter = new IntentFilter("android.media.RINGER_MODE_CHANGED");
        ringerReceiver = new RingerReceiver();
        registerReceiver(ringerReceiver, filter);

        // Register action status:
        IntentFilter filterStatus = new IntentFilter();
        // Broadcasts with CONTROL_LISTENER go to StatusReceiver, which hides or restores the strip
        // through the window height.
        filterStatus.addAction(ConstantOS12N.CONTROL_LISTENER);
        statusReceiver = new StatusReceiver();
        registerReceiver(statusReceiver, filterStatus);

        // Register app tool changes:
        IntentFilter filterApp = new IntentFilter();
        filterApp.addAction(ConstantOS12N.CHANGE_APP_LISTENER);
        appToolReceiver = new AppToolReceiver();
        registerReceiver(appToolReceiver, filterApp);

        // Seeds lastRing with the mode at start-up, so the first ringer broadcast is compared with
        // a real mode. audioManager is assigned in initControlsOS12N, one more reason that method
        // runs first.
        this.lastRing = audioManager.getRingerMode();

        // init music
        musicPlayerOS12N = MusicPlayerOS12N.getInstance();
        musicPlayerOS12N.setSonglistener(new MusicPlayerOS12N.Songlistener() {
            @Override
            public void setupSong(int pos) {
                // The progress ticker starts after a song is set up unless the player is already
                // playing.
                if (musicPlayerOS12N.getState() != MusicPlayerOS12N.PLAYER_PLAY) {
                    handler.postDelayed(updateTimeTask, 100);
                }
                // The detail view gets the title cut to 22 characters and the singer to 25, each
                // followed by "..." when cut. A 30-character title becomes its first 22 characters
                // plus "...", 25 characters in all.
                Song song = musicPlayerOS12N.getSongInfos().get(pos);
                String singer = song.getSinger().trim();
                String nameSong = song.getTitle().trim();
                if (nameSong.length() > 22) {
                    nameSong = nameSong.substring(0, 22);
                    nameSong = nameSong + "...";
                }
                if (singer.length() > 25) {
                    singer = singer.substring(0, 25);
                    singer = singer + "...";
                }
                txtSingerDetail.setText(singer);
                txtNameSongDetail.setText(nameSong);

                // This second cut works on the already-shortened strings for the compact tile: the
                // 25-character detail title above becomes its first 12 characters plus "...", 15
                // characters in all.
                if (nameSong.length() > 12) {
                    nameSong = nameSong.substring(0, 12);
                    nameSong = nameSong + "...";
                }
                if (singer.length() > 15) {
                    singer = singer.substring(0, 15);
                    singer = singer + "...";
                }
                txtSinger.setText(singer);
                txtNameSong.setText(nameSong);
                imagePlay.setImageResource(R.drawable.ic_pause_os12n);
                imagePlayDetail.setImageResource(R.drawable.ic_pause_os12n);
                // The total duration is shown once per set-up; updateTimeTask updates only the
                // running time and the bar.
                txtDuration.setText(ConvertOS12N.convertTimeOS12N(song.getDuration()));
            }

            @Override
            public void pauseSong() {
                imagePlay.setImageResource(R.drawable.play_os12n);
                imagePlayDetail.setImageResource(R.drawable.play_os12n);
                handler.removeCallbacks(updateTimeTask);
            }
        });

        this.items = new ArrayList<HashMap<String, Object>>();
        pm = getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);

        for (PackageInfo pi : packs) {
            // The match is on the lower-cased package name, not the label. If several packages
            // match, the order returned by getInstalledPackages decides which one the calculator
            // tile opens.
            if (pi.packageName.toLowerCase().contains("calcul")) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("appName", pi.applicationInfo.loadLabel(pm));
                map.put("packageName", pi.packageName);
                items.add(map);
            }
        }
    }

    /**
     * Reads the music volume range, inflates the layout, chooses the overlay window's size and
     * type, adds the main overlay and the helper window, then looks up the views and seeds the
     * brightness and volume bars from current system values.
     */
    private void initControlsOS12N() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Inflated with no parent, so the view's size comes from the window layout params chosen
        // below.
        view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_control_main, null);
        grAppTool = view.findViewById(R.id.gridView1);
        layoutPlay = view.findViewById(R.id.layout_play_music);
        imageSetting = view.findViewById(R.id.image_setting);
        lvMusic = view.findViewById(R.id.lv_music);
        layoutAll = view.findViewById(R.id.layout_control_all);
        widthScreen = mContext.getResources().getDisplayMetrics().widthPixels;
        heightScreen = mContext.getResources().getDisplayMetrics().heightPixels;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // With soft keys the window gets a fixed height of 60 px; otherwise it wraps its content
        // and heightPanel stays at 40 for the later resizes. From Android O an overlay window must
        // use TYPE_APPLICATION_OVERLAY, so earlier versions use TYPE_SYSTEM_ERROR instead.
        // FLAG_NOT_FOCUSABLE keeps key input with the app behind, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the window reach it.
        if (UtilityOS12N.hasSoftKeys(getBaseContext(), windowManager)) {
            heightPanel = 60;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, heightPanel,
                        LayoutParams.TYPE_APPLICATION_OVERLAY,
                        LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                // Bottom gravity keeps the strip at the bottom edge and makes height changes grow
                // the window upwards.
                params.gravity = Gravity.BOTTOM;
            } else {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, heightPanel,
                        LayoutParams.TYPE_SYSTEM_ERROR,
                        LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.BOTTOM;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        LayoutParams.TYPE_APPLICATION_OVERLAY,
                        LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.BOTTOM;
            } else {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        LayoutParams.TYPE_SYSTEM_ERROR,
                        LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.BOTTOM;
            }
        }

        // The main overlay is added before the helper window. The helper's layout listener reads
        // slidingUpPanelLayout, which is only assigned below; that listener fires on a later
        // layout pass.
        windowManager.addView(view, params);
        addViewCheckScreen();

        slidingUpPanelLayout = view.findViewById(R.id.sliding_layout);
        customBrightnessOS12NSeeBar = view.findViewById(R.id.see_bar_bir);
        customOS12NSeeBarBrightnessDetail = view.findViewById(R.id.sb_brightness_detail);
        customOS12NSeeBarVolumeDetail = view.findViewById(R.id.sb_volume_detail);
        customVolumeOS12NSeeBar = view.findViewById(R.id.see_bar_volume);
        sbVolume = view.findViewById(R.id.sb_volume);

        int num;
        try {
            // The brightness setting runs 0–255 and the bars 0–100: a setting of 128 gives 128 /
            // 255 * 100 = 50.2, truncated to 50. If the setting is missing, both bars keep their
            // default positions.
            num = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            customBrightnessOS12NSeeBar.setProgress((int) ((num / (float) 255) * 100));
            customOS12NSeeBarBrightnessDetail.setProgress((int) ((num / (float) 255) * 100));
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Current music volume as a percentage of the maximum, truncated: volume 7 of 15 gives
        // 46.67, stored as 46.
        int volume = (int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxvolume) * 100);
        customVolumeOS12NSeeBar.setProgress(volume);
        customOS12NSeeBarVolumeDetail.setProgress(volume);
        sbVolume.setProgress(volume);
        sbVolume.setMax(100);

        imgSlide = view.findViewById(R.id.imgSlide);
        imageAir = view.findViewById(R.id.image_air);
        imageBluetooth = view.findViewById(R.id.image_blu);
        imageData = view.findViewById(R.id.image_data);
        imageWifi = view.findViewById(R.id.image_wifi);
        imageRotate = view.findViewById(R.id.image_rotate);
        imageBgRotate = view.findViewById(R.id.image_bg_rotate);
        imageVolume = view.findViewById(R.id.image_volume);
        layoutAuto = view.findViewById(R.id.layout_auto);
        layoutRotate = view.findViewById(R.id.layout_rotate);
        imageFlash = view.findViewById(R.id.image_flash);
        imageCal = view.findViewById(R.id.image_cal);
        imageCamera = view.findViewById(R.id.image_camera);
        imageTime = view.findViewById(R.id.image_time);
        imageAuto = view.findViewById(R.id.image_auto);
        txtAuto = view.findViewById(R.id.txt_auto);

        imagePre = view.findViewById(R.id.im_pre);
        imagePlay = view.findViewById(R.id.im_play);
        imageNext = view.findViewById(R.id.im_next);

        imagePreDetail = view.findViewById(R.id.im_pre_detail);
        imagePlayDetail = view.findViewById(R.id.im_play_detail);
        imageNextDetail = view.findViewById(R.id.im_next_detail);

        txtRunTime = view.findViewById(R.id.txt_time_now);
        txtDuration = view.findViewById(R.id.txt_duration);
        sbMusic = view.findViewById(R.id.sb_mưsic);

        txtNameSong = view.findViewById(R.id.tv_name_song);
        txtNameSongDetail = view.findViewById(R.id.txt_name_song);
        txtSinger = view.findViewById(R.id.tv_singer_song);
        txtSingerDetail = view.findViewById(R.id.txt_singer_song);

        layoutTool = view.findViewById(R.id.layout_control1);
        layoutMusic = view.findViewById(R.id.layout_music);
        imageBg = view.findViewById(R.id.image_bg);
        imageBg1 = view.findViewById(R.id.image_bg1);
        // The blurred background stays hidden until the panel starts dragging open.
        imageBg.setVisibility(View.INVISIBLE);

        viewReveal = view.findViewById(R.id.ll_reveal);

        // Any touch on this area collapses the panel: the window shrinks to the strip height, the
        // panel is given full-size layout params again, and the drag handle reappears 400 ms
        // later. Returning false leaves the touch unconsumed.
        View rl = view.findViewById(R.id.image_all);
        rl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imageBg.setVisibility(View.INVISIBLE);
                params.height = heightPanel;
                windowManager.updateViewLayout(view, params);
                RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                slidingUpPanelLayout.setLayoutParams(paramsClose);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgSlide.setVisibility(View.VISIBLE);
                    }
                }, 400);
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                return false;
            }
        });
    }

    /**
     * Wires the panel's state changes to window resizing and background blurring, connects the
     * four custom bars and the two standard seek bars to brightness, volume and song position, and
     * attaches click, long-click and reveal handlers.
     */
    private void initEventsOS12N() {
        slidingUpPanelLayout.addPanelSlideListener(new PanelSlideListener() {

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {

                String newStatus = newState.toString();
                // The wallpaper is blurred again each time the panel leaves the collapsed state,
                // so the background follows the current wallpaper.
                if (previousState == PanelState.COLLAPSED) {
                    BlurTask blurTask = new BlurTask();
                    blurTask.execute();
                }
                // States are compared by name. DRAGGING grows the window to the full screen height
                // so the panel has room to slide, shows the blurred background and hides the drag
                // handle. States other than DRAGGING and COLLAPSED change nothing, so an expanded
                // panel keeps the full-height window.
                if (newStatus.equalsIgnoreCase("DRAGGING")) {
                    params.height = heightScreen;
                    windowManager.updateViewLayout(view, params);
                    RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    slidingUpPanelLayout.setLayoutParams(paramsClose);
                    imageBg.setVisibility(View.VISIBLE);
                    imgSlide.setVisibility(View.GONE);
                } else if (newStatus.equalsIgnoreCase("COLLAPSED")) {
                    imageBg.setVisibility(View.INVISIBLE);
                    params.height = heightPanel;
                    windowManager.updateViewLayout(view, params);
                    RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    slidingUpPanelLayout.setLayoutParams(paramsClose);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgSlide.setVisibility(View.VISIBLE);
                        }
                    }, 400);
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }
        });

        customBrightnessOS12NSeeBar
                .setOnTouchViewSeekBar(new CustomBrightnessOS12NSeeBar.EventTouchListener() {

                    @Override
                    public void onUpProgress(CustomBrightnessOS12NSeeBar seekBar) {
                        isMoveBri = false;
                        layoutTool.clearAnimation();
                        layoutMusic.clearAnimation();
                        layoutRotate.clearAnimation();
                        imageVolume.clearAnimation();
                        layoutAuto.clearAnimation();
                        slidingUpPanelLayout.setTouchEnabled(true);

                    }

                    @Override
                    public void onMoveProgress(CustomBrightnessOS12NSeeBar seekBar, int progress) {
                        isMoveBri = true;
                        // Integer maths maps 0–100 back to 0–255: progress 50 gives 50 * 255 / 100
                        // = 127, progress 100 gives 255.
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                                progress * 255 / 100);
                        // The detail bar receives the complement of this bar's value: 30 here sets
                        // it to 70.
                        customOS12NSeeBarBrightnessDetail.setProgress(100 - progress);
                    }

                    @Override
                    public void onDownProgress(CustomBrightnessOS12NSeeBar seekBar) {
                        // While a finger is on the bar, panel dragging is off so a vertical drag
                        // moves the bar rather than the panel.
                        slidingUpPanelLayout.setTouchEnabled(false);
                    }

                    @Override
                    public void onLongClick(final int xLong, final int yLong) {
                        view.findViewById(R.id.layout_music_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.layout_brightness_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.layout_volume_detail).setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    VibratorMethodOS12N.runVibrate(getBaseContext());
                                    openReveal(xLong + customBrightnessOS12NSeeBar.getX(),
                                            yLong + customBrightnessOS12NSeeBar.getY() + layoutAll.getY());
                                }
                            }, THREED_TOUCH);
                        }
                    }
                });
        customOS12NSeeBarBrightnessDetail
                .setOnTouchViewSeekBar(new CustomOS12NSeeBar.EventTouchListener() {

                    @Override
                    public void onUpProgress(CustomOS12NSeeBar customOS12NSeeBarBrightness) {
                        slidingUpPanelLayout.setTouchEnabled(true);

                    }

                    @Override
                    public void onMoveProgress(CustomOS12NSeeBar seekBar, int progress) {
                        // This bar writes brightness only when the main bar is not being dragged,
                        // and pushes the complement into the main bar: 80 here sets it to 20.
                        if (!isMoveBri) {
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                                    progress * 255 / 100);
                            customBrightnessOS12NSeeBar.setProgress(100 - progress);
                        }
                    }

                    @Override
                    public void onDownProgress(CustomOS12NSeeBar customOS12NSeeBarBrightness) {
                        slidingUpPanelLayout.setTouchEnabled(false);
                    }
                });

        customVolumeOS12NSeeBar.setOnTouchViewSeekBar(new CustomVolumeOS12NSeeBar.EventTouchListener() {

            @Override
            public void onUpProgress(CustomVolumeOS12NSeeBar seeBarCustom) {
                layoutTool.clearAnimation();
                layoutMusic.clearAnimation();
                layoutRotate.clearAnimation();
                imageVolume.clearAnimation();
                layoutAuto.clearAnimation();
                slidingUpPanelLayout.setTouchEnabled(true);

            }

            @Override
            public void onMoveProgress(CustomVolumeOS12NSeeBar seeBarCustom, int progress) {
                // Volume is scaled and truncated: with a maximum of 15, progress 33 gives 15 * 33
                // / 100 = 4. Flag 0 sets the volume without showing the system volume UI or
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxvolume * progress) / 100, 0);
            }

            @Override
            public void onDownProgress(CustomVolumeOS12NSeeBar seeBarCustom) {
                slidingUpPanelLayout.setTouchEnabled(false);
            }

            @Override
            public void onLongClick(final int xLong, final int yLong) {
                view.findViewById(R.id.layout_music_detail).setVisibility(View.GONE);
                view.findViewById(R.id.layout_brightness_detail).setVisibility(View.GONE);
                view.findViewById(R.id.layout_volume_detail).setVisibility(View.VISIBLE);
                // The volume detail bar is seeded with the complement of the current percentage,
                // so a volume of 40 sets it to 60.
                int volume = (int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxvolume) * 100);
                customOS12NSeeBarVolumeDetail.setProgress(100 - volume);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VibratorMethodOS12N.runVibrate(getBaseContext());
                            openReveal(xLong + customVolumeOS12NSeeBar.getX(),
                                    yLong + customVolumeOS12NSeeBar.getY() + layoutAll.getY());
                        }
                    }, THREED_TOUCH);
                }
            }
        });
        customOS12NSeeBarVolumeDetail.setOnTouchViewSeekBar(new CustomOS12NSeeBar.EventTouchListener() {

            @Override
            public void onUpProgress(CustomOS12NSeeBar customOS12NSeeBar) {
                slidingUpPanelLayout.setTouchEnabled(true);

            }

            @Override
            public void onMoveProgress(CustomOS12NSeeBar customOS12NSeeBar, int progress) {
                // Move events from this bar write their progress to the music stream with the same
                // scaling as the main volume bar.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxvolume * progress) / 100, 0);

            }

            @Override
            public void onDownProgress(CustomOS12NSeeBar customOS12NSeeBar) {
                slidingUpPanelLayout.setTouchEnabled(false);
            }
        });
        sbVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so the programmatic setProgress calls in
                // initControlsOS12N and in the music tile's long press also reach this line and
                // write the volume back through the percentage.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxvolume * progress) / 100, 0);

            }
        });
        // Dragging the song bar stops the progress updates so they do not move the thumb under the
        // finger. On release the player seeks and the updates restart only while a song is
        // playing; when paused or idle the thumb stays where it was dropped and no seek happens.
        sbMusic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (musicPlayerOS12N.getState() == MusicPlayerOS12N.PLAYER_PLAY) {
                    int totalDuration = musicPlayerOS12N.getMediaPlayer().getDuration();
                    // Converts the bar position into milliseconds within the song's total duration
                    // before seeking.
                    int currentDuration = ConvertOS12N.progressToTimerOS12N(seekBar.getProgress(), totalDuration);
                    MusicPlayerOS12N.getInstance().getMediaPlayer().seekTo(currentDuration);
                    handler.postDelayed(updateTimeTask, 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // Taps on all these views go to this class's onClick, which switches on the view id.
        imageAir.setOnClickListener(this);
        imageWifi.setOnClickListener(this);
        imageData.setOnClickListener(this);
        imageBluetooth.setOnClickListener(this);
        layoutRotate.setOnClickListener(this);
        imageVolume.setOnClickListener(this);
        layoutAuto.setOnClickListener(this);
        imageTime.setOnClickListener(this);
        imageBluetooth.setOnClickListener(this);
        imageCamera.setOnClickListener(this);
        imageCal.setOnClickListener(this);
        imageFlash.setOnClickListener(this);

        imageNext.setOnClickListener(this);
        imagePlay.setOnClickListener(this);
        imagePre.setOnClickListener(this);

        imageNextDetail.setOnClickListener(this);
        imagePlayDetail.setOnClickListener(this);
        imagePreDetail.setOnClickListener(this);

        imageSetting.setOnClickListener(this);

        layoutMusic.setOnClickListener(this);
        layoutTool.setOnClickListener(this);

        // Long presses on Wi-Fi and Bluetooth open their settings screens through onLongClick; a
        // short tap toggles them through onClick.
        imageBluetooth.setOnLongClickListener(this);
        imageWifi.setOnLongClickListener(this);
        // Shows only the music detail, syncs its volume bar with the stream, and after
        // THREED_TOUCH vibrates and reveals from the last touch point in the music tile, recorded
        // by onTouch. Returning false leaves the long press unconsumed.
        layoutMusic.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                view.findViewById(R.id.layout_music_detail).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_brightness_detail).setVisibility(View.GONE);
                view.findViewById(R.id.layout_volume_detail).setVisibility(View.GONE);
                int volume = (int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxvolume) * 100);
                sbVolume.setProgress(volume);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VibratorMethodOS12N.runVibrate(getBaseContext());
                            openReveal(x + layoutMusic.getX(), y + layoutAll.getY());
                        }
                    }, THREED_TOUCH);
                }
                return false;
            }
        });
        // Tapping the reveal layer closes it. If the volume detail was showing, the main volume
        // bar is first resynced with the real volume, since the detail bar changed it.
        viewReveal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (view.findViewById(R.id.layout_volume_detail).getVisibility() != View.GONE) {
                    int volume = (int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxvolume) * 100);
                    customVolumeOS12NSeeBar.setProgress(volume);
                }
                closeReveal();
            }
        });
        // A click listener makes the music detail clickable, so taps on it are consumed there and
        // go no further.
        view.findViewById(R.id.layout_music_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Every view here uses this class's onTouch for its press animation. That method returns
     * false, so the same touches still produce clicks and long clicks.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchs() {

        layoutMusic.setOnTouchListener(this);
        layoutTool.setOnTouchListener(this);
        layoutAuto.setOnTouchListener(this);
        imageAir.setOnTouchListener(this);
        imageData.setOnTouchListener(this);
        imageBluetooth.setOnTouchListener(this);
        imageWifi.setOnTouchListener(this);
        layoutRotate.setOnTouchListener(this);

        imagePre.setOnTouchListener(this);
        imageNext.setOnTouchListener(this);
        imagePlay.setOnTouchListener(this);
        imageVolume.setOnTouchListener(this);

        // Panel dragging is off from finger down to finger up so scrolling the song list does not
        // slide the panel. Returning false lets the list handle the scroll itself.
        lvMusic.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slidingUpPanelLayout.setTouchEnabled(false);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    slidingUpPanelLayout.setTouchEnabled(true);
                }
                return false;
            }
        });
    }

    /**
     * Routes each touch to the press animation of the tile group it belongs to. The four tool
     * icons animate the whole tool group, and the three compact music buttons animate the music
     * tile. Always returns false so the views' own click and long-click handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.layout_music:
                // The touch position is stored before animating so a later long press on this tile
                // can start its reveal from the finger.
                x = event.getX();
                y = event.getY();
                animMusic(event);
                break;
            case R.id.layout_control1:
                animTool(event);
                break;
            case R.id.layout_rotate:
                animRotate(event);
                break;
            case R.id.layout_auto:
                animAuto(event);
                break;

            case R.id.image_data:
                animTool(event);
                break;
            case R.id.image_air:
                animTool(event);
                break;
            case R.id.image_blu:
                animTool(event);
                break;
            case R.id.image_wifi:
                animTool(event);
                break;
            case R.id.image_volume:
                animVolume(event);
                break;
            case R.id.im_pre:
                animMusic(event);
                break;
            case R.id.im_play:
                animMusic(event);
                break;
            case R.id.im_next:
                animMusic(event);
                break;

        }
        return false;
    }


    /**
     * Grows a circle from (cx, cy) to the view's diagonal. A diagonal-sized circle covers the
     * whole view from any point inside it. The centre is kept so closeReveal shrinks back to the
     * same spot.
     */
    private void openReveal(float cx, float cy) {
        xOpen = cx;
        yOpen = cy;
        // The final radius is the view's diagonal: a 1080 x 1920 view gives sqrt(1080² + 1920²) ≈
        // 2202.9.
        float finalRadius = hypo(viewReveal.getWidth(), viewReveal.getHeight());
        SupportAnimator animator = ViewAnimationUtils.createCircularReveal(viewReveal, (int) cx, (int) cy, 0, finalRadius);
        animator.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
                // The layer is shown when the animation starts, because the reveal begins from
                // radius 0 and nothing is visible until it grows.
                viewReveal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Opening takes 600 ms with easing; closing takes 800 ms at the animator's default pacing.
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Shrinks the reveal from the view's diagonal down to 0 and hides the layer only when the
     * animation ends, so it stays visible while shrinking.
     */
    private void closeReveal() {
        float endRadius = hypo(viewReveal.getWidth(), viewReveal.getHeight());
        // This uses the centre stored by the last openReveal. Before any open, that centre is (0,
        // 0).
        SupportAnimator anim = ViewAnimationUtils.createCircularReveal(viewReveal, (int) xOpen, (int) yOpen, endRadius, 0);
        anim.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                viewReveal.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });
        anim.setDuration(800);
        anim.start();
    }

    /**
     * Length of the diagonal of a width by height rectangle: 3 and 4 give 5.
     */
    static float hypo(int width, int height) {
        return (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }

    /**
     * Finger down starts the shared grow animation on the tool group; finger up starts the shared
     * shrink animation and clears any animation left on the other groups. Move events do nothing.
     * The other four anim methods follow the same pattern for their own group.
     */
    private void animTool(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutTool.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutTool.startAnimation(animSmall);
            layoutMusic.clearAnimation();
            layoutRotate.clearAnimation();
            layoutAuto.clearAnimation();
            imageVolume.clearAnimation();
        }
    }

    private void animMusic(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutMusic.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutMusic.startAnimation(animSmall);
            layoutTool.clearAnimation();
            layoutRotate.clearAnimation();
            layoutAuto.clearAnimation();
            imageVolume.clearAnimation();
        }
    }

    private void animRotate(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutRotate.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutRotate.startAnimation(animSmall);
            layoutTool.clearAnimation();
            layoutMusic.clearAnimation();
            layoutAuto.clearAnimation();
            imageVolume.clearAnimation();
        }
    }

    private void animAuto(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutAuto.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutAuto.startAnimation(animSmall);
            layoutTool.clearAnimation();
            layoutMusic.clearAnimation();
            layoutRotate.clearAnimation();
            imageVolume.clearAnimation();
        }
    }

    private void animVolume(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageVolume.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            imageVolume.startAnimation(animSmall);
            layoutAuto.clearAnimation();
            layoutTool.clearAnimation();
            layoutMusic.clearAnimation();
            layoutRotate.clearAnimation();

        }
    }

    /**
     * Handles taps for every tile registered with this class. Toggles change system state directly
     * and leave tile redraws to the receivers and observer, except auto brightness, which redraws
     * here; launchers collapse the panel and start their screen after a delay.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_wifi:
                // Only the Wi-Fi state is flipped here; the icon changes when WifiReceiver sees
                // the state broadcast.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                } else {
                    wifiManager.setWifiEnabled(true);
                }
                break;
            case R.id.image_data:
                // Unlike the calculator, camera and alarm tiles, the collapse happens inside the
                // delayed runnable, 500 ms after the tap, just before the data usage screen is
                // started.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        // Names an explicit activity in the settings package, so the screen opened
                        // is that component rather than whichever activity answers the wireless
                        // settings action.
                        intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 500);
                break;
            case R.id.image_air:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                        Intent i = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        // Extras that ask the settings activity to show the airplane mode fragment
                        // without headers.
                        i.putExtra(":android:show_fragment", "com.android.settings.AirplaneModeSettings");
                        i.putExtra(":android:no_headers", true);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }, 500);
                break;

            case R.id.image_blu:
                // Toggles the adapter; BluetoothReceiver redraws the tile when the state broadcast
                // arrives.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                } else {
                    mBluetoothAdapter.disable();
                }
                break;
            case R.id.layout_rotate:
                // Flips auto-rotation between 0 and 1; any other value is left unchanged. The
                // rotation observer redraws the tile after the write.
                try {
                    int result;
                    result = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (result == 0) {
                        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    }
                    if (result == 1) {
                        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    }
                } catch (SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.image_volume:
                // Cycles silent → vibrate → normal → silent, so a tap while in normal mode
                // requests silent. If the current mode is none of the three, newRing keeps its
                // previous value and that mode is requested again. RingerReceiver redraws the
                // tile.
                int n = audioManager.getRingerMode();
                switch (n) {
                    case AudioManager.RINGER_MODE_SILENT:
                        newRing = AudioManager.RINGER_MODE_VIBRATE;
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        newRing = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        newRing = AudioManager.RINGER_MODE_SILENT;
                        break;
                }
                audioManager.setRingerMode(newRing);
                break;
            case R.id.layout_auto:
                try {
                    int currentMode = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE);
                    // The tile is redrawn here directly, because no observer watches this setting.
                    if (currentMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        imageAuto.setImageResource(R.drawable.ic_sun_w_os12n);
                        layoutAuto.setBackgroundResource(R.drawable.bg_black_os12n);
                        txtAuto.setTextColor(Color.WHITE);
                    }
                    if (currentMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        imageAuto.setImageResource(R.drawable.ic_sun_b_os12n);
                        layoutAuto.setBackgroundResource(R.drawable.bg_white_os12n);
                        txtAuto.setTextColor(Color.parseColor("#777777"));
                    }
                } catch (SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_cal:
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no calculator package found, or no launch intent for it, the tap
                        // only collapses the panel.
                        if (items.size() >= 1) {
                            final String packageName = (String) items.get(0).get("packageName");
                            Intent i = pm.getLaunchIntentForPackage(packageName);
                            if (i != null) {
                                startActivity(i);
                            }
                        }
                    }
                }, DELAY_TIME);
                break;
            case R.id.image_camera:
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The camera held for the torch is released before the camera app starts,
                        // since that app needs to open the same device.
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                        showSettingScreen(ControlOS12NService.this, MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }, DELAY_TIME);
                break;
            case R.id.image_time:
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	// Uses the alarm intent action through the static helper, which swallows
                    	// any failure to start it; the delay here is 100 ms rather than
                    	// DELAY_TIME.
                    	showSettingScreen(getBaseContext(), "android.intent.action.SET_ALARM");
                    }
                }, 100);
                break;
            case R.id.image_flash:
                // A camera is opened first if none is held. Without a flash only a toast is shown.
                // A failure inside startFlashLight is swallowed and isFlashOn stays unchanged,
                // because the flag is set only after the call returns.
                getCamera();
                if (checkFlash(getBaseContext()) == false) {
                    Toast.makeText(getBaseContext(), "no flash!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (isFlashOn == true) {
                            startFlashLight(false);
                            isFlashOn = false;
                        } else {
                            startFlashLight(true);
                            isFlashOn = true;
                        }
                    } catch (Exception e) {
                    }

                }

                break;
            case R.id.image_setting:
                // The flag flips at the tap, while the actual swap of views happens when the fade
                // ends; the isAnimation guard keeps a second tap from starting a fade in the
                // middle of one.
                if (!isAnimation) {
                    if (isShowPlayList) {
                        imageSetting.setImageResource(R.drawable.playlist_os12n);
                        lvMusic.startAnimation(animAlphaList);
                    } else {
                        imageSetting.setImageResource(R.drawable.play_music_os12n);
                        layoutPlay.startAnimation(animAlphaPlay);
                    }
                    isShowPlayList = !isShowPlayList;
                }
                break;
            case R.id.im_pre:

                // The compact and detail previous, play and next buttons call the same player
                // methods; only their view ids differ.
                musicPlayerOS12N.previousSong();
                break;
            case R.id.im_pre_detail:

                musicPlayerOS12N.previousSong();
                break;

            case R.id.im_play:
                // Idle sets up the current position and plays, playing pauses, and paused resumes.
                if (musicPlayerOS12N.getState() == MusicPlayerOS12N.PLAYER_IDLE) {
                    musicPlayerOS12N.setup(musicPlayerOS12N.getPosition());
                    musicPlayerOS12N.play();
                } else if (musicPlayerOS12N.getState() == MusicPlayerOS12N.PLAYER_PLAY) {
                    musicPlayerOS12N.pause();
                } else if (musicPlayerOS12N.getState() == MusicPlayerOS12N.PLAYER_PAUSE) {
                    musicPlayerOS12N.resume();
                }
                break;
            case R.id.im_play_detail:
                if (musicPlayerOS12N.getState() == MusicPlayerOS12N.PLAYER_IDLE) {
                    musicPlayerOS12N.setup(musicPlayerOS12N.getPosition());
                    musicPlayerOS12N.play();
                } else if (musicPlayerOS12N.getState() == MusicPlayerOS12N.PLAYER_PLAY) {
                    musicPlayerOS12N.pause();
                } else if (musicPlayerOS12N.getState() == MusicPlayerOS12N.PLAYER_PAUSE) {
                    musicPlayerOS12N.resume();
                }
                break;

            case R.id.im_next:
                musicPlayerOS12N.nextSong();
                break;
            case R.id.im_next_detail:
                musicPlayerOS12N.nextSong();
                break;

        }

    }

    // Flash light
    public void getCamera() {
        if (camera == null) {
            try {
                isFlashOn = false;
                camera = android.hardware.Camera.open();
                paramsCamera = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }

    // Check phone have flash or not
    public Boolean checkFlash(Context context) {
        // Looks the feature up through the application context's package manager and returns the
        // boxed result, which onClick compares with false.
        boolean hasSystemFeature = getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
        return hasSystemFeature;
    }

    // On/Off flash
    public void startFlashLight(boolean show) {
        if (camera == null) {
            camera = android.hardware.Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        if (show) {
            Log.i("info", "torch is turn on!");
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            try {
                // The preview is given a throwaway texture, since the old camera API needs a
                // preview target before startPreview.
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e) {
                imageFlash.setImageResource(R.drawable.flashlight_off_os12n);
                imageFlash.setBackgroundResource(R.drawable.bg_black_os12n);
            }
            imageFlash.setImageResource(R.drawable.flashlight_on_os12n);
            imageFlash.setBackgroundResource(R.drawable.bg_white_os12n);
            camera.startPreview();
        } else {
            Log.i("info", "torch is turn off!");
            imageFlash.setImageResource(R.drawable.flashlight_off_os12n);
            imageFlash.setBackgroundResource(R.drawable.bg_black_os12n);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
        }
    }

    // Method show setting screen
    protected static void showSettingScreen(Context context, String intentStr) {
        try {
            Intent intent = new Intent(intentStr);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    // set WIFI state
    private void setNetWorkState() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (wifiManager.isWifiEnabled()) {
            imageWifi.setImageResource(R.drawable.wifi_on_os12n);
        } else {
            imageWifi.setImageResource(R.drawable.wifi_off_os12n);
        }

        if (networkInfo != null) {
            if (networkInfo.isAvailable() && !wifiManager.isWifiEnabled()) {
                // network data
                imageWifi.setImageResource(R.drawable.wifi_off_os12n);
                imageData.setImageResource(R.drawable.anten_on_os12n);
            } else {
                imageData.setImageResource(R.drawable.anten_off_os12n);
            }
        } else {
            imageData.setImageResource(R.drawable.anten_off_os12n);
        }
    }

    // set Bluetooth state
    private void setBluetoothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {

            imageBluetooth.setImageResource(R.drawable.bluetooth_off_os12n);
        } else {
            imageBluetooth.setImageResource(R.drawable.bluetooth_on_os12n);
        }
    }

    // set AirPlane state
    private void setAirPlaneState() {
        // Reads the global airplane setting with a default of 0, so a missing value shows airplane
        // mode off.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {

            imageAir.setImageResource(R.drawable.airplane_on_os12n);
        } else {
            imageAir.setImageResource(R.drawable.airplane_off_os12n);
        }
    }

    // set Rotate state
    private void setRotateState() {
        // A value of 0 means auto-rotation is off, so the tile shows the lock icons on a white
        // background and plays the lock animation; 1 shows the unlock icons on black with the
        // unlock animations. Other values leave the tile as it is.
        try {
            int result;
            result = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (result == 0) {
                imageBgRotate.setImageResource(R.drawable.lock_on1_os12n);
                imageRotate.setImageResource(R.drawable.lock_on2_os12n);
                layoutRotate.setBackgroundResource(R.drawable.bg_white_os12n);
                imageRotate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_lock_os12n));
                imageBgRotate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_lock_os12n));

            }
            if (result == 1) {
                imageBgRotate.setImageResource(R.drawable.lock_off1_os12n);
                imageRotate.setImageResource(R.drawable.lock_off2_os12n);
                layoutRotate.setBackgroundResource(R.drawable.bg_black_os12n);
                imageRotate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_unlock_os12n));
                imageBgRotate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_bg_unlock_os12n));
            }

        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    // set Ringer state
    private void setRingerState() {
        // Silent shows its icon on a black background; vibrate and normal show theirs on white.
        int n = audioManager.getRingerMode();
        switch (n) {
            case AudioManager.RINGER_MODE_SILENT:
                imageVolume.setImageResource(R.drawable.silent_os12n);
                imageVolume.setBackgroundResource(R.drawable.bg_black_os12n);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                imageVolume.setImageResource(R.drawable.vibrate_os12n);
                imageVolume.setBackgroundResource(R.drawable.bg_white_os12n);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                imageVolume.setImageResource(R.drawable.ring_os12n);
                imageVolume.setBackgroundResource(R.drawable.bg_white_os12n);
                break;
        }
    }

    // set Auto Brightness
    private void setBri() {
        // Draws the same two looks that the auto brightness tap applies: manual gives a white sun
        // on black with white text, automatic a dark sun on white with grey text.
        try {
            int currentMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (currentMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                imageAuto.setImageResource(R.drawable.ic_sun_w_os12n);
                layoutAuto.setBackgroundResource(R.drawable.bg_black_os12n);
                txtAuto.setTextColor(Color.WHITE);
            }
            if (currentMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {

                imageAuto.setImageResource(R.drawable.ic_sun_b_os12n);
                layoutAuto.setBackgroundResource(R.drawable.bg_white_os12n);
                txtAuto.setTextColor(Color.parseColor("#777777"));
            }
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Long presses on Wi-Fi and Bluetooth collapse the panel and open the matching settings screen
     * after DELAY_TIME. Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.image_wifi:
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showSettingScreen(Settings.ACTION_WIFI_SETTINGS);
                    }
                }, DELAY_TIME);
                break;
            case R.id.image_blu:
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSettingScreen(Settings.ACTION_BLUETOOTH_SETTINGS);
                    }
                }, DELAY_TIME);
                break;
        }
        return false;
    }

    /**
     * Same as the static helper but starts the activity from this service; NEW_TASK is required
     * because a service has no task of its own.
     */
    private void showSettingScreen(String intentStr) {
        try {
            Intent intent = new Intent(intentStr);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Every receiver and the observer registered in initDatasOS12N are removed here; each must
        // have been registered, or unregisterReceiver throws.
        unregisterReceiver(airPlaneReceiver);
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(ringerReceiver);
        unregisterReceiver(statusReceiver);
        unregisterReceiver(appToolReceiver);
        getContentResolver().unregisterContentObserver(contentObserver);
        // onLowMemory may have removed the overlay already.
        if (view.getParent() != null) {
            windowManager.removeView(view);
        }
        // The helper window is removed without a parent check; releaseView removes only the main
        // overlay, so the helper is still attached when onDestroy runs.
        windowManager.removeView(viewCheckScreen);
        // Cancels the first post of the panel set-up runnable and any pending progress update.
        panelHandler.removeCallbacks(runnable);
        handler.removeCallbacks(updateTimeTask);
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    /**
     * The extra "HIHI" decides the strip height: "OPEN" shrinks the window to 0 so the strip
     * disappears without removing it, and "CLOSE" restores heightPanel. A missing extra throws
     * inside the try and the broadcast is ignored.
     */
    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if (intent.getStringExtra("HIHI").equals("OPEN")) {
                    params.height = 0;
                    windowManager.updateViewLayout(view, params);
                }
                if (intent.getStringExtra("HIHI").equals("CLOSE")) {
                    params.height = heightPanel;
                    windowManager.updateViewLayout(view, params);
                }
            } catch (Exception e) {
            }
        }
    }

    // receiver Wifi
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNetWorkState();
        }
    }

    // receiver Bluetooth
    class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBluetoothState();
        }
    }

    // receiver Ringer
    class RingerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a step that matches the cycle driven by the volume tile refreshes the icon:
            // silent→vibrate, vibrate→normal or normal→silent. newRing holds the mode last requested
            // there. lastRing follows every change, so the next tap after a change made elsewhere
            // refreshes the icon again.
            if ((lastRing == AudioManager.RINGER_MODE_NORMAL && newRing == AudioManager.RINGER_MODE_SILENT)
                    || (lastRing == AudioManager.RINGER_MODE_SILENT && newRing == AudioManager.RINGER_MODE_VIBRATE)
                    || (lastRing == AudioManager.RINGER_MODE_VIBRATE && newRing == AudioManager.RINGER_MODE_NORMAL)) {
                setRingerState();
                lastRing = newRing;
            }
            lastRing = audioManager.getRingerMode();
        }
    }

    // receiver app tool
    class AppToolReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            appAdapter.notifyDataSetChanged();
        }
    }

    // receiver AirPlane
    class AirPlaneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setAirPlaneState();
        }
    }

    // Adds a 1px wide helper window; its top offset tells whether a fullscreen app hides the status bar
    private void addViewCheckScreen() {

        // Same window type split as the main overlay: TYPE_APPLICATION_OVERLAY from Android O,
        // TYPE_SYSTEM_ERROR before. The helper is 1 px wide and full height, so it covers almost
        // nothing on screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            paramsAddCheckScreen = new LayoutParams(
                    1,
                    LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION_OVERLAY,
                    // Don't let it grab the input focus.
                    LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            paramsAddCheckScreen = new LayoutParams(
                    1,
                    LayoutParams.MATCH_PARENT, LayoutParams.TYPE_SYSTEM_ERROR,
                    // Don't let it grab the input focus.
                    LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        final View view = new View(this);
        viewCheckScreen = view;
        // Anchored top-left, so its on-screen y equals the space the system leaves above it, which
        // getOffsetY reads after each layout pass.
        paramsAddCheckScreen.gravity = Gravity.START | Gravity.TOP;
        view.setLayoutParams(paramsAddCheckScreen);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // A non-zero offset means the status bar is showing and the panel is shown. A zero
                // offset means the window sits at the very top, so the panel is collapsed first,
                // if it is not already, and then hidden.
                if (getOffsetY(view) != 0) {
                    slidingUpPanelLayout.setVisibility(View.VISIBLE);

                } else {
                    if (slidingUpPanelLayout.getPanelState() != PanelState.COLLAPSED) {
                        slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                    }
                    slidingUpPanelLayout.setVisibility(View.GONE);
                }
            }
        });
        // This is added after the main overlay, so the two windows stay separate. The helper lives
        // outside the inflated view, so onDestroy removes it through viewCheckScreen.
        windowManager.addView(view, paramsAddCheckScreen);
    }

    /**
     * Returns the view's y position in screen coordinates, the second element filled in by
     * getLocationOnScreen.
     */
    public int getOffsetY(View view) {
        int[] mOffset;
        mOffset = new int[2];
        view.getLocationOnScreen(mOffset);
        return mOffset[1];
    }

    // Removes the overlay and schedules a restart of this service one second later
    private void releaseView() {
        try {
            // Removes the overlay at once; any error, such as the view already being detached, is
            // ignored.
            windowManager.removeViewImmediate(view);
        } catch (Throwable e) {
        }

        Intent intent = new Intent(getApplicationContext(), getClass());
        intent.setPackage(this.getPackageName());
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        // The restart is scheduled for one second from now on the elapsed-time clock, which does
        // not wake the device. FLAG_ONE_SHOT makes the pending intent usable only once.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT));
        // Stopped, so the alarm's start creates the service, and its overlay, anew.
        stopSelf();
    }

    @Override
    public void onLowMemory() {
        // On low memory the overlay is dropped and the service stops; the alarm above brings it
        // back.
        releaseView();
    }

    /**
     * Loads the wallpaper on a background thread, blurs it with the given scale and radius, and
     * hands the result to the main thread for the two background views.
     */
    @SuppressLint("StaticFieldLeak")
    class BlurTask extends AsyncTask<Void, Void, Drawable> {
        private float blurScale = .05f;
        private int blurRadius = 3;

        @Override
        protected Drawable doInBackground(Void... params) {
            Drawable resultDrawable = null;
            try {
                // A wallpaper that is not a BitmapDrawable makes the cast below throw; that throw
                // is caught and the result becomes null, which selects the built-in background.
                Drawable src = WallpaperManager.getInstance(App.getContext()).getDrawable();
                resultDrawable = src;
                if (src != null) {
                    Bitmap srcBitmap = ((BitmapDrawable) src).getBitmap();
                    if (srcBitmap != null) {
                        // If blurring returns null the unblurred wallpaper is used; if no
                        // wallpaper drawable is returned, the result stays null.
                        Bitmap resultBitmap = BlurImageOS12N.blur(srcBitmap, blurScale, blurRadius);
                        if (resultBitmap != null) {
                            resultDrawable = new BitmapDrawable(getResources(), resultBitmap);
                        } else {
                            resultDrawable = src;
                        }
                    }
                }
            } catch (Throwable thr) {
                resultDrawable = null;
            }
            return resultDrawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Runs on the main thread, so it can set the backgrounds; null falls back to the
            // bundled background on both views.
            super.onPostExecute(result);
            if (result != null) {
                imageBg.setBackground(result);
                imageBg1.setBackground(result);
            } else {
                imageBg.setBackgroundResource(R.drawable.bg_os12n);
                imageBg1.setBackgroundResource(R.drawable.bg_os12n);
            }
        }
    }

    /**
     * Shows the player's current position and moves the song bar to the matching percentage, then
     * posts itself again each second. It stops only when pauseSong, a seek drag or onDestroy
     * removes it from the handler.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = musicPlayerOS12N.getMediaPlayer().getDuration();
            long currentDuration = musicPlayerOS12N.getMediaPlayer().getCurrentPosition();
            txtRunTime.setText(ConvertOS12N.milliSecondsToTimerOS12N(currentDuration));
            // Updating progress bar
            int progress = ConvertOS12N.getProgressPercentageOS12N(currentDuration, totalDuration);
            sbMusic.setProgress(progress);
            // Running this thread again after 1000 milliseconds
            handler.postDelayed(this, 1000);
        }
    };
}
