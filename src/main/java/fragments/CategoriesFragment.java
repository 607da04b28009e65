/*
 * Shows the main categories in a two-column grid and opens a child-category screen when one is
 * tapped. onViewCreated reads the stored user from the local database, then loadCategories posts a
 * get-categories request carrying that user's id, or -1 when no user is stored. The reply is
 * parsed by Gson into the full category list, and only the main entries go to the grid. The full
 * list is kept and handed to CategoryChildrenFragment together with the tapped id. onCreateView
 * must run first, because the request callbacks use the progress bar and RecyclerView it looks up.
 */
package fragments;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.R;

import app.adapters.MainCategoryAdapter;
import app.util.ApiConstants;
import app.database.UserDatabaseHelper;
import app.models.Category;
import app.models.User;

import cz.msebera.android.httpclient.Header;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends android.support.v4.app.Fragment {

    /**
     * Holds every parsed category, main or not. It starts as an empty list so it is non-null
     * before the first reply, and is then replaced by the parsed list.
     */
    List<Category> categories = new ArrayList<>();
    /**
     * The subset of categories whose isMain is true; this list backs the grid adapter.
     */
    List<Category> visibleCategories;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    MainCategoryAdapter adapter;
    Toolbar toolbar;
    User currentUser;

    /**
     * Builds a new list and keeps the input order, leaving the input list as it was, for example
     * [A main, B not main, C main] gives [A, C]. An empty input gives an empty list.
     */
    private List<Category> filterVisible(List<Category> list) {

        List<Category> visibles = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isMain())
                visibles.add(list.get(i));
        }
        return visibles;
    }

    private void loadCategories() {

        // Shown before the request starts; the success path and the failure path both hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // Create The Params
        RequestParams params = new RequestParams();
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_GET_CATEGORIES);
        // The id is sent as a string built by concatenation; "-1" stands for no stored user.
        params.put(ApiConstants.PARAM_USER_ID, currentUser != null ? currentUser.getId() + "" : "-1");


        client.post(ApiConstants.API_BASE_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Category>>() {
                    }.getType();
                    // The anonymous TypeToken subclass keeps the generic type List<Category>, so
                    // Gson builds Category elements rather than untyped maps.
                    categories = gson.fromJson(response, listType);

                    // Filter The Visible Ones
                    visibleCategories = filterVisible(categories);

                    // The adapter and layout manager are built anew on each successful reply, so a
                    // second load replaces the whole grid.
                    adapter = new MainCategoryAdapter(CategoriesFragment.this.getContext(), visibleCategories);
                    final GridLayoutManager lm = new GridLayoutManager(CategoriesFragment.this.getContext(), 2);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(lm);
                    recyclerView.setAdapter(adapter);

                    adapter.setListener(new MainCategoryAdapter.OnMainCategoryClickListener() {
                        @Override
                        public void onMainCategorySelected(Category category) {
                            // Passes the full categories list, not the filtered one, along with
                            // the tapped category's id and name.
                            CategoryChildrenFragment fragment = CategoryChildrenFragment.newInstance(categories, category.getId(), category.getName());
                            // Records the tapped category's name under the user property
                            // "CATEGORY_CLICK"; each tap overwrites the value set by the previous
                            // one.
                            FirebaseAnalytics.getInstance(CategoriesFragment.this.getContext()).setUserProperty("CATEGORY_CLICK", category.getName());
                            String backStateName = fragment.getClass().getName();
                            android.support.v4.app.FragmentTransaction transaction = CategoriesFragment.this.l().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.replace(R.id.display_fragment, fragment);
                            // The back-stack entry is named after the child fragment's class, so
                            // going back pops the child and shows this grid again.
                            transaction.addToBackStack(backStateName);
                            transaction.commit();

                        }
                    });

                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_categories_new, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_loading_categories);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_main_categories);

        // Setup toolbar for this fragment
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true); // To have menu
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The helper is closed as soon as the user is read. currentUser must be set before
        // loadCategories runs, because the request reads its id.
        UserDatabaseHelper helper = new UserDatabaseHelper(getContext());
        currentUser = helper.getUser();
        helper.close();

        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The back item pops the top back-stack entry, for example returning from a
            // child-category screen to this one.
            case R.id.action_back:
                android.support.v4.app.FragmentManager manager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                manager.popBackStack();
                transaction.commit();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
