/*
 * Fills a RecyclerView gallery with one card per image URL, loaded through Picasso with a
 * placeholder after the localhost host is replaced by the configured server host. A tap on a card
 * reports only the image's index to the listener set by setListener, leaving the caller to map it
 * back to a URL or to its own list. DetailAdapter builds one of these for each gallery row from a
 * semicolon-separated string.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.peldadex.papyrus.R;

import app.util.ApiConstants;

public class ProductImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnProductImageClickListener {
        void onImageSelected(int position);
    }

    LayoutInflater inflater;
    Context context;
    String[] urls;
    OnProductImageClickListener listener;

    public ProductImageAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return urls.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_product_img_gallery_item, parent, false);
        ProductImageViewHolder holder = new ProductImageViewHolder(v);
        return holder;
    }

    public void setListener(OnProductImageClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProductImageViewHolder h = (ProductImageViewHolder) holder;
        // The index is the position given at bind time; the handler is replaced on each bind, so a
        // recycled card reports its current index, and setListener must have been called before a
        // tap.
        h.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onImageSelected(position);
            }
        });
        // Every array entry must be non-null, since replace is called on it directly; the
        // placeholder drawable shows while the image loads.
        Picasso.with(context)
            .load(urls[position].replace("localhost", ApiConstants.SERVER_HOST))
            .placeholder(R.drawable.papyrus_no_image)
            .into(h.image);
    }

    /**
     * Caches the image and card views of the inflated row so each bind only loads the picture and
     * sets the handler.
     */
    static class ProductImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView card;

        public ProductImageViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imv_product_img_item);
            card = (CardView) v.findViewById(R.id.cv_product_img_item);
        }
    }

}
