// Stand-in for the support library's RecyclerView: a LinearLayout that creates and binds a row for
// every item of its adapter (no recycling), laid out by its layout manager. Rows keep their own size
// along the orientation, and the list scrolls along it (drags, scrollBy/scrollTo) within its rows;
// with reverseLayout the first item stands at the end edge and shows first.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only a sizing hint in the library; rows here are always laid out in full.
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        bindAll();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        bindAll();
    }

    void bindAll() {
        removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        setOrientation(manager.orientation);
        setGravity(!manager.reverseLayout ? Gravity.NO_GRAVITY : manager.orientation == HORIZONTAL ? Gravity.END : Gravity.BOTTOM);
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).spanCount : 1;
        LinearLayout row = null;
        // Every item's holder is created and bound again on each call. The library creates only
        // the rows it shows and reuses holders.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            View item = adapter.createAndBind(this, position).itemView;
            if (spanCount == 1) {
                addView(item, manager.reverseLayout ? 0 : getChildCount());
                continue;
            }
            if (position % spanCount == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(manager.orientation == HORIZONTAL ? VERTICAL : HORIZONTAL);
                row.setWeightSum(spanCount);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams cell = new LayoutParams((MarginLayoutParams) item.getLayoutParams());
            cell.width = 0;
            cell.weight = 1;
            row.addView(item, cell);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are measured unbounded along the orientation; the list takes the size its parent gives.
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        boolean horizontal = getOrientation() == HORIZONTAL;
        super.onMeasure(horizontal ? unbounded : widthMeasureSpec, horizontal ? heightMeasureSpec : unbounded);
        setMeasuredDimension(resolveSize(getMeasuredWidth(), widthMeasureSpec), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(getScrollX(), getScrollY());
    }

    /** Scrolls along the orientation only, kept between the first and the last row's edges. */
    @Override
    public void scrollTo(int x, int y) {
        // The library's scrollTo only logs a warning and does not move. This stub scrolls to the
        // clamped offset, and View.scrollBy goes through it too.
        boolean horizontal = getOrientation() == HORIZONTAL;
        int[] range = scrollRange();
        int along = Math.max(range[0], Math.min(range[1], horizontal ? x : y));
        super.scrollTo(horizontal ? along : 0, horizontal ? 0 : along);
    }

    private int[] scrollRange() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        int[] range = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            range[0] = Math.min(range[0], horizontal ? child.getLeft() - params.leftMargin - getPaddingLeft()
                    : child.getTop() - params.topMargin - getPaddingTop());
            range[1] = Math.max(range[1], horizontal ? child.getRight() + params.rightMargin + getPaddingRight() - getWidth()
                    : child.getBottom() + params.bottomMargin + getPaddingBottom() - getHeight());
        }
        return range;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return getOrientation() == HORIZONTAL && canScroll(direction, getScrollX());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return getOrientation() == VERTICAL && canScroll(direction, getScrollY());
    }

    private boolean canScroll(int direction, int offset) {
        int[] range = scrollRange();
        return direction < 0 ? offset > range[0] : direction > 0 && offset < range[1];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return follow(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return follow(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** Follows a drag along the orientation once it passes the touch slop where the list can scroll. */
    private boolean follow(MotionEvent event) {
        boolean horizontal = getOrientation() == HORIZONTAL;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int delta = (int) (horizontal ? lastX - event.getX() : lastY - event.getY());
            if (!dragging && Math.abs(delta) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && (horizontal ? canScrollHorizontally(delta) : canScrollVertically(delta))) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (!dragging) {
                return false;
            }
            // Scrolling follows the finger only; unlike the library, nothing flings on release.
            scrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragging;
    }

    public static abstract class LayoutManager {
    }

    public static abstract class ViewHolder {

        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.bindAll();
            }
        }

        VH createAndBind(ViewGroup parent, int position) {
            int viewType = getItemViewType(position);
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            onBindViewHolder(holder, position);
            return holder;
        }
    }
}
