/*
 * Shows the splash layout for SPLASH_DISPLAY_LENGTH milliseconds (2000). It then opens
 * IntroductionOS12NActivity when the "first_log" preference is true or missing, and
 * MainOS12NActivity otherwise. Afterwards it finishes itself, so pressing back from the next
 * screen does not return here.
 */
package com.solravex.panelos12.notification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.util.AppPrefOS12N;

public class SplashOS12NActivity extends AppCompatActivity {

    // Duration of wait
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash_os12n);


        // The Handler is created in onCreate on the main thread, so the Runnable runs there after
        // the delay, and the preference is read only at that point.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppPrefOS12N mAppPrefOS12N = AppPrefOS12N.getPref(SplashOS12NActivity.this);
                // Defaults to true, so an install that never stored the flag goes to the
                // introduction.
                boolean b = mAppPrefOS12N.getBoolean("first_log", true);
                if(b){
                    Intent mainIntent = new Intent(SplashOS12NActivity.this, IntroductionOS12NActivity.class);
                    SplashOS12NActivity.this.startActivity(mainIntent);
                    overridePendingTransition(R.anim.right1_os12n,R.anim.right2_os12n);
                }else {
                    Intent mainIntent = new Intent(SplashOS12NActivity.this, MainOS12NActivity.class);
                    SplashOS12NActivity.this.startActivity(mainIntent);
                    overridePendingTransition(R.anim.right1_os12n,R.anim.right2_os12n);
                }

                // Close the activity
                SplashOS12NActivity.this.finish();

            }
        }, SPLASH_DISPLAY_LENGTH);
    }


}
