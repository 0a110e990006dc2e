// Stand-in for Glide's image loader: loads a drawable id or a content Uri into an ImageView,
// synchronously, with the options' placeholder first and their error drawable where the Uri
// can't be read.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public class Glide {
    private final Context context;
    private Object model;
    private RequestOptions options;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    // a content Uri or an Integer drawable id
    public Glide load(Object model) {
        this.model = model;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(ImageView target) {
        if (options != null && options.getPlaceholderResId() != 0) {
            target.setImageResource(options.getPlaceholderResId());
        }
        if (model instanceof Integer) {
            target.setImageResource((Integer) model);
            return;
        }
        Bitmap bitmap = null;
        // Decoding runs on the calling thread with no cache, where Glide loads in the background;
        // a model that is neither an Integer nor a readable Uri ends at the error drawable.
        try (InputStream in = context.getContentResolver().openInputStream((Uri) model)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ex) {
            // unreadable: the error drawable below
        }
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        } else if (options != null && options.getErrorResId() != 0) {
            target.setImageResource(options.getErrorResId());
        }
    }
}
