// Stands in for com.squareup.picasso.RequestCreator: hands on to the real one.
package com.d.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class x {

    // Picasso holds a target weakly: the app's anonymous targets are kept here until they are called.
    private static final Set<Target> pending = new HashSet<>();

    private final RequestCreator creator;

    x(RequestCreator creator) {
        this.creator = creator;
    }

    // placeholder(resId)
    public x a(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    // resize(width, height)
    public x a(int targetWidth, int targetHeight) {
        creator.resize(targetWidth, targetHeight);
        return this;
    }

    // into(imageView)
    public void a(ImageView imageView) {
        creator.into(imageView);
    }

    // into(target)
    public void a(final ac target) {
        Target adapter = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                target.a(bitmap, t.d_2.valueOf(from.name()));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
                target.a(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.b(placeHolderDrawable);
            }
        };
        pending.add(adapter);
        creator.into(adapter);
    }
}
