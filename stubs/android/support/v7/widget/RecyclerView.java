// Stand-in for the support library's RecyclerView: a LinearLayout that creates and binds a row for
// every item of its adapter (no recycling), laid out by its layout manager.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

    private Adapter<?> adapter;
    private LayoutManager layoutManager;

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
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).spanCount : 1;
        LinearLayout row = null;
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
