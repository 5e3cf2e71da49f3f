package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media store, for the start example and the tests, which register it
 * for the authority "media"; main code never does. SQLite tables hold the songs, the playlists and
 * their members, and the images, under MediaStore's column names. A new image row gets a new empty
 * file, which openFile opens. There is no album art: its URIs throw FileNotFoundException.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String[] PATHS = {"external/audio/media", "external/audio/media/#",
            "external/audio/playlists", "external/audio/playlists/#/members", "external/images/media",
            "external/images/media/#"};
    private static final String[] TABLES = {"audio", "audio", "playlists", "members", "images", "images"};
    private static final int MEMBERS = 3;
    private static final int IMAGES = 4;
    private static final String MEMBER_SONGS = "(SELECT members._id AS _id, playlist_id, audio_id, play_order,"
            + " title, artist, artist_id, album, album_id, _data, duration, is_music"
            + " FROM members JOIN audio ON audio._id = members.audio_id)";
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            matcher.addURI("media", PATHS[i], i);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Each provider instance opens an empty in-memory database, so the store holds only rows
        // inserted during the run, unlike Android's media store, which lists the media files it
        // finds on the device.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, _data TEXT, duration INTEGER, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, title TEXT, description TEXT, _data TEXT)");
        return true;
    }

    private static int match(Uri uri) {
        int match = matcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** The row or the playlist that the URI names (odd matches), or null. */
    private static String named(Uri uri) {
        return match(uri) % 2 == 0 ? null : uri.getPathSegments().get(3);
    }

    private static String where(Uri uri, String selection) {
        if (named(uri) == null) {
            return selection;
        }
        String own = match(uri) == MEMBERS ? "playlist_id=?" : "_id=?";
        return selection == null ? own : own + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (named(uri) == null) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(named(uri));
        args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(match(uri) == MEMBERS ? MEMBER_SONGS : TABLES[match(uri)], projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (match(uri) == MEMBERS) {
            row.put("playlist_id", Long.parseLong(named(uri)));
        } else if (match(uri) == IMAGES) {
            try {
                row.put("_data", File.createTempFile("image", ".jpg", getContext().getFilesDir()).getPath());
            } catch (IOException e) {
                return null;
            }
        }
        return ContentUris.withAppendedId(uri, db.insert(TABLES[match(uri)], null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLES[match(uri)], where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, unlike Android's media store, which accepts updates to its
        // rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI here, unlike Android's media store, which answers with a MIME
        // type for the audio, playlist and image URIs it serves.
        return null;
    }

    /** Opens an image row's file; every other URI, album art among them, has none. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only an image row has a file here; album art URIs throw, unlike Android's media store,
        // which serves album art through them.
        if (matcher.match(uri) != IMAGES + 1) {
            throw new FileNotFoundException("No file for " + uri);
        }
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
