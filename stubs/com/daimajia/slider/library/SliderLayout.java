// Stands in for com.daimajia.slider.library.SliderLayout: shows one slide at a time and moves to the next every duration.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class SliderLayout extends FrameLayout {

    private long duration = 4000;
    private int current;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            getChildAt(current).setVisibility(GONE);
            current = (current + 1) % getChildCount();
            getChildAt(current).setVisibility(VISIBLE);
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // This stand-in draws no indicator.
    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
    }

    public void addSlider(BaseSliderView slide) {
        View view = slide.getView();
        view.setVisibility(getChildCount() == 0 ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Sets the time each slide shows and (re)starts the cycle.
    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(cycle);
        // The cycle starts only here. The library's auto cycle starts without this call.
        postDelayed(cycle, duration);
    }

    public void stopAutoCycle() {
        removeCallbacks(cycle);
    }
}
