/*
 * Hosts the mail screen. It installs its own toolbar as the activity's action bar, builds a pager
 * backed by MailPagerAdapter and links a sliding tab strip to that pager. The tab strip is given
 * even spacing, a text colour list and the accent colour for its selection indicator. The options
 * menu has a back action that removes this fragment in a fragment transaction.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.peldadex.papyrus.R;

import custom_widgets.SlidingTabLayout;

import app.adapters.MailPagerAdapter;

public class MailTabsFragment extends Fragment {

    SlidingTabLayout tabLayout;
    Toolbar toolbar;
    ViewPager viewPager;
    MailPagerAdapter pagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mailLayout = inflater.inflate(R.layout.fragment_mail, container, false);

        // The toolbar from this layout becomes the activity's action bar, with the up arrow shown
        // and the title hidden. The casts require the host to be an AppCompatActivity.
        toolbar = (Toolbar)mailLayout.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        viewPager = (ViewPager)mailLayout.findViewById(R.id.vp_mail_compos_inbox);
        tabLayout = (SlidingTabLayout)mailLayout.findViewById(R.id.st_layout);
        // The pager adapter is given the Context along with the value of m(), and is then attached
        // to the ViewPager below.
        pagerAdapter = new MailPagerAdapter(m(), getContext());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabTextColor(getResources().getColorStateList(R.color.mail_tab_text_colors));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.colorAccent));
        // The tab strip is styled first and attached to the pager last.
        tabLayout.setViewPager(viewPager);

        return mailLayout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // The back item removes only this fragment, with the close transition, in its own
            // committed transaction.
            case R.id.action_back :
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
                break;
        }

        // After handling back it still returns the superclass result, so other handlers can also
        // see the item.
        return super.onOptionsItemSelected(item);
    }
}
