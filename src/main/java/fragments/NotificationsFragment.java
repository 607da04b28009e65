/*
 * Shows a list of notifications sent by the server and handles the actions they offer. The toolbar
 * is set up as the action bar, in the same way as on the mail screen. onViewCreated reads the
 * stored user and always calls loadNotifications, which posts the request, parses a JSON array of
 * Banner and attaches a NotificationAdapter with an action listener. A product action opens the
 * product details screen for an Item decoded from JSON. An update action opens a store app's
 * details page for the given package, or shows a message dialog when that store app is not
 * installed.
 */
package fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.ProductDetailsActivity;
import com.peldadex.papyrus.R;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

import app.adapters.NotificationAdapter;
import app.database.UserDatabaseHelper;
import app.models.Banner;
import app.models.Item;
import app.models.User;
import app.util.ApiConstants;
import custom_widgets.CustomToast;

public class NotificationsFragment extends Fragment {

    Toolbar toolbar;
    ListView listView;
    ProgressBar progressBar;
    NotificationAdapter adapter;
    /**
     * Replaced outright by each successful load, and a new adapter is built around it.
     */
    List<Banner> notifications = new ArrayList<>();
    User currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View notificationsLayout = inflater.inflate(R.layout.fragment_notifications, container, false);

        toolbar = (Toolbar)notificationsLayout.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHasOptionsMenu(true);
        listView = (ListView)notificationsLayout.findViewById(R.id.lv_notifications);
        progressBar = (ProgressBar)notificationsLayout.findViewById(R.id.pb_loading_notifications);

        return notificationsLayout;
    }

    /**
     * Sends only the action parameter, with no user id, so the request is the same for every user.
     * The progress bar stays visible until one of the callbacks hides it.
     */
    public void loadNotifications(){

        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = ApiConstants.API_URL;

        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_GET_NOTIFICATIONS);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                progressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds Banner objects from
                // the JSON array.
                List<Banner> notificationList = gson.fromJson(response, new TypeToken<List<Banner>>() {
                }.getType());
                notifications = notificationList;
                adapter = new NotificationAdapter(NotificationsFragment.this.getContext(), notifications);
                listView.setAdapter(adapter);
                // Each load creates a new adapter, so the listener is attached again every time
                // the adapter is replaced.
                adapter.setListener(new NotificationAdapter.OnNotificationActionListener() {
                    @Override
                    public void onProductClicked(String productJson) {
                        // The product arrives as JSON text and is decoded into an Item, which is
                        // then passed to the details activity as the "MINI_PRODUCT" extra.
                        Item item = new Gson().fromJson(productJson, Item.class);
                        Intent intent = new Intent(NotificationsFragment.this.getContext(), ProductDetailsActivity.class);
                        intent.putExtra("MINI_PRODUCT", item);
                        startActivity(intent);
                    }

                    @Override
                    public void onUpdateClicked(String packageName) {
                        try {
                            // getPackageInfo throws NameNotFoundException when the package is not
                            // installed, so this call serves as the check for the store app.
                            getContext().getPackageManager().getPackageInfo("com.farsitel.bazaar", PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                            // When the store app is missing, a message dialog asks the user to
                            // install it, and its dismiss callback closes it. The return that
                            // follows skips the intent below.
                            final MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                                    5, "پاپیروس",
                                    getString(R.string.toast_text_plz_install_bazar), -1);
                            dialog.show(l(), "DIALOG");
                            dialog.setDismissListener(new MessageDialogFragment.DismissListener() {
                                @Override
                                public void onClick3() {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        // The package name is appended to the details URI, so "a.b" ends up as
                        // id=a.b. setPackage restricts handling of the intent to the store app
                        // checked above.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                        intent.setPackage("com.farsitel.bazaar");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                CustomToast.makeToast(NotificationsFragment.this.getContext(), getString(R.string.toast_text_server_error));
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UserDatabaseHelper db = new UserDatabaseHelper(getContext());
        currentUser = db.getUser();
        db.close();
        // Runs every time the view is created, and unlike the inbox it does not depend on someone
        // being signed in.
        loadNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // Removes only this fragment, with the close transition, in its own committed
            // transaction, then still returns the superclass result.
            case R.id.action_back :
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
