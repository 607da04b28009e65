/*
 * Provides the two tabs of a mail screen to a ViewPager: position 0 is a compose fragment and
 * position 1 an inbox fragment, with tab titles read by position from a string array resource.
 */
package app.adapters;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldadex.papyrus.R;

import fragments.InboxFragment;
import fragments.MailComposeFragment;

public class MailPagerAdapter extends FragmentPagerAdapter {

    Context context;

    public MailPagerAdapter(android.support.v4.app.FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment;
        switch (position) {
            case 0:
                fragment = MailComposeFragment.newInstance();
                break;
            case 1:
                fragment = InboxFragment.newInstance();
                break;
            // Not reached while getCount returns 2, because the pager only asks for positions 0
            // and 1.
            default:
                fragment = MailComposeFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title array needs at least getCount() entries, or indexing it throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.arr_mail_titles)[position];
    }

}
