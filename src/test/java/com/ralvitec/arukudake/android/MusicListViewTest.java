/*
 * Checks the music picker overlay and playback. Tracks inserted into the media store show as rows.
 * Tapping done copies the checked paths into playList in list order, closes the overlay and plays
 * the tracks one after another until the player is released and set to null. With no tracks, done
 * leaves everything empty.
 */
package com.ralvitec.arukudake.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicListViewTest {
    MainActivity activity;

    @Before
    public void start() {
        ShadowGL2JNILib.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void tapDone() {
        // The done button is the music list view's third child.
        activity.musicListView.getChildAt(2).performClick();
    }

    @Test
    public void checkedTracksPlayInListOrderAndTheListCloses() {
        for (int i = 1; i <= 3; i++) {
            ContentValues track = new ContentValues();
            track.put(MediaStore.MediaColumns.TITLE, "title" + i);
            track.put(MediaStore.MediaColumns.DISPLAY_NAME, i + ".mp3");
            track.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/");
            activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track);
        }
        activity.openMusicListView();
        MusicListView list = activity.musicListView;
        assertEquals("title2", list.listView.getItemAtPosition(1));
        List<String> paths = list.soundPathList;
        for (String path : paths) {
            // Robolectric's media player needs info for each source: 1000 ms long and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Rows are checked out of order, but playback follows list order.
        list.listView.setItemChecked(2, true);
        list.listView.setItemChecked(0, true);
        tapDone();

        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), activity.playList);
        assertNull(list.getParent());
        assertEquals(DataSource.toDataSource(paths.get(0)), shadowOf(activity.player).getDataSource());
        assertTrue(activity.player.isPlaying());
        // Advancing the clock by the track length completes the first track, which starts the next
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(DataSource.toDataSource(paths.get(2)), shadowOf(activity.player).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The second completion runs past the end, which releases the player and leaves it null.
        assertNull(activity.player);
    }

    @Test
    public void noTracksGiveAnEmptyListThatPlaysNothing() {
        activity.openMusicListView();
        assertEquals(0, activity.musicListView.listView.getCount());
        tapDone();
        assertTrue(activity.playList.isEmpty());
        assertNull(activity.player);
        assertNull(activity.musicListView);
    }
}
