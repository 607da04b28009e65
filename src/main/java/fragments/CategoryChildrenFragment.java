/*
 * Shows the direct children of one category as a list and lets the user move further down the
 * category tree. The full flat category list travels as JSON in the arguments, together with the
 * parent id and a breadcrumb name. onCreateView reads these back, and onViewCreated filters the
 * children, puts a synthetic "all" entry first and wires the adapter. Tapping a row that has
 * children of its own pushes a new instance of this fragment onto the back stack with a longer
 * breadcrumb. Tapping a leaf or the "all" entry opens the products screen for that category id.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.ChildCategoryAdapter;
import app.models.Category;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.CategoryProductsActivity;
import com.peldadex.papyrus.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryChildrenFragment extends android.support.v4.app.Fragment {

    /**
     * Holds every category at every level; each nested instance receives the whole list again and
     * filters it by its own parent id.
     */
    List<Category> categories = new ArrayList<>();
    /**
     * Filled in onViewCreated, with the synthetic "all" entry always at index 0.
     */
    List<Category> filteredCategories = new ArrayList<>();
    RecyclerView recyclerView;
    ChildCategoryAdapter adapter;
    /**
     * The parent whose children are listed. The synthetic entry also uses it as its id, which is
     * how the click handler recognises that entry.
     */
    int categoryId;
    /**
     * Breadcrumb built by joining names with " / ", for example "Books / Novels".
     */
    String parentName;
    Toolbar toolbar;
    TextView categoryNameView;

    public static CategoryChildrenFragment newInstance(List<Category> categoriesList, int parentKey, String parentName) {
        CategoryChildrenFragment fragment = new CategoryChildrenFragment();
        // Kept in the arguments, which a fragment the system recreates gets back.
        Bundle args = new Bundle();
        // The whole list is serialised, not just the children, so that deeper levels can filter it
        // again without any other source.
        args.putString("CATEGORIES", new Gson().toJson(categoriesList));
        args.putInt("CATEGORY_ID", parentKey);
        args.putString("PARENT_NAME", parentName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scans the list once and keeps the entries whose parent id equals parentId, in input order,
     * returning a new list that is empty when none match. For example, parent ids [0, 5, 5, 7]
     * with parentId 5 keep the second and third entries.
     */
    private List<Category> filterChildCategories(List<Category> allCategories, int parentId) {
        List<Category> childCategories = new ArrayList<>();
        for (int i = 0; i < allCategories.size(); i++) {
            if (allCategories.get(i).getParentId() == parentId)
                childCategories.add(allCategories.get(i));
        }
        return childCategories;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_categories, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_child_categories);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        categoryNameView = (TextView) view.findViewById(R.id.tv_category_name);
        // These keys must match the ones written in newInstance.
        categories = new Gson().fromJson(getArguments().getString("CATEGORIES"), new TypeToken<List<Category>>() {
        }.getType());
        // getInt gives 0 if the key is absent.
        categoryId = getArguments().getInt("CATEGORY_ID");
        parentName = getArguments().getString("PARENT_NAME");
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryNameView.setText(parentName);
        // This runs after onCreateView, so categories and categoryId are already restored. The
        // synthetic entry added next reuses categoryId as both its id and its parent id, so the
        // click handler can recognise it.
        filteredCategories = filterChildCategories(categories, categoryId);
        // add [ all child categories ] to list
        filteredCategories.add(0, new Category(categoryId, categoryId,getContext().getString(R.string.all_child_categories), "all_sub_categories", null, false));
        adapter = new ChildCategoryAdapter(getContext(), filteredCategories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ChildCategoryAdapter.OnChildCategoryClickListener() {
            @Override
            public void onCategorySelected(Category category) {
                // Drill down only if the tapped category has children and is not the synthetic
                // entry. For example, on parent 5 the "all" entry has id 5, which would just list
                // the same children again, so the id check sends it to the products screen
                // instead.
                if (filterChildCategories(categories, category.getId()).size() > 0 && category.getId() != categoryId) {
                    // Extends the breadcrumb, so "Books" becomes "Books / Novels".
                    CategoryChildrenFragment fragment =CategoryChildrenFragment.newInstance(categories, category.getId(), parentName + " / " + category.getName());
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    // Records the name of the last tapped child category as a user property; each
                    // tap overwrites the previous value.
                    mFirebaseAnalytics.setUserProperty("CHILD_CATEGORY_CLICK", category.getName());
                    String tag = fragment.getClass().getName() + categoryId;
                    FragmentTransaction ft = l().beginTransaction();
                    // fragment open transition
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Replaces the content of display_fragment, and the back-stack entry lets Back
                    // return to this level.
                    ft.replace(R.id.display_fragment, fragment);
                    ft.addToBackStack(tag);
                    ft.commit();
                } else {
                    // Leaf or synthetic entry: passes the tapped id and the full breadcrumb to the
                    // products screen as intent extras.
                    Intent intent = new Intent(getContext(), CategoryProductsActivity.class);
                    intent.putExtra("CATEGORY_ID", category.getId());
                    intent.putExtra("CATEGORY_NAME", parentName + " / " + category.getName());
                    getContext().startActivity(intent);
                }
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
                // Popping the top back-stack entry returns to the previous category level or
                // screen.
                fm.popBackStack();
                fragmentTransaction.commit();
                break;
        }
        // Every item, including action_back, still goes to the default handling, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
