/*
 * Wraps one shared MediaPlayer that plays through the song list from SongOS12NManager, tracking
 * the current index and a state of idle, play or pause. setup(pos) loads and prepares the song at
 * pos; play and resume start it and notify the Songlistener; nextSong and previousSong stop, move
 * the index with wrap-around, then set up and play. A completion listener moves on to the next
 * track automatically. A Songlistener must be set before play, pause, resume or a completion,
 * since these call it directly.
 */
package com.solravex.panelos12.notification.util;

import android.media.MediaPlayer;

import com.solravex.panelos12.notification.manager.SongOS12NManager;
import com.solravex.panelos12.notification.model.Song;

import java.io.IOException;
import java.util.ArrayList;

public class MusicPlayerOS12N {

    public static final int PLAYER_IDLE = -1;
    public static final int PLAYER_PLAY = 1;
    public static final int PLAYER_PAUSE = 2;
    private Songlistener songlistener;
    public static MusicPlayerOS12N instance;
    private int state;
    private ArrayList<Song> songInfos;
    private int position;
    private MediaPlayer mediaPlayer;

    public int getPosition() {
        return position;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Gates play(): set false when the list is null or empty, so play() then does nothing.
     */
    private boolean isCheck;

    public void setSonglistener(Songlistener songlistener) {
        this.songlistener = songlistener;
    }

    public static final MusicPlayerOS12N getInstance() {
        if (instance == null)
            instance = new MusicPlayerOS12N();
        return instance;
    }

    public ArrayList<Song> getSongInfos() {
        return songInfos;
    }

    private MusicPlayerOS12N() {
        state = PLAYER_IDLE;
        // The song list is fetched once, when the instance is built.
        songInfos = SongOS12NManager.getInstance().getArrayList();
        position = 0;
        mediaPlayer = new MediaPlayer();
        isCheck = true;
    }

    public void setup(int pos) {
        this.position = pos;
        if (songInfos == null) {
            isCheck = false;
        } else {
            if (songInfos.size() == 0) {
                isCheck = false;
            } else {
                isCheck = true;
                try {
                    state = PLAYER_IDLE;
                    // MediaPlayer accepts a data source only in its idle state, which is why
                    // nextSong and previousSong call stop(), and with it reset, first.
                    mediaPlayer.setDataSource(songInfos.get(position).getData());
                    // Prepares synchronously, so the call blocks until the file is ready.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Advances with wrap-around, then reports the new index to the
                            // listener.
                            nextSong();
                            songlistener.setupSong(position);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a load failure the song is dropped and setup retries at the same index,
                    // which now holds the next song. If the last entry was dropped, the index
                    // steps back; with three songs and pos 2 failing, the size becomes 2 and the
                    // position 1. Retries stop once a song loads or the list is empty.
                    mediaPlayer.reset();
                    songInfos.remove(pos);
                    if (position == songInfos.size()) {
                        position = songInfos.size() - 1;
                    }
                    if (songInfos.size() == 0) {
                        isCheck = false;
                    } else {
                        setup(position);
                    }
                }
            }
        }
    }

    public void play() {
        if (isCheck) {
            songlistener.setupSong(position);
            mediaPlayer.start();
            state = PLAYER_PLAY;
        }
    }

    public void stop() {
        // Stop followed by reset puts the player back in its idle state, so the next setDataSource
        // is accepted.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            state = PLAYER_IDLE;
        }
    }

    public int getState() {
        return state;
    }

    public void pause() {
        songlistener.pauseSong();
        mediaPlayer.pause();
        state = PLAYER_PAUSE;
    }

    public void resume() {
        songlistener.setupSong(position);
        mediaPlayer.start();
        state = PLAYER_PLAY;
    }

    public void nextSong() {
        stop();
        if (songInfos == null) {
            isCheck = false;
        } else {
            if (songInfos.size() == 0) {
                isCheck = false;
            } else {
                // Wraps from the last index to the first; with four songs, position 3 becomes 0.
                if (position == (songInfos.size() - 1))
                    position = 0;
                else
                    position++;
                setup(position);
                play();
            }
        }
    }

    public void previousSong() {
        stop();
        if (songInfos == null) {
            isCheck = false;
        } else {
            if (songInfos.size() == 0) {
                isCheck = false;
            } else {
                // Wraps from the first index to the last; with four songs, position 0 becomes 3.
                if (position == 0)
                    position = songInfos.size() - 1;
                else
                    position--;
                setup(position);
                play();
            }
        }

    }

    /**
     * Callback that UI code implements to follow the current song index and pauses.
     */
    public interface Songlistener {
        void setupSong(int pos);

        void pauseSong();
    }


}
