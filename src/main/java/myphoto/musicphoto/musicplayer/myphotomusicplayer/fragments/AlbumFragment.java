/*
 * Lists the songs of one album by handing the base class a column-and-id selection.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments;

import android.provider.MediaStore;

/** The songs of one album. */
public class AlbumFragment extends SongListFragment {

    /** The transition flag and name are not used here. */
    public static AlbumFragment newInstance(long albumId, boolean useTransition, String transitionName) {
        AlbumFragment fragment = new AlbumFragment();
        // SongListFragment.showContent turns these arguments into a column=? query on the album
        // id.
        fragment.setArguments(selection(MediaStore.Audio.Media.ALBUM_ID, albumId));
        return fragment;
    }
}
