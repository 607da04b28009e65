/*
 * Shows Message objects in a ListView, one row per message with the sender's display name, a
 * relative timestamp, the subject after a localized label, and the content. Rows are recycled
 * through a ViewHolder kept in the view's tag. Every text field and the read icon's visibility are
 * rewritten on each call, so a reused row shows only the current message.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.Message;
import app.util.RelativeTimeFormatter;

import java.util.List;

public class PrivateMessageAdapter extends BaseAdapter {

    Context context;
    List<Message> items;
    LayoutInflater inflater;

    public PrivateMessageAdapter(Context context, List<Message> items) {

        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
     * The position serves as the id, so ids are not stable if messages are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_private_msg_item, parent, false);

            holder = new ViewHolder();
            holder.sender = (TextView) convertView.findViewById(R.id.tv_msg_sender);
            holder.datetime = (TextView) convertView.findViewById(R.id.tv_msg_datetime);
            holder.subject = (TextView) convertView.findViewById(R.id.tv_msg_subject);
            holder.content = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.readIcon = (ImageView) convertView.findViewById(R.id.imv_is_read);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sender.setText(items.get(position).getAuthorDisplayName());

        // A new RelativeTimeFormatter is created on every bind and given the message timestamp
        // together with the context.
        holder.datetime.setText(new RelativeTimeFormatter().formatRelativeTime(items.get(position).getTimestamp(), this.context));

        holder.subject.setText(context.getString(R.string.tv_text_subject) + " " + items.get(position).getSubject());

        // The pattern is the literal four characters backslash, r, backslash, n, not a real line
        // break; content received as "Hi\r\nBye" in that escaped form is shown on two lines.
        holder.content.setText(items.get(position).getContent().replace("\\r\\n", "\n"));

        // Only messages of type 2 show the read icon: the double tick when read, the single tick
        // otherwise; every other type hides it completely.
        if (items.get(position).getType() == 2) {
            holder.readIcon.setVisibility(View.VISIBLE);
            holder.readIcon.setImageResource(items.get(position).isRead() ? R.mipmap.ic_done_all_black_24dp : R.mipmap.ic_done_black_24dp);
        } else {
            holder.readIcon.setVisibility(View.GONE);
        }

        return convertView;

    }

    static class ViewHolder {

        TextView sender;
        TextView datetime;
        TextView subject;
        TextView content;

        ImageView readIcon;

    }

}
