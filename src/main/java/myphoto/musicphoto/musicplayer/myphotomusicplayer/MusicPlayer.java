/*
 * Holds a static queue of Song objects, an index into it and at most one MediaPlayer, all shared
 * by every caller in the process. init must run before anything else, because notifyChange,
 * loadPath and the notification and widget methods all use the stored context. Queue edits and
 * navigation first move position and then call open. open releases the old player, builds a new
 * one for the song at position and broadcasts the change. Pausing and resuming reuse the existing
 * player, and listeners read the new state back through getCurrentSong, isPlaying and getQueue.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.NowPlayingActivity;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.MusicUtils;

/**
 * Keeps the queue and plays it through one MediaPlayer. Every change of track or play state is
 * sent as a PLAYSTATE_CHANGED broadcast, which ThemedActivity turns into onPlaybackStateChanged.
 */
public class MusicPlayer {

    /**
     * Sent with setPackage, so only this app's receivers get it; it carries no extras, so
     * receivers read the state back from the static getters.
     */
    public static final String PLAYSTATE_CHANGED = "myphoto.musicphoto.musicplayer.myphotomusicplayer.PLAYSTATE_CHANGED";
    /** Carries the current track to home-screen widgets. */
    public static final String WIDGET_UPDATE = "myphoto.musicphoto.musicplayer.myphotomusicplayer.WIDGET_UPDATE";
    /**
     * One channel and one fixed notification id, so each updateNotification replaces the
     * notification already posted instead of adding another.
     */
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Set by init and never cleared; every broadcast and MediaStore lookup in this class goes
     * through it.
     */
    private static Context context;
    private static final List<Song> queue = new ArrayList<>();
    /**
     * Index of the current song in queue, with -1 meaning none; getCurrentSong checks both bounds,
     * so a position past the end also reads as no song.
     */
    private static int position = -1;
    /**
     * Null until open succeeds, and null again after release or a failed prepare; isPlaying and
     * play both treat null as stopped.
     */
    private static MediaPlayer player;

    /** A finished track moves on to the next one; after the last one playback stops there. */
    private static final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Example: with three songs and position 2, the test 2 < 2 fails, so position stays on
            // the last song and only the broadcast goes out.
            if (position < queue.size() - 1) {
                position++;
                open(true);
            } else {
                notifyChange();
            }
        }
    };

    public static void init(Context appContext) {
        context = appContext;
        // Releasing first drops any player left over from an earlier init.
        release();
        queue.clear();
        position = -1;
    }

    /**
     * The given songs become the queue, played from position. The source, origin and shuffle flag
     * are not used here.
     */
    public static void playAll(Context context, long[] ids, int position, long sourceId,
                               MusicUtils.QueueOrigin origin, boolean forceShuffle) {
        queue.clear();
        // The queue holds whatever getSongsForIds returns, and position is not checked against it;
        // a position outside the list makes open find no song and only broadcast.
        queue.addAll(MusicUtils.getSongsForIds(context, ids));
        MusicPlayer.position = position;
        open(true);
    }

    public static void playNext(Context context, long[] ids, long sourceId, MusicUtils.QueueOrigin origin) {
        // Inserting at position + 1 puts the songs right after the current one, and with position
        // -1 that is the front of the queue; the current track keeps playing.
        queue.addAll(position + 1, MusicUtils.getSongsForIds(context, ids));
        notifyChange();
    }

    public static void addToQueue(Context context, long[] ids, long sourceId, MusicUtils.QueueOrigin origin) {
        // Appends without touching position or the player.
        queue.addAll(MusicUtils.getSongsForIds(context, ids));
        notifyChange();
    }

    public static void clearQueue() {
        release();
        queue.clear();
        position = -1;
        notifyChange();
    }

    /** Makes the file the queue's one track: the MediaStore song with that path, if any. */
    public static void loadPath(String path) {
        // The path is matched exactly against the MediaStore data column.
        List<Song> songs = MusicUtils.getSongs(context, MediaStore.Audio.Media.DATA + "=?", new String[]{path});
        queue.clear();
        // When no row matches, a placeholder with ids of -1 and the file name as title stands in,
        // so the file can still play; getCurrentAudioId then returns -1.
        queue.add(songs.isEmpty() ? new Song(-1, -1, -1, new File(path).getName(), "", "", path) : songs.get(0));
        position = 0;
        // Prepared but not started; a later play starts this same player.
        open(false);
    }

    public static void play() {
        // With no player, as after init, clearQueue or a failed open, play prepares the current
        // song again from the start.
        if (player == null) {
            open(true);
        } else {
            player.start();
            notifyChange();
        }
    }

    public static void playOrPause() {
        if (isPlaying()) {
            player.pause();
            notifyChange();
        } else {
            play();
        }
    }

    public static void next() {
        // On the last song, next does nothing and sends no broadcast; previous behaves the same
        // way on the first song.
        if (position < queue.size() - 1) {
            position++;
            open(true);
        }
    }

    public static void previous() {
        if (position > 0) {
            position--;
            open(true);
        }
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static Song getCurrentSong() {
        return position >= 0 && position < queue.size() ? queue.get(position) : null;
    }

    public static long getCurrentAudioId() {
        Song song = getCurrentSong();
        return song == null ? -1 : song.id;
    }

    public static List<Song> getQueue() {
        // A copy, so callers cannot change the queue through the returned list.
        return new ArrayList<>(queue);
    }

    /**
     * Prepares the current song, and starts it when asked. A file that can't be read leaves the
     * player stopped.
     */
    private static void open(boolean start) {
        // The old player is released before the new one is made, so at most one exists at a time.
        release();
        Song song = getCurrentSong();
        if (song != null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(completionListener);
            try {
                // Strings starting with content: are content URIs and need the context to open;
                // anything else is treated as a file path.
                if (song.path.startsWith("content:")) {
                    player.setDataSource(context, Uri.parse(song.path));
                } else {
                    player.setDataSource(song.path);
                }
                player.prepare();
                if (start) {
                    player.start();
                }
            } catch (IOException e) {
                // On failure the half-built player is released and player becomes null; the
                // broadcast below still goes out, so screens show the stopped state.
                release();
            }
        }
        // Sent whether or not a current song was found.
        notifyChange();
    }

    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static void notifyChange() {
        context.sendBroadcast(new Intent(PLAYSTATE_CHANGED).setPackage(context.getPackageName()));
    }

    /**
     * Posts the now-playing notification, which opens NowPlayingActivity, or removes it when the
     * queue is empty.
     */
    public static void updateNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Song song = getCurrentSong();
        // With no current song the notification is removed, so it does not keep showing an old
        // track.
        if (song == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Notification channels exist only from API 26 on, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.now_playing), NotificationManager.IMPORTANCE_LOW));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // contents.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, NowPlayingActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The notification is ongoing only while playing, so the user can swipe away a paused
        // track's notification.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_empty_music2)
                .setContentTitle(song.title)
                .setContentText(song.artistName)
                .setContentIntent(open)
                .setOngoing(isPlaying())
                .build());
    }

    public static void updateWidgets() {
        Song song = getCurrentSong();
        // With no current song, id is -1 and title and artist are null.
        context.sendBroadcast(new Intent(WIDGET_UPDATE).setPackage(context.getPackageName())
                .putExtra("id", getCurrentAudioId())
                .putExtra("title", song == null ? null : song.title)
                .putExtra("artist", song == null ? null : song.artistName)
                .putExtra("playing", isPlaying()));
    }
}
