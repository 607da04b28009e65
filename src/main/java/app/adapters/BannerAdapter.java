/*
 * Feeds a RecyclerView with one image row per ImageInfo, loading each picture through Picasso and
 * reporting taps to the listener given to setListener. The list is held by reference, so
 * getItemCount and each bind read it as it stands at that moment, and changes show only after the
 * adapter is notified. Each bind first shows a fixed drawable and then, only when the item has a
 * URL, starts a load that puts the downloaded image in its place.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.peldadex.papyrus.R;

import app.models.ImageInfo;
import app.util.ApiConstants;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnBannerClickListener {
        void onBannerSelected(ImageInfo imgInfo);
    }

    LayoutInflater inflater;
    Context context;
    List<ImageInfo> items;
    OnBannerClickListener listener;

    public BannerAdapter(Context context, List<ImageInfo> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_banner_item, parent, false);
        BannerViewHolder holder = new BannerViewHolder(v);
        return holder;
    }

    public void setListener(OnBannerClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BannerViewHolder h = (BannerViewHolder) holder;
        // Resetting to the default drawable before the URL check matters because holders are
        // recycled: an item with no URL would otherwise keep the previous item's picture.
        h.banner.setImageResource(R.drawable.papyrus);
        if(items.get(position).getImgUrl() != null){
            // image URLs come with "localhost" as host; point them at the configured server
            Picasso.with(context)
                .load(items.get(position).getImgUrl()
                    .replace("localhost", ApiConstants.SERVER_HOST))
                .placeholder(R.drawable.papyrus_no_image)
                .into(h.banner);
        }
        // The handler keeps the position given to this bind and reads the list at tap time;
        // setListener must have been called before any banner is tapped.
        h.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBannerSelected(items.get(position));
            }
        });
    }

    /**
     * Looks up the ImageView once per inflated row, so binds do not search the view tree again.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView banner;

        public BannerViewHolder(View v) {
            super(v);
            banner = (ImageView) v.findViewById(R.id.imv_banner);
        }
    }

}
