/*
 * Robolectric tests of the control center's building blocks, each starting from the per-test
 * preparation in ControlJobsTest. One test drives the music player singleton over three provided
 * songs, one of which cannot be prepared. One checks the time and progress conversions against
 * fixed numbers, and one checks the blur's scaling and mixing on a half-black, half-white bitmap.
 * Two tests work on the overlay that the service adds to the window manager: the ringer tile's
 * icon cycle and the strip's height next to soft keys. Both get that overlay from startService.
 */
package com.solravex.panelos12.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solravex.panelos12.notification.model.Song;
import com.solravex.panelos12.notification.util.BlurImageOS12N;
import com.solravex.panelos12.notification.util.ConvertOS12N;
import com.solravex.panelos12.notification.util.MusicPlayerOS12N;
import com.solravex.panelos12.notification.view.service.ControlOS12NService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;

/** The rules the control center's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ControlRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test here begins with the same preparation as ControlJobsTest, so state left by
        // one test does not reach the next.
        ControlJobsTest.freshProcess();
    }

    /**
     * Starts the control service, then returns the first view registered with the shadow window
     * manager. The tests treat that view as the service's overlay root.
     */
    private View startService() {
        Robolectric.buildService(ControlOS12NService.class).create().startCommand(0, 1);
        // Idling the main looper runs any work the service posted during onCreate and
        // onStartCommand before the window manager is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
    }

    @Test
    public void musicPlayerWrapsAroundAndDropsASongThatFailsToPrepare() {
        ControlJobsTest.provideSongs();
        // Preparing "/music/c.mp3" will now throw an IOException in the shadow media player. Of
        // the three provided songs, this is the one the player has to drop.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/music/c.mp3"), new IOException("damaged"));
        MusicPlayerOS12N player = MusicPlayerOS12N.getInstance();
        player.setSonglistener(new MusicPlayerOS12N.Songlistener() {
            public void setupSong(int pos) { }
            public void pauseSong() { }
        });
        // The same List object is read again after previousSong. The size change asserted below
        // therefore shows that the player edits the list it returned rather than a copy.
        List<Song> songs = player.getSongInfos();
        assertEquals(3, songs.size());

        // From position 0, going back has to wrap to position 2, the failing c.mp3. Removing it
        // leaves two songs, so the player ends at index 1, "Beta", and keeps playing.
        player.setup(0);
        player.play();
        // Back from the first wraps to the last, which fails and is dropped: the new last plays.
        player.previousSong();
        assertEquals(2, songs.size());
        assertEquals(1, player.getPosition());
        assertEquals("Beta", songs.get(1).getTitle());
        assertEquals(MusicPlayerOS12N.PLAYER_PLAY, player.getState());
        // On from the last wraps to the first.
        player.nextSong();
        assertEquals(0, player.getPosition());
        assertEquals(MusicPlayerOS12N.PLAYER_PLAY, player.getState());
    }

    @Test
    public void convertsTimesAndProgress() {
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, giving "1:2:5". Exactly 3600000 ms is expected
        // as "60:0", minutes with no hour field, so an hour part appears only in some cases.
        assertEquals("1:2:5", ConvertOS12N.convertTimeOS12N(3725000));
        assertEquals("60:0", ConvertOS12N.convertTimeOS12N(3600000));
        // 200500 ms is 200.5 s; the half second is dropped, leaving 3 min 20 s. Fields are never
        // zero-padded.
        assertEquals("3:20", ConvertOS12N.convertTimeOS12N(200500));
        assertEquals("1:2:5", ConvertOS12N.milliSecondsToTimerOS12N(3725000));
        // 65999 ms is just under 66 s and comes out as "1:5", so partial seconds are cut off, not
        // rounded.
        assertEquals("1:5", ConvertOS12N.milliSecondsToTimerOS12N(65999));
        // 30500 of 120000 ms is about 25.4 %, cut to 25. With a 500 ms total the result is 0 for
        // no progress but Integer.MAX_VALUE for 1000 ms, so callers cannot count on a 0–100 range.
        assertEquals(25, ConvertOS12N.getProgressPercentageOS12N(30500, 120000));
        assertEquals(0, ConvertOS12N.getProgressPercentageOS12N(0, 500));
        assertEquals(Integer.MAX_VALUE, ConvertOS12N.getProgressPercentageOS12N(1000, 500));
        // Half of 200500 ms is expected as 100000, not 100250, which matches half of 200 whole
        // seconds.
        assertEquals(100000, ConvertOS12N.progressToTimerOS12N(50, 200500));
        assertEquals(0, ConvertOS12N.progressToTimerOS12N(0, 200500));
    }

    @Test
    public void ringerTileCyclesSilentVibrateNormalAndIgnoresOtherChanges() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The ringer starts at normal, so the three clicks are expected to step through silent,
        // vibrate and back to normal, with the tile's icon following each step.
        ImageView tile = startService().findViewById(R.id.image_volume);
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.silent_os12n, R.drawable.vibrate_os12n, R.drawable.ring_os12n};
        for (int i = 0; i < modes.length; i++) {
            tile.performClick();
            // The change broadcast is sent by hand after each click, and the looper is idled so
            // the service's receiver handles it before the mode and icon are checked.
            app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(icons[i], shadowOf(tile.getDrawable()).getCreatedFromResId());
        }
        // A change made elsewhere is not a step of the tile's cycle: the icon stays.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // After the silent mode set directly on AudioManager, this broadcast leaves the icon at
        // ring_os12n. The tile's icon therefore follows only the modes it set itself.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ring_os12n, shadowOf(tile.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stripIsTallerWhenSoftKeysTakePartOfTheScreen() {
        Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The real display is made 48 px taller than the usable height in the display metrics,
        // which here stands for screen space taken by soft keys.
        shadowOf(display).setRealHeight(app.getResources().getDisplayMetrics().heightPixels + 48);
        View root = startService();
        // With that 48 px difference, the overlay root's window height is expected to be 60.
        assertEquals(60, ((WindowManager.LayoutParams) root.getLayoutParams()).height);
    }

    @Test
    public void blursAScaledCopyFromThePixels() {
        // The source is 100x20 px: columns 0–49 are black and columns 50–99 white, so the only
        // colour boundary is vertical, at the middle.
        Bitmap half = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.BLACK);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 20; y++) {
                half.setPixel(x, y, Color.WHITE);
            }
        }
        // A scale of 0.1 turns 100x20 into 10x2 before blurring.
        Bitmap blurred = BlurImageOS12N.blur(half, 0.1f, 2);
        assertEquals(10, blurred.getWidth());
        assertEquals(2, blurred.getHeight());
        // Pixel (5,1) of the scaled copy lies on the black/white boundary, so blurring must give
        // it a red value strictly between 0 and 255.
        int edge = Color.red(blurred.getPixel(5, 1));
        assertTrue(edge > 0 && edge < 255);
        // The far-left corner is expected to stay pure black at this size and strength, so the
        // mixing stays near the edge.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        // At a scale of 0.001 the copy would be under 1 px on each side, and blur then returns
        // null instead of a bitmap.
        assertNull(BlurImageOS12N.blur(half, 0.001f, 2));
    }
}
