/*
 * Loads five typefaces from the app's font assets once, when the class is first initialized, and
 * exposes them as shared constants. Because loading goes through App.getContext(), the class must
 * not be touched before that context exists.
 */
package com.solravex.panelos12.notification.util;

import android.graphics.Typeface;

import com.solravex.panelos12.notification.App;

public class FontUtilOS12N {

    public static final Typeface MEDIUM_FONT = getTypeface("fonts/SanFranciscoDisplay-Medium.ttf");
    public static final Typeface REGULAR_FONT = getTypeface("fonts/SanFranciscoDisplay-Regular.otf");
    public static final Typeface THIN_FONT = getTypeface("fonts/SanFranciscoDisplay-Thin.otf");
    public static final Typeface SEMI_FONT = getTypeface("fonts/SanFranciscoDisplay-Semibold.otf");
    public static final Typeface HEAVY_FONT = getTypeface("fonts/SanFranciscoDisplay-Heavy.otf");

    /**
     * Reads the given asset path through the application's asset manager.
     */
    private static Typeface getTypeface(String fontPath) {
        return Typeface.createFromAsset(App.getContext().getAssets(), fontPath);
    }

    private FontUtilOS12N() {
    }
}
