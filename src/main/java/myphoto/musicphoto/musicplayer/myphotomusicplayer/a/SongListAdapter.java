/*
 * Shows a list of songs in a RecyclerView and turns taps into playback and library actions.
 * bindView fills each row from the Song at that index, highlights the song the player reports as
 * current, and optionally slides rows in. Tapping a row plays the whole list as a queue starting
 * at that row. Each row's popup menu can queue, share, delete or open the song's album or artist.
 * In playlist mode it can also remove the song from the playlist. The mutators keep songs and
 * songIds aligned by index, but the RecyclerView is notified only in the remove-from-playlist
 * path.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.a;

import android.graphics.Color;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.MusicPlayer;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.d.PlaylistDialog;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.g.Song;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.MusicUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.NavigationUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.SettingsUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.ThemeUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.widgets.FastScrollIndexer;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.widgets.MusicVisualizer;

/**
 * Adapter for song rows. songIds holds the song ids in list order and is rebuilt whenever the
 * list changes; every play action uses it as the queue.
 */
public class SongListAdapter extends RecyclerView.Adapter implements FastScrollIndexer {

    /**
     * Index of a second row that a row tap redraws along with the tapped row. Nothing in this
     * class writes it, so it stays 0 unless set from outside.
     */
    public int selectedPosition;
    private List<Song> songs;
    private AppCompatActivity activity;
    private boolean inPlaylistMode;
    private boolean animateItems;
    private long playlistId;
    /**
     * Parallel to songs: songIds[i] is songs.get(i).id. The constructor, insertSong, setSongs and
     * removeSong each rebuild it, so it never outlives a list change made through this adapter.
     */
    private long[] songIds;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 qualify on first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Read once here and passed to the theme engine whenever the current song's accent colour is
     * looked up.
     */
    private String themeKey;

    public SongListAdapter(AppCompatActivity context, List<Song> songs, boolean inPlaylistMode, boolean animateItems) {

        this.songs = songs;
        activity = context;
        this.inPlaylistMode = inPlaylistMode;
        // Must run after songs is assigned, because buildSongIds sizes and fills the array from
        // songs through getItemCount.
        songIds = buildSongIds();
        themeKey = ThemeUtils.getThemeKey(context);

        this.animateItems = animateItems;

    }

    /**
     * Animates a row only when its position is beyond every position animated before. For example,
     * after rows 0 to 12 have slid in, scrolling back to row 8 shows no animation, while row 13
     * still animates.
     */
    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation =
                    AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    /* Sets up the popup menu */
    private void setupPopupMenu(final SongViewHolder holder, final int position) {
        // A fresh listener is set on every bind, replacing the one left by the holder's previous
        // row.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, as a removal moves the rows below up.
                final int position = holder.getAdapterPosition();
                PopupMenu popup =
                        new PopupMenu(activity, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        long[] songId;
                        switch (item.getItemId()) {
                            case R.id.popup_song_play_next:
                                // The single-element array lets one song go through the same
                                // array-based MusicPlayer calls as a full queue.
                                songId = new long[]{songs.get(position).id};
                                MusicPlayer.playNext(activity, songId, -1L, MusicUtils.QueueOrigin.NA);
                                break;
                            case R.id.popup_song_play:

                                // Passes the whole list rather than one id. With 10 songs and row
                                // 3 chosen, all 10 ids are queued and playback starts at index 3.
                                MusicPlayer.playAll(activity, songIds, position, -1L, MusicUtils.QueueOrigin.NA, false);
                                break;
                            case R.id.popup_song_addto_queue:
                                songId = new long[]{songs.get(position).id};
                                MusicPlayer.addToQueue(activity, songId, -1L, MusicUtils.QueueOrigin.NA);
                                break;
                            case R.id.popup_song_addto_playlist:
                                PlaylistDialog.newInstance(songs.get(position)).show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                break;
                            case R.id.popup_song_goto_album:
                                NavigationUtils.goToAlbum(activity, songs.get(position).albumId);
                                break;
                            case R.id.popup_song_goto_artist:
                                NavigationUtils.goToArtist(activity, songs.get(position).artistId);
                                break;
                            case R.id.popup_song_share:
                                // Replaces the process-wide VM policy with one built with nothing
                                // enabled, so no VM checks apply from this point onward, not just
                                // for this share.
                                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                                MusicUtils.shareTrack(activity, songs.get(position).id);
                                break;
                            case R.id.popup_song_delete:
                                songId = new long[]{songs.get(position).id};
                                // The dialog receives this adapter and the row index along with
                                // the id and title.
                                MusicUtils.showDeleteDialog(activity, songs.get(position).title, songId, SongListAdapter.this, position);
                                break;
                            case R.id.popup_song_remove_playlist:
                                MusicUtils.removeFromPlaylist(activity, songs.get(position).id, playlistId);
                                // The row leaves the backing list first, and then
                                // notifyItemRemoved is called with the same index.
                                removeSong(position);
                                SongListAdapter.this.notifyItemRemoved(position);
                                break;
                            default:
                                break;
                        }
                        // Returning false tells PopupMenu the click was not consumed.
                        return false;
                    }
                });
                popup.inflate(R.menu.popup_song);
                popup.show();

                // The remove-from-playlist item is made visible only in playlist mode. It is
                // changed on the already shown menu, after inflate.
                if (inPlaylistMode) {
                    popup.getMenu().findItem(R.id.popup_song_remove_playlist).setVisible(true);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so buildSongIds then returns a zero-length array instead of
        // failing.
        return songs != null ? songs.size() : 0;
    }

    /**
     * Both branches build the same holder type, so both layouts must provide every view id that
     * SongViewHolder looks up.
     */
    public SongViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        SongViewHolder holder;
        View itemView;
        if (inPlaylistMode) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song_playlist, null);
            holder = new SongViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song, null);
            holder = new SongViewHolder(itemView);
        }

        return holder;
    }

    /**
     * Keeps songIds in step with the list but does not notify the RecyclerView; the caller has to
     * send the matching notify call.
     */
    public void insertSong(int position, Song song) {
        songs.add(position, song);
        songIds = buildSongIds();
    }

    /**
     * Used only by the remove-from-playlist action. It stays 0 until this is called.
     */
    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((SongViewHolder) holder, position);
    }

    /**
     * Swaps the list reference and rebuilds ids without any notify call; the caller decides how to
     * refresh the view.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        songIds = buildSongIds();
    }

    public void bindView(SongViewHolder holder, int position) {
        Song item = songs.get(position);
        holder.titleView.setText(item.title);
        holder.artistView.setText(item.artistName);

        ImageLoader.getInstance().displayImage(MusicUtils.getAlbumArtUri(item.albumId).toString(),
                holder.albumArtView, new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.ic_empty_music2).resetViewBeforeLoading(true).build());

        // The highlight is decided from the player's state at bind time. A row changes colour only
        // when it is bound again, as the row tap's notifyItemChanged calls do.
        if (MusicPlayer.getCurrentAudioId() == item.id) {
            holder.titleView.setTextColor(com.musicmp3.appthemeengine.Config.accentColor(activity, themeKey));
            if (MusicPlayer.isPlaying()) {
                holder.visualizer.setColor(com.musicmp3.appthemeengine.Config.accentColor(activity, themeKey));
                holder.visualizer.setVisibility(View.VISIBLE);
            } else {
                holder.visualizer.setVisibility(View.GONE);
            }
        } else {
            // Set title color to white
            if (inPlaylistMode) {
                holder.titleView.setTextColor(Color.WHITE);
                // "#80ffffff" is ARGB white with alpha 0x80, about half transparent.
                holder.artistView.setTextColor(Color.parseColor("#80ffffff"));
            } else {
                holder.titleView.setTextColor(Color.WHITE);
                holder.artistView.setTextColor(Color.parseColor("#80ffffff"));
            }
            holder.visualizer.setVisibility(View.GONE);
        }

        // Slide items in when animations are enabled
        if (animateItems && inPlaylistMode && SettingsUtils.getInstance(activity).isAnimationEnabled()
                && (MusicUtils.animateAllItems() || position > 10)) {
            animateItem(holder.itemView, position);
        }

        setupPopupMenu(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Copies each song's id in list order. Songs with ids 7, 3 and 9 give {7, 3, 9}; a null or
     * empty list gives an empty array.
     */
    public long[] buildSongIds() {
        long[] ret = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            ret[i] = songs.get(i).id;
        }
        return ret;
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    @Override
    public String getSectionText(int position) {
        if (songs == null || songs.size() == 0) {
            return "";
        }
        // Uses the title's first character as is, so "abc" gives "a" and case is kept. Any digit
        // maps to "#", so "3 Doors" gives "#".
        Character ch = songs.get(position).title.charAt(0);
        if (Character.isDigit(ch)) {
            return "#";
        } else {
            return Character.toString(ch);
        }
    }

    /**
     * Rows after the removed one shift up one index. songIds is rebuilt so later play actions use
     * the shifted order.
     */
    public void removeSong(int position) {
        songs.remove(position);
        songIds = buildSongIds();
    }

    /**
     * Holds one row's views and handles taps on the whole row. The popup menu button is wired
     * separately by setupPopupMenu.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView titleView;
        protected TextView artistView;
        protected ImageView albumArtView;
        protected ImageView menuButton;
        private MusicVisualizer visualizer;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_title);
            artistView = itemView.findViewById(R.id.song_artist);
            albumArtView = itemView.findViewById(R.id.albumArt);
            menuButton = itemView.findViewById(R.id.popup_menu);
            visualizer = itemView.findViewById(R.id.visualizer);
            Log.e("First","Yes");
            // The row itself is the click target, so a tap anywhere except the menu button starts
            // playback.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {

            // Playback starts 100 ms after the tap, and the two notifyItemChanged calls follow 50 ms
            // later, about 150 ms in total. getAdapterPosition() is read when each runnable runs,
            // not at tap time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the row has left the adapter by this time, getAdapterPosition() returns
                    // RecyclerView.NO_POSITION (-1), and that value is what reaches playAll.
                    MusicPlayer.playAll(activity, songIds, SongViewHolder.this.getAdapterPosition(), -1L, MusicUtils.QueueOrigin.NA, false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinding both rows lets bindView re-read the player's current audio
                            // id and move the highlight and visualizer.
                            SongListAdapter.this.notifyItemChanged(SongListAdapter.this.selectedPosition);
                            SongListAdapter.this.notifyItemChanged(SongViewHolder.this.getAdapterPosition());
                        }
                    }, 50);
                }
            }, 100);
        }
    }

}
