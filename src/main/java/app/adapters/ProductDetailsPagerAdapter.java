/*
 * Supplies two ViewPager pages for one product, both built from the same Item: page 0 holds the
 * comments fragment and page 1 holds the details fragment. Page titles are read by position from a
 * string array resource, which therefore needs at least two entries.
 */
package app.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldadex.papyrus.R;

import app.models.Item;
import fragments.ProductCommentsFragment;
import fragments.ProductDetailsFragment;

public class ProductDetailsPagerAdapter extends FragmentPagerAdapter {

    Context context;
    Item details;

    public ProductDetailsPagerAdapter(FragmentManager fm, Context context, Item details) {

        super(fm);

        this.context = context;
        this.details = details;

    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
     * page is normally created once.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        switch (position) {
            case 0:
                fragment = ProductCommentsFragment.newInstance(details);
                break;
            case 1:
                fragment = ProductDetailsFragment.newInstance(details);
                break;
            // Any position other than 0 or 1 also gets a details fragment.
            default:
                fragment = ProductDetailsFragment.newInstance(details);
                break;
        }

        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getStringArray(R.array.arr_details_titles)[position];
    }
}
