/*
 * Backs a ListView of notifications built from Banner objects, where each item's getType picks one
 * of three row layouts: a plain announcement, a product notice with a button, or an update notice
 * with a button. Every row shows a title plus HTML content rendered in a WebView inside a shared
 * right-to-left page wrapper. The product and update buttons pass the item's product id or URL to
 * the listener set by setListener. getItemViewType and getViewTypeCount make the ListView recycle
 * rows only within their own type, so the tag cast in each branch finds the fields that branch
 * filled.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.Banner;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    public interface OnNotificationActionListener {
        void onProductClicked(String id);

        void onUpdateClicked(String url);
    }

    LayoutInflater inflater;
    List<Banner> items;
    Context context;
    /**
     * Stays null until setListener is called, so it must be set before a product or update button
     * is tapped.
     */
    OnNotificationActionListener listener = null;
    /**
     * Prefix for every content page: right-to-left direction, a font loaded from the app's assets,
     * justified text and a light grey background.
     */
    String htmlHead = "<html dir=\"rtl\" >" +
            "<head><style type=\"text/css\">" +
            "@font-face {font-family: IRANSANS;" +
            "src:  url(\"file:///android_asset/fonts/iran_sans.ttf\")}" +
            "body {font-family:IRANSANS;" +
            "font-size: medium;" +
            "text-align:  justify; " +
            "background-color: #eee;" +
            "}" +
            "</style></head><body>";
    String htmlFoot = "</body></html>";
    /**
     * Scratch field rewritten by each getView call; its value is only used within that same call,
     * when it is passed to loadDataWithBaseURL.
     */
    String html = "";

    public NotificationAdapter(Context context, List<Banner> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnNotificationActionListener l) {
        this.listener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0, 1 or 2, because ListView requires view types from 0 to getViewTypeCount() - 1
        // and getView only has branches for these.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Three matches the three branches of getView; ListView keeps a separate pool of recycled
        // rows for each type.
        return 3;
    }

    // view types: 0 announcement, 1 product, 2 update
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;
        switch (getItemViewType(position)) {
            case 0:
                // A non-null convertView comes from this type's pool, so its tag holds a holder
                // with the fields this branch sets.
                if (convertView == null) {
                    holder = new NotificationViewHolder();
                    convertView = inflater.inflate(R.layout.layout_notification_item_annonce, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_notification_title);
                    holder.content = (WebView) convertView.findViewById(R.id.wv_notification_content);
                    convertView.setTag(holder);
                } else {
                    holder = (NotificationViewHolder) convertView.getTag();
                }
                holder.title.setText(items.get(position).getTitle());
                // Newlines become line breaks; for example content "Hi\nThere" yields the head,
                // then "Hi</br>There", then the foot.
                html = htmlHead + items.get(position).getContent().replace("\n", "</br>") + htmlFoot;
                holder.content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                break;
            case 1:
                if (convertView == null) {
                    holder = new NotificationViewHolder();
                    convertView = inflater.inflate(R.layout.layout_notification_item_product, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_notification_title);
                    holder.content = (WebView) convertView.findViewById(R.id.wv_notification_content);
                    // Only product rows fill productButton; in rows of the other types it stays
                    // null.
                    holder.productButton = (Button) convertView.findViewById(R.id.btn_product);
                    convertView.setTag(holder);
                } else {
                    holder = (NotificationViewHolder) convertView.getTag();
                }
                holder.title.setText(items.get(position).getTitle());
                html = htmlHead + items.get(position).getContent().replace("\n", "</br>") + htmlFoot;
                holder.content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                // Rebound on every call so the button of a recycled row reports this item's
                // product id.
                holder.productButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onProductClicked(items.get(position).getProductId());
                    }
                });
                break;
            case 2:
                if (convertView == null) {
                    holder = new NotificationViewHolder();
                    convertView = inflater.inflate(R.layout.layout_notification_item_update, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_notification_title);
                    holder.content = (WebView) convertView.findViewById(R.id.wv_notification_content);
                    // Only update rows fill updateButton, read back through the tag when this row
                    // is recycled.
                    holder.updateButton = (Button) convertView.findViewById(R.id.btn_update);
                    convertView.setTag(holder);
                } else {
                    holder = (NotificationViewHolder) convertView.getTag();
                }
                holder.title.setText(items.get(position).getTitle());
                html = htmlHead + items.get(position).getContent().replace("\n", "</br>") + htmlFoot;
                holder.content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                // Rebound on every call so the button sends the URL of the item now at this
                // position.
                holder.updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onUpdateClicked(items.get(position).getUrl());
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * One holder class serves all three layouts, and each branch fills only the fields its layout
     * contains.
     */
    static class NotificationViewHolder {
        TextView title;
        WebView content;
        Button productButton;
        Button updateButton;
    }

}
