/*
 * Gives each screen subclass three things: a theme chosen before any view exists, a playback
 * receiver that is live from onStart to onStop, and a mini player bound by setupSlidingPanel. A
 * PLAYSTATE_CHANGED broadcast reaches playbackReceiver, which redraws the mini player and calls
 * onResume on every resumed fragment so each one re-reads MusicPlayer. PLAYBACK_CONTROLS and
 * showSong are static, so fragments such as NowPlayingFragment share the same controls and text
 * binding without holding a reference to the activity.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.musicmp3.appthemeengine.customizers.ActivityThemeCustomizer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.MusicPlayer;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.NavigationUtils;

/**
 * Base of the player's screens. It applies the theme an ActivityThemeCustomizer asks for, turns
 * MusicPlayer's broadcasts into onPlaybackStateChanged while started, and runs the sliding
 * panel's mini player.
 */
public class ThemedActivity extends AppCompatActivity {

    /** Previous, next and play/pause, on the mini player and the now-playing screen alike. */
    public static final View.OnClickListener PLAYBACK_CONTROLS = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.previous:
                    MusicPlayer.previous();
                    break;
                case R.id.next:
                    MusicPlayer.next();
                    break;
                // Any view id other than previous and next, play_pause included, toggles playback.
                default:
                    MusicPlayer.playOrPause();
                    break;
            }
        }
    };

    /**
     * Registered in onStart and unregistered in onStop, so only started screens react to playback
     * changes.
     */
    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPlaybackStateChanged();
        }
    };

    /**
     * Null until setupSlidingPanel runs; showMiniPlayer does nothing while it is null, so screens
     * without a panel still get fragment updates.
     */
    private View miniPlayer;

    /** Shows the song's title and artist, and play or pause, in the views under root. */
    public static void showSong(View root, Song song) {
        ((TextView) root.findViewById(R.id.song_title)).setText(song == null ? "" : song.title);
        ((TextView) root.findViewById(R.id.song_artist)).setText(song == null ? "" : song.artistName);
        ((TextView) root.findViewById(R.id.play_pause)).setText(MusicPlayer.isPlaying() ? R.string.pause : R.string.play);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the theme is in place before any view is
        // inflated.
        if (this instanceof ActivityThemeCustomizer) {
            setTheme(((ActivityThemeCustomizer) this).getActivityTheme());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(playbackReceiver, new IntentFilter(MusicPlayer.PLAYSTATE_CHANGED));
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws an exception.
        unregisterReceiver(playbackReceiver);
        super.onStop();
    }

    /** Shows the new state in the mini player, and in the fragments, which show it on resume. */
    public void onPlaybackStateChanged() {
        showMiniPlayer(MusicPlayer.getCurrentSong());
        // Calling onResume directly reruns each fragment's refresh code. Only resumed fragments
        // get the call, and SongListFragment and NowPlayingFragment then redraw from MusicPlayer.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                fragment.onResume();
            }
        }
    }

    /**
     * The panel's second child is the mini player: play/pause works there, and a tap elsewhere on
     * it opens now playing.
     */
    public void setupSlidingPanel(SlidingUpPanelLayout panel) {
        // Index 1 relies on the layout placing the mini player as the panel's second child.
        miniPlayer = panel.getChildAt(1);
        miniPlayer.findViewById(R.id.play_pause).setOnClickListener(PLAYBACK_CONTROLS);
        miniPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.openNowPlaying(ThemedActivity.this, false);
            }
        });
    }

    public void showMiniPlayer(Song song) {
        if (miniPlayer != null) {
            showSong(miniPlayer, song);
        }
    }
}
