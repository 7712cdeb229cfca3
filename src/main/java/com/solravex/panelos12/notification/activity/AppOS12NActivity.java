/*
 * Builds two lists for the control center's app row: the chosen package names, and every other
 * installed app that checkAppLaunchable accepts. Tapping a row moves its app to the other list.
 * Each move updates AppPrefOS12N and both adapters, then broadcasts CHANGE_APP_LISTENER so
 * receivers can reload the row.
 */
package com.solravex.panelos12.notification.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.adapter.AppControlsOS12NAdapter;
import com.solravex.panelos12.notification.adapter.AppOS12NAdapter;
import com.solravex.panelos12.notification.model.AppModelOS12N;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;

import java.util.ArrayList;

/**
 * The apps of the control center's app row: the chosen ones above, the other launchable apps
 * below. The chosen list is AppPrefOS12N's own list, which the control center's row shares.
 */
public class AppOS12NActivity extends AppCompatActivity {

    private AppPrefOS12N mAppPrefOS12N;
    private AppControlsOS12NAdapter appControlsAdapter;
    private AppOS12NAdapter appAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_os12n);
        mAppPrefOS12N = AppPrefOS12N.getPref(this);
        ArrayList<String> controls = mAppPrefOS12N.getAppControls();
        ArrayList<AppModelOS12N> others = new ArrayList<>();
        // Flags 0 asks for plain ApplicationInfo. Packages already chosen are skipped, so an app
        // shows in only one of the two lists.
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if (!controls.contains(info.packageName) && mAppPrefOS12N.checkAppLaunchable(info.packageName)) {
                others.add(new AppModelOS12N(info, false));
            }
        }
        appControlsAdapter = new AppControlsOS12NAdapter(this, controls);
        appAdapter = new AppOS12NAdapter(this, others);
        appControlsAdapter.setOnClick(new AppControlsOS12NAdapter.OnClick() {
            @Override
            public void onClickDelete(int index, String pack) {
                // Removal is by index in the chosen list, so the adapter's index must match the
                // stored order.
                mAppPrefOS12N.remove(index);
                appAdapter.add(pack);
                // The broadcast comes after the stored list changes, so a receiver that rereads
                // the preferences sees the new row.
                sendBroadcast(new Intent(ConstantOS12N.CHANGE_APP_LISTENER));
            }
        });
        appAdapter.setOnClick(new AppOS12NAdapter.OnClick() {
            @Override
            public boolean onClickDelete(String pack) {
                mAppPrefOS12N.addApp(pack);
                appControlsAdapter.add(pack);
                sendBroadcast(new Intent(ConstantOS12N.CHANGE_APP_LISTENER));
                return true;
            }
        });
        RecyclerView rvAppControls = findViewById(R.id.rvAppControlsOS12N);
        rvAppControls.setLayoutManager(new LinearLayoutManager(this));
        rvAppControls.setAdapter(appControlsAdapter);
        RecyclerView rvApp = findViewById(R.id.rvAppOS12N);
        rvApp.setLayoutManager(new LinearLayoutManager(this));
        rvApp.setAdapter(appAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the closing activity uses the left1/left2 animation
        // pair.
        overridePendingTransition(R.anim.left1_os12n, R.anim.left2_os12n);
    }
}
