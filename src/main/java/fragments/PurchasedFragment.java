/*
 * Lists the products the signed-in user has bought, fetched from the API, and handles each row's
 * details, share, open and delete actions. onViewCreated reads the stored user and, only if one
 * exists, calls loadPurchasedProducts, which posts the request, parses the JSON reply into
 * Download objects and builds an adapter whose listener routes each click. Sharing loads the
 * thumbnail with Picasso, watermarks it with drawWatermark, writes it as a JPEG under
 * MediaStorage.tmpDir on a worker thread and passes the file to shareProductFile. Opening a
 * product whose file is not cached goes through purchaseProduct, which downloads it, reports it to
 * the API and refreshes the rows. The views bound in onCreateView and the fields set in
 * onViewCreated must exist before loadPurchasedProducts runs.
 */
package fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.ProductDetailsActivity;
import com.peldadex.papyrus.R;

import app.adapters.DownloadedProductAdapter;
import app.database.UserDatabaseHelper;
import app.models.Download;
import app.models.Item;
import app.models.User;
import app.util.ApiConstants;
import app.util.FileDownloader;
import app.util.FontProvider;
import app.util.MediaStorage;
import custom_widgets.CustomToast;

import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PurchasedFragment extends android.support.v4.app.Fragment {

    RecyclerView purchasedList;

    DownloadedProductAdapter adapter;

    /**
     * Replaced by a new list on every successful load, and the adapter is then rebuilt over that
     * new list.
     */
    List<Download> products = new ArrayList<>();

    /**
     * Both are set in onViewCreated. A null user means no stored account: no request is sent and
     * only noProductText is shown.
     */
    MediaStorage mediaStorage;
    User user;

    ProgressBar loadingBar;

    TextView noProductText;

    // Picasso holds a target weakly: the share's target is kept here until it is called.
    Target shareTarget;

    /**
     * Draw watermark on product image
     * @param src Source bitmap
     * @param watermark Watermark drawable resource id
     * @param product Product data
     * @return Watermarked bitmap
     */
    private Bitmap drawWatermark(Bitmap src, int watermark, Download product) {
        // Same width, height and config as the source. A bitmap from createBitmap is mutable,
        // which the Canvas below needs, so the source is copied onto it rather than drawn on
        // directly.
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        int wid = src.getWidth();
        int hgt = src.getHeight();

        Canvas canvas = new Canvas(dest);
        // Decoded from the resource id on every call. Its width and height decide where the icon
        // and both text lines are placed.
        Bitmap watermarkImage = BitmapFactory.decodeResource(getResources(), watermark);

        Rect placeHolder = new Rect(0, src.getHeight(),
                src.getWidth(), src.getHeight() - watermarkImage.getHeight() - 10);

        Paint bgPaint = new Paint();
        Paint textPaint = new Paint();
        Paint imagePaint = new Paint();

        // An ARGB colour: alpha 0x70 (about 44% opaque) over black, which gives the band a
        // translucent dark shade.
        bgPaint.setColor(Color.parseColor("#70000000"));

        // With RIGHT alignment, the x passed to drawText is where the text ends. That keeps each
        // line to the left of the icon.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(new FontProvider(getContext()).getIranSansFont());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(25);
        textPaint.setTextSize(15);

        // The source is drawn first so that the band, icon and text all land on top of it.
        canvas.drawBitmap(src, new Matrix(), null);
        canvas.drawRect(placeHolder, bgPaint);

        // The icon is inset 5 pixels from the bottom-right corner. For a 500x400 image and a 48x48
        // icon, it is drawn at (447, 347).
        canvas.drawBitmap(watermarkImage, wid - watermarkImage.getWidth() - 5,
                hgt - watermarkImage.getHeight() - 5, null);

        // The caption's right edge sits 15 pixels left of the icon. With the numbers above, x =
        // 500 - 48 - 15 = 437 and the baseline is y = 400 - 48 + 15 = 367.
        canvas.drawText("پاپیروس", wid - watermarkImage.getWidth() - 15, hgt - watermarkImage.getHeight() + 15, textPaint);

        // The second line has the same right edge, with its baseline 35 pixels below the
        // caption's.
        canvas.drawText(product.getType() + " : " + product.getName(),
                wid - watermarkImage.getWidth() - 15, hgt - watermarkImage.getHeight() + 50, textPaint);

        return dest;
    }

    /**
     * Download product thumbnail, watermark it and open share intent
     * @param product Product data
     */
    private void shareProductImage(final Download product) {
        // Picasso loads the image asynchronously and calls onBitmapLoaded on the main thread. The
        // watermark is drawn there, and only the file writing is moved to a new thread.
        Picasso.with(getContext()).load(product.getThumbUrl())
                .into(shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                        // Draw watermark on image
                        final Bitmap result = drawWatermark(bitmap, R.mipmap.ic_launcher, product);

                        // Save image to device and open share intent
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The name comes from the thumbnail URL, so the temporary
                                    // file's path depends only on that URL.
                                    String fileName = util.io.file.path.PathUtils.getName(product.getThumbUrl());

                                    // mkdirs also creates any missing parent folders. The file
                                    // path below is built by plain string concatenation, so tmpDir
                                    // must end with a separator.
                                    File dir = new File(MediaStorage.tmpDir);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }

                                    File imageFile = new File(MediaStorage.tmpDir + fileName);
                                    imageFile.createNewFile();

                                    FileOutputStream ostream = new FileOutputStream(imageFile);
                                    // JPEG at quality 80, so any transparency in the watermarked
                                    // image is flattened.
                                    result.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                                    ostream.flush();
                                    ostream.close();
                                    // Reached only when every write succeeds. An IOException
                                    // anywhere above skips sharing entirely.
                                    shareProductFile(imageFile, product);
                                } catch (IOException e) {
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                });
    }

    /**
     * Delete product file from storage
     * @param product Product data
     * @return 'true' if the file was deleted
     */
    private Boolean deleteProductFile(Download product) {
        // The folder is looked up from the product's extension in MediaStorage's directory map,
        // and the file name also comes from MediaStorage.
        File file = new File(MediaStorage.getDirectoryMap()
                .get(MediaStorage.getExtension(product)), MediaStorage.getFileName(product));
        // File.delete returns false when the file is missing or cannot be removed. The caller then
        // keeps its dialog open.
        return file.delete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_purchased, container, false);

        purchasedList = (RecyclerView) root.findViewById(R.id.rv_purchased_products);
        loadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_purchased_products);
        noProductText = (TextView) root.findViewById(R.id.tv_no_product);

        return root;
    }

    /**
     * Send API request to get purchased products list and show them in list
     */
    public void loadPurchasedProducts() {
        // Hidden again in both onSuccess and onFailure, so it never stays visible after a reply.
        loadingBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_PURCHASED_PRODUCTS);
        // The id is sent as a string. user must be non-null here, which onViewCreated checks
        // before calling.
        params.put(ApiConstants.PARAM_USER_ID, user.getId() + "");

        client.post(ApiConstants.API_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                loadingBar.setVisibility(View.GONE);

                // Parse response
                products = new Gson().fromJson(s, new TypeToken<List<Download>>() {}.getType());

                // A fresh adapter and listener are made on every load, bound to the list just
                // parsed.
                adapter = new DownloadedProductAdapter(PurchasedFragment.this.getContext(), products);
                adapter.setListener(new DownloadedProductAdapter.ClickListener() {
                    @Override
                    public void onItemClick(Download product) {
                        Intent intent = new Intent(PurchasedFragment.this.getContext(), ProductDetailsActivity.class);
                        // The details screen receives only a reduced Item (id, name, type, price
                        // and thumbnail URL) under the "MINI_PRODUCT" key.
                        intent.putExtra("MINI_PRODUCT", new Item(product.getId(), product.getName(),
                                product.getType(), product.getPrice(), product.getThumbUrl()));
                        PurchasedFragment.this.startActivity(intent);
                    }

                    @Override
                    public void onShareClick(Download product) {
                        shareProductImage(product);
                    }

                    @Override
                    public void onOpenClick(Download product) {
                        // A cached file opens at once. Otherwise purchaseProduct downloads it
                        // first.
                        if (mediaStorage.isCached(product.getFileUrl())) {
                            MediaStorage.openProduct(PurchasedFragment.this.getContext(), product);
                        } else {
                            purchaseProduct(product);
                        }
                    }

                    @Override
                    public void onDeleteClick(final Download product) {
                        // The message embeds the product name through String.format, so the name
                        // fills the %s inside the quotes.
                        final MessageDialogFragment dialog = MessageDialogFragment
                                .newInstance(2, "حذف فایل",
                                        String.format("آیا مایل به حذف فایل  \"%s\"  هستید؟", product.getName()),
                                        -1);

                        dialog.show(PurchasedFragment.this.l(), "DIALOG");

                        // Setting the listeners after show() is enough, because they fire only on
                        // later user clicks.
                        dialog.setPositiveListener(new MessageDialogFragment.PositiveListener() {
                            @Override
                            public void onClick5() {
                                // The list is refreshed and the dialog closed only when the delete
                                // returns true. On failure the dialog stays up.
                                if (deleteProductFile(product)) {
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setNegativeListener(new MessageDialogFragment.NegativeListener() {
                            @Override
                            public void onClick2() {
                                dialog.dismiss();
                            }
                        });
                    }
                });

                LinearLayoutManager llManager = new LinearLayoutManager(PurchasedFragment.this.getContext(), LinearLayoutManager.VERTICAL, false);
                // Tells RecyclerView that adapter changes do not change its own size, so it can
                // skip a full relayout on updates.
                purchasedList.setHasFixedSize(true);
                purchasedList.setLayoutManager(llManager);
                purchasedList.setAdapter(adapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                // Any failed or non-2xx reply ends here: the spinner is hidden and a server-error
                // toast is shown, and the list is left as it was.
                loadingBar.setVisibility(View.GONE);
                CustomToast.makeToast(PurchasedFragment.this.getContext(),
                        PurchasedFragment.this.getString(R.string.toast_text_server_error));
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after onCreateView, so loadingBar and the other views are already bound when
        // loadPurchasedProducts is called.
        mediaStorage = new MediaStorage();
        UserDatabaseHelper db = new UserDatabaseHelper(getContext());
        user = db.getUser();
        // The helper is closed right after reading. The User object it returned is kept in the
        // field.
        db.close();

        if (user != null)
            loadPurchasedProducts();
        else
            noProductText.setVisibility(View.VISIBLE);
    }

    /**
     * Download product file, send purchase request to API service
     * @param product Product data
     */
    public void purchaseProduct(final Download product) {
        // Each call makes its own FileDownloader, so every download has its own listeners.
        final FileDownloader downloader = FileDownloader.create(getContext());
        downloader.downloadFile(product.getFileUrl());

        downloader.setDownloadListener(new FileDownloader.DownloadCompleteListener() {
            @Override
            public void onComplete(Boolean downloadComplete) {
                // Runs on every completion callback, whatever the value of downloadComplete, so
                // rows can show the new file state.
                adapter.notifyDataSetChanged();

                // Sends "already_purchased" because everything in this list came from the
                // purchased-products request.
                downloader.sendRequest(product, user, "already_purchased");

                // Reload list after api request is complete
                downloader.setResultListener(new FileDownloader.ApiResultListener() {
                    @Override
                    public void onResult(Boolean purchaseDone) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Open share intent with product file
     * @param file Product file
     * @param product Product data
     */
    public void shareProductFile(File file, Download product) {
        // Spaces become underscores so that each multi-word type or name forms one hashtag. For
        // example, type "Video Course" gives "#Video_Course". The excerpt, a fixed tag line, a
        // fixed line and the store link follow.
        String description =
                "#" + product.getType().replace(" ", "_") + "\n";
        description += "#" + product.getName().replace(" ", "_") + "\n";
        description += product.getExcerpt() + "\n";
        description += "#پاپیروس_مرجع_آموزش_تصویری\n";
        description += "رایگان دانلود کنید↓\n";
        description += "https://cafebazaar.ir/app/com.example.app/?l=fa";

        Uri imageUri = Uri.fromFile(file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // NEW_TASK starts the share target in its own task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, description);
        // The generic image type lets any app that accepts images, along with the EXTRA_TEXT
        // caption, handle the share.
        shareIntent.setType("image/*");

        startActivity(shareIntent);
    }
}
