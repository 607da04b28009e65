/*
 * Builds a home screen from one POST request, stacking an image slider, horizontal product rows
 * and banner rows. loadHomeData sends the request, and on success each parse method turns one
 * top-level JSON key into a list through Gson; the product parsers also store their group's title
 * and ID in fields. The build methods then inflate the sections into container in a fixed order
 * and read those fields, so every parse must run before any build. A click on a slider or banner
 * item follows the same rule: a web URL opens externally, a "cat=" prefix opens a category list,
 * and anything else is read as a product.
 */
package fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapters.BannerAdapter;
import app.adapters.MiniProductAdapter;
import app.models.HomeData;
import app.models.ImageInfo;
import app.models.Item;
import app.models.Picture;
import app.util.ApiConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import custom_widgets.CustomToast;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.peldadex.papyrus.HomeCategoryProductsActivity;
import com.peldadex.papyrus.ProductDetailsActivity;
import com.peldadex.papyrus.R;

import cz.msebera.android.httpclient.Header;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentNew extends android.support.v4.app.Fragment {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Properties
    //////////////////////////////////////////////////////////////////////////////////////////

    ViewGroup container;
    /**
     * Holds the slider from the latest buildSlider call, so onStop can stop its auto cycle; it
     * stays null until a response has been built.
     */
    SliderLayout slider;
    /**
     * Shown while the request is in flight and hidden on success or failure.
     */
    ProgressBar loadingProgress;

    /**
     * Section headings, filled in as a side effect of the matching parse method and later passed
     * to buildProductSection; each stays null if its parse fails before the TITLE read.
     */
    String recentTitle, freeTitle, soldTitle, breakOffTitle, likedImgsTitle, likedWrtTitle, infographTitle, suggestTitle;
    /**
     * Category IDs for the product groups, set by the parse methods and sent as CATEGORY_ID when
     * "more" is pressed; each stays 0 if its parse fails before the ID read.
     */
    int recentId, freeId, soldId, breakOffId, likedImgsId, likedWrtId, infographId, suggestId;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Overrides
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // parent itself.
        View root = inflater.inflate(R.layout.fragment_home_new, container, false);

        // The parameter named container shadows the field, so "this." is needed; the field is
        // pointed at the inner layout that all home sections are appended to.
        this.container = (ViewGroup) root.findViewById(R.id.ll_home_products_parent);
        this.loadingProgress = (ProgressBar) root.findViewById(R.id.pb_loading_products);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time the view is created, after onCreateView has set container and
        // loadingProgress, which loadHomeData and its callbacks use.
        loadHomeData();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The slider stays null if the view stops before a successful response has built one.
        if (slider != null) {
            slider.stopAutoCycle();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Utility Methods
    //////////////////////////////////////////////////////////////////////////////////////////

    private void loadHomeData() {
        loadingProgress.setVisibility(View.VISIBLE);

        // A new client is created for each load; the handler's callbacks touch views, which the
        // library delivers on the thread that made the request, here the main thread.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The only request parameter is a fixed key and value pair taken from ApiConstants.
        params.put(ApiConstants.PARAM_KEY, ApiConstants.PARAM_VALUE);
        client.post(ApiConstants.API_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Hidden first, so the spinner goes away even if parsing or building then
                    // throws.
                    loadingProgress.setVisibility(View.GONE);

                    // Get & Parse data
                    HomeData data = new HomeData();
                    // Each parse reads one key from the same response object, and each product
                    // parse also sets its title and ID fields, which the build calls below depend
                    // on.
                    data.setSliders(parseSliders(response));
                    data.setNewItems(parseRecent(response));
                    data.setTopItems(parseFree(response));
                    data.setBanners(parseBanner1(response));
                    data.setBestSellers(parseSold(response));
                    data.setFeaturedItems(parseBreakOff(response));
                    data.setLogos(parseBanner2(response));
                    data.setSpecialItems(parseLikedImgs(response));
                    data.setRecentItems(parseLikedWrt(response));
                    data.setIcons(parseBanner3(response));
                    data.setFreeItems(parseInfograph(response));
                    data.setSaleItems(parseSuggest(response));

                    // Add the home sections to the container in display order
                    container.addView(buildSlider(data.getSliders()));
                    // Reads recentTitle and recentId, which parseRecent has just set; moving the
                    // builds above the parses would pass null titles and zero IDs.
                    container.addView(buildProductSection(data.getNewItems(), recentTitle, recentId));
                    container.addView(buildProductSection(data.getTopItems(), freeTitle, freeId));
                    container.addView(buildBannerSection(data.getBanners()));
                    container.addView(buildProductSection(data.getBestSellers(), soldTitle, soldId));
                    container.addView(buildProductSection(data.getFeaturedItems(), breakOffTitle, breakOffId));
                    container.addView(buildBannerSection(data.getLogos()));
                    container.addView(buildProductSection(data.getSpecialItems(), likedImgsTitle, likedImgsId));
                    container.addView(buildProductSection(data.getRecentItems(), likedWrtTitle, likedWrtId));
                    container.addView(buildBannerSection(data.getIcons()));
                    container.addView(buildProductSection(data.getFreeItems(), infographTitle, infographId));
                    container.addView(buildProductSection(data.getSaleItems(), suggestTitle, suggestId));

                } catch (Exception e) {
                    // Any exception during parsing or building ends the handler, and the sections
                    // already added stay in place; for example, a null slider list makes
                    // buildSlider throw before anything is added.
                    return;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Used for both failure shapes; the JSON variant below forwards here.
                loadingProgress.setVisibility(View.GONE);
                CustomToast.makeToast(HomeFragmentNew.this.getContext(), HomeFragmentNew.this.getString(R.string.toast_text_server_error));
            }

            // Chosen when the failure body parses as JSON or is absent; it turns the JSON into a
            // string and reuses the handler above.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // No answer at all, or an error answered as JSON: the same failure as above.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    /**
     * Inflates the slider layout and adds one image page per Picture, in list order; an empty list
     * gives a slider with no pages.
     */
    private View buildSlider(List<Picture> images) {

        // Inflate slider container
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_slider, container, false);
        // Assigned to the field, so a later call replaces the slider that onStop will stop.
        slider = (SliderLayout) root.findViewById(R.id.vp_slider);
        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        for (int i = 0; i < images.size(); i++) {
            // Dynamically add image slider
            DefaultSliderView sliderView = new DefaultSliderView(getContext());
            sliderView.image(images.get(i).getImgUrl())
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // Each page gets its own Bundle that carries the Picture's ID, read back in the click
            // listener through the clicked view.
            sliderView.bundle(new Bundle());
            // The ID is more than a key: it may be a URL, a "cat=" JSON string or a serialized
            // Item, and the click listener branches on which one it is.
            sliderView.getBundle().putString("ID", images.get(i).getId());
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // The listener's parameter named slider shadows the field, so this reads the
                    // bundle of the clicked page and not of the layout.
                    String id = slider.getBundle().getString("ID");
                    // The URL test comes first, so an ID that both matches Patterns.WEB_URL and
                    // starts with "cat=" opens as a URL.
                    if (isUrl(id)) {
                        openUrl(id);
                        //analytics
                        FirebaseAnalytics.getInstance(getContext()).setUserProperty("SLIDER_CLICK", id);
                    } else if (id.startsWith("cat=")) {
                        // Strips only a leading "cat=" and parses the rest as JSON; for example
                        // "cat={\"ID\":210,\"TITLE\":\"Books\"}" gives categoryID 210 and title
                        // "Books". A malformed remainder throws JSONException, which is printed
                        // and the click does nothing.
                        String category = id.replaceAll("^cat=", "");
                        try {
                            JSONObject obj = new JSONObject(category);
                            int categoryID = obj.getInt("ID");
                            String title = obj.getString("TITLE");

                            Intent homeProductsIntent = new Intent(getContext(), HomeCategoryProductsActivity.class);
                            homeProductsIntent.putExtra("CATEGORY_ID", categoryID);
                            // VIEW_TYPE is 1 only for category 210 and 2 for any other, the same
                            // rule used by the banner and "more" handlers.
                            homeProductsIntent.putExtra("VIEW_TYPE", (categoryID == 210 ? 1 : 2));
                            homeProductsIntent.putExtra("CATEGORY_NAME", title);

                            FirebaseAnalytics.getInstance(getContext()).setUserProperty("HOME_CATEGORIES_MORE", "SLIDE_CATEGORY: " + title);
                            HomeFragmentNew.this.startActivity(homeProductsIntent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any ID that is neither a URL nor "cat=" is parsed by Gson as a JSON
                        // Item, which is passed as the MINI_PRODUCT extra, so Item must be a
                        // Parcelable or Serializable type.
                        Item item = new Gson().fromJson(slider.getBundle().getString("ID"), Item.class);
                        Intent productIntent = new Intent(getContext(), ProductDetailsActivity.class);
                        productIntent.putExtra("MINI_PRODUCT", item);
                        //analytics
                        FirebaseAnalytics.getInstance(getContext()).setUserProperty("SLIDER_CLICK", item.getName());
                        HomeFragmentNew.this.startActivity(productIntent);
                    }
                }
            });

            slider.addSlider(sliderView);
            // Sets the same 5500 ms page duration on each pass; the value ends up unchanged
            // whatever the number of pages.
            slider.setDuration(5500);
        }
        return root;
    }

    /**
     * Builds one titled horizontal row for a product group; title and categoryID are final because
     * the click listeners created here capture them.
     */
    private View buildProductSection(List<Item> products, final String title, final int categoryID) {
        // Inflate products container
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_products_item, container, false);

        // Create layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);

        // Create products adapter
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_horizontal_mini_products);
        // The adapter receives the parsed list as it is, so a failed parse passes null here.
        MiniProductAdapter miniProductAdapter = new MiniProductAdapter(getContext(), products);

        // Attach the layout manager to the recycler view
        recyclerView.setHasFixedSize(true);
        // The manager's third argument reverses the layout, so the list's first item is placed at
        // the far end of the row and scrolling starts there.
        recyclerView.setLayoutManager(layoutManager);

        // Attach the adapter to the recycler view
        recyclerView.setAdapter(miniProductAdapter);

        // Attach listener for item clicks
        miniProductAdapter.setListener(new MiniProductAdapter.OnMiniProductClickListener() {
            @Override
            public void onProductSelected(Item item) {

                Intent productIntent = new Intent(getContext(), ProductDetailsActivity.class);
                productIntent.putExtra("MINI_PRODUCT", item);

                //analytics
                FirebaseAnalytics.getInstance(getContext()).setUserProperty(
                        "HOME_PRODUCT",
                        "HOME_CATEGORY: " + title + "-" + "PRODUCT: " + item.getName()
                );
                // Opens the product details screen with the tapped Item as the MINI_PRODUCT extra,
                // after recording the row title and product name as a user property.
                startActivity(productIntent);
            }
        });

        // Add section title
        ((TextView) root.findViewById(R.id.tv_mini_products_title)).setText(title);
        // Attach clickListener for More button
        ((TextView) root.findViewById(R.id.btn_more_products)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeProductsIntent = new Intent(getContext(), HomeCategoryProductsActivity.class);
                homeProductsIntent.putExtra("CATEGORY_ID", categoryID);
                // For example, the "more" button of a row whose ID is 210 sends VIEW_TYPE 1; a row
                // with ID 35 sends 2.
                homeProductsIntent.putExtra("VIEW_TYPE", (categoryID == 210 ? 1 : 2));
                homeProductsIntent.putExtra("CATEGORY_NAME", title);

                FirebaseAnalytics.getInstance(getContext()).setUserProperty("HOME_CATEGORIES_MORE", "HOME_CATEGORY: " + title);
                startActivity(homeProductsIntent);

            }
        });


        // Return the completely set up section view
        return root;
    }

    /**
     * Builds a horizontal row of banner images whose clicks follow the same three-way ID rule as
     * the slider pages.
     */
    private View buildBannerSection(List<ImageInfo> banners) {
        // Inflate banner container
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, container, false);

        // Create layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);

        // Create images adapter
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_banner);
        // Banners with a null list get the same treatment as products: the list is passed to the
        // adapter as it is.
        BannerAdapter bannerAdapter = new BannerAdapter(getContext(), banners);

        // Attach the layout manager to the recycler view
        recyclerView.setHasFixedSize(true);
        // Same reversed horizontal layout as the product rows.
        recyclerView.setLayoutManager(layoutManager);

        // Attach listener for banner clicks
        bannerAdapter.setListener(new BannerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerSelected(ImageInfo banner) {
                // The ID is tested as a URL first, then for a "cat=" prefix, then deserialized as
                // an Item, as in the slider listener.
                String id = banner.getId();
                if (isUrl(id)) {
                    openUrl(id);
                    //analytics
                    FirebaseAnalytics.getInstance(getContext()).setUserProperty("BANNER_CLICK", id);
                } else if (id.startsWith("cat=")) {
                    // "cat={\"ID\":12,\"TITLE\":\"Maps\"}" becomes JSON with ID 12 and TITLE
                    // "Maps", which opens the category list with VIEW_TYPE 2.
                    String category = id.replaceAll("^cat=", "");
                    try {
                        JSONObject obj = new JSONObject(category);
                        int categoryID = obj.getInt("ID");
                        String title = obj.getString("TITLE");

                        Intent homeProductsIntent = new Intent(getContext(), HomeCategoryProductsActivity.class);
                        homeProductsIntent.putExtra("CATEGORY_ID", categoryID);
                        homeProductsIntent.putExtra("VIEW_TYPE", (categoryID == 210 ? 1 : 2));
                        homeProductsIntent.putExtra("CATEGORY_NAME", title);

                        FirebaseAnalytics.getInstance(getContext()).setUserProperty("HOME_CATEGORIES_MORE", "BANNER_CATEGORY: " + title);
                        startActivity(homeProductsIntent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Here the ID string is read directly and handed to Gson, with no bundle round
                    // trip as in the slider.
                    Item item = new Gson().fromJson(id, Item.class);
                    Intent productIntent = new Intent(getContext(), ProductDetailsActivity.class);
                    productIntent.putExtra("MINI_PRODUCT", item);
                    //analytics
                    FirebaseAnalytics.getInstance(getContext()).setUserProperty("BANNER_CLICK", item.getName());
                    startActivity(productIntent);
                }
            }
        });
        // Attach the adapter to the recycler view
        recyclerView.setAdapter(bannerAdapter);

        // Return the completely set up section view
        return root;
    }

    /**
     * Called only after isUrl has returned true, so the string is known to be non-empty and to
     * match the web URL pattern.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // isUrl has already checked the string; one without a scheme, such as a bare domain,
        // gets "http://", as no activity takes a view intent for a Uri without one.
        intent.setData(Uri.parse(url.matches("(?i)(https?|rtsp|ftp)://.*") ? url : "http://" + url));
        startActivity(intent);
    }


    /**
     * Null and empty strings return false before the pattern runs; otherwise the whole string must
     * match Patterns.WEB_URL, so a bare domain such as "example.com" passes while text with spaces
     * does not.
     */
    private Boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Data Parser Utility Methods
    //////////////////////////////////////////////////////////////////////////////////////////

    private List<Picture> parseSliders(JSONObject response) {
        // Stays null if the key is missing or is not an array, and that null is returned to
        // onSuccess.
        List<Picture> items = null;
        JSONArray jItems = null;
        try {
            // The slider entries are a top-level array, unlike the product groups, which are
            // objects that hold a PRODUCTS array.
            jItems = response.getJSONArray("SLIDER");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Picture objects rather than untyped maps.
            Type arrayType = new TypeToken<List<Picture>>() {
            }.getType();
            // Converts the array back to text and lets Gson map it onto Picture fields; the JSON
            // and Gson layers each parse the data once.
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // A JSONException is only printed, so callers must handle a null result.
        return items;
    }

    /**
     * Each product parse follows the same steps on a different key: read the group object, take
     * its PRODUCTS array, store TITLE and ID in this group's fields, then map the array to Items.
     */
    private List<Item> parseRecent(JSONObject response) {
        List<Item> items = null;
        JSONArray jItems = null;
        try {
            // A missing RECENT key throws here, before the title and ID fields are touched, so
            // they keep their previous values.
            JSONObject jObj = response.getJSONObject("RECENT");
            jItems = jObj.getJSONArray("PRODUCTS");
            // The title and ID are read before the Gson step, so both are already set even if
            // mapping the products fails.
            recentTitle = jObj.getString("TITLE");
            recentId = jObj.getInt("ID");

            Type arrayType = new TypeToken<List<Item>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Reads the FREE group, which fills freeTitle and freeId for the second product row.
     */
    private List<Item> parseFree(JSONObject response) {
        List<Item> items = null;
        JSONArray jItems = null;
        try {
            JSONObject jObj = response.getJSONObject("FREE");
            jItems = jObj.getJSONArray("PRODUCTS");
            freeTitle = jObj.getString("TITLE");
            freeId = jObj.getInt("ID");

            Type arrayType = new TypeToken<List<Item>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Reads the SOLD group, setting soldTitle and soldId.
     */
    private List<Item> parseSold(JSONObject response) {
        List<Item> items = null;
        JSONArray jItems = null;
        try {
            JSONObject jObj = response.getJSONObject("SOLD");
            jItems = jObj.getJSONArray("PRODUCTS");
            soldTitle = jObj.getString("TITLE");
            soldId = jObj.getInt("ID");

            Type arrayType = new TypeToken<List<Item>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Reads the BREAK_OFF group, setting breakOffTitle and breakOffId.
     */
    private List<Item> parseBreakOff(JSONObject response) {
        List<Item> items = null;
        JSONArray jItems = null;
        try {
            JSONObject jObj = response.getJSONObject("BREAK_OFF");
            jItems = jObj.getJSONArray("PRODUCTS");
            breakOffTitle = jObj.getString("TITLE");
            breakOffId = jObj.getInt("ID");

            Type arrayType = new TypeToken<List<Item>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Reads the LIKED_IMGS group, setting likedImgsTitle and likedImgsId.
     */
    private List<Item> parseLikedImgs(JSONObject response) {
        List<Item> items = null;
        JSONArray jItems = null;
        try {
            JSONObject jObj = response.getJSONObject("LIKED_IMGS");
            jItems = jObj.getJSONArray("PRODUCTS");
            likedImgsTitle = jObj.getString("TITLE");
            likedImgsId = jObj.getInt("ID");

            Type arrayType = new TypeToken<List<Item>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Reads the LIKED_WRT group, setting likedWrtTitle and likedWrtId.
     */
    private List<Item> parseLikedWrt(JSONObject response) {
        List<Item> items = null;
        JSONArray jItems = null;
        try {
            JSONObject jObj = response.getJSONObject("LIKED_WRT");
            jItems = jObj.getJSONArray("PRODUCTS");
            likedWrtTitle = jObj.getString("TITLE");
            likedWrtId = jObj.getInt("ID");

            Type arrayType = new TypeToken<List<Item>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Reads the INFOGRAPH group, setting infographTitle and infographId.
     */
    private List<Item> parseInfograph(JSONObject response) {
        List<Item> items = null;
        JSONArray jItems = null;
        try {
            JSONObject jObj = response.getJSONObject("INFOGRAPH");
            jItems = jObj.getJSONArray("PRODUCTS");
            infographTitle = jObj.getString("TITLE");
            infographId = jObj.getInt("ID");

            Type arrayType = new TypeToken<List<Item>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Reads the SUGGEST group, setting suggestTitle and suggestId for the last row.
     */
    private List<Item> parseSuggest(JSONObject response) {
        List<Item> items = null;
        JSONArray jItems = null;
        try {
            JSONObject jObj = response.getJSONObject("SUGGEST");
            jItems = jObj.getJSONArray("PRODUCTS");
            suggestTitle = jObj.getString("TITLE");
            suggestId = jObj.getInt("ID");

            Type arrayType = new TypeToken<List<Item>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Banner parses read a top-level array and set no fields, since banner rows have no title or
     * ID.
     */
    private List<ImageInfo> parseBanner1(JSONObject response) {
        List<ImageInfo> items = null;
        JSONArray jItems = null;
        try {
            // BANNER1 feeds the first banner row, placed between the second and third product
            // rows.
            jItems = response.getJSONArray("BANNER1");
            Type arrayType = new TypeToken<List<ImageInfo>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Maps the BANNER2 array to ImageInfo objects for the second banner row, returning null if the
     * key is missing.
     */
    private List<ImageInfo> parseBanner2(JSONObject response) {
        List<ImageInfo> items = null;
        JSONArray jItems = null;
        try {
            jItems = response.getJSONArray("BANNER2");
            Type arrayType = new TypeToken<List<ImageInfo>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

    /**
     * Maps the BANNER3 array to ImageInfo objects for the third banner row, returning null if the
     * key is missing.
     */
    private List<ImageInfo> parseBanner3(JSONObject response) {
        List<ImageInfo> items = null;
        JSONArray jItems = null;
        try {
            jItems = response.getJSONArray("BANNER3");
            Type arrayType = new TypeToken<List<ImageInfo>>() {
            }.getType();
            items = new Gson().fromJson(jItems.toString(), arrayType);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return items;
    }

}
