/*
 * Lays out a product detail screen as a RecyclerView of mixed rows, where each DetailItem's
 * getType value picks both the layout and the binding: key and value text, a single value line, an
 * HTML description in a WebView, or a horizontal image gallery. getItemViewType hands that type to
 * onCreateViewHolder, and onBindViewHolder switches on the holder's stored type, so the two
 * switches must list the same cases. The gallery row builds a ProductImageAdapter from a
 * semicolon-separated value and relays its image taps, with the tapped image's index, to this
 * adapter's own listener.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.DetailItem;

import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDetailImageClickListener {
        void onImageSelected(int position);
    }

    LayoutInflater inflater;
    Context context;
    List<DetailItem> details;
    OnDetailImageClickListener listener;

    public DetailAdapter(Context context, List<DetailItem> details) {
        this.context = context;
        this.details = details;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public int getItemViewType(int position) {
        return details.get(position).getType();
    }

    // view types: 0 key/value, 1 alternative, 2 description, 3 image gallery
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is set only for types 0 to 3, and RecyclerView needs a non-null holder, so
        // getType must only yield these four values.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View kv = inflater.inflate(R.layout.layout_detail_item, parent, false);
                holder = new KeyValueViewHolder(kv);
                break;
            case 1:
                View alter = inflater.inflate(R.layout.layout_detail_item_alter, parent, false);
                holder = new AlternativeViewHolder(alter);
                break;
            case 2:
                View desc = inflater.inflate(R.layout.layout_detail_item_description, parent, false);
                holder = new DescriptionViewHolder(desc);
                break;
            case 3:
                View imvs = inflater.inflate(R.layout.layout_detail_header_img_gallery, parent, false);
                holder = new GalleryViewHolder(imvs);
                break;
        }
        return holder;
    }

    public void setListener(OnDetailImageClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switching on the holder's own type rather than the item keeps each cast matched to the
        // layout that was actually inflated for it.
        switch (holder.getItemViewType()) {
            case 0:
                KeyValueViewHolder kv = (KeyValueViewHolder) holder;
                kv.key.setText(details.get(position).getKey());
                kv.value.setText(details.get(position).getValue());
                break;
            case 1:
                AlternativeViewHolder alter = (AlternativeViewHolder) holder;
                alter.alternative.setText(details.get(position).getValue());
                break;
            case 2:
                DescriptionViewHolder desc = (DescriptionViewHolder) holder;
                String htmlHead = "<html dir=\"rtl\" >" +
                    "<head><style type=\"text/css\">" +
                    "@font-face {font-family: IRANSANS;" +
                    "src:  url(\"file:///android_asset/fonts/iran_sans.ttf\")}" +
                    "body {font-family:IRANSANS;" +
                    "font-size: medium;" +
                    "text-align:  justify; " +
                    "background-color: #fff;" +
                    "}" +
                    "</style></head><body>";
                String htmlFoot = "</body></html>";
                // Newlines become line breaks, since HTML would otherwise fold them into spaces;
                // for example a value of "a\nb" renders on two lines.
                String html = htmlHead + details.get(position).getValue().replace("\n", "</br>") + htmlFoot;
                // Loads the assembled string as UTF-8 HTML; the null arguments leave the base URL
                // and history URL unset.
                desc.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                break;
            case 3:
                GalleryViewHolder imvs = (GalleryViewHolder) holder;
                imvs.gallery.setVisibility(View.VISIBLE);
                // A new inner adapter is built on every bind, so rebinding this row rebuilds the
                // whole gallery from the item's current value.
                ProductImageAdapter adapter = new ProductImageAdapter(context, splitImages(details.get(position).getValue()));
                adapter.setListener(new ProductImageAdapter.OnProductImageClickListener() {
                    @Override
                    public void onImageSelected(int position) {
                        // This position parameter hides the outer one, so the index passed on is
                        // the image's place in the gallery, not this row's position; setListener
                        // must have been called before an image is tapped.
                        listener.onImageSelected(position);
                    }
                });
                // The third argument turns on reverseLayout, so the gallery is filled starting
                // from the opposite end of the horizontal list.
                LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                imvs.gallery.setHasFixedSize(true);
                imvs.gallery.setLayoutManager(manager);
                imvs.gallery.setAdapter(adapter);
                break;
        }
    }

    /**
     * String.split drops trailing empty pieces, so "a.jpg;b.jpg;" gives two URLs, while
     * "a.jpg;;b.jpg" gives three with an empty one in the middle.
     */
    public String[] splitImages(String value) {
        return value.split(";");
    }

    /**
     * Each holder looks up its child views once, at creation, so binds only set content.
     */
    static class KeyValueViewHolder extends RecyclerView.ViewHolder {
        TextView key;
        TextView value;

        KeyValueViewHolder(View v) {
            super(v);
            key = (TextView) v.findViewById(R.id.tv_detail_key);
            value = (TextView) v.findViewById(R.id.tv_detail_value);
        }
    }

    static class AlternativeViewHolder extends RecyclerView.ViewHolder {
        TextView alternative;

        AlternativeViewHolder(View v) {
            super(v);
            alternative = (TextView) v.findViewById(R.id.tv_detail_alter);
        }
    }

    static class DescriptionViewHolder extends RecyclerView.ViewHolder {
        WebView webView;

        DescriptionViewHolder(View v) {
            super(v);
            webView = (WebView) v.findViewById(R.id.wv_detail_description);
        }
    }

    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView gallery;

        GalleryViewHolder(View v) {
            super(v);
            gallery = (RecyclerView) v.findViewById(R.id.rv_img_gallery);
        }
    }

}
