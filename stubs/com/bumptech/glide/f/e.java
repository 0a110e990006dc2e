// Stand-in for Glide's request options: a placeholder and an error drawable.
package com.bumptech.glide.f;

public class e {
    private final int placeholderResId;
    private int errorResId;

    private e(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    public static e a(int placeholderResId) {
        return new e(placeholderResId);
    }

    public e c(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    // Read by com.bumptech.glide.c_2, which is in another package.
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }
}
