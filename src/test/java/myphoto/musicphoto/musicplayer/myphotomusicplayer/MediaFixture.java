/*
 * Sets up the Robolectric environment the tests run in and gives helpers to start activities and
 * advance time. seed must run before any activity starts, because it registers the content
 * provider that MediaStore uris reach and then inserts the rows through it. start, idle and
 * nextStarted drive the paused main looper and read the stack of started activities.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import mediastore.MediaStoreStandIn;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.MainActivity;

/**
 * A phone's media store as the tests and the start example find it: the stand-in provider with
 * three songs (ids 1 to 3) of two albums, two artists and two folders. MediaPlayer plays any
 * source for three minutes, and storage is granted.
 */
public class MediaFixture {

    public static void seed() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Every data source reports 180000 ms with no preparation delay, so playback can only end
        // through looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Inserted in this order, so Alpha, 3am and Beta take ids 1, 2 and 3, the ids the tests
        // use.
        addSong("Alpha", "Ann", 1, "First", 10, "/sdcard/Music/rock/alpha.mp3");
        addSong("3am", "Ann", 1, "First", 10, "/sdcard/Music/rock/3am.mp3");
        addSong("Beta", "Bob", 2, "Second", 20, "/sdcard/Music/jazz/beta.mp3");
    }

    private static void addSong(String title, String artist, long artistId, String album, long albumId, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ARTIST_ID, artistId);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.DURATION, 180000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Starts the activity as the system would, and runs the main looper past its start delays. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; the looper is
        // advanced afterwards.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        return activity;
    }

    public static MainActivity startMain(String action) {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(action));
    }

    public static String nextStarted() {
        // Pops the oldest start not yet read. With nothing started, getComponent is called on null
        // and throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
