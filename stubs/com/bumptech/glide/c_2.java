// Stand-in for Glide's image loader: loads a drawable id or a content Uri into an ImageView,
// synchronously, with the options' placeholder first and their error drawable where the Uri
// can't be read.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.f.e;

import java.io.InputStream;

public class c_2 {
    private final Context context;
    private Object model;
    private e options;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 b(Context context) {
        return new c_2(context);
    }

    // a content Uri or an Integer drawable id
    public c_2 a(Object model) {
        this.model = model;
        return this;
    }

    public c_2 a(e options) {
        this.options = options;
        return this;
    }

    public void a(ImageView target) {
        if (options != null && options.getPlaceholderResId() != 0) {
            target.setImageResource(options.getPlaceholderResId());
        }
        if (model instanceof Integer) {
            target.setImageResource((Integer) model);
            return;
        }
        Bitmap bitmap = null;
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
