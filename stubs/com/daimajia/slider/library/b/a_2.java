// Stands in for com.daimajia.slider.library.SliderTypes.BaseSliderView: a slide's image url, scale type, bundle and click listener.
package com.daimajia.slider.library.b;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public abstract class a_2 {

    final Context context;
    String url;
    c_2 scaleType = c_2.Fit;
    private Bundle bundle;
    private b_2 listener;

    protected a_2(Context context) {
        this.context = context;
    }

    // image(url)
    public a_2 a(String url) {
        this.url = url;
        return this;
    }

    // setScaleType(type)
    public a_2 a(c_2 scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    // bundle(bundle)
    public a_2 a(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    // getBundle()
    public Bundle f() {
        return bundle;
    }

    // setOnSliderClickListener(listener)
    public a_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    public abstract View getView();

    void click() {
        if (listener != null)
            listener.a(this);
    }

    // Stands in for BaseSliderView.OnSliderClickListener.
    public interface b_2 {
        // onSliderClick
        void a(a_2 slider);
    }

    // Stands in for BaseSliderView.ScaleType.
    public enum c_2 {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType imageScaleType;

        c_2(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }
}
