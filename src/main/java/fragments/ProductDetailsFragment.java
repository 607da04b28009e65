/*
 * Shows a product's details as a vertical RecyclerView of typed rows. onCreateView binds the list
 * and progress bar and reads the product summary from the arguments. onViewCreated then loads the
 * stored user, attaches a DetailAdapter built on the details field and calls loadDetails. The
 * request's success handler parses the full product, rebuilds details through buildDetails and
 * parseDescriptionItems, notifies the adapter, and sets the listener that opens an image gallery
 * dialog at the tapped position.
 */
package fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.adapters.DetailAdapter;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import app.database.UserDatabaseHelper;
import app.models.Download;
import app.models.DetailItem;
import app.models.Item;
import app.models.User;
import app.util.ApiConstants;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.peldadex.papyrus.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsFragment extends android.support.v4.app.Fragment {
    RecyclerView detailsList;
    /**
     * Shared with detailsAdapter; buildDetails refills this same list, so the attached adapter
     * sees the new rows.
     */
    List<DetailItem> details = new ArrayList<>();
    ProgressBar loadingBar;
    DetailAdapter detailsAdapter;
    /**
     * Null until loadDetails succeeds; buildDetails and the gallery listener read it.
     */
    Download product;
    Item miniProduct;
    User user;

    // the excerpt holds "key:value" entries separated by blank lines
    private void parseDescriptionItems() {
        if (product.getExcerpt() != "") {
            // Entries are split only on CR LF CR LF. The key is the text before the first colon
            // and the value is the text up to the second colon, so "Pages:12" gives Pages and 12
            // and "a:b:c" gives a and b. An entry with no colon, or with nothing after it, adds no
            // row.
            String[] items = product.getExcerpt().split("\\r\\n\\r\\n");
            for (int i = 0; i < items.length; i++) {
                String[] item = items[i].split(":");

                if (item.length > 1)
                    details.add(new DetailItem(item[0], item[1], 0));
            }
        }
    }

    public static ProductDetailsFragment newInstance(Item miniProduct) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable("MINI_PRODUCT", miniProduct);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Values above 1024 are divided by 1024 and shown with two decimals and the mega_byte text, so
     * 2048 gives 2.00. Values up to 1024 are cut to a whole number and shown with the kilo_byte
     * text, so 512.9 gives 512.
     */
    private String formatSize(double fileSize) {
        if (fileSize > 1024)
            return String.format("%2.2f", (fileSize / 1024)) + " " + getString(R.string.mega_byte);
        else
            return (int) fileSize + " " + getString(R.string.kilo_byte);
    }

    /**
     * Row order is gallery, info title, category, download count, file size, excerpt rows,
     * description title, description. The third argument is 3 for the gallery, 1 for titles, 0 for
     * key/value rows and 2 for the description. The list outlives a recreated view, so it is
     * emptied first.
     */
    private void buildDetails() {
        details.clear();
        details.add(new DetailItem("IMG_GALLERY", product.getThumbGallery(), 3));
        details.add(new DetailItem("PRODUCT_INFO_TITLE", getString(R.string.product_info_title), 1));
        details.add(new DetailItem(getString(R.string.product_category),
                product.getCategoryName(), 0));
        details.add(new DetailItem(getString(R.string.product_dl_count), product.getDownloadCount() + "",
                0));
        details.add(new DetailItem(getString(R.string.product_file_size), formatSize(product.getFileSize()),
                0));
        parseDescriptionItems();

        details.add(new DetailItem("PRODUCT_DESCRIPTION_TITLE", getString(R.string.product_description_title), 1));

        details.add(new DetailItem("DESCRIPTION", product.getDescription(), 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_product_vp_details, container, false);

        detailsList = (RecyclerView) view.findViewById(R.id.rv_details);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_product_details);
        miniProduct = (Item) getArguments().getSerializable("MINI_PRODUCT");

        return view;
    }

    /**
     * Posts ACTION_GET_PRODUCT_DETAILS with the product id and the user id, or -1 when nobody is
     * signed in, so user must be loaded before this call.
     */
    public void loadDetails() {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Any exception from parsing or building the rows is caught and printed.
                    // Because buildDetails clears first, the list is then either unchanged or
                    // partly rebuilt.
                    product = new Gson().fromJson(response, Download.class);
                    buildDetails();
                    detailsAdapter.notifyDataSetChanged();
                    detailsAdapter.setListener(new DetailAdapter.OnDetailImageClickListener() {
                        @Override
                        public void onImageSelected(int position) {
                            ImageGalleryDialogFragment.newInstance(product, position)
                                    .show(ProductDetailsFragment.this.l(), "IMG_GALLERY_DIALOG");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the current rows as they are; onFinish still hides the bar.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onStart() {
                super.onStart();

                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // INVISIBLE keeps the bar's space in the layout, unlike GONE.
                loadingBar.setVisibility(View.INVISIBLE);
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.KEY_PRODUCT_ID, miniProduct.getId() + "");
        params.put(ApiConstants.KEY_USER_ID, user != null ? user.getId() + "" : "-1");
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_GET_PRODUCT_DETAILS);

        client.post(ApiConstants.API_URL, params, handler);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The user is read before loadDetails, which sends its id.
        UserDatabaseHelper dh = new UserDatabaseHelper(getContext());
        user = dh.getUser();
        dh.close();

        detailsAdapter = new DetailAdapter(getContext(), details);

        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        detailsList.setLayoutManager(layoutManager);

        // Tells RecyclerView that adapter changes do not change the list's own size, so row
        // updates do not relayout the list itself.
        detailsList.setHasFixedSize(true);

        // The adapter is attached before loadDetails, so notifyDataSetChanged in the success
        // handler reaches a bound list.
        detailsList.setAdapter(detailsAdapter);

        loadDetails();
    }
}
