/*
 * Fills item_music_os12n rows from a song list and reports row taps to an OnClickItem by position.
 * The caller looks the Song up through getItem.
 */
package com.solravex.panelos12.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.model.Song;

import java.util.ArrayList;

/**
 * ListView adapter showing title and singer of each song. A null list (no songs on the device)
 * gives no rows.
 */
public class MusicOS12NAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Song> songs;
    private OnClickItem onClickItem;

    public MusicOS12NAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public int getCount() {
        // getCount is the only method with a null guard. Returning 0 for null keeps the ListView
        // from asking for any row.
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Song getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_os12n, parent, false);
        }
        Song song = songs.get(position);
        ((TextView) convertView.findViewById(R.id.txtTitleMusicOS12N)).setText(song.getTitle());
        ((TextView) convertView.findViewById(R.id.txtSingerMusicOS12N)).setText(song.getSinger());
        // A new listener is set on each bind so a reused row reports its current position, not the
        // one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed, so the caller gets the Song through getItem.
                onClickItem.onClick(position);
            }
        });
        return convertView;
    }

    public interface OnClickItem {
        void onClick(int pos);
    }
}
