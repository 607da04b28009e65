// Stands in for com.daimajia.slider.library.SliderTypes.BaseSliderView: a slide's image url, scale type, bundle and click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {

    final Context context;
    String url;
    ScaleType scaleType = ScaleType.Fit;
    private Bundle bundle;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public abstract View getView();

    void click() {
        if (listener != null)
            listener.onSliderClick(this);
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    /**
     * Only Fit is defined here; the library's enum also has CenterCrop, CenterInside and
     * FitCenterCrop.
     */
    public enum ScaleType {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }
}
