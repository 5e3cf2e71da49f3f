/*
 * An immutable record: every field is final and set once in the constructor.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.g;

/** One song, as a MediaStore audio row describes it. */
public class Song {

    /**
     * MediaStore ids; MusicPlayer.loadPath sets all three to -1 when the file has no MediaStore
     * row.
     */
    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;
    /**
     * Either a file path or a content: URI string; MusicPlayer.open uses that prefix to decide how
     * to open it.
     */
    public final String path;

    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName,
                String path) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.path = path;
    }
}
