/*
 * Renders top-level categories in a RecyclerView as cards holding a name and an optional
 * thumbnail, and passes a tapped card's Category to the listener set by setListener. Thumbnails
 * are fetched with Picasso after their localhost host is replaced by the configured server host,
 * showing a placeholder drawable while the download runs.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peldadex.papyrus.R;

import app.models.Category;
import app.util.ApiConstants;

import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnMainCategoryClickListener {
        void onMainCategorySelected(Category category);
    }

    LayoutInflater inflater;
    List<Category> items;
    Context context;
    OnMainCategoryClickListener listener;

    public MainCategoryAdapter(Context context, List<Category> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_main_category_item, parent, false);
        MainCategoryViewHolder holder = new MainCategoryViewHolder(v);
        return holder;
    }

    public void setListener(OnMainCategoryClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MainCategoryViewHolder h = (MainCategoryViewHolder) holder;

        h.title.setText(items.get(position).getName());
        // The click handler is replaced on each bind, so a recycled card reports the category now
        // at this position; setListener must have been called before the first tap.
        h.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMainCategorySelected(items.get(position));
            }
        });
        // A null thumbnail hides the image with INVISIBLE rather than GONE, so the view keeps its
        // space and cards keep one shape; visibility is set in both branches because a recycled
        // holder may still carry the other state.
        if (items.get(position).getThumb() != null) {
            h.image.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(items.get(position).getThumb().replace("localhost", ApiConstants.SERVER_HOST))
                    .placeholder(R.drawable.papyrus_no_image)
                    .into(h.image);
        } else {
            h.image.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the thumbnail, title and card views of the inflated row so binds skip repeated
     * lookups.
     */
    static class MainCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        CardView card;

        public MainCategoryViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imv_category_thumbnail);
            title = (TextView) v.findViewById(R.id.tv_category_name);
            card = (CardView) v.findViewById(R.id.cv_main_category);
        }
    }

}
