/*
 * Loads every song once, collects their parent folders and shows those folders as names. The tap
 * handler filters that same loaded list instead of querying again, so it sees the library as it
 * was when the names were shown.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.MusicUtils;

/** The folders that hold songs; a tap lists the songs in that folder. */
public class FolderFragment extends SongListFragment {

    @Override
    protected void showContent() {
        final List<Song> songs = MusicUtils.getSongs(getActivity(), null, null);
        // A TreeSet drops duplicate folders and sorts them by string order, so each folder appears
        // once and in order.
        TreeSet<String> folders = new TreeSet<>();
        for (Song song : songs) {
            folders.add(new File(song.path).getParent());
        }
        showNames(folders, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String folder = (String) parent.getItemAtPosition(position);
                List<Song> inFolder = new ArrayList<>();
                for (Song song : songs) {
                    // A song counts only if its parent is exactly this folder; songs in subfolders
                    // are left out.
                    if (folder.equals(new File(song.path).getParent())) {
                        inFolder.add(song);
                    }
                }
                // false shows the songs as plain rows, not in playlist mode.
                showSongs(inFolder, false);
            }
        });
    }
}
