package com.brarinix.wavemusicplayer.View.favourite;

import android.support.v4.app.Fragment;

public class PlaylistFragment extends Fragment {
}
