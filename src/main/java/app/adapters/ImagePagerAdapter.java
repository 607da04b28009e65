/*
 * Pages through a fixed array of image URLs in a ViewPager, inflating one page per position and
 * loading its image with Picasso after the localhost host is swapped for the configured server
 * host. Pages are added to and removed from the container directly, and the page view itself is
 * the key object that isViewFromObject matches.
 */
package app.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.peldadex.papyrus.R;

import app.util.ApiConstants;

public class ImagePagerAdapter extends PagerAdapter {

    LayoutInflater inflater;
    Context context;
    String[] urls;

    public ImagePagerAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
        // keeping the existing ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = urls[position];
        View view = inflater.inflate(R.layout.layout_img_gallery_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imv_img_item);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_loading_img_item);
        // A null URL leaves the spinner visible and starts no load; otherwise the spinner is
        // hidden before the download begins.
        if (url != null) {
            progressBar.setVisibility(View.INVISIBLE);
            Picasso.with(context).load(url.replace("localhost", ApiConstants.SERVER_HOST)).into(imageView);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The page must be attached here, since PagerAdapter leaves adding to instantiateItem;
        // destroyItem later removes this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
