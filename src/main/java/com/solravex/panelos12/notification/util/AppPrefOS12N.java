/*
 * Stores app settings in a private SharedPreferences file named "app_pref" through one lazily
 * created shared instance, with typed get and put wrappers that each commit synchronously. It also
 * keeps an ordered list of package names: the count is stored under NUM_APP and each name under
 * its index as a string key ("0", "1", ...), with appList as the in-memory copy. getAppControls
 * reloads that list from storage, drops packages that have no launch intent, and rewrites the
 * stored slots if anything was dropped.
 */
package com.solravex.panelos12.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solravex.panelos12.notification.App;

import java.util.ArrayList;

public class AppPrefOS12N {

    public static final String START_ON = "ston";
    private static final String NUM_APP = "num_app";
    public static final String FIRST_LOG = "first_log";

    private static AppPrefOS12N instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor mEditor;
    private ArrayList<String> appList;

    /**
     * The context from the first call builds the preferences; contexts passed on later calls are
     * ignored.
     */
    public static AppPrefOS12N getPref(Context context) {
        if (instance == null)
            instance = new AppPrefOS12N(context);
        return instance;
    }

    private AppPrefOS12N(Context context) {
        sharedPreferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // One editor is reused for every write, and each put commits at once, so a value is on
        // disk when the call returns.
        mEditor = sharedPreferences.edit();

        appList = new ArrayList<>();

    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putLong(String key, int value) {
        mEditor.putLong(key, value).commit();
    }

    public long getLong(String key, int defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value).commit();
    }

    public float getFloat(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        mEditor.putFloat(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value).commit();
    }

    /**
     * Appends at the slot equal to the current count; with a count of 2 the name goes under "2"
     * and the count becomes 3.
     */
    public void addApp(String packageName){
        int num = getInt(NUM_APP, 0);
        putString(num +"", packageName);
        putInt(NUM_APP, num+1);
        appList.add(packageName);
    }

    /**
     * Lowers the stored count by one, then rewrites slots 0 to appList.size()-1 from the in-memory
     * list, in order.
     */
    public void remove(int index){
        putInt(NUM_APP, getInt(NUM_APP, 0) - 1);
        if (appList.size() > 0){
            for (int i = 0 ; i < appList.size() ; i++){
                putString(i + "", appList.get(i));
            }
        }
    }

    public ArrayList<String> getAppControls(){
        int num = getInt(NUM_APP, 0);
        appList.clear();
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                // A slot with no stored value yields an empty string, which then fails the launch
                // check below.
                appList.add(getString(i + "", ""));
            }
            boolean check = false;
            for (int i = 0 ; i < appList.size() ; i++){
                if (!checkAppLaunchable(appList.get(i))){
                    check = true;
                    // Stepping i back keeps the scan on the element shifted into the removed slot;
                    // in [a,b,c] with b removed at 1, c moves to 1 and is checked next.
                    appList.remove(i);
                    i--;
                }
            }
            if (check){
                num = appList.size();
                // Slots past the new count stay in the file but fall outside the count, so they
                // are never read.
                putInt(NUM_APP, num);
                if (num > 0){
                    for (int i = 0 ; i < num ; i++){
                        putString(i + "", appList.get(i));
                    }
                }
            }
        }
        return appList;
    }

    public boolean checkAppLaunchable(String pack){
        // A package counts as launchable only if the package manager returns a launch intent for
        // it.
        Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage(pack);
        if (intent != null){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns the same list object that getAppControls and addApp fill, not a fresh copy.
     */
    public ArrayList<String> getAppList(){
        return appList;
    }

}
