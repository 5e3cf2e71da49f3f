/*
 * Lists the songs of one artist by handing the base class a column-and-id selection.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments;

import android.provider.MediaStore;

/** The songs of one artist. */
public class ArtistFragment extends SongListFragment {

    /** The transition flag and name are not used here. */
    public static ArtistFragment newInstance(long artistId, boolean useTransition, String transitionName) {
        ArtistFragment fragment = new ArtistFragment();
        // SongListFragment.showContent turns these arguments into a column=? query on the artist
        // id.
        fragment.setArguments(selection(MediaStore.Audio.Media.ARTIST_ID, artistId));
        return fragment;
    }
}
