/*
 * Binds Download records to cards in a RecyclerView, each with a Picasso-loaded thumbnail, name,
 * rating and open, share and delete buttons. MediaStorage.isCached on the record's file URL
 * decides the open button's icon and whether share and delete appear. Within the cached case, mp4
 * files keep the delete button hidden. Clicks on the card or a button are forwarded to the
 * ClickListener given through setListener, passing the Download at the bound position. The
 * listener is read when a click happens, so it must be set before the first click.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peldadex.papyrus.R;

import app.models.Download;
import app.util.MediaStorage;

import java.util.List;

public class DownloadedProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ClickListener listener;
    Context context;
    List<Download> products;
    LayoutInflater inflater;
    /**
     * A single MediaStorage instance is created per adapter and used for the cache check on each
     * bind.
     */
    MediaStorage helper;

    public DownloadedProductAdapter(Context context, List<Download> products) {

        this.context = context;
        this.products = products;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        helper = new MediaStorage();

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Every row uses one card layout, so the viewType argument is not consulted.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_downloaded_product_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // The thumbnail is resized to 140 by 108 pixels, and the placeholder drawable is shown
        // until the image has loaded.
        Picasso.with(this.context)
                .load(products.get(position).getThumbUrl())
                .resize(140, 108)
                .placeholder(R.drawable.papyrus_no_image)
                .into(viewHolder.thumbnail);

        viewHolder.name.setText(products.get(position).getName());
        viewHolder.rating.setRating(products.get(position).getRate());

        // Every branch sets the open icon and the share and delete visibility, because a recycled
        // holder may still show the state of a previously bound record.
        if (helper.isCached(products.get(position).getFileUrl())) {
            viewHolder.openButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_visibility_white_24dp, 0, 0, 0);
            viewHolder.shareButton.setVisibility(View.VISIBLE);

            // The extension comes from MediaStorage.getExtension and is compared case-sensitively
            // with "mp4"; such files keep delete hidden even when cached.
            if (!MediaStorage.getExtension(products.get(position)).equals("mp4")) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the other buttons do not
                // shift between rows.
                viewHolder.deleteButton.setVisibility(View.INVISIBLE);
            }

        } else {
            viewHolder.openButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_get_app_white_24dp, 0, 0, 0);
            viewHolder.shareButton.setVisibility(View.INVISIBLE);
            viewHolder.deleteButton.setVisibility(View.INVISIBLE);
        }

        // Listeners are replaced on every bind so a recycled holder reports clicks for the record
        // it now shows; each one captures the position passed to this call.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(products.get(position));
            }
        });

        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShareClick(products.get(position));
            }
        });

        viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOpenClick(products.get(position));
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(products.get(position));
            }
        });
    }

    /**
     * Each callback receives the Download for the clicked card; the card, share, open and delete
     * controls map to one callback each.
     */
    public interface ClickListener {
        public void onItemClick(Download product);
        public void onShareClick(Download product);
        public void onOpenClick(Download product);
        public void onDeleteClick(Download product);
    }

    /**
     * The holder looks up all child views once, when its card is inflated, so binding does no view
     * searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView thumbnail;
        Button openButton;
        Button shareButton;
        TextView name;
        RatingBar rating;
        Button deleteButton;

        public ViewHolder(View view) {

            super(view);

            card = (CardView) view.findViewById(R.id.cv);
            thumbnail = (ImageView) view.findViewById(R.id.imv_product_thumbnail);
            openButton = (Button) view.findViewById(R.id.btn_open_file);
            shareButton = (Button) view.findViewById(R.id.btn_share_file);
            name = (TextView) view.findViewById(R.id.tv_product_name);
            rating = (RatingBar) view.findViewById(R.id.rat_product);
            deleteButton = (Button) view.findViewById(R.id.btn_delete_file);

        }

    }


}
