/*
 * onCreateView inflates a layout that holds both a RecyclerView of songs and a ListView of names,
 * then hooks the fast scroller to the RecyclerView. It then calls showContent, which subclasses
 * override to choose what to list. showSongs and showNames switch which of the two lists is
 * visible, and showSongs also replaces adapter, which subclasses and onResume use afterwards.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.a.SongListAdapter;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.MusicUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.widgets.FastScroller;

/**
 * A page of song rows beside a fast scroller. It lists the songs whose column holds the id given
 * in its arguments, or all songs without arguments; some pages first list names to open.
 */
public class SongListFragment extends Fragment {

    /**
     * Null until showSongs runs, and replaced rather than reused each time songs are shown.
     */
    protected SongListAdapter adapter;
    private RecyclerView recyclerView;
    private ListView names;

    /**
     * Builds the arguments that showContent reads: the column name and the id to match.
     */
    protected static Bundle selection(String column, long id) {
        Bundle args = new Bundle();
        args.putString("column", column);
        args.putLong("id", id);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        names = view.findViewById(R.id.list);
        ((FastScroller) view.findViewById(R.id.fastscroller)).setRecyclerView(recyclerView);
        // showContent runs only after both lists have been found, because showSongs and showNames
        // use them.
        showContent();
        return view;
    }

    protected void showContent() {
        Bundle args = getArguments();
        // Without arguments every song is listed. With arguments the query is column=? and the id
        // is its single argument, so an id of 42 is passed as the string "42".
        showSongs(args == null ? MusicUtils.getSongs(getActivity(), null, null)
                : MusicUtils.getSongs(getActivity(), args.getString("column") + "=?",
                new String[]{String.valueOf(args.getLong("id"))}), false);
    }

    /** Playlist mode also lets the rows slide in. */
    protected void showSongs(List<Song> songs, boolean playlistMode) {
        adapter = new SongListAdapter((AppCompatActivity) getActivity(), songs, playlistMode, playlistMode);
        recyclerView.setAdapter(adapter);
        // Only one of the two lists is visible at a time.
        recyclerView.setVisibility(View.VISIBLE);
        names.setVisibility(View.GONE);
    }

    protected void showNames(Collection<String> items, AdapterView.OnItemClickListener listener) {
        // Copied into a List because ArrayAdapter needs one, while items may be a Set or a map's
        // values.
        names.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_name, new ArrayList<>(items)));
        names.setOnItemClickListener(listener);
        names.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /** Binds the rows again, so the current track is marked. Playback changes call this too. */
    @Override
    public void onResume() {
        super.onResume();
        // adapter is null when a subclass has shown only names, as before a folder or playlist is
        // tapped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
