/*
 * Reads three kinds of data: launcher apps sorted by label, calendar event instances for today or
 * tomorrow, and asset file names as font entries. Each method builds a new list from scratch. The
 * calendar reads share a single day-window query, whose projection order sets the column indexes
 * that are read back.
 */
package com.solravex.panelos12.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.solravex.panelos12.notification.model.EventModelOS12N;
import com.solravex.panelos12.notification.model.FontObjectModelOS12N;
import com.solravex.panelos12.notification.model.ItemAppModelOS12N;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reads installed apps, calendar events and asset fonts for the notification center and the status
 * bar text screen.
 */
public class UtilityiNotyPro {

    /**
     * Its order is fixed: readEventsOS12N reads columns 0 to 4 by index, so reordering it mixes up
     * the fields.
     */
    private static final String[] EVENT_PROJECTION = {CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
            CalendarContract.Instances.DESCRIPTION, CalendarContract.Instances.EVENT_ID};

    /**
     * The launchable installed apps, sorted by label.
     */
    public static ArrayList<ItemAppModelOS12N> load(Context context) {
        PackageManager pm = context.getPackageManager();
        // Only activities with a launcher entry are listed, so an app with two launcher activities
        // appears twice.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ItemAppModelOS12N> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            apps.add(new ItemAppModelOS12N(info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName));
        }
        Collections.sort(apps, new Comparator<ItemAppModelOS12N>() {
            @Override
            public int compare(ItemAppModelOS12N a, ItemAppModelOS12N b) {
                // compareToIgnoreCase ignores case, so "camera" sorts before "Clock".
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return apps;
    }

    public static List<EventModelOS12N> readCalendarEventTodayOS12N(Context context) {
        return readEventsOS12N(context, 0);
    }

    public static List<EventModelOS12N> readCalendarEventTomorrowOS12N(Context context) {
        return readEventsOS12N(context, 1);
    }

    /**
     * The event instances of the day dayOffset days from today, midnight to midnight. The range
     * goes to the provider as the query's parameters. The list is empty when the calendar can't
     * be read.
     */
    private static List<EventModelOS12N> readEventsOS12N(Context context, int dayOffset) {
        // Steps first reset to local midnight, then shift by the offset. At 15:20 on day D with
        // offset 1, begin is D+1 at 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        long begin = calendar.getTimeInMillis();
        // The end is the next midnight minus 1 ms, so the window stays inside one calendar day.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        List<EventModelOS12N> events = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = CalendarContract.Instances.query(context.getContentResolver(), EVENT_PROJECTION,
                    begin, calendar.getTimeInMillis() - 1);
        } catch (SecurityException e) {
            // READ_CALENDAR refused: no events can be read.
            return events;
        }
        if (cursor == null) {
            return events;
        }
        // 24-hour local time, for example 14:05. Only the time of day is kept, not the date.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        while (cursor.moveToNext()) {
            // The index order follows EVENT_PROJECTION: title, begin, end, description, event id.
            events.add(new EventModelOS12N(cursor.getString(0), sdf.format(cursor.getLong(1)),
                    sdf.format(cursor.getLong(2)), cursor.getString(3), cursor.getString(4)));
        }
        // The cursor is closed once every row is copied into the models.
        cursor.close();
        return events;
    }

    /**
     * One entry per file in the given assets folder.
     */
    public static List<FontObjectModelOS12N> prepareFontOS12N(Context context, String folder) {
        List<FontObjectModelOS12N> fonts = new ArrayList<>();
        try {
            // Each file name becomes an entry, with no check of its extension.
            for (String name : context.getAssets().list(folder)) {
                fonts.add(new FontObjectModelOS12N(name));
            }
        } catch (IOException e) {
            // An IOException ends the loop, leaving the entries added so far.
            e.printStackTrace();
        }
        return fonts;
    }
}
