// Stands in for com.squareup.picasso.Picasso: hands on to the real Picasso 2.5.2.
package com.d.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;

public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    // with(context)
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    // load(path)
    public x a(String path) {
        return new x(picasso.load(path));
    }

    // load(file)
    public x a(File file) {
        return new x(picasso.load(file));
    }

    // Stands in for Picasso.LoadedFrom.
    public enum d_2 {
        MEMORY, DISK, NETWORK
    }
}
