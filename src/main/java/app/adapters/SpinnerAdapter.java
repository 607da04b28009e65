/*
 * Adapts a list of Choice objects for a Spinner, showing each choice's label in a single row
 * layout. The closed spinner view goes through getView to bindView, which shows the expand icon,
 * while drop-down rows hide it. Each path sets the icon's visibility only when it inflates a new
 * row. getPosition is routed through positionOf to ArrayAdapter's own lookup.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.Choice;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter {

    Context context;
    List<Choice> items;
    LayoutInflater inflater;

    /**
     * The list is untyped, but its elements are read back as Choice when binding and when looking
     * up positions, so every element must be a Choice.
     */
    public SpinnerAdapter(Context context, int resource, List items) {

        super(context, resource, items);

        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * ArrayAdapter's lookup uses the list's equals-based search and returns -1 when the choice is
     * absent.
     */
    public int positionOf(Choice choice) {
        return super.getPosition(choice);
    }

    public View bindView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_spinner_item, parent, false);

            holder = new ViewHolder();

            holder.label = (TextView) convertView.findViewById(R.id.tv_spinner_item);
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.imv_spinner_expand);

            // Set only when the row is inflated; a recycled row keeps the visibility set when it
            // was created.
            holder.expandIcon.setVisibility(View.VISIBLE);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.label.setText(items.get(position).getLabel());

        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_spinner_item, parent, false);

            holder = new ViewHolder();

            holder.label = (TextView) convertView.findViewById(R.id.tv_spinner_item);
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.imv_spinner_expand);

            holder.expandIcon.setVisibility(View.GONE);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.label.setText(items.get(position).getLabel());

        return convertView;

    }

    /**
     * This override casts its argument to Choice, so any other type throws ClassCastException. It
     * goes through positionOf, which calls super.getPosition, so it does not recurse into itself.
     */
    @Override
    public int getPosition(Object choice) {
        return positionOf((Choice) choice);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    static class ViewHolder {

        TextView label;
        ImageView expandIcon;

    }

}
