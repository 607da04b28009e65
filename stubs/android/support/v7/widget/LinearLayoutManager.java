// Stand-in for the support library's LinearLayoutManager: the orientation and order RecyclerView lays rows in.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any orientation value is kept; the library throws for other values.
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
}
