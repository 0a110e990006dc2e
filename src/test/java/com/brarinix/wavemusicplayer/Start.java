/*
 * Stores one song, opens the home screen and fails unless it has exactly five tabs. It then writes
 * the tab titles and the drawer's menu titles to standard output.
 */
package com.brarinix.wavemusicplayer;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as a phone would (permissions granted, network up, the launcher screen opened)
 * and prints the home screen's tabs and drawer items.
 */
public class Start extends AppTestBase {
    @Test
    public void start() {
        addSong(1, "First light", "Ana", "Dawn", 10);
        ActivityHome home = startHome();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getChildCount());
        System.out.println("Home screen reached. Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The cast holds because the TabLayout stub builds every tab as a TextView.
            String title = ((TextView) tabs.getChildAt(i)).getText().toString();
            // A tab with an empty title shows only its icon, so it is printed by description.
            System.out.println("  " + (title.isEmpty() ? "(favourites icon)" : title));
        }
        NavigationView drawer = home.findViewById(R.id.nav_view);
        System.out.println("Drawer items:");
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            System.out.println("  " + drawer.getMenu().getItem(i).getTitle());
        }
    }
}
