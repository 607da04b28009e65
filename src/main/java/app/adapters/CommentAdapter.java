/*
 * Backs a ListView of user comments, where each row shows author, a formatted date, a star rating
 * and the text, plus a report link whose tap hands the Comment to the listener set by setListener.
 * getView uses the view-holder pattern: a row is inflated and its child views looked up once, the
 * holder is stored as the row's tag, and it is read back when the ListView passes that row in
 * again as convertView.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldadex.papyrus.R;

import app.models.Comment;
import app.util.DateFormatter;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    public interface OnCommentReportListener {
        void onReportClicked(Comment comment);
    }

    LayoutInflater inflater;
    List<Comment> comments;
    Context context;
    OnCommentReportListener listener;

    public CommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnCommentReportListener l) {
        this.listener = l;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever the list is reordered or an
        // item before it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A null convertView means no recycled row is available; only then is a layout inflated
        // and its holder attached with setTag, which the else branch relies on to read it back.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.layout_comment_item, parent, false);
            holder.author = (TextView) convertView.findViewById(R.id.tv_comment_author);
            holder.date = (TextView) convertView.findViewById(R.id.tv_comment_date);
            holder.rating = (RatingBar) convertView.findViewById(R.id.rat_comment);
            holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.reportButton = (TextView) convertView.findViewById(R.id.tv_report_comment);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // Every field is set again on each call because a recycled row still shows the previous
        // comment's data.
        holder.author.setText(comments.get(position).getAuthorName());
        // DateFormatter is built from the comment's timestamp and returns the display text for the
        // date column.
        holder.date.setText(new DateFormatter(comments.get(position).getTimestamp()).format());
        holder.rating.setRating(comments.get(position).getRate());
        holder.content.setText(comments.get(position).getContent());
        // A new click listener replaces the old one on every call, so the report link of a
        // recycled row refers to this position; setListener must have been called before it is
        // tapped.
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReportClicked(comments.get(position));
            }
        });
        return convertView;
    }

    /**
     * Plain holder kept in the row's tag; its fields are filled once, when the row is inflated.
     */
    static class CommentViewHolder {
        TextView author;
        TextView date;
        RatingBar rating;
        TextView content;
        TextView reportButton;
    }

}
