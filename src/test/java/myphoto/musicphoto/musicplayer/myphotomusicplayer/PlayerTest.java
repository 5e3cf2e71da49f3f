/*
 * Drives MainActivity and NowPlayingActivity end to end on the seeded library and checks what
 * MusicPlayer, the song rows, the dialogs and MusicUtils report afterwards. Each test starts fresh
 * from startLibrary: the fixture is seeded and MainActivity opened with no action, which shows the
 * songs in title order. The menu and drawer helpers click a row's popup item or a navigation
 * entry, then let the main looper run for a second so posted work lands before the asserts.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer;

import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.idle;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.nextStarted;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.start;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.a.SongListAdapter;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.MainActivity;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.NowPlayingActivity;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.MusicUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.widgets.FastScroller;

/** Song rows, their menu, pages and playback, on the library [3am, Alpha, Beta] = ids [2, 1, 3]. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void startLibrary() {
        MediaFixture.seed();
        // A null action opens the song list that rows() reads.
        activity = startMain(null);
    }

    private RecyclerView rows() {
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Flattens the player's queue to ids so it can be compared with assertArrayEquals.
     */
    private static long[] queue() {
        List<Song> queue = MusicPlayer.getQueue();
        long[] ids = new long[queue.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = queue.get(i).id;
        }
        return ids;
    }

    private void menu(int row, int item) {
        // getChildAt counts attached rows, so row 0 is the first on screen; with three songs every
        // row is attached.
        rows().getChildAt(row).findViewById(R.id.popup_menu).performClick();
        // The shadow's item listener is called directly, as a tap on the item would call it.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle(1000);
    }

    /**
     * performIdentifierAction runs the drawer item's action without opening the drawer.
     */
    private void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(1000);
    }

    @Test
    public void tappedRowPlaysTheListFromThereAndEveryViewShowsIt() {
        // Row 1 is Alpha (id 1): playback starts there while the queue keeps the whole list [2, 1,
        // 3].
        rows().getChildAt(1).performClick();
        idle(1000);
        assertArrayEquals(new long[]{2, 1, 3}, queue());
        assertTrue(MusicPlayer.isPlaying());
        View row = rows().getChildAt(1);
        // The playing row is marked by its title colour and a visible visualizer.
        assertEquals(0xffff4081, ((TextView) row.findViewById(R.id.song_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.visualizer).getVisibility());
        // The sliding layout's second child is the mini player.
        View miniPlayer = ((ViewGroup) activity.findViewById(R.id.sliding_layout)).getChildAt(1);
        assertEquals("Alpha", text(miniPlayer, R.id.song_title));
        assertEquals("Pause", text(miniPlayer, R.id.play_pause));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Alpha", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent widgets = null;
        // Keeps the last widget-update broadcast, so the assert sees the most recent song sent to
        // widgets.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            widgets = MusicPlayer.WIDGET_UPDATE.equals(broadcast.getAction()) ? broadcast : widgets;
        }
        assertEquals("Alpha 1", widgets.getStringExtra("title") + " " + widgets.getLongExtra("id", 0));
    }

    /**
     * Play next goes right after the current track, add to queue at the end; the Queue page
     * shows the result.
     */
    @Test
    public void rowMenuQueuesAndThePagesShowIt() {
        // Play on row 0 (3am, id 2) makes the queue [2, 1, 3] at position 0.
        menu(0, R.id.popup_song_play);
        // Play next on row 2 (Beta, id 3) inserts after position 0, giving [2, 3, 1, 3].
        menu(2, R.id.popup_song_play_next);
        // Add to queue on row 1 (Alpha, id 1) appends, giving [2, 3, 1, 3, 1]; the current track
        // stays id 2.
        menu(1, R.id.popup_song_addto_queue);
        assertArrayEquals(new long[]{2, 3, 1, 3, 1}, queue());
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        drawer(R.id.nav_queue);
        assertEquals(5, rows().getAdapter().getItemCount());
        // The folder page lists /sdcard/Music/jazz first, and that folder holds only Beta.
        drawer(R.id.nav_folders);
        ListView folders = (ListView) activity.findViewById(R.id.list);
        assertEquals("/sdcard/Music/jazz", folders.getItemAtPosition(0));
        folders.performItemClick(null, 0, 0);
        assertEquals("Beta", ((SongListAdapter) rows().getAdapter()).getSong(0).title);
        assertEquals(1, rows().getAdapter().getItemCount());
    }

    @Test
    public void rowMenuOpensAlbumArtistAndShare() {
        // Row 0 is 3am, of album 10.
        menu(0, R.id.popup_song_goto_album);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals("navigate_album", album.getAction());
        assertEquals(10, album.getLongExtra("album_id", 0));
        // Row 2 is Beta, by artist 2.
        menu(2, R.id.popup_song_goto_artist);
        Intent artist = shadowOf(activity).getNextStartedActivity();
        assertEquals("navigate_artist", artist.getAction());
        assertEquals(2, artist.getLongExtra("artist_id", 0));
        menu(0, R.id.popup_song_share);
        // The chooser wraps the send intent in EXTRA_INTENT, and 3am's id 2 gives the stream uri
        // below.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://media/external/audio/media/2"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndTheSong() {
        menu(1, R.id.popup_song_delete);
        // "No" leaves all three rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertEquals(3, rows().getAdapter().getItemCount());
        menu(1, R.id.popup_song_delete);
        // "Yes" removes Alpha's row from the list and from MediaStore, so only two of the three
        // ids still resolve.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertEquals(2, rows().getAdapter().getItemCount());
        assertTrue(MusicUtils.getSongsForIds(app, new long[]{2, 1, 3}).size() == 2);
    }

    /**
     * An empty name makes no playlist; a named one gets the song, a picked one gets it last; in
     * the playlist page the rows slide in and "remove from playlist" works.
     */
    @Test
    public void playlistsAreMadeFilledOpenedAndEmptied() {
        // Each pass picks item 0 of the playlist dialog to get the name prompt. The empty name
        // must create nothing, and "Mix" must create a playlist holding row 0 (3am).
        for (String name : new String[]{"", "Mix"}) {
            menu(0, R.id.popup_song_addto_playlist);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(prompt).getView()).setText(name);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // idle(0) runs what the click posted without moving the clock.
            idle(0);
            assertEquals(name.isEmpty(), MusicUtils.getPlaylists(app).isEmpty());
        }
        // The empty name left this toast behind.
        assertEquals(app.getString(R.string.playlist_name_empty), ShadowToast.getTextOfLatestToast());
        menu(1, R.id.popup_song_addto_playlist);
        // With Mix existing, item 1 picks it. Alpha is appended after 3am, so it sits at index 1
        // in play order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        long mix = MusicUtils.getPlaylists(app).keySet().iterator().next();
        assertEquals("Alpha", MusicUtils.getPlaylistSongs(app, mix).get(1).title);

        // Opens the playlist page, then its only playlist, Mix, with rows [3am, Alpha].
        drawer(R.id.nav_playlists);
        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
        idle(1000);
        assertEquals(2, rows().getAdapter().getItemCount());
        // Row 0 slides in because animateAllItems returns true.
        assertFalse(shadowOf(rows().getChildAt(0)).getAnimations().isEmpty());
        // Removing row 0 takes 3am out of Mix, both in the list and in MediaStore.
        menu(0, R.id.popup_song_remove_playlist);
        // On the playlist page the row menu shows the remove item.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.popup_song_remove_playlist).isVisible());
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals(1, MusicUtils.getPlaylistSongs(app, mix).size());
        assertEquals("Alpha", MusicUtils.getPlaylistSongs(app, mix).get(0).title);
        // Play on the remaining row starts Alpha, id 1.
        menu(0, R.id.popup_song_play);
        assertEquals(1, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void fastScrollerShowsTheSectionOfTheRowItReaches() {
        FastScroller scroller = (FastScroller) activity.findViewById(R.id.fastscroller);
        // Child 0 is the bubble, the first view FastScroller adds.
        TextView bubble = (TextView) scroller.getChildAt(0);
        // A DOWN at x = 10 lies left of the strip and is refused.
        assertFalse(scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0)));
        // A DOWN on the strip at y = 0 reaches row 0, 3am, whose section is "#".
        assertTrue(scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, scroller.getWidth() - 1, 0, 0)));
        assertEquals("#", bubble.getText().toString());
        // Dragging to the bottom reaches the last row, Beta, whose section is "B".
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, scroller.getWidth() - 1, scroller.getHeight(), 0));
        assertEquals("B", bubble.getText().toString());
        // An adapter built without songs answers an empty section for row 0.
        assertEquals("", new SongListAdapter(activity, null, false, false).getSectionText(0));
    }

    @Test
    public void openedAudioFileIsQueuedPlayedAndShownNowPlaying() {
        // A file uri is matched to the library by path: beta.mp3 becomes a queue of id 3 and opens
        // the now-playing screen.
        start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/sdcard/Music/jazz/beta.mp3"))));
        assertArrayEquals(new long[]{3}, queue());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(NowPlayingActivity.class.getName(), nextStarted());
        // A content uri for id 1 plays with the uri string as the current song's path.
        Uri song = Uri.parse("content://media/external/audio/media/1");
        start(MainActivity.class, new Intent(Intent.ACTION_VIEW, song));
        assertEquals(song.toString(), MusicPlayer.getCurrentSong().path);
        start(MainActivity.class, new Intent(Intent.ACTION_VIEW)); // no data: nothing to open
    }

    @Test
    public void nowPlayingControlsChangeTrackAndState() {
        // Queue [2, 1, 3] playing from index 0, so 3am is current.
        MusicPlayer.playAll(app, new long[]{2, 1, 3}, 0, -1, MusicUtils.QueueOrigin.NA, false);
        View screen = start(NowPlayingActivity.class, null).findViewById(R.id.container);
        assertEquals("3am", text(screen, R.id.song_title));
        // Next moves to Alpha, and idle(100) lets the screen update.
        screen.findViewById(R.id.next).performClick();
        idle(100);
        assertEquals("Alpha", text(screen, R.id.song_title));
        assertEquals("Ann", text(screen, R.id.song_artist));
        // Pausing flips the button label to "Play".
        screen.findViewById(R.id.play_pause).performClick();
        idle(100);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals("Play", text(screen, R.id.play_pause));
        // Previous goes back to 3am and resumes playback, so the label reads "Pause" again.
        screen.findViewById(R.id.previous).performClick();
        idle(100);
        assertEquals("3am", text(screen, R.id.song_title));
        assertEquals("Pause", text(screen, R.id.play_pause));
    }

    /** A finished track moves on to the next; the last one ends playback on itself. */
    @Test
    public void finishedTracksMoveOnUntilTheLast() {
        // Two tracks of 180000 ms each, from the fixture's media info.
        MusicPlayer.playAll(app, new long[]{1, 3}, 0, -1, MusicUtils.QueueOrigin.NA, false);
        // 181000 ms runs one second past the end of Alpha, so playback has moved on to Beta.
        idle(181000);
        assertEquals(3, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        // Another 181000 ms ends Beta; with no next track the player stays on id 3 and stops.
        idle(181000);
        assertEquals(3, MusicPlayer.getCurrentAudioId());
        assertFalse(MusicPlayer.isPlaying());
    }
}
