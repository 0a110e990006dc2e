/*
 * Shows a grid of albums and lets the user reorder it from a popup menu on the sort button. The
 * album list sits in a static field that setAlbums or refresh fills, so every instance of this
 * fragment reads and sorts the same list. onCreateView binds that list to the grid through
 * bindAdapter and wires the menu. Each choice sorts or reverses the list in place and then tells
 * the current adapter to redraw.
 */
package com.brarinix.wavemusicplayer.View.favourite;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.brarinix.wavemusicplayer.data.model.Album;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class AlbumFragment extends android.support.v4.app.Fragment {

    /**
     * Static, so it is shared by all instances and outlives any one of them. It must hold a list
     * before onCreateView runs, because the sort handlers call Collections.sort and reverse on it
     * directly.
     */
    private static List<Album> albums;
    private com.brarinix.wavemusicplayer.View.adapter.AlbumAdapter adapter ;

    /**
     * At most one of these flags is true. It is true only right after an ascending sort by its
     * key, which makes the next tap for that key reverse instead of sort.
     */
    private boolean sortedByName = false;
    private boolean sortedBySize = false;
    private GridView albumGrid;
    private ImageButton sortButton;

    @SuppressLint("ValidFragment")
    public void setAlbums(List<Album> albumList) {
        albums = albumList;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View alview = inflater.inflate(R.layout.fragment_album, null);
        albumGrid = alview.findViewById(R.id.gv_album);
        sortButton = alview.findViewById(R.id.ib_album_sort) ;

        // bindAdapter uses albumGrid, so the grid lookup above must come first.
        bindAdapter(albums);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), v);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                // The handler below switches on ids 1 and 2. The header has id 0 and, like any
                // other id, falls to the default branch, which changes nothing but still redraws.
                popup.getMenu().add(Menu.NONE, 0, Menu.NONE, "Sort by");
                popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "-- Name");
                popup.getMenu().add(Menu.NONE, 2, Menu.NONE, "-- Size");
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1:
                                // The first Name choice sorts ascending by name. The next Name
                                // choice reverses the current order. Repeated taps therefore
                                // alternate between ascending and descending. A sort by one key
                                // clears the other key's flag.
                                if (!sortedByName) {
                                    sortedByName = true;
                                    sortedBySize = false;
                                    Collections.sort(albums, new Comparator<Album>() {
                                        @Override
                                        public int compare(Album object1, Album object2) {
                                            return compareAlbumName(object1, object2);
                                        }

                                        public int compareAlbumName(Album album1, Album album2) {
                                            // String.compareTo orders by character code, so
                                            // capitalised names come first: "Zed" sorts ahead of
                                            // "abc".
                                            return album1.getName().compareTo(album2.getName());
                                        }
                                    });
                                } else {
                                    sortedByName = false;
                                    Collections.reverse(albums);
                                }
                                break;
                            case 2:
                                // With sizes 3, 1, 2, the first Size tap sorts to 1, 2, 3 and sets
                                // the flag. The second tap reverses to 3, 2, 1 and clears it. The
                                // third sorts ascending again. A Name sort in between clears this
                                // flag, so the next Size tap sorts.
                                if (!sortedBySize) {
                                    sortedBySize = true;
                                    sortedByName = false;
                                    Collections.sort(albums, new Comparator<Album>() {
                                        @Override
                                        public int compare(Album object1, Album object2) {
                                            return compareAlbumSize(object1, object2);
                                        }

                                        public int compareAlbumSize(Album a1, Album a2) {
                                            return Integer.compare(a1.getSize(), a2.getSize());
                                        }
                                    });
                                } else {
                                    sortedBySize = false;
                                    Collections.reverse(albums);
                                }
                                break;
                            default:
                                break;
                        }
                        // The list changed in place, so the grid shows the new order only after
                        // this notification.
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                });
            }
        });
        return alview;
    }

    /**
     * Each call builds a new adapter and installs it in the grid. The field then holds the newest
     * one, which is the one the sort handler notifies.
     */
    private void bindAdapter(List<Album> list) {
        adapter = new com.brarinix.wavemusicplayer.View.adapter.AlbumAdapter(getContext(), R.layout.layout_album, list);
        albumGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Needs albumGrid, so call it only after onCreateView. From then on, sorts here reorder
     * MusicLibrary.albums itself.
     */
    public void refresh() {
        albums = MusicLibrary.albums;
        bindAdapter(albums);
    }
}
