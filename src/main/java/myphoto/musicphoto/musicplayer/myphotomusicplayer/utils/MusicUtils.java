/*
 * Reads songs and playlists from the external MediaStore audio tables and writes playlist
 * membership and deletions back. getSongs, getSongsForIds and getPlaylistSongs all build Song
 * objects through querySongs, which fixes the column order the Song constructor receives. The row
 * menu's actions (share, delete and playlist changes) call the content resolver directly.
 * needsStoragePermission reports whether storage access must be asked for at run time.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.utils;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.a.SongListAdapter;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;

/** Songs and playlists from the device's MediaStore, and the row menu's actions on them. */
public class MusicUtils {

    public enum QueueOrigin {
        NA
    }

    public static boolean needsStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /** Song lists slide in from their first row, not only past row 10. */
    public static boolean animateAllItems() {
        return true;
    }

    /** The music rows that match the selection (all of them for null), by title. */
    public static List<Song> getSongs(Context context, String selection, String[] selectionArgs) {
        // Only rows flagged as music are kept. A selection such as artist_id=? becomes
        // "is_music!=0 AND artist_id=?", and selectionArgs fill its placeholders.
        String where = MediaStore.Audio.Media.IS_MUSIC + "!=0" + (selection == null ? "" : " AND " + selection);
        // Here the media table's own _ID column is the song id.
        return querySongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                where, selectionArgs, MediaStore.Audio.Media.TITLE);
    }

    /** The songs with these ids, in the ids' order; ids no longer on the device are left out. */
    public static List<Song> getSongsForIds(Context context, long[] ids) {
        // Indexes the whole library by id once, so each requested id below is a single map lookup.
        Map<Long, Song> byId = new HashMap<>();
        for (Song song : getSongs(context, null, null)) {
            byId.put(song.id, song);
        }
        List<Song> songs = new ArrayList<>();
        // Duplicate ids give the same song twice. On the test library, ids [3, 9, 1] give [Beta,
        // Alpha].
        for (long id : ids) {
            if (byId.containsKey(id)) {
                songs.add(byId.get(id));
            }
        }
        return songs;
    }

    public static List<Song> getPlaylistSongs(Context context, long playlistId) {
        // AUDIO_ID makes each Song's id the audio row's id, not the member row's, and PLAY_ORDER
        // sorts the rows in the order the playlist plays.
        return querySongs(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    private static List<Song> querySongs(Context context, Uri uri, String idColumn, String selection,
                                         String[] selectionArgs, String sortOrder) {
        // The column order is fixed: the cursor indexes 0 to 6 below read id, album id, artist id,
        // title, artist, album and file path, in this order.
        String[] projection = {idColumn, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA};
        List<Song> songs = new ArrayList<>();
        // A null cursor leaves the list empty instead of failing.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
            cursor.close();
        }
        return songs;
    }

    /** Playlist names by id, in name order. */
    public static Map<Long, String> getPlaylists(Context context) {
        // A LinkedHashMap keeps the cursor's name order when iterated.
        Map<Long, String> playlists = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                playlists.put(cursor.getLong(0), cursor.getString(1));
            }
            cursor.close();
        }
        return playlists;
    }

    public static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // Returns the new playlist's id, parsed from the last segment of the inserted row's uri.
        return ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
    }

    /** Adds the song as the playlist's last member. */
    public static void addToPlaylist(Context context, long songId, long playlistId) {
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor = context.getContentResolver().query(members,
                new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
        // Rows come highest play order first, so the first row holds the maximum. An empty
        // playlist starts at 1, and orders 1 and 2 give 3.
        int playOrder = 1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                playOrder = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder);
        context.getContentResolver().insert(members, values);
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        // Deletes every member row for this song, so a song listed twice leaves the playlist
        // entirely.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{String.valueOf(songId)});
    }

    public static void shareTrack(Context context, long id) {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
    }

    /**
     * Asks first; yes deletes the songs' files and MediaStore rows and takes the row out of the
     * list.
     */
    public static void showDeleteDialog(final Context context, String title, final long[] ids,
                                        final SongListAdapter adapter, final int position) {
        // The negative button has no listener, so "no" only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_song, title))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Paths are re-read from MediaStore at click time, and ids already gone
                        // are skipped.
                        for (Song song : getSongsForIds(context, ids)) {
                            // For each song found, both the file and its MediaStore row are
                            // removed.
                            new File(song.path).delete();
                            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(song.id)});
                        }
                        // The row at position leaves the adapter after the loop, whatever the
                        // deletes returned; notifyItemRemoved then animates only that row away.
                        adapter.removeSong(position);
                        adapter.notifyItemRemoved(position);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
