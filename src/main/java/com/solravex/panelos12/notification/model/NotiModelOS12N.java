package com.solravex.panelos12.notification.model;

import android.app.PendingIntent;

/**
 * One row of the notification center: a posted notification's title, text, post time, icon as PNG
 * bytes, content intent and the key that cancels it.
 */
public class NotiModelOS12N {
    private String title;
    private String name;
    private long time;
    private byte[] imaBitmap;
    private PendingIntent pendingIntent;
    private String key;

    public NotiModelOS12N(String title, String name, long time, byte[] imaBitmap, PendingIntent pendingIntent, String key) {
        this.title = title;
        this.name = name;
        this.time = time;
        this.imaBitmap = imaBitmap;
        this.pendingIntent = pendingIntent;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public String getKey() {
        return key;
    }
}
