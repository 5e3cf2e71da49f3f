/*
 * Shows playlist names and, on a tap, that playlist's songs in playlist mode, telling the adapter
 * which playlist they came from.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.MusicUtils;

/** The playlists; a tap lists that playlist's songs in playlist mode. */
public class PlaylistFragment extends SongListFragment {

    @Override
    protected void showContent() {
        Map<Long, String> playlists = MusicUtils.getPlaylists(getActivity());
        // keySet and values of the same map iterate in the same order, so the tapped position
        // indexes ids correctly.
        final List<Long> ids = new ArrayList<>(playlists.keySet());
        showNames(playlists.values(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSongs(MusicUtils.getPlaylistSongs(getActivity(), ids.get(position)), true);
                // Must come after showSongs, because showSongs replaces adapter with a new one.
                adapter.setPlaylistId(ids.get(position));
            }
        });
    }
}
