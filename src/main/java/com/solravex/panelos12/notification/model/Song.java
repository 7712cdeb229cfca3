/*
 * Immutable track record holding a title, file path, artist and duration, as built by the song
 * loader from MediaStore rows.
 */
package com.solravex.panelos12.notification.model;

public class Song {
    private String title;
    /**
     * The loader fills this with the track's MediaStore DATA column, which is its file path.
     */
    private String data;
    private String singer;
    private long duration;

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public String getSinger() {
        return singer;
    }

    public Song(String title, String data, String singer, long duration) {
        this.title = title;
        this.data = data;
        this.singer = singer;
        this.duration = duration;
    }


}
