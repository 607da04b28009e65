/*
 * Renders a list of AccountItem rows in one of three layouts chosen by each item's type: 0 shows a
 * coloured title, 1 shows a coloured title with a progress bar that appears while the item is
 * loading, and 2 shows a coloured title in a separate clickable-item layout. getItemViewType
 * passes the item's type to the ListView recycler, and getView inflates the matching layout only
 * when no recycled view is given. The child views are cached in a ViewHolder stored as the row's
 * tag. Title text and colour are rewritten from the item on every call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.AccountItem;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    Context context;
    List<AccountItem> items;
    LayoutInflater inflater;

    public AccountAdapter(Context context, List<AccountItem> items) {

        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id follows the slot rather than the item when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView requires every value from getItemViewType to lie in 0..getViewTypeCount()-1, so
     * item types must stay within 0, 1 and 2 for recycling to work.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // ListView only passes back a convertView created for the same view type, so a tag read in
        // a branch is a holder whose fields that branch filled.
        int type = getItemViewType(position);

        switch (type) {
            case 0:

                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.layout_user_account_item, parent, false);

                    holder.title = (TextView) convertView.findViewById(R.id.tv_user_account_item);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(items.get(position).getTitle());
                // The item's colour value is resolved through Resources.getColor, so it must be a
                // colour resource id, not a packed ARGB value.
                holder.title.setTextColor(context.getResources().getColor(items.get(position).getColor()));


                break;
            case 1:

                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.layout_user_account_item_alter, parent, false);

                    holder.alterTitle = (TextView) convertView.findViewById(R.id.tv_user_account_item_alter);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_loading_credit);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.alterTitle.setText(items.get(position).getTitle());
                holder.alterTitle.setTextColor(context.getResources().getColor(items.get(position).getColor()));

                // Both visibilities are set because a recycled row may come from an item that was
                // loading.
                if (items.get(position).isLoading()) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }

                break;
            case 2:

                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.layout_user_account_item_alter_clickable, parent, false);

                    holder.clickableTitle = (TextView) convertView.findViewById(R.id.tv_user_account_item_alter_clickable);

                    convertView.setTag(holder);

                } else {

                    holder = (ViewHolder) convertView.getTag();

                }

                holder.clickableTitle.setText(items.get(position).getTitle());
                holder.clickableTitle.setTextColor(context.getResources().getColor(items.get(position).getColor()));

                break;
        }

        return convertView;
    }

    /**
     * One holder class serves all three layouts; only the fields for the layout that created it
     * are assigned, and the rest stay null.
     */
    static class ViewHolder {

        TextView title;

        TextView alterTitle;
        TextView clickableTitle;

        ProgressBar progressBar;

    }

}
