/*
 * Shows a three-page swipeable introduction, asks for a batch of runtime permissions on creation,
 * and reveals a next control only on the last page. The pager adapter builds one fragment per page
 * and passes its index under "STT", while the page-change listener toggles the control's
 * visibility. Tapping the control has two outcomes. If the launching intent carries an action, the
 * screen just closes; otherwise it opens the main screen, writes false to "first_log" in
 * preferences, and closes. Permission results reach the handler made in checkPermission through
 * the activity callback.
 */
package com.solravex.panelos12.notification.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.RequestPermissionHandler;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.view.fragment.IntroductionOS12NFragment;

import me.relex.circleindicator.CircleIndicator;

public class IntroductionOS12NActivity extends AppCompatActivity {

    private TextView txtNextOS12N;
    private ViewPager vpIntroOS12N;
    /**
     * Holds the last outcome reported by the permission listener: true on success, false on
     * failure.
     */
    private boolean isPermission;
    /**
     * Created in checkPermission. onRequestPermissionsResult dereferences it, so checkPermission
     * must run before any result arrives.
     */
    private RequestPermissionHandler mRequestPermissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_os12n);
        // Runs before the views are bound; the user's answer comes back later through
        // onRequestPermissionsResult.
        checkPermission();

        txtNextOS12N = findViewById(R.id.txtNextOS12N);
        vpIntroOS12N = findViewById(R.id.vpIntroOS12N);

        // Starts hidden because the pager opens on page 0.
        txtNextOS12N.setVisibility(View.GONE);

        vpIntroOS12N.setAdapter(new SamplePagerAdapter(getSupportFragmentManager()));
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(vpIntroOS12N);
        vpIntroOS12N.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages from getCount, so the control shows only
                // there and hides again when the user swipes back.
                if (position == 2) {
                    txtNextOS12N.setVisibility(View.VISIBLE);
                } else {
                    txtNextOS12N.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        txtNextOS12N.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-null action the screen only closes with the left animations. Without
                // one it takes the first-run path below.
                if (getIntent().getAction()!=null){
                    finish();
                    overridePendingTransition(R.anim.left1_os12n,R.anim.left2_os12n);
                }else {
                    startActivity(new Intent(IntroductionOS12NActivity.this,MainOS12NActivity.class));
                    overridePendingTransition(R.anim.right1_os12n,R.anim.right2_os12n);
                    // Written only on the no-action path, after the main screen has been started.
                    AppPrefOS12N.getPref(IntroductionOS12NActivity.this).putBoolean("first_log",false);
                    finish();
                }

            }
        });


    }

    /**
     * Supplies three fragments of the same class that differ only by the "STT" index argument.
     */
    public class SamplePagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the most recently built fragment; each getItem call overwrites it.
         */
        Fragment f;

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                f = new IntroductionOS12NFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("STT", 0);
                f.setArguments(bundle);
            } else if (position == 1) {
                f = new IntroductionOS12NFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("STT", 1);
                f.setArguments(bundle);

            } else if (position == 2) {
                f = new IntroductionOS12NFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("STT", 2);
                f.setArguments(bundle);

            }
            // A position outside 0 to 2 matches no branch and returns whatever f already holds.
            return f;
        }

        @Override
        public int getCount() {
            // Fixed at 3, matching the three branches of getItem and the position == 2 check.
            return 3;
        }
    }

    public void checkPermission() {
        mRequestPermissionHandler = new RequestPermissionHandler();
        // Request code 123 tags this request so its result can be matched when it returns.
        mRequestPermissionHandler.requestPermission(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.VIBRATE,
                        "com.android.launcher.permission.INSTALL_SHORTCUT",
                        Manifest.permission.ACCESS_FINE_LOCATION}, 123, new RequestPermissionHandler.RequestPermissionListener() {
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
        // Hands the result to the handler, which reports it through the listener registered in
        // checkPermission.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
