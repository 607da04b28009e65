/*
 * Supplies an ExpandableListView with FAQ sections: each Section is a group row showing its header
 * title, and each entry of its children list is a child row showing that child's key. Views are
 * inflated only when no convertView is passed, while the single title TextView is looked up again
 * on every call instead of being cached. Ids are plain positions and hasStableIds reports false,
 * which fits ids that shift whenever the lists change.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.Section;

import java.util.List;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    List<Section> groups;

    public FaqExpandableAdapter(Context context, List<Section> groups) {
        this.context = context;
        this.groups = groups;
    }

    public Section.Child getChildItem(int groupPosition, int childPosition) {
        // every element of getChildren() must be a Section.Child, or reading it throws
        // ClassCastException.
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    public Section getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A child row shows only the getKey value of its Section.Child.
        String title = getChildItem(groupPosition, childPosition).getKey();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout_* attributes on the layout's root element are ignored
            // and the list gives the row its own default layout params.
            convertView = infalInflater.inflate(R.layout.layout_exp_lv_faq_child, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.tv_exp_item_title);

        txtListChild.setText(title);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String title = getGroupItem(groupPosition).getHeaderTitle();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_exp_lv_faq_header, null);
        }

        // The header layout reuses the tv_exp_item_title id that child rows use, so the same
        // lookup serves both.
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.tv_exp_item_title);

        lblListHeader.setText(title);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False is needed because ids are only positions and change whenever groups or children
        // move.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child clicks are delivered to the list's child click
        // listener.
        return true;
    }

}
