/*
 * Reads the device's audio tracks from MediaStore once, when the lazily created singleton is
 * built. Tracks are sorted by title, and those whose path contains ".ogg" are skipped. Each kept
 * track becomes a Song, and its title is also added to nameList. getArrayList returns that one
 * snapshot, so tracks added later are not picked up.
 */
package com.solravex.panelos12.notification.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solravex.panelos12.notification.App;
import com.solravex.panelos12.notification.model.Song;

import java.util.ArrayList;

public class SongOS12NManager {
    /**
     * This initializer runs getSong during construction, which also fills nameList. nameList has
     * no initializer of its own, so that assignment is not overwritten afterwards.
     */
    private ArrayList<Song> arrayList = getSong();
    private static SongOS12NManager instance;
    private ArrayList<String> nameList;

    public static SongOS12NManager getInstance() {
        if (instance == null) {
            instance = new SongOS12NManager();
        }
        return instance;
    }

    private ArrayList<Song> getSong() {
        ArrayList<Song> arrayList = new ArrayList<>();
        nameList = new ArrayList<>();

        ContentResolver cr = App.getContext().getContentResolver();
        Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor or an empty result makes the list null rather than empty, so callers of
        // getArrayList must check for null.
        if (cur != null && cur.getCount() != 0) {

            cur.moveToFirst();

            int cl_title = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int cl_path = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
            int cl_singer = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int cl_time = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);

            while (!cur.isAfterLast()) {
                String path = cur.getString(cl_path);
                // The match ignores case and checks the whole path, so a path ending in ".OGG" is
                // skipped too.
                if (!path.toLowerCase().contains(".ogg")) {
                    String title = cur.getString(cl_title);
                    String singer = cur.getString(cl_singer);
                    // MediaStore stores duration in milliseconds.
                    long time = cur.getLong(cl_time);
                    arrayList.add(new Song(title, path, singer, time));
                    nameList.add(title);
                }
                cur.moveToNext();
            }

            // The cursor is closed on both branches once reading ends.
            cur.close();

        } else {
            arrayList = null;
            if (cur != null) {
                cur.close();
            }
        }
        return arrayList;
    }

    public ArrayList<Song> getArrayList() {
        return arrayList;
    }



}
