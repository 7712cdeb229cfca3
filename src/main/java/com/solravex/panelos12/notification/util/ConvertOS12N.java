package com.solravex.panelos12.notification.util;

public class ConvertOS12N {

    /**
     * Formats as [h:]m:s with no zero padding. For example, 3,725,000 ms gives "1:2:5". Hours
     * appear only above 3600 s, so exactly 3600 s gives "60:0".
     */
    public static String convertTimeOS12N(long mili) {
        String s = "";
        long temp = mili / 1000;
        // hours are only shown for durations longer than one hour
        if (temp > 3600) {
            int h = (int) temp / 3600;
            s += h + ":";
            temp = temp % 3600;
        }
        int d = (int) temp / 60;
        s += d + ":";
        d = (int) temp % 60;
        s += d;
        return s;
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     */
    public static int getProgressPercentageOS12N(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both durations are cut to whole seconds first. For example, 30,500 of 120,000 ms gives
        // 30/120, which is 25. A total under 1000 ms divides by zero: this returns 0, or
        // Integer.MAX_VALUE when current is at least 1000 ms.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public static String milliSecondsToTimerOS12N(long milliseconds) {
        String finalTimerString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // For example, 3,725,000 ms splits into 1 h, 2 min, 5 s.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        finalTimerString = finalTimerString + minutes + ":" + seconds;
        // return timer string
        return finalTimerString;
    }

    /**
     * Function to get current progress to timer duration
     *
     * @param progress       -
     * @param totalDuration returns current duration in milliseconds
     */
    public static int progressToTimerOS12N(int progress, int totalDuration) {
        // progress is a percentage. For example, 50 of 200,500 ms uses 200 s, giving 100 s and so
        // 100,000 ms. The result is always whole seconds.
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
