package com.brarinix.wavemusicplayer.View.adapter;

import android.widget.BaseAdapter;

public abstract class ThemeAdapter extends BaseAdapter {
    public void f() {
        notifyDataSetChanged();
    }
}
