// Stand-in for an image loader's request chain under packed names: each call hands on to Glide.
package com.dalnolin.mediakit.k0;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.dalnolin.mediakit.g1.f;

public class c {
    private final RequestManager manager;
    private RequestBuilder<Drawable> request;

    private c(RequestManager manager) {
        this.manager = manager;
    }

    public static c t(Context context) {
        return new c(Glide.with(context));
    }

    public c p(String path) {
        request = manager.load(path);
        return this;
    }

    public c R(int width, int height) {
        request = request.override(width, height);
        return this;
    }

    public c c() {
        request = request.centerCrop();
        return this;
    }

    public c a(f options) {
        request = request.apply(options.options);
        return this;
    }

    public void r0(ImageView view) {
        request.into(view);
    }
}
