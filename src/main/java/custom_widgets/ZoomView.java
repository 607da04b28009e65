/*
 * Passes every touch to a ScaleGestureDetector and applies the accumulated scale to the first
 * child only, pivoting at the pinch focus.
 */
package custom_widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container whose child is zoomed by pinching, between its own size and setMaxZoom times it.
 */
public class ZoomView extends FrameLayout {

    float maxZoom = 3f;
    float scale = 1f;
    ScaleGestureDetector detector;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Scale builds up across pinches and is kept within 1 and maxZoom: 2.5 times a
                // factor of 1.6 gives 4.0, cut to 3 by default; a maxZoom below 1 leaves the scale
                // at 1.
                scale = Math.max(1f, Math.min(scale * d.getScaleFactor(), maxZoom));
                View child = getChildAt(0);
                if (child != null) {
                    // The focus is in this container's coordinates, so subtracting the child's
                    // left and top gives the pivot in the child's own coordinates.
                    child.setPivotX(d.getFocusX() - child.getLeft());
                    child.setPivotY(d.getFocusY() - child.getTop());
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }
}
