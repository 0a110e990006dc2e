/*
 * Pairs a theme's preview drawable, shown in the grid, with its background drawable. unlocked
 * starts false, so every theme begins locked until setUnlocked(true), and ThemeAdapter shows a
 * lock on each locked item.
 */
package com.brarinix.wavemusicplayer.data.model;

/**
 * One theme of the theme screen: its preview and background drawable ids.
 */
public class ThemeItem {
    private int previewResId;
    private int backgroundResId;
    private boolean unlocked;

    public ThemeItem(int previewResId, int backgroundResId) {
        this.previewResId = previewResId;
        this.backgroundResId = backgroundResId;
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
