package com.solravex.panelos12.notification.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UtilityOS12N {

    /**
     * True when the display's real size is larger than the size left to apps, i.e. the navigation
     * keys take part of the screen.
     */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics appMetrics = new DisplayMetrics();
        display.getMetrics(appMetrics);
        return realMetrics.widthPixels > appMetrics.widthPixels || realMetrics.heightPixels > appMetrics.heightPixels;
    }
}
