/*
 * Inflates the layout once and wires its three buttons to ThemedActivity.PLAYBACK_CONTROLS. All
 * drawing happens in onResume, which ThemedActivity also calls on each playback change, so the
 * screen follows MusicPlayer's current song.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.MusicPlayer;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.ThemedActivity;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.MusicUtils;

/**
 * The current song's album art, title and artist, with previous, play/pause and next. It shows
 * the current state on every resume and playback change.
 */
public class NowPlayingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nowplaying, container, false);
        // The shared listener tells the buttons apart by id, so these ids must match the ones it
        // switches on.
        for (int id : new int[]{R.id.previous, R.id.play_pause, R.id.next}) {
            view.findViewById(id).setOnClickListener(ThemedActivity.PLAYBACK_CONTROLS);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Song song = MusicPlayer.getCurrentSong();
        ThemedActivity.showSong(getView(), song);
        // With no song the URI is null and the placeholder is shown, and art that fails to load
        // falls back to the same image. resetViewBeforeLoading clears the old cover first, so a
        // previous album's art does not stay visible while the new one loads.
        ImageLoader.getInstance().displayImage(song == null ? null : MusicUtils.getAlbumArtUri(song.albumId).toString(),
                (ImageView) getView().findViewById(R.id.albumArt),
                new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.ic_empty_music2)
                        .showImageForEmptyUri(R.drawable.ic_empty_music2).resetViewBeforeLoading(true).build());
    }
}
