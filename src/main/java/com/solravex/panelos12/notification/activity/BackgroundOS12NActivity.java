/*
 * Lets the user pick the notification center's background from a grid of asset images or from a
 * camera photo. TYPE_BG_NOTY stores which kind is active. The asset's file name is stored under
 * the BG_DEFAULT key and the photo's path under the BG_GALLERY key. The camera path runs in order:
 * a CAMERA permission check through RequestPermissionHandler, then the picker, which is kept in
 * GlobalHolderOS12N. Last, onActivityResult reads the photo path back from that holder.
 */
package com.solravex.panelos12.notification.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.RequestPermissionHandler;
import com.solravex.panelos12.notification.adapter.BackgroundOS12NAdapter;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;
import com.solravex.panelos12.notification.view.croppickimage.CameraPickerOS12NManager;
import com.solravex.panelos12.notification.view.croppickimage.GlobalHolderOS12N;

import java.io.IOException;
import java.util.Arrays;

/**
 * The notification center's background: one of the images of assets/background, or a camera
 * photo. Each choice is stored and announced to the notification center.
 */
public class BackgroundOS12NActivity extends AppCompatActivity {

    private AppPrefOS12N mAppPrefOS12N;
    private RequestPermissionHandler mRequestPermissionHandler;
    private BackgroundOS12NAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_os12n);
        mAppPrefOS12N = AppPrefOS12N.getPref(this);
        // Starting from an empty array means a failed asset listing shows an empty grid rather
        // than crashing.
        String[] list = new String[0];
        try {
            list = getAssets().list("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A final copy is needed because the click listener below captures it.
        final String[] listBg = list;
        adapter = new BackgroundOS12NAdapter(this, listBg);
        if (ConstantOS12N.BG_DEFAULT.equals(mAppPrefOS12N.getString(ConstantOS12N.TYPE_BG_NOTY, ""))) {
            // Applies only when an asset is the active background. indexOf gives -1 when the
            // stored name is no longer among the assets, so no cell is checked.
            adapter.setPositionCheck(Arrays.asList(listBg).indexOf(mAppPrefOS12N.getString(ConstantOS12N.BG_DEFAULT, "")));
        }
        GridView grBackgroundOS12N = findViewById(R.id.grBackgroundOS12N);
        grBackgroundOS12N.setAdapter(adapter);
        grBackgroundOS12N.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setPositionCheck(position);
                // Both preference values are written before the broadcast, so a receiver reading
                // them gets the new choice.
                mAppPrefOS12N.putString(ConstantOS12N.TYPE_BG_NOTY, ConstantOS12N.BG_DEFAULT);
                mAppPrefOS12N.putString(ConstantOS12N.BG_DEFAULT, listBg[position]);
                sendBroadcast(new Intent(ConstantOS12N.BACKGROUND_LISTENER));
            }
        });
        findViewById(R.id.txtCameraOS12N).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manifest declares CAMERA, so the camera app may be started only once it is granted.
                mRequestPermissionHandler = new RequestPermissionHandler();
                // Request code 124 is what the forwarded permission result must carry, because the
                // handler ignores any other code.
                mRequestPermissionHandler.requestPermission(BackgroundOS12NActivity.this,
                        new String[]{Manifest.permission.CAMERA}, 124,
                        new RequestPermissionHandler.RequestPermissionListener() {
                            @Override
                            public void onSuccess() {
                                CameraPickerOS12NManager picker = new CameraPickerOS12NManager(BackgroundOS12NActivity.this);
                                // The picker is kept in the shared holder because onActivityResult
                                // reads the photo path from there after the camera returns.
                                GlobalHolderOS12N.getInstance().setPickerOS12NManager(picker);
                                picker.pickPhoto();
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The handler cannot receive results itself, so the activity forwards them to it.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with RESULT_OK is handled, so a cancelled camera changes nothing.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String path = GlobalHolderOS12N.getInstance().getPickerOS12NManager().getPhotoPath();
            mAppPrefOS12N.putString(ConstantOS12N.TYPE_BG_NOTY, ConstantOS12N.BG_GALLERY);
            mAppPrefOS12N.putString(ConstantOS12N.BG_GALLERY, path);
            // -1 clears the grid's check, since the photo now replaces any asset.
            adapter.setPositionCheck(-1);
            // A photo is announced with CHANGE_BITMAP_LISTENER, while an asset choice uses
            // BACKGROUND_LISTENER.
            sendBroadcast(new Intent(ConstantOS12N.CHANGE_BITMAP_LISTENER));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left1_os12n, R.anim.left2_os12n);
    }
}
