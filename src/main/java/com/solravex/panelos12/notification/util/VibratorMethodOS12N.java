/*
 * Triggers one 40-millisecond vibration through the system vibrator service.
 */
package com.solravex.panelos12.notification.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorMethodOS12N {

    public static void runVibrate(Context context) {
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(40);
    }
}
