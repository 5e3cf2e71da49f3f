/*
 * Keeps only the song id in its arguments, so the framework can rebuild the dialog after a
 * restart. onCreateDialog lists the playlists from MusicUtils.getPlaylists behind a first
 * new-playlist row. Tapping a playlist adds the song to it. Tapping the first row opens a second
 * dialog that asks for a name, creates the playlist and adds the song there.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.MusicUtils;

/** Adds a song to a playlist: "new playlist" first, then the playlists by name. */
public class PlaylistDialog extends DialogFragment {

    public static PlaylistDialog newInstance(Song song) {
        PlaylistDialog dialog = new PlaylistDialog();
        Bundle args = new Bundle();
        args.putLong("song_id", song.id);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final long songId = getArguments().getLong("song_id");
        Map<Long, String> playlists = MusicUtils.getPlaylists(context);
        // keySet and values of the same map iterate in the same order, so ids lines up with the
        // names added below.
        final List<Long> ids = new ArrayList<>(playlists.keySet());
        List<String> items = new ArrayList<>();
        // The extra first row moves every playlist down by one: tapping row 3 picks ids.get(2).
        items.add(getString(R.string.new_playlist));
        items.addAll(playlists.values());
        return new AlertDialog.Builder(context)
                .setTitle(R.string.add_to_playlist)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 is always the new-playlist entry.
                        if (which == 0) {
                            askName(context, songId);
                        } else {
                            MusicUtils.addToPlaylist(context, songId, ids.get(which - 1));
                        }
                    }
                })
                .create();
    }

    /** The new playlist is made only with a name; an empty one is refused with a message. */
    private static void askName(final Context context, final long songId) {
        // Static and given the context explicitly, so the name dialog uses no state of this
        // fragment after the list dialog closes.
        final EditText name = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.new_playlist)
                .setView(name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming first means a name made only of spaces counts as empty.
                        String text = name.getText().toString().trim();
                        if (text.isEmpty()) {
                            Toast.makeText(context, R.string.playlist_name_empty, Toast.LENGTH_SHORT).show();
                        } else {
                            // The song goes into the playlist whose id createPlaylist returns.
                            MusicUtils.addToPlaylist(context, songId, MusicUtils.createPlaylist(context, text));
                        }
                    }
                })
                .show();
    }
}
