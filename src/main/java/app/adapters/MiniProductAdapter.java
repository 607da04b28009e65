/*
 * Lists products as small cards in a RecyclerView, each with a thumbnail, name, price text and
 * type label, and forwards a tapped card's Item to the listener set by setListener. Price text is
 * built from the Item's price string and localized string resources, and thumbnails are loaded
 * through Picasso at a fixed size after the localhost host is swapped for the configured server
 * host.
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

import app.models.Item;
import app.util.ApiConstants;

import java.util.List;

public class MiniProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnMiniProductClickListener {
        void onProductSelected(Item item);
    }

    LayoutInflater inflater;
    List<Item> items;
    Context context;
    OnMiniProductClickListener listener;

    public MiniProductAdapter(Context context, List<Item> items) {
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
        View v = inflater.inflate(R.layout.layout_mini_product, parent, false);
        MiniProductViewHolder holder = new MiniProductViewHolder(v);
        return holder;
    }

    public void setListener(OnMiniProductClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MiniProductViewHolder h = (MiniProductViewHolder) holder;
        h.name.setText(items.get(position).getName());
        // The price is compared as a string, so only exactly "0" shows the free-download text;
        // "15000" becomes "15000", a space and the toman text, and "0.0" is shown the same way as
        // a number. getPrice must not return null here.
        h.price.setText((items.get(position).getPrice().equals("0")) ?
                context.getString(R.string.txt_free_download) :
                items.get(position).getPrice() + " " + context.getString(R.string.txt_toman));
        h.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onProductSelected(items.get(position));
            }
        });
        // getThumbnail must not return null, since replace is called on it directly. resize(260,
        // 220) decodes the image to that pixel size, and with no crop option Picasso scales it to
        // exactly those dimensions.
        Picasso.with(context)
                .load(items.get(position).getThumbnail()
                        .replace("localhost", ApiConstants.SERVER_HOST))
                .resize(260, 220)
                .placeholder(R.drawable.papyrus_no_image)
                .into(h.thumbnail);
        h.type.setText(items.get(position).getType());
    }

    /**
     * Caches the five child views of a product card, found once when the row is inflated.
     */
    static class MiniProductViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView price;
        CardView card;
        TextView type;

        public MiniProductViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.imv_product_thumbnail);
            name = (TextView) v.findViewById(R.id.tv_product_name);
            price = (TextView) v.findViewById(R.id.tv_product_price);
            card = (CardView) v.findViewById(R.id.cv_mini_product);
            type = (TextView) v.findViewById(R.id.tv_product_type);
        }
    }
}
