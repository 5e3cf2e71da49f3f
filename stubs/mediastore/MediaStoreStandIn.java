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

/**
 * Stand-in for the device's media store, for the start example and the tests, which register it
 * for the authority "media"; main code never does. SQLite tables hold the songs, the playlists and
 * their members, and the images, under MediaStore's column names. A new image row gets a new empty
 * file, which openFile opens. There is no album art: its URIs throw FileNotFoundException.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final int AUDIO = 1;
    private static final int AUDIO_ITEM = 2;
    private static final int PLAYLISTS = 3;
    private static final int MEMBERS = 4;
    private static final int IMAGES = 5;
    private static final int IMAGE_ITEM = 6;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String MEMBER_SONGS = "(SELECT members._id AS _id, playlist_id, audio_id, play_order,"
            + " title, artist, artist_id, album, album_id, _data, duration, is_music"
            + " FROM members JOIN audio ON audio._id = members.audio_id)";

    static {
        matcher.addURI("media", "external/audio/media", AUDIO);
        matcher.addURI("media", "external/audio/media/#", AUDIO_ITEM);
        matcher.addURI("media", "external/audio/playlists", PLAYLISTS);
        matcher.addURI("media", "external/audio/playlists/#/members", MEMBERS);
        matcher.addURI("media", "external/images/media", IMAGES);
        matcher.addURI("media", "external/images/media/#", IMAGE_ITEM);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, _data TEXT, duration INTEGER, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, title TEXT, description TEXT, _data TEXT)");
        return true;
    }

    /**
     * The table a URI stands for, and the row or playlist it names as the first condition.
     */
    private static String[] target(Uri uri, boolean reading) {
        switch (matcher.match(uri)) {
            case AUDIO:
                return new String[]{"audio", null};
            case AUDIO_ITEM:
                return new String[]{"audio", uri.getLastPathSegment()};
            case PLAYLISTS:
                return new String[]{"playlists", null};
            case MEMBERS:
                return new String[]{reading ? MEMBER_SONGS : "members", uri.getPathSegments().get(3)};
            case IMAGES:
                return new String[]{"images", null};
            case IMAGE_ITEM:
                return new String[]{"images", uri.getLastPathSegment()};
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(Uri uri, String selection) {
        String id = matcher.match(uri) == MEMBERS ? "playlist_id=?" : "_id=?";
        String own = target(uri, false)[1] == null ? null : id;
        if (own == null || selection == null) {
            return own == null ? selection : own;
        }
        return own + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String id = target(uri, false)[1];
        if (id == null) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = id;
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(target(uri, true)[0], projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String[] target = target(uri, false);
        if (target[1] != null) {
            row.put("playlist_id", Long.parseLong(target[1]));
        }
        if (matcher.match(uri) == IMAGES) {
            try {
                row.put("_data", File.createTempFile("image", ".jpg", getContext().getFilesDir()).getPath());
            } catch (IOException e) {
                return null;
            }
        }
        return ContentUris.withAppendedId(uri, db.insert(target[0], null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(target(uri, false)[0], where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(target(uri, false)[0], values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Opens an image row's file; every other URI, album art among them, has none.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != IMAGE_ITEM) {
            throw new FileNotFoundException("No file for " + uri);
        }
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null) {
            throw new FileNotFoundException("No row for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
