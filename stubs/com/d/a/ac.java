// Stands in for com.squareup.picasso.Target.
package com.d.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ac {

    // onBitmapLoaded
    void a(Bitmap bitmap, t.d_2 from);

    // onBitmapFailed
    void a(Drawable errorDrawable);

    // onPrepareLoad
    void b(Drawable placeHolderDrawable);
}
