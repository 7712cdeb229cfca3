/*
 * Describes an app entry in one of two forms: a package name with a position and a display name,
 * or an ApplicationInfo with a checked flag. In the second form the package name comes from the
 * ApplicationInfo.
 */
package com.solravex.panelos12.notification.model;

import android.content.pm.ApplicationInfo;

public class AppModelOS12N {

    private ApplicationInfo applicationInfo;
    private boolean isCheck;
    private String packname;
    private int location;
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPackname() {
        return packname;
    }

    public int getLocation() {
        return location;
    }

    /**
     * Here applicationInfo stays null and isCheck stays false.
     */
    public AppModelOS12N(String packname, int location, String name) {
        this.packname = packname;
        this.location = location;
        this.name = name;

    }

    /**
     * applicationInfo must be non-null, because its packageName is read immediately. name stays
     * null until setName is called.
     */
    public AppModelOS12N(ApplicationInfo applicationInfo, boolean isCheck){
        this.applicationInfo = applicationInfo;
        this.isCheck = isCheck;
        this.packname = applicationInfo.packageName;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public boolean isCheck() {
        return isCheck;
    }

}
