// Stand-in for Glide's request options: a placeholder and an error drawable.
package com.bumptech.glide.request;

public class RequestOptions {
    private final int placeholderResId;
    private int errorResId;

    private RequestOptions(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    public static RequestOptions placeholderOf(int placeholderResId) {
        return new RequestOptions(placeholderResId);
    }

    public RequestOptions error(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    // Read by com.bumptech.glide.Glide, which is in another package.
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }
}
