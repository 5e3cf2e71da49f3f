package myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments;

/** All the songs on the device. */
public class LibraryFragment extends SongListFragment {
}
