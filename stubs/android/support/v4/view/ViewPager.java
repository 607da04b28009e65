// Stand-in for the support library's ViewPager: a FrameLayout that keeps the pages next to the
// current one, as the library does, and shows only the current page's view.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike the library, this stub stacks pages in a FrameLayout, sets every view but the current
 * page's to GONE, and touch never swipes between them.
 */
public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int currentItem;
    private final Map<Integer, Object> pages = new TreeMap<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Map.Entry<Integer, Object> page : pages.entrySet()) {
                this.adapter.destroyItem(this, page.getKey(), page.getValue());
            }
            pages.clear();
            this.adapter.viewPager = null;
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.viewPager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && !pages.isEmpty()) {
            return;
        }
        currentItem = item;
        populate();
        // The library may smooth-scroll and report scroll states. Here listeners get
        // onPageSelected, then one onPageScrolled at offset 0, and onPageScrollStateChanged is
        // never called.
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    void dataSetChanged() {
        for (Iterator<Map.Entry<Integer, Object>> it = pages.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> page = it.next();
            if (adapter.getItemPosition(page.getValue()) == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
                it.remove();
            }
        }
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        populate();
    }

    /** Keeps the current page and its neighbours, and shows the current one. */
    private void populate() {
        int count = adapter.getCount();
        for (Iterator<Map.Entry<Integer, Object>> it = pages.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> page = it.next();
            if (Math.abs(page.getKey() - currentItem) > 1 || page.getKey() >= count) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
                it.remove();
            }
        }
        for (int position = Math.max(0, currentItem - 1); position <= Math.min(count - 1, currentItem + 1); position++) {
            if (!pages.containsKey(position)) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
    }

    // Fragment pages arrive later, when their transaction runs.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }

    private void showIfCurrent(View child) {
        Object page = adapter == null ? null : pages.get(currentItem);
        child.setVisibility(page != null && adapter.isViewFromObject(child, page) ? VISIBLE : GONE);
    }
}
