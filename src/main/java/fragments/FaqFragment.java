/*
 * Shows frequently asked questions as an expandable list of sections. The content is a JSON file
 * read through ApiClient and parsed with Gson into sections, each with a header title and
 * key/value children. Tapping a child records an analytics property and passes that child's key
 * and value to a message dialog. The toolbar back action pops the fragment back stack.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.adapters.FaqExpandableAdapter;
import api.ApiClient;
import app.models.Section;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.R;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends android.support.v4.app.Fragment {
    ExpandableListView faqList;
    /**
     * loadFaqs replaces this list outright; it stays empty only until onViewCreated runs.
     */
    List<Section> faqGroups = new ArrayList<>();
    Toolbar toolbar;

    /**
     * readJson returns the text directly, so reading and parsing happen on the thread that calls
     * onViewCreated.
     */
    private void loadFaqs() {
        ApiClient apiClient = new ApiClient(getContext());
        String json = apiClient.readJson("api/faq_headers_childs_value.json");
        Gson gson = new Gson();
        faqGroups = gson.fromJson(json, new TypeToken<List<Section>>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        faqList = (ExpandableListView) rootView.findViewById(R.id.exp_lv_faq);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHasOptionsMenu(true);
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come before the adapter is built, or the adapter would get the initial empty
        // list instead of the parsed one.
        loadFaqs();
        final FaqExpandableAdapter expandableAdapter = new FaqExpandableAdapter(getContext(), faqGroups);
        faqList.setAdapter(expandableAdapter);
        faqList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index the same list the adapter was built from,
                // so they address the row that was tapped.
                final MessageDialogFragment dialog = MessageDialogFragment.newInstance(5, faqGroups.get(groupPosition).getChildren().get(childPosition).getKey()
                        , faqGroups.get(groupPosition).getChildren().get(childPosition).getValue(), -1);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                // Stores the header and the question key joined by " / ", overwriting any earlier
                // value.
                mFirebaseAnalytics.setUserProperty("FAQ_CLICK", faqGroups.get(groupPosition).getHeaderTitle() + " / " + faqGroups.get(groupPosition).getChildren().get(childPosition).getKey());
                dialog.show(l(),"DIALOG");
                // The listener is attached after show; the dialog closes itself only through this
                // onClick3 callback.
                dialog.setDismissListener(new MessageDialogFragment.DismissListener() {
                    @Override
                    public void onClick3() {
                        dialog.dismiss();
                    }
                });
                // Returning false tells ExpandableListView the click was not consumed.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_back:
                android.support.v4.app.FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // fragment close transition
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                // Pops the top back-stack entry, leaving this screen.
                fm.popBackStack();
                fragmentTransaction.commit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
