/*
 * Lists MusicPlayer's queue instead of running a MediaStore query.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.MusicPlayer;

/** The current queue, kept up to date on every resume and playback change. */
public class QueueFragment extends SongListFragment {

    @Override
    protected void showContent() {
        showSongs(MusicPlayer.getQueue(), false);
    }

    @Override
    public void onResume() {
        // The adapter gets a fresh copy of the queue before super.onResume calls
        // notifyDataSetChanged, so the rows redraw with the new queue.
        adapter.setSongs(MusicPlayer.getQueue());
        super.onResume();
    }
}
