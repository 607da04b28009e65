// Stands in for com.daimajia.slider.library.Indicators.PagerIndicator: only its visibility values are named.
package com.daimajia.slider.library.Indicators;

public class PagerIndicator {

    // Stands in for PagerIndicator.IndicatorVisibility.
    public enum a_2 {
        Visible, Invisible
    }
}
