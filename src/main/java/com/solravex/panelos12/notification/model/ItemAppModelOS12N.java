/*
 * Immutable holder pairing an app's loaded icon and label with its package name.
 * UtilityiNotyPro.load creates one per launcher activity and sorts by the label.
 */
package com.solravex.panelos12.notification.model;

import android.graphics.drawable.Drawable;

/**
 * A launchable installed app as the search grid shows it.
 */
public class ItemAppModelOS12N {
    private Drawable icon;
    private String name;
    private String packageName;

    public ItemAppModelOS12N(Drawable icon, String name, String packageName) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
