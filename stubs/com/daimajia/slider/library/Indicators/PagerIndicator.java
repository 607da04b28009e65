// Stands in for com.daimajia.slider.library.Indicators.PagerIndicator: only its visibility values are named.
package com.daimajia.slider.library.Indicators;

public class PagerIndicator {

    public enum IndicatorVisibility {
        Visible, Invisible
    }
}
