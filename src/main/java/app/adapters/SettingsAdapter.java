/*
 * Lists Badge entries as settings rows in three layouts chosen by the badge's type. Type 0 shows a
 * coloured title with a trailing icon, type 1 uses an alternative title-only layout, and type 2
 * reuses the type-0 layout and also shows its divider. Colour and icon are looked up at bind time
 * by resource name, so a badge carries names rather than resource ids. Views are recycled through
 * a ViewHolder stored in the row's tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.Badge;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    Context context;
    List<Badge> items;
    LayoutInflater inflater;

    public SettingsAdapter(Context context, List<Badge> items) {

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

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Badge types must stay within 0 to 2, because ListView rejects view types outside
     * 0..getViewTypeCount()-1.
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

        int type = getItemViewType(position);

        // getIdentifier resolves a name to its R.color or R.mipmap id in this package and returns
        // 0 if none exists. Both lookups run for every type, including type 1, which uses neither.
        int colorId = context.getResources().getIdentifier(items.get(position).getColor(), "color", context.getPackageName());
        int iconId = context.getResources().getIdentifier(items.get(position).getIcon(), "mipmap", context.getPackageName());

        switch (type) {
            case 0:

                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.layout_setting_item, parent, false);

                    holder.title = (TextView) convertView.findViewById(R.id.tv_setting_item);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(items.get(position).getValue());
                // A colour id of 0 from a name that does not resolve makes getColor throw
                // Resources.NotFoundException.
                holder.title.setTextColor(context.getResources().getColor(colorId));
                // The icon is placed at the right-hand end of the title; an id of 0 places no
                // drawable.
                holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);

                break;
            case 1:

                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.layout_setting_item_alter, parent, false);

                    holder.alterTitle = (TextView) convertView.findViewById(R.id.tv_setting_item_alter);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.alterTitle.setText(items.get(position).getValue());

                break;
            case 2:

                if (convertView == null) {

                    holder = new ViewHolder();
                    // The same layout as type 0 is inflated, but this holder also keeps the
                    // divider, which type-0 rows never touch.
                    convertView = inflater.inflate(R.layout.layout_setting_item, parent, false);

                    holder.title = (TextView) convertView.findViewById(R.id.tv_setting_item);
                    holder.divider = (LinearLayout) convertView.findViewById(R.id.ll_divider);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(items.get(position).getValue());
                holder.title.setTextColor(context.getResources().getColor(colorId));
                holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);

                // Only made visible here; ListView never recycles a type-2 row as a type-0 row, so
                // a shown divider cannot leak into type 0.
                holder.divider.setVisibility(View.VISIBLE);

                break;
        }

        return convertView;
    }

    static class ViewHolder {

        TextView title;
        TextView alterTitle;
        LinearLayout divider;

    }

}
