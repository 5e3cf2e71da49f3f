/*
 * Opens the app's screens through explicit intents. Album and artist jumps reopen MainActivity
 * with an action string and an id extra: "navigate_album" with "album_id", and "navigate_artist"
 * with "artist_id". The receiving side must use the same strings, and the tests check them. The
 * now-playing helpers use nothing of their arguments beyond the activity.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.DefaultBgActivity;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.MainActivity;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.NowPlayingActivity;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.SettingsActivity;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.NowPlayingFragment;

public class NavigationUtils {

    /** The transition flag is not used here. */
    public static void openNowPlaying(Activity context, boolean withAnimations) {
        context.startActivity(new Intent(context, NowPlayingActivity.class));
    }

    /** One now-playing fragment serves every id, "theme2" included. */
    public static Fragment getNowPlayingFragment(String fragmentId) {
        return new NowPlayingFragment();
    }

    public static void goToAlbum(Context context, long albumId) {
        // Album 10 gives action navigate_album with extra album_id = 10.
        context.startActivity(new Intent(context, MainActivity.class)
                .setAction("navigate_album").putExtra("album_id", albumId));
    }

    public static void goToArtist(Context context, long artistId) {
        // Same pattern for artists: artist 2 gives navigate_artist with artist_id = 2.
        context.startActivity(new Intent(context, MainActivity.class)
                .setAction("navigate_artist").putExtra("artist_id", artistId));
    }

    public static void openSettings(Activity context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    public static void openDefaultBackground(Activity context) {
        context.startActivity(new Intent(context, DefaultBgActivity.class));
    }
}
