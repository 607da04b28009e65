/*
 * Renders Download products as RecyclerView cards in one of two layouts: type 1 (poster) or type
 * 2, which adds an author line taken from the product's excerpt. A positive viewType given to the
 * constructor forces one layout for every row; otherwise each product's type string selects it. On
 * each bind, the purchase button's label and icon are derived from the file extension, the
 * purchase state, the local cache state and the price. The thumbnail is then loaded with Picasso,
 * and card and button clicks are passed to the ClickListener set through setListener.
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
import app.util.ApiConstants;
import app.util.MediaStorage;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Download> products;
    LayoutInflater inflater;

    // TYPE 1 => POSTER
    // TYPE 2 => ANY OTHER

    int viewType; // forced view type when > 0, else chosen per product

    /**
     * One MediaStorage instance is created per adapter and used for the cache check on purchased
     * items.
     */
    MediaStorage helper;

    /**
     * The listener starts as null and is only read inside click handlers, so setListener must be
     * called before any click.
     */
    ClickListener listener = null;

    public ProductListAdapter(Context context, List<Download> products, int viewType) {

        this.context = context;
        this.products = products;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        helper = new MediaStorage();

        this.viewType = viewType;

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Worked cases: with viewType 2 every row is 2; with viewType 0, a product typed "poster"
     * gives 1, any other non-null type gives 2, and a null type gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        return this.viewType > 0 ? this.viewType : products.get(position).getType() != null ? products.get(position).getType().equals("poster") ? 1 : 2 : 1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Any view type other than 1 inflates the type-two layout.
        switch (viewType) {
            case 1:
                View viewTypeOne = inflater.inflate(R.layout.layout_product_item_type_1, parent, false);
                holder = new TypeOneViewHolder(viewTypeOne);
                break;
            default:
                View viewTypeTwo = inflater.inflate(R.layout.layout_product_item_type_2, parent, false);
                holder = new TypeTwoViewHolder(viewTypeTwo);
                break;
        }

        return holder;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The product is captured as final so the click listeners created below refer to the
        // record bound here, not to a later position.
        final Download product = products.get(position);

        switch (holder.getItemViewType()) {
            case 1:

                final TypeOneViewHolder typeOneHolder = (TypeOneViewHolder) holder;

                // Checks run in order: an mp4 file always shows the purchased label with the view
                // icon; a purchased, cached file shows the same; a purchased, uncached file shows
                // the download label and icon; an unpurchased file shows its price or the download
                // text.
                if (MediaStorage.getExtension(product).equals("mp4")) {
                    typeOneHolder.purchaseButton.setText(this.context.getString(R.string.btn_text_purchased));
                    typeOneHolder.purchaseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_visibility_white_24dp, 0, 0, 0);
                } else if (product.isPurchased()) {
                    if (helper.isCached(product.getFileUrl())) {
                        typeOneHolder.purchaseButton.setText(this.context.getString(R.string.btn_text_purchased));
                        typeOneHolder.purchaseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_visibility_white_24dp, 0, 0, 0);
                    } else {
                        typeOneHolder.purchaseButton.setText(this.context.getString(R.string.txt_download));
                        typeOneHolder.purchaseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_get_app_white_24dp, 0, 0, 0);
                    }
                } else {
                    // The price string is parsed with Integer.valueOf, so it must be a decimal
                    // integer, or a NumberFormatException is thrown. For example, "12000" shows as
                    // 12000 followed by the currency label, and "0" shows the download text.
                    typeOneHolder.purchaseButton.setText(Integer.valueOf(product.getPrice()) > 0 ? product.getPrice() + " " + this.context.getString(R.string.txt_toman) : this.context.getString(R.string.txt_download));
                }

                typeOneHolder.name.setText(products.get(position).getName());
                typeOneHolder.rating.setRating(products.get(position).getRate());

                // String.replace swaps every occurrence of "localhost" in the thumbnail URL for
                // ApiConstants.HOST before loading, and the placeholder is shown until the image
                // arrives.
                Picasso.with(this.context)
                        .load(product.getThumbUrl().replace("localhost", ApiConstants.HOST))
                        .placeholder(R.drawable.papyrus_no_image)
                        .into(typeOneHolder.thumbnail);

                typeOneHolder.purchaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onPurchaseClick(product);
                    }
                });

                typeOneHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onInfoClick(product);
                    }
                });

                break;
            case 2:
                final TypeTwoViewHolder typeTwoHolder = (TypeTwoViewHolder) holder;

                if (MediaStorage.getExtension(product).equals("mp4")) {
                    typeTwoHolder.purchaseButton.setText(this.context.getString(R.string.btn_text_purchased));
                    typeTwoHolder.purchaseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_visibility_white_24dp, 0, 0, 0);
                } else if (product.isPurchased()) {
                    if (helper.isCached(product.getFileUrl())) {
                        typeTwoHolder.purchaseButton.setText(this.context.getString(R.string.btn_text_purchased));
                        typeTwoHolder.purchaseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_visibility_white_24dp, 0, 0, 0);
                    } else {
                        typeTwoHolder.purchaseButton.setText(this.context.getString(R.string.txt_download));
                        typeTwoHolder.purchaseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_get_app_white_24dp, 0, 0, 0);
                    }
                } else {
                    typeTwoHolder.purchaseButton.setText(Integer.valueOf(product.getPrice()) > 0 ? product.getPrice() + " " + this.context.getString(R.string.txt_toman) : this.context.getString(R.string.txt_download));
                }

                typeTwoHolder.name.setText(products.get(position).getName());
                typeTwoHolder.rating.setRating(products.get(position).getRate());

                // The split pattern is a regular expression that matches a real CR LF CR LF
                // sequence, so the text before the first blank line becomes the author. For
                // example, "Name\r\n\r\nSummary" yields "Name". An excerpt made only of that
                // separator splits into an empty array, and the author is then hidden.
                if (!"".equals(product.getExcerpt())) {
                    String[] slices = product.getExcerpt().split("\\r\\n\\r\\n");

                    if (slices.length > 0) {
                        typeTwoHolder.author.setVisibility(View.VISIBLE);
                        typeTwoHolder.author.setText(slices[0] + "");
                    } else {
                        typeTwoHolder.author.setVisibility(View.INVISIBLE);
                    }
                } else {
                    typeTwoHolder.author.setVisibility(View.INVISIBLE);
                }

                Picasso.with(this.context)
                        .load(product.getThumbUrl().replace("localhost", ApiConstants.HOST))
                        .placeholder(R.drawable.papyrus_no_image)
                        .into(typeTwoHolder.thumbnail);

                // Both click handlers call the same two callbacks as the type-one branch, so the
                // layout choice does not change click behaviour.
                typeTwoHolder.purchaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onPurchaseClick(product);
                    }
                });

                typeTwoHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onInfoClick(product);
                    }
                });


                break;
            default:
                break;
        }

    }

    /**
     * onPurchaseClick fires from the purchase button and onInfoClick from the card, each with the
     * bound Download.
     */
    public interface ClickListener {
        public void onPurchaseClick(Download product);
        public void onInfoClick(Download product);
    }

    static class TypeOneViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView thumbnail;
        Button purchaseButton;
        TextView name;
        RatingBar rating;

        TypeOneViewHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.cv);
            thumbnail = (ImageView) view.findViewById(R.id.imv_product_thumbnail);
            purchaseButton = (Button) view.findViewById(R.id.btn_purchase);
            name = (TextView) view.findViewById(R.id.tv_product_name);
            rating = (RatingBar) view.findViewById(R.id.rat_product);

        }

    }

    /**
     * Mirrors the type-one holder, with an extra author TextView that only the type-two layout
     * contains.
     */
    static class TypeTwoViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView thumbnail;
        Button purchaseButton;
        TextView name;
        TextView author;
        RatingBar rating;

        TypeTwoViewHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.cv);
            thumbnail = (ImageView) view.findViewById(R.id.imv_product_thumbnail);
            purchaseButton = (Button) view.findViewById(R.id.btn_purchase);
            name = (TextView) view.findViewById(R.id.tv_product_name);
            author = (TextView) view.findViewById(R.id.tv_product_author);
            rating = (RatingBar) view.findViewById(R.id.rat_product);

        }

    }

}
