/*
 * Checks the search screen from start to finish. Three songs are stored, and the home toolbar's
 * search button opens the search activity. Each text typed into the field is then checked against
 * the rows listed and the no-result label. The queries show that matching ignores case and
 * accents: "CAFÉ" finds "Café noir" by its title and "Road" by its artist "Les Cafes". They also
 * show that tapping a result row starts playing that row's song.
 */
package com.brarinix.wavemusicplayer;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivitySearch;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestBase {
    @Test
    public void typingListsMatchesAndTapPlays() {
        addSong(1, "Café noir", "Ann", "A", 10);
        addSong(2, "Rain", "Bob", "B", 20);
        addSong(3, "Road", "Les Cafes", "C", 30);
        ActivityHome home = startHome();
        home.findViewById(R.id.ib_toolbar_search).performClick();
        ActivitySearch search = follow(home, ActivitySearch.class);
        EditText text = search.findViewById(R.id.ed_search);
        ListView list = search.findViewById(R.id.lv_search);
        TextView none = search.findViewById(R.id.tv_search_no_result);

        text.setText("CAFÉ");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Café noir", title(list, 0));
        assertEquals("Road", title(list, 1));
        assertEquals(View.GONE, none.getVisibility());

        text.setText("jazz");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, none.getVisibility());

        text.setText("cafe");
        // Row 1 of the "cafe" results is Road, so song 3 must become the current, playing song.
        row(list, 1).performClick();
        idle(0);
        assertTrue(PlayMedia.isPlaying());
        assertEquals(3, PlayMedia.currentSong.getId());
    }

    private static String title(ListView list, int i) {
        return text(row(list, i), R.id.tv_song_title);
    }
}
