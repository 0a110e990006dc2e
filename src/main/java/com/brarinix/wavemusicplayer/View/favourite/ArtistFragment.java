/*
 * Shows songs in a grid, labelled by artist, and lets the user reorder them by artist name or by
 * date added. The song list is a static field that setArtists or refresh fills, so all instances
 * share and sort the same list. onCreateView binds it to the grid through bindAdapter and wires a
 * popup menu whose choices sort or reverse the list in place. Each choice then redraws through the
 * current adapter. setUserVisibleHint redraws again when the page becomes visible, so edits made
 * elsewhere to the shared list appear.
 */
package com.brarinix.wavemusicplayer.View.favourite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class ArtistFragment extends android.support.v4.app.Fragment {
    /**
     * Static and shared by every instance. It must be set before onCreateView, since the sort
     * handlers work on it in place.
     */
    private static List<Song> artists;
    private com.brarinix.wavemusicplayer.View.adapter.ArtistAdapter adapter ;
    /**
     * At most one flag is true. It is true only right after an ascending sort by its key, so the
     * next tap for that key reverses the list instead of sorting it.
     */
    boolean sortedByName = false;
    boolean sortedByDay = false;

    private GridView artistGrid;
    private ImageButton sortButton;

    @SuppressLint("ValidFragment")
    public void setArtists(List<Song> ar) {
        artists = ar;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("rrrrrrrrrr", "onCreate");
        View arview = inflater.inflate(R.layout.fragment_artist, null);
        artistGrid = arview.findViewById(R.id.gv_artist);
        sortButton = arview.findViewById(R.id.ib_artist_sort) ;
        // Runs after the grid lookup, because bindAdapter installs the adapter on artistGrid.
        bindAdapter(artists);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(getContext(), v);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.getMenu().add(Menu.NONE, 0, Menu.NONE, "Sort by");
                // Ids 1 and 2 are the ones handled below. The header's id 0 matches no case.
                popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "-- Name");
                popup.getMenu().add(Menu.NONE, 2, Menu.NONE, "-- Day created");
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1: {
                                // The first Name choice sorts ascending by each song's artist. The
                                // next Name choice reverses the current order, so taps alternate
                                // direction. A sort by one key clears the other key's flag.
                                if (!sortedByName) {
                                    sortedByName = true;
                                    sortedByDay = false;
                                    Collections.sort(artists, new Comparator<Song>() {
                                        @Override
                                        public int compare(Song object1, Song object2) {
                                            return compareArtistName(object1, object2);
                                        }

                                        public int compareArtistName(Song a1, Song a2) {
                                            // Case-sensitive: String.compareTo puts capitals
                                            // first, so "Zed" sorts ahead of "abc".
                                            return a1.getArtist().compareTo(a2.getArtist());
                                        }
                                    });
                                } else {
                                    sortedByName = false;
                                    Collections.reverse(artists);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }

                            case 2: {
                                // Example with three songs added in order A, B, C, by date: the
                                // first tap orders them A, B, C and sets the flag. The second
                                // reverses to C, B, A and clears it. The third sorts ascending
                                // again.
                                if (!sortedByDay) {
                                    sortedByDay = true;
                                    sortedByName = false;
                                    Collections.sort(artists, new Comparator<Song>() {
                                        @Override
                                        public int compare(Song object1, Song object2) {
                                            return compareDateAdded(object1, object2);
                                        }

                                        public int compareDateAdded(Song a1, Song a2) {
                                            // Each date-added value is turned into its decimal
                                            // text, and those strings are compared with
                                            // String.compareTo.
                                            return String.valueOf(a1.getDateAdded()).compareTo(String.valueOf(a2.getDateAdded()));
                                        }
                                    });
                                } else {
                                    sortedByDay = false;
                                    Collections.reverse(artists);
                                }
                                // Each case redraws on its own. There is no default branch, so any
                                // other id, including the header's 0, returns true without a
                                // redraw.
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        return true;
                    }
                });
            }
        });
        return arview;
    }

    /**
     * Builds a new adapter on every call and installs it in the grid. The field keeps the newest
     * one, which the sort handler and setUserVisibleHint notify.
     */
    private void bindAdapter(List<Song> ar) {
        adapter = new com.brarinix.wavemusicplayer.View.adapter.ArtistAdapter(getContext(), R.layout.layout_artist, ar);
        artistGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * When the fragment becomes visible, the grid is redrawn so it reflects changes made to the
     * shared list meanwhile. A pager may say so before the view, and with it the adapter, exists;
     * the grid is then drawn when the view is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches to MusicLibrary.artists itself. Later sorts here reorder that list for anyone else
     * reading it too.
     */
    public void refresh() {
        artists = MusicLibrary.artists;
        // Uses artistGrid, so call this only after onCreateView.
        bindAdapter(artists);
    }
}
