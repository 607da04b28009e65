/*
 * Searches the product catalogue by a typed key and acts on the results. A key of three or more
 * characters, sent from the keyboard's search action or the button, calls search. It posts the key
 * and the user id (or -1 with no user), parses the reply, records a Firebase Analytics user
 * property and installs a ProductListAdapter. Purchase clicks pass sign-in, ownership,
 * active-account and price checks before reaching handleProductClick. That method opens a cached
 * file, sending a "free" request first for mp4, or downloads it through purchaseProduct, which
 * reports the given payment status and refreshes the rows. user and mediaStorage are set in
 * onViewCreated.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.ProductDetailsActivity;
import com.peldadex.papyrus.R;

import app.adapters.ProductListAdapter;
import app.database.UserDatabaseHelper;
import app.models.Download;
import app.models.Item;
import app.models.User;
import app.util.ApiConstants;
import app.util.FileDownloader;
import app.util.MediaStorage;
import custom_widgets.CustomToast;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends android.support.v4.app.Fragment {

    ImageButton searchButton;
    EditText searchInput;

    RecyclerView resultList;

    TextView noResultText;

    ProductListAdapter searchAdapter;

    /**
     * Replaced wholesale by each successful search, and the new adapter is built over it.
     */
    List<Download> results = new ArrayList<>();

    MediaStorage mediaStorage;

    /**
     * Stays null when no account is stored. Searches then send -1 as the id, and purchase clicks
     * only show a sign-in toast.
     */
    User user;

    ProgressBar loadingBar;

    /**
     * Open file with suitable intent
     * @param product Product data
     */
    private void openProductFile(Download product) {
        MediaStorage.openProduct(getContext(), product);
    }

    /**
     * Get search result from Api Service
     * @param key Search key entered by user
     * @param userId User id
     */
    private void search(final String key, final int userId) {
        // Hidden again in both the success and failure handlers.
        loadingBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SEARCH);
        params.put(ApiConstants.PARAM_SEARCH_KEY, key);
        // Sent as a string. -1 stands in the request when no user is stored.
        params.put(ApiConstants.PARAM_USER_ID, userId + "");

        client.post(ApiConstants.API_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                loadingBar.setVisibility(View.GONE);

                // Parse result
                results = new Gson().fromJson(s,
                        new TypeToken<List<Download>>() {
                }.getType());

                // Log search term
                FirebaseAnalytics.getInstance(SearchFragment.this.getContext()).setUserProperty("SEARCH", userId + " : " + key + " - RESULT: " + results.size());

                // Every search builds a new adapter, so the listener below must be attached to
                // each one.
                searchAdapter = new ProductListAdapter(SearchFragment.this.getContext(), results, -1);

                // The adapter is set before the layout manager. Nothing is laid out until the
                // manager is attached a few lines later.
                resultList.setAdapter(searchAdapter);
                resultList.setHasFixedSize(true);

                LinearLayoutManager llManager = new LinearLayoutManager(SearchFragment.this.getContext());
                resultList.setLayoutManager(llManager);

                searchAdapter.setListener(new ProductListAdapter.ClickListener() {
                    @Override
                    public void onPurchaseClick(Download product) {
                        // Order of checks: no user gives a sign-in toast. An owned product goes on
                        // with "already_purchased". An active user with a price of 0 or less goes
                        // on with "free". An inactive user gets a deactivated toast.
                        if (user != null) {
                            if (product.isPurchased())
                                handleProductClick(product, "already_purchased");
                            else {
                                if (user.isActive()) {
                                    // The price string is parsed with Integer.valueOf. For
                                    // example, "0" takes the free path, and a non-numeric price
                                    // throws NumberFormatException.
                                    if (Integer.valueOf(product.getPrice()) <= 0) {
                                        handleProductClick(product, "free");
                                    }
                                }
                                else {
                                    CustomToast.makeToast(SearchFragment.this.getContext(), SearchFragment.this.getString(R.string.toast_text_deactived_user));
                                }
                            }
                        }
                        else {
                            CustomToast.makeToast(SearchFragment.this.getContext(), SearchFragment.this.getString(R.string.toast_text_please_sign_in));
                        }
                    }

                    @Override
                    public void onInfoClick(Download product) {
                        Intent intent = new Intent(SearchFragment.this.getContext(), ProductDetailsActivity.class);
                        // Same reduced Item and "MINI_PRODUCT" key as the purchased list uses, so
                        // the details screen treats both sources alike.
                        intent.putExtra("MINI_PRODUCT", new Item(product.getId(), product.getName(),
                                product.getType(), product.getPrice(), product.getThumbUrl()));
                        SearchFragment.this.startActivity(intent);
                    }
                });

                // An empty reply shows a message built from the prefix string, the key and the
                // suffix string.
                if (results.size() == 0){
                    noResultText.setVisibility(View.VISIBLE);
                    noResultText.setText(SearchFragment.this.getString(R.string.no_result_prefix) + key + SearchFragment.this.getString(R.string.no_result_safix));
                }
                else {
                    noResultText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                loadingBar.setVisibility(View.GONE);
                CustomToast.makeToast(SearchFragment.this.getContext(), SearchFragment.this.getString(R.string.toast_text_server_error));
            }
        });
    }

    /**
     * Open the product if its file is cached, otherwise download it
     * @param product Product data
     * @param paymentStatus Payment api request status
     */
    private void handleProductClick(final Download product, String paymentStatus) {
        // Opens directly only when the file is already cached. Otherwise it downloads with the
        // status the caller chose.
        if (mediaStorage.isCached(product.getFileUrl())) {
            // For mp4 files, a "free" request is sent before opening, behind a waiting dialog. The
            // dialog is dismissed and the file opened whatever success holds.
            if (MediaStorage.getExtension(product).equals("mp4")) {
                final FileDownloader downloader = FileDownloader.create(getContext());

                final WaitingDialogFragment loadingDialog = WaitingDialogFragment.newInstance();
                loadingDialog.show(l(), "LOADING_DIALOG");

                downloader.sendRequest(product, user, "free");

                downloader.setResultListener(new FileDownloader.ApiResultListener() {
                    @Override
                    public void onResult(Boolean success) {
                        loadingDialog.dismiss();
                        openProductFile(product);
                    }
                });
            }
            else
                openProductFile(product);
        } else {
            // The payment status chosen in onPurchaseClick is passed through unchanged to the API
            // request made after the download.
            purchaseProduct(product, paymentStatus);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);

        searchButton = (ImageButton) root.findViewById(R.id.imbtn_search);
        searchInput = (EditText) root.findViewById(R.id.et_search);
        resultList = (RecyclerView) root.findViewById(R.id.lv_search_result);
        noResultText = (TextView) root.findViewById(R.id.tv_no_result);
        loadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_search);

        // Reacts only to the keyboard's search action, but returns true for every action id, so
        // all editor actions are consumed.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // At least three characters are needed. For example, "ab" is ignored and "abc"
                    // is searched.
                    if (searchInput.length() > 2)
                        search(searchInput.getText().toString(), user != null ? user.getId() : -1);
                }

                return true;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three-character rule and user-id fallback as the keyboard action.
                if (searchInput.length() > 2)
                    search(searchInput.getText().toString(), user != null ? user.getId() : -1);
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set after onCreateView, so a search only needs user and mediaStorage once a reply
        // arrives. Before that, user is still null and -1 is sent.
        mediaStorage = new MediaStorage();
        UserDatabaseHelper db = new UserDatabaseHelper(getContext());
        user = db.getUser();
        // The helper is closed right away, and only the returned User is kept.
        db.close();
    }

    /**
     * Download product file and send purchase request to API service
     * @param product Product data
     * @param paymentStatus Payment api request status
     */
    public void purchaseProduct(final Download product, final String paymentStatus) {
        // Each call makes its own FileDownloader, so parallel downloads keep separate listeners.
        final FileDownloader downloader = FileDownloader.create(getContext());
        downloader.downloadFile(product.getFileUrl());

        downloader.setDownloadListener(new FileDownloader.DownloadCompleteListener() {
            @Override
            public void onComplete(Boolean downloadFinished) {
                // The rows are refreshed as soon as the download ends, before the API request is
                // sent.
                searchAdapter.notifyDataSetChanged();

                // Reports the caller's status, "free" or "already_purchased", for the product and
                // user.
                downloader.sendRequest(product, user, paymentStatus);

                downloader.setResultListener(new FileDownloader.ApiResultListener() {
                    @Override
                    public void onResult(Boolean purchaseDone) {
                        // The second refresh reflects the state after the API has answered.
                        searchAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
