/*
 * Binds ThemeItem objects to grid cells of the fixed layout_theme layout. Each cell gets its
 * preview drawable, and the lock icon shows only while the item is not unlocked. Lock state is
 * read when a cell is bound, so code that flips an item's unlocked flag calls f() to rebind the
 * cells.
 */
package com.brarinix.wavemusicplayer.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.data.model.ThemeItem;

import java.util.List;

/**
 * Theme grid cells: the preview, with a lock mark while the theme is locked.
 */
public class ThemeAdapter extends ArrayAdapter<ThemeItem> {

    public ThemeAdapter(Context context, List<ThemeItem> themes) {
        super(context, R.layout.layout_theme, themes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.layout_theme, parent, false);
        ThemeItem theme = getItem(position);
        ((ImageView) cell.findViewById(R.id.iv_theme_preview)).setImageResource(theme.getPreviewResId());
        // GONE when unlocked, so a recycled cell that showed a lock loses it.
        cell.findViewById(R.id.iv_theme_lock).setVisibility(theme.isUnlocked() ? View.GONE : View.VISIBLE);
        return cell;
    }

    /** Redraws the cells, e.g. after AdsHelper unlocked a theme. */
    public void f() {
        notifyDataSetChanged();
    }
}
