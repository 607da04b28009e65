/*
 * Shows a RecyclerView list of category names, one card per Category, and forwards a tap on a card
 * to the listener given to setListener. The Category list is kept by reference and read on every
 * count, bind and tap, so a tap resolves its row against the list as it is when the tap happens.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.Category;

import java.util.List;

public class ChildCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChildCategoryClickListener {
        void onCategorySelected(Category category);
    }

    LayoutInflater inflater;
    List<Category> categories;
    Context context;
    OnChildCategoryClickListener listener;

    public ChildCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_child_category_item, parent, false);
        ChildCategoryViewHolder holder = new ChildCategoryViewHolder(v);
        return holder;
    }

    public void setListener(OnChildCategoryClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChildCategoryViewHolder h = (ChildCategoryViewHolder) holder;
        // Only the name is bound here; the card's click handler is replaced on every bind, so a
        // recycled holder reports its current row and not the one it showed before.
        h.title.setText(categories.get(position).getName());
        h.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed at bind time and the list is read when tapped; setListener
                // must have been called before the first tap.
                listener.onCategorySelected(categories.get(position));
            }
        });
    }

    /**
     * Caches the title and card views found in the inflated row, so binds only set content and
     * handlers.
     */
    static class ChildCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CardView card;

        public ChildCategoryViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tv_category_name);
            card = (CardView) v.findViewById(R.id.cv_child_category);
        }
    }
}
