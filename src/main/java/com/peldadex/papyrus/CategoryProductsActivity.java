/*
 * Shows the products of one category, chosen by the CATEGORY_ID and CATEGORY_NAME intent extras.
 * onCreate reads the extras and the stored user, binds the views, then calls loadProducts.
 * loadProducts posts a form request and parses the JSON reply into a list of Download objects. It
 * then builds the adapter and attaches click handlers. A purchase click goes through
 * handleProductClick: a file already cached is opened, while an uncached file goes to
 * purchaseProduct, which downloads it, reports it to the server through FileDownloader and
 * refreshes the list.
 */
package com.peldadex.papyrus;

import app.adapters.ProductListAdapter;
import app.database.UserDatabaseHelper;
import app.models.Download;
import app.models.Item;
import app.models.User;
import app.util.ApiConstants;
import app.util.FileDownloader;
import app.util.MediaStorage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import custom_widgets.CustomToast;

import fragments.WaitingDialogFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryProductsActivity extends AppCompatActivity {

    TextView categoryNameView;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Overwritten in onCreate by the CATEGORY_NAME extra before it is shown.
     */
    String categoryName = "";
    /**
     * Holds -1 when the intent carries no CATEGORY_ID; the value is still sent to the server as
     * is.
     */
    int categoryId;
    /**
     * Null stands for a signed-out user. Every user-dependent branch below checks it first.
     */
    User user;
    MediaStorage mediaStorage;
    ProductListAdapter adapter;
    /**
     * Replaced as a whole by each successful load, not appended to.
     */
    List<Download> products = new ArrayList<>();

    /**
     * Handles clicks passed in by view; only imbtn_back is acted on, and it closes this screen.
     */
    public void btnEvents(View v) {

        switch (v.getId()) {

            case R.id.imbtn_back:

                this.finish();
                break;
        }
    }

    /**
     * Needs progressBar, recyclerView and user to be set first, which onCreate does before calling
     * it. The response handlers touch views directly.
     */
    public void loadProducts() {


        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        String requestUrl = ApiConstants.API_URL;
        requestParams.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_GET_CATEGORY_PRODUCTS);
        // A signed-out user is sent as "-1"; otherwise the id is turned into text, so id 42
        // becomes "42".
        requestParams.put(ApiConstants.PARAM_USER_ID, user != null ? "" + user.getId() : "-1");
        requestParams.put(ApiConstants.PARAM_CATEGORY_ID, "" + categoryId);

        client.post(requestUrl, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                progressBar.setVisibility(View.GONE);

                // The anonymous TypeToken subclass keeps the generic List<Download> type so Gson
                // can build typed elements.
                Type listType = new TypeToken<List<Download>>() {
                }.getType();
                products = new Gson().fromJson(responseString, listType);
                // The adapter is created only here, so purchaseProduct, which is reached only from
                // the list's clicks, always finds it set.
                adapter = new ProductListAdapter(CategoryProductsActivity.this, products, -1);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
                recyclerView.setLayoutManager(layoutManager);
                adapter.setListener(new ProductListAdapter.ClickListener() {

                    @Override
                    public void onPurchaseClick(Download product) {

                        // Decision order: signed out gives a sign-in toast; already purchased goes
                        // on as "already_purchased"; an inactive user gets a toast; an active user
                        // goes on as "free" only when the price is zero or below. For example,
                        // price "0" goes on, while "15000" leads to no action in this handler.
                        if (user != null) {

                            if (product.isPurchased()) {

                                handleProductClick(product, "already_purchased");
                            } else {

                                if (user.isActive()) {

                                    // The price arrives as a string; Integer.valueOf throws
                                    // NumberFormatException if it is not an integer.
                                    int productPrice = Integer.valueOf(product.getPrice());

                                    if (productPrice <= 0) {

                                        handleProductClick(product, "free");
                                    }
                                } else {

                                    CustomToast.makeToast(CategoryProductsActivity.this, getString(R.string.toast_text_deactived_user));
                                }
                            }
                        } else {

                            CustomToast.makeToast(CategoryProductsActivity.this, getString(R.string.toast_text_please_sign_in));
                        }
                    }

                    @Override
                    public void onInfoClick(Download product) {

                        Intent intent = new Intent(CategoryProductsActivity.this, ProductDetailsActivity.class);
                        // Packs five fields of the product into an Item and passes it as the
                        // MINI_PRODUCT extra for the details screen.
                        intent.putExtra("MINI_PRODUCT", new Item(product.getId(), product.getName(), product.getType(), product.getPrice(), product.getThumbUrl()));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                CustomToast.makeToast(CategoryProductsActivity.this, getString(R.string.toast_text_server_error));
            }
        });
    }

    /**
     * Branches on the local cache: cached files are opened, with an extra server request first for
     * mp4; uncached files go to purchaseProduct along with purchaseState.
     */
    private void handleProductClick(final Download product, final String purchaseState) {

        if (mediaStorage.isCached(product.getFileUrl())) {

            // For mp4 the request is sent with "free" whatever purchaseState is. The file opens
            // only after the result callback, and a waiting dialog blocks the screen until then.
            if (MediaStorage.getExtension(product).equals("mp4")) {

                final FileDownloader downloader = FileDownloader.create(this);
                final WaitingDialogFragment loadingDialog = WaitingDialogFragment.newInstance();
                loadingDialog.show(getSupportFragmentManager(), "LOADING_DIALOG");

                downloader.sendRequest(product, user, "free");

                downloader.setResultListener(new FileDownloader.ApiResultListener() {

                    @Override
                    public void onResult(Boolean result) {

                        // The dialog is dismissed before the file opens, whatever the boolean
                        // result is.
                        loadingDialog.dismiss();
                        openProduct(product);
                    }
                });
            } else {

                openProduct(product);
            }
        } else {

            purchaseProduct(product, purchaseState);
        }
    }


    private void openProduct(Download product) {

        MediaStorage.openProduct(this, product);
    }

    /**
     * Downloads first and reports to the server only after the download completes. The list is
     * refreshed after each step; the Boolean results are not checked.
     */
    public void purchaseProduct(final Download product, final String type) {

        final FileDownloader downloader = FileDownloader.create(this);
        downloader.downloadFile(product.getFileUrl());

        downloader.setDownloadListener(new FileDownloader.DownloadCompleteListener() {

            @Override
            public void onComplete(Boolean result) {

                adapter.notifyDataSetChanged();
                downloader.sendRequest(product, user, type);

                downloader.setResultListener(new FileDownloader.ApiResultListener() {

                    @Override
                    public void onResult(Boolean result) {

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_products);
        FirebaseAnalytics.getInstance(this).setUserProperty("ACTIVITY", this.getClass().getSimpleName());

        // The storage helper must exist before any click reaches handleProductClick.
        mediaStorage = new MediaStorage();
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        categoryName = getIntent().getStringExtra("CATEGORY_NAME");
        UserDatabaseHelper databaseHelper = new UserDatabaseHelper(this);
        // The user is read once and the helper closed right away; a later sign-in is not seen
        // until this screen is created again.
        user = databaseHelper.getUser();
        databaseHelper.close();
        categoryNameView = (TextView) findViewById(R.id.tv_category_name);
        recyclerView = (RecyclerView) findViewById(R.id.lv_category_products);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading_products);

        categoryNameView.setText(categoryName);
        // Called last because it relies on the views and the user bound above.
        loadProducts();
    }
}
