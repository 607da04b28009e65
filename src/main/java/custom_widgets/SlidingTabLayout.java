/*
 * Builds one centred TextView per page of a ViewPager, moves the pager when a tab is tapped, and
 * follows the pager's page changes back to the tabs. select flags the child views and stores the
 * index in selected, which onDraw reads to underline that child. Set the text colour and
 * distributeEvenly before setViewPager, because new tabs read them only when they are built;
 * setTabTextColor also recolours tabs already built.
 */
package custom_widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab strip for a ViewPager: a tab per page title, a tap selects that page, and the selected tab
 * is marked (selected state for the text colours, an underline in the indicator colour).
 */
public class SlidingTabLayout extends LinearLayout {

    ColorStateList tabTextColor;
    boolean distributeEvenly;
    Paint indicatorPaint = new Paint();
    /**
     * Index of the highlighted tab, starting at 0; onDraw draws nothing when no child has this
     * index, as with an empty adapter.
     */
    int selected;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // ViewGroup skips onDraw by default, so without this call the indicator would never be
        // painted.
        setWillNotDraw(false);
    }

    public void setTabTextColor(ColorStateList colors) {
        tabTextColor = colors;
        // Every child is cast to TextView, which holds because setViewPager adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(colors);
        }
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp in pixels, truncated; at density 2.0 this is 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            if (tabTextColor != null) {
                tab.setTextColor(tabTextColor);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip's width equally among the tabs; otherwise
            // each tab is as wide as its text.
            addView(tab, distributeEvenly ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Keeps the tabs in step whether the page changes by a swipe or by a tab tap; scroll
        // progress is ignored, so the underline jumps to the new tab instead of sliding.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Marks the pager's current page at once, since the listener reports only later page
        // changes.
        select(viewPager.getCurrentItem());
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            // A 3 dp band along the bottom edge spanning the selected tab from left to right; at
            // density 2.0 it is 6 px tall.
            float thickness = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
