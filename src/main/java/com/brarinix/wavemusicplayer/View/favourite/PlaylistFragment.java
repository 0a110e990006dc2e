/*
 * Lists the user's playlists from MusicDatabase, each with a song count taken from
 * playlist_content, and adds rows for the most played and recently played songs and a button for a
 * new playlist. loadPlaylists rebuilds the list on every resume, whenever the tab becomes visible,
 * and after a rename or delete. The fragment listens to its PlaylistAdapter2, where a row tap
 * opens ActivityCustomPlaylist. It also listens to the long-press PlaylistBottomSheet, whose two
 * options rename or delete the playlist.
 */
package com.brarinix.wavemusicplayer.View.favourite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.View.Activity.ActivityCreatePlaylist;
import com.brarinix.wavemusicplayer.View.Activity.ActivityCustomPlaylist;
import com.brarinix.wavemusicplayer.View.adapter.AlbumAdapter;
import com.brarinix.wavemusicplayer.View.adapter.PlaylistAdapter2;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;
import com.brarinix.wavemusicplayer.data.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlists tab: the user's playlists with their song counts, the most played and recently
 * played songs, and a control to make a new playlist.
 */
public class PlaylistFragment extends Fragment
        implements PlaylistBottomSheet.PlaylistActionListener, PlaylistAdapter2.PlaylistSelectListener {
    private ListView playlistView;
    /**
     * Filled by loadPlaylists and indexed by row position; the sheet callbacks look up the
     * position they are given here, so it must be the list the adapter was built from.
     */
    private List<Playlist> playlists;
    private MusicDatabase database;
    /**
     * Replaced on each long press; the option callbacks dismiss whichever sheet was shown last.
     */
    private PlaylistBottomSheet optionsSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        playlistView = view.findViewById(R.id.lv_playlist);
        database = new MusicDatabase(getContext());

        view.findViewById(R.id.tv_playlist_most_played).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumAdapter.openSongList(getContext(), new ArrayList<>(database.getMostPlayedIds()), "Most played");
            }
        });
        view.findViewById(R.id.tv_playlist_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumAdapter.openSongList(getContext(), new ArrayList<>(database.getRecentPlayIds()), "Recently played");
            }
        });
        view.findViewById(R.id.ib_playlist_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askName(null);
            }
        });
        return view;
    }

    /**
     * Runs the query with the list id as a bound argument and returns the song ids stored for that
     * playlist. Its size is the row's count, and the list itself is what a tap passes on.
     */
    private ArrayList<Integer> songIdsOf(int listId) {
        return database.querySongIds("SELECT song_id FROM playlist_content WHERE list_id = ?", String.valueOf(listId));
    }

    private void loadPlaylists() {
        playlists = database.queryPlaylists("");
        for (Playlist playlist : playlists) {
            // Counts are kept on the Playlist objects, which PlaylistAdapter2 reads when it binds
            // a row.
            playlist.setSongCount(songIdsOf(playlist.getListId()).size());
        }
        // The rows of the "add to playlist" dialog; here a tap opens the playlist instead.
        playlistView.setAdapter(new PlaylistAdapter2(getContext(), R.layout.layout_custom_playlist, playlists, -1, this) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The superclass binds the name, the count and the tap listener; this subclass
                // only adds the long press.
                View row = super.getView(position, convertView, parent);
                final Playlist playlist = getItem(position);
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        optionsSheet = new PlaylistBottomSheet();
                        optionsSheet.configure(getContext(), position, playlist.getListName(),
                                String.valueOf(playlist.getSongCount()), PlaylistFragment.this);
                        optionsSheet.show(getFragmentManager(), optionsSheet.getTag());
                        // Returning true consumes the long press, so the row's click listener does
                        // not fire as well.
                        return true;
                    }
                });
                return row;
            }
        });
    }

    @Override
    public void onPlaylistChosen(int listId, long songId) {
        // Finds the tapped playlist by id to get its name; the intent carries its song ids queried
        // afresh, its id and customKey set to true.
        for (Playlist playlist : playlists) {
            if (playlist.getListId() == listId) {
                Intent intent = new Intent(getContext(), ActivityCustomPlaylist.class);
                intent.putIntegerArrayListExtra(ActivityCustomPlaylist.songIdListKey, songIdsOf(listId));
                intent.putExtra(ActivityCustomPlaylist.listNameKey, playlist.getListName());
                intent.putExtra(ActivityCustomPlaylist.listIdKey, listId);
                intent.putExtra(ActivityCustomPlaylist.customKey, true);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Asks for a name: with no old name it opens ActivityCreatePlaylist for a new playlist,
     * otherwise it renames the playlist of that name.
     */
    private void askName(final String oldName) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_playlist_name);
        final EditText nameText = dialog.findViewById(R.id.ed_playlist_name);
        nameText.setText(oldName);
        dialog.findViewById(R.id.btn_playlist_name_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameText.getText().toString();
                // A null old name means creation: the entered name and an empty id list go to
                // ActivityCreatePlaylist with createNew set, and that screen does the saving.
                // Otherwise the rename runs here and the list reloads at once.
                if (oldName == null) {
                    Intent intent = new Intent(getContext(), ActivityCreatePlaylist.class);
                    intent.putExtra("listName", name);
                    intent.putExtra("createNew", true);
                    intent.putIntegerArrayListExtra("idList", new ArrayList<Integer>());
                    getContext().startActivity(intent);
                } else {
                    database.renamePlaylist("user_playlist", oldName, name);
                    loadPlaylists();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onFirstOptionClick(int position, String listName) {
        // The sheet is dismissed before the name dialog opens.
        optionsSheet.dismiss();
        askName(listName);
    }

    @Override
    public void onSecondOptionClick(int position, String listName) {
        // The row's position gives the id, and the reload afterwards keeps positions matched to
        // the new list.
        database.deletePlaylist(listName, playlists.get(position).getListId());
        optionsSheet.dismiss();
        loadPlaylists();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPlaylists();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when the tab becomes visible, so changes made elsewhere show without a resume.
        if (isVisibleToUser) {
            loadPlaylists();
        }
    }
}
