/*
 * Shows one product's details screen. The item passed in the launching intent is drawn at once
 * from its summary, then a POST to the API fetches the full record, which sets the purchase
 * button, rating and type. A click on the purchase button goes through startPurchase and
 * processPurchase, which open a cached file, download the file with a progress bar and report the
 * purchase, or ask a signed-out user to log in. Share draws the thumbnail with a watermark band,
 * writes it as a JPEG on a worker thread and hands it to a send intent. productDetails stays null
 * until the fetch succeeds, and the print and share branches check for that.
 */
package com.peldadex.papyrus;

import app.adapters.ProductDetailsPagerAdapter;
import app.database.UserDatabaseHelper;
import app.models.Download;
import app.models.Item;
import app.models.User;
import app.util.ApiConstants;
import app.util.FileDownloader;
import app.util.FontProvider;
import app.util.MediaStorage;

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
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

import custom_widgets.CustomToast;
import custom_widgets.SlidingTabLayout;

import fragments.LoginDialogFragment;
import fragments.MessageDialogFragment;
import fragments.PrintOrderDialog;
import fragments.UserEditDialogFragment;
import fragments.WaitingDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fields are filled by bindViews and onCreate; the views must be bound before showProduct or
 * updatePurchaseButton touches them.
 */
public class ProductDetailsActivity extends AppCompatActivity {
    //region activity variables
    TextView productNameView,
            productTypeView;
    ImageView thumbnailView;
    Button purchaseButton;
    SlidingTabLayout tabLayout;
    ViewPager detailsPager;
    ProgressBar downloadProgress;
    RatingBar ratingBar;
    /**
     * Summary item read from the intent extra "MINI_PRODUCT"; its price decides the button label
     * and whether an active user takes the free path.
     */
    Item miniProduct;
    /**
     * Full record parsed from the details response; null until fetchProductDetails succeeds, or
     * when Gson returns null for the body.
     */
    Download productDetails;
    String activityStatusKey = "ACTIVITY_STATUS";
    /**
     * Checks whether a file URL is cached and opens products; onCreate creates it before any
     * method uses it.
     */
    MediaStorage mediaHelper;
    ProductDetailsPagerAdapter detailsPagerAdapter;
    // Picasso holds a target weakly: the share's target is kept here until it is called.
    Target shareTarget;
    //endregion
    //region methods
    private Bitmap addWatermark(Bitmap src, int watermarkRes,Download product) {
        // Draws src onto a same-size copy, then a translucent band, the watermark icon inset 5 px
        // from the bottom-right corner, and two right-aligned text lines ending 15 px left of the
        // icon: a fixed label, then "type : name". For example, with a 400x300 source and a 96 px
        // icon, the icon's top-left is at (299, 199) and both lines end at x=289, with baselines
        // at y=219 and y=254.
        int w = src.getWidth();
        int h = src.getHeight();
        // The copy takes the source's config, so it keeps the source's pixel format.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        Bitmap watermark = BitmapFactory.decodeResource(getResources(), watermarkRes);
        Rect band = new Rect(0, h,w,h-watermark.getHeight()-10);
        Paint bandPaint = new Paint();
        Paint textPaint = new Paint();
        Paint shadow = new Paint();
        // The band color has alpha 0x70, so the image shows through it.
        bandPaint.setColor(Color.parseColor("#70000000"));
        bandPaint.setAntiAlias(true);
        // With right alignment, the x passed to drawText is where each line ends, so the text
        // grows leftward, away from the icon.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(new FontProvider(this).getIranSansFont());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(25);
        textPaint.setTextSize(15);
        // The source is drawn first with an identity matrix, so the band, icon and text land on
        // top of it.
        canvas.drawBitmap(src, new Matrix(), null);
        canvas.drawRect(band,bandPaint);
        canvas.drawBitmap(watermark, w - watermark.getWidth() - 5, h - watermark.getHeight() - 5, null);
        canvas.drawText("\u067e\u0627\u067e\u06cc\u0631\u0648\u0633", w - watermark.getWidth() - 15, h - watermark.getHeight() + 15, textPaint);
        canvas.drawText(product.getType()+" : "+ product.getName(),w - watermark.getWidth() - 15, h - watermark.getHeight() + 50, textPaint);
        return result;
    }

    /**
     * Fills the screen from the summary alone, before the details request returns. The thumbnail
     * URL has "localhost" replaced by the configured server host. The button shows the price with
     * the currency label when the price parses above zero, for example "12000" gives "12000 " plus
     * the currency label, and "0" gives the download label. getPrice must be a decimal integer
     * string, or Integer.valueOf throws.
     */
    private void showProduct(Item item) {
        Picasso.with(this)
                .load(item.getThumbnail().replace("localhost", ApiConstants.SERVER_HOST))
                .placeholder(R.drawable.papyrus_no_image)
                .into(thumbnailView);
        productNameView.setText(item.getName());
        purchaseButton.setText(
                (Integer.valueOf(item.getPrice()) > 0) ?
                        item.getPrice() + " " +
                                getString(R.string.txt_toman) :
                        getString(R.string.txt_download));
        detailsPagerAdapter = new ProductDetailsPagerAdapter(getSupportFragmentManager(), this, item);
        detailsPager.setAdapter(detailsPagerAdapter);
        // The pager opens on its second page, index 1, not the first.
        detailsPager.setCurrentItem(1);
        tabLayout.setTabTextColor(getResources().getColorStateList(R.color.details_tab_text_colors));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(detailsPager);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Picks the purchase path from the user and the record. With no user, a sign-in prompt appears
     * whose positive button opens the login dialog. An already purchased record goes to
     * processPurchase with token "-1". An active user with a price of zero or less goes with token
     * "free". An inactive user gets only a toast.
     */
    private void startPurchase(final Item miniProduct, final Download product, User u) {
        if (u != null) {
            if (product.isPurchased()) {
                processPurchase(product, u, "-1");
            } else if (u.isActive()) {
                if (Integer.valueOf(miniProduct.getPrice()) > 0) {
                } else {
                    processPurchase(product, u, "free");
                }
            } else {
                CustomToast.makeToast(this, getString(R.string.toast_text_deactived_user));
            }
        } else {
            final MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(3,
                    getString(R.string.tv_text_user_signin_error_dialog_title), getString(R.string.tv_text_user_signin_error_dialog_message), -1);
            messageDialog.show(getSupportFragmentManager(), "DIALOG");
            // The listeners are attached after show, and each one dismisses the dialog itself.
            messageDialog.setPositiveListener(new MessageDialogFragment.PositiveListener() {
                @Override
                public void onClick5() {
                    messageDialog.dismiss();
                    showLoginDialog();
                }
            });
            messageDialog.setNegativeListener(new MessageDialogFragment.NegativeListener() {
                @Override
                public void onClick2() {
                    messageDialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs once the details arrive and enables the button that bindViews disabled. An mp4 record
     * always gets the view label and icon. Other records get the view label when purchased and
     * cached, get the download label when purchased but not cached, and keep the label showProduct
     * set when not purchased. Rating and type are filled from the record either way.
     */
    private void updatePurchaseButton(final Download d) {
        // region check playable file
        //check file before adding buy/download button.
        purchaseButton.setEnabled(true);
        if (MediaStorage.getExtension(d).equals("mp4")) {
            purchaseButton.setText(getString(R.string.btn_text_purchased));
            purchaseButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_visibility_black_24dp, 0, 0, 0);
        } else {
            if (d.isPurchased()) {
                if (mediaHelper.isCached(d.getFileUrl())) {
                    purchaseButton.setText(getString(R.string.btn_text_purchased));
                    purchaseButton.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_visibility_black_24dp, 0, 0, 0);
                } else {
                    purchaseButton.setText(getString(R.string.txt_download));
                    purchaseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_get_app_black_24dp, 0, 0, 0);

                }

            }
        }
        ratingBar.setRating(d.getRate());
        productTypeView.setText(d.getType());
        //endregion
    }

    /**
     * A cached non-mp4 file opens directly. A cached mp4 first sends a request through
     * FileDownloader with token "free" while a waiting dialog shows, then opens once any result
     * arrives, received or not. A file that is not cached goes to runPaymentFlow with the caller's
     * token.
     */
    private void processPurchase(Download d, User u, String purchaseToken) {
        if (mediaHelper.isCached(d.getFileUrl())) {
            if (MediaStorage.getExtension(d).equals("mp4")) {
                // Copied to a final local so the anonymous listener can reach it.
                final Download download = d;
                final FileDownloader fdl = FileDownloader.create(this);
                final WaitingDialogFragment waitingDialog = WaitingDialogFragment.newInstance();
                waitingDialog.show(getSupportFragmentManager(), "LOADING_DIALOG");
                fdl.sendRequest(d, u, "free");
                fdl.setResultListener(new FileDownloader.ApiResultListener() {
                    @Override
                    public void onResult(Boolean isResponseReceived) {
                        waitingDialog.dismiss();
                        playVideo(download);

                    }
                });
            } else {
                playVideo(d);
            }
        } else {
            runPaymentFlow(d, u, purchaseToken);
        }
    }

    /**
     * Called for every cached file, mp4 or not.
     */
    private void playVideo(Download product) {
        mediaHelper.openProduct(this, product);
    }

    /**
     * Reads the stored user through a fresh helper and closes the helper before returning; callers
     * treat a null result as signed out.
     */
    private User getCurrentUser() {
        UserDatabaseHelper db = new UserDatabaseHelper(this);
        User user = db.getUser();
        db.close();
        return user;
    }
    //region bindViews method
    private void bindViews() {
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        productTypeView = (TextView) findViewById(R.id.tv_product_type);
        ratingBar = (RatingBar) findViewById(R.id.rat_product);
        purchaseButton = (Button) findViewById(R.id.btn_purchase);
        // Disabled until updatePurchaseButton runs, so it can't be pressed before a details record
        // exists.
        purchaseButton.setEnabled(false);
        detailsPager = (ViewPager) findViewById(R.id.vp_details_comments);
        downloadProgress = (ProgressBar) findViewById(R.id.pb_download);
        thumbnailView = (ImageView) findViewById(R.id.imv_product_thumbnail);
        tabLayout = (SlidingTabLayout) findViewById(R.id.st_layout);
    }
    //endregion

    private void runPaymentFlow(final Download download, final User user, final String purchaseToken) {
        // Downloads the file while the progress bar shows, and sends the purchase request with the
        // given token only from the completion callback. A received response switches the button
        // to the view label and icon.
        final FileDownloader fileDownloader = FileDownloader.createWithProgressBar(this, downloadProgress);
        fileDownloader.downloadFile(download.getFileUrl());
        fileDownloader.setDownloadListener(new FileDownloader.DownloadCompleteListener() {
            @Override
            public void onComplete(Boolean downloadIsDone) {
                fileDownloader.sendRequest(download, user, purchaseToken);
                fileDownloader.setResultListener(new FileDownloader.ApiResultListener() {
                    @Override
                    public void onResult(Boolean isResponseReceived) {
                        // When no response is received, the button keeps its previous label.
                        if (isResponseReceived) {
                            purchaseButton.setText(getString(R.string.btn_text_purchased));
                            purchaseButton.setCompoundDrawablesWithIntrinsicBounds(
                                    R.mipmap.ic_visibility_black_24dp, 0, 0, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the thumbnail through Picasso into a target held in shareTarget, so the target isn't
     * collected before the callback runs. The bitmap is watermarked in the callback, then written
     * to a file and shared from a new thread. Load failures are ignored, so nothing is shared.
     */
    private void shareProduct(final Download download) {
        Picasso.with(this)
                .load(download.getThumbUrl())
                .into(shareTarget = new Target() {

                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        final Bitmap watermarkedBitmap = addWatermark(bitmap, R.mipmap.ic_launcher,download);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The temp file is named from PathUtils.getName of the
                                    // thumbnail URL, so the same product maps to the same file on
                                    // every share and overwrites it.
                                    String name = util.io.file.path.PathUtils.getName(download.getThumbUrl());
                                    File dir = new File(MediaStorage.tmpDir);
                                    // Creates the temp directory on first use; mkdirs also creates
                                    // any missing parent directories.
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    File file = new File(MediaStorage.tmpDir + name);
                                    file.createNewFile();
                                    FileOutputStream ostream = new FileOutputStream(file);
                                    // Written as JPEG at quality 80; the stream is flushed and
                                    // closed before shareImage, so the receiving app reads a
                                    // complete file.
                                    watermarkedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                                    ostream.flush();
                                    ostream.close();
                                    shareImage(file,download);
                                } catch (IOException e) {
                                    // the image is not shared if it can't be written
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }


    /**
     * After a successful login, an inactive user is shown the activation-code dialog in mode 3,
     * and an active user gets no further step here. Whatever that dialog returns is saved, and
     * request code 8 gets a success or failure toast.
     */
    private void showLoginDialog() {
        LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
        loginDialogFragment.show(getSupportFragmentManager(), "LOGIN_DIALOG");
        loginDialogFragment.setLoginListener(new LoginDialogFragment.LoginSuccessListener() {
            @Override
            public void onLoginSuccess(User user) {
                if (!user.isActive()) {
                    final UserEditDialogFragment editDialog = UserEditDialogFragment
                            .newInstance(getString(R.string.dialog_title_activation_code),
                                    3);
                    editDialog.show(getSupportFragmentManager(), "CHANGE_USER_INFO_DIALOG");
                    editDialog.setResultListener(new UserEditDialogFragment.ResultListener() {
                        @Override
                        public void onResult(int request, Boolean success, User edituser) {
                            //region save edited user to db.
                            UserDatabaseHelper db = new UserDatabaseHelper(ProductDetailsActivity.this);
                            // The returned user is saved before success is checked, so it is
                            // stored even when activation failed.
                            db.saveUser(edituser);
                            db.close();
                            //endregion
                            switch (request) {
                                case 8:
                                    if (success) {
                                        CustomToast.makeToast(ProductDetailsActivity.this,
                                                getString(R.string.toast_text_user_activated));
                                    } else {
                                        CustomToast.makeToast(ProductDetailsActivity.this,
                                                getString(R.string.toast_text_user_activation_error));
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the product id, the user id ("-1" when signed out) and the details action to the API.
     * The body is parsed as a Download into productDetails; when that is not null, the button,
     * rating and type are updated. A failure only shows a server-error toast, which leaves
     * productDetails null and the button disabled.
     */
    public void fetchProductDetails(Item item, User user) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams parm = new RequestParams();
        String url = ApiConstants.API_URL;
        parm.put(ApiConstants.PARAM_PRODUCT_ID, item.getId() + "");
        parm.put(ApiConstants.PARAM_USER_ID, user != null ? user.getId() + "" : "-1");
        parm.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_PRODUCT_DETAILS);
        httpClient.post(url, parm, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                productDetails = new Gson().fromJson(responseBody, Download.class);
                if (productDetails != null)
                    updatePurchaseButton(productDetails);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                             String responseBody, Throwable error) {
                CustomToast.makeToast(ProductDetailsActivity.this, getString(R.string.toast_text_server_error));
            }
        });
    }

    public void shareImage(File file,Download download) {
        StringBuilder sb = new StringBuilder();
        sb.append("#"+download.getType().replace(" ","_")+"\n");
        sb.append("#"+download.getName().replace(" ","_")+"\n");
        sb.append(download.getExcerpt()+"\n");
        sb.append("#\u067e\u0627\u067e\u06cc\u0631\u0648\u0633_\u0645\u0631\u062c\u0639_\u0622\u0645\u0648\u0632\u0634_\u062a\u0635\u0648\u06cc\u0631\u06cc\n");
        sb.append("\u0631\u0627\u06cc\u06af\u0627\u0646 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f\u2193\n");
        sb.append("https://cafebazaar.ir/app/com.example.app/?l=fa");
        Uri uriToImage = Uri.fromFile(file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        shareIntent.setType("image/*");
        startActivity(shareIntent);
    }
    //endregion

    //region activity overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and mediaHelper is created before showProduct and before the details
        // request, whose response calls updatePurchaseButton. The intent must carry a serializable
        // Item under "MINI_PRODUCT", because its name is read at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_2);
        FirebaseAnalytics.getInstance(this).setUserProperty("ACTIVITY", getClass().getSimpleName());
        bindViews();
        mediaHelper = new MediaStorage();
        miniProduct = (Item) getIntent().getSerializableExtra("MINI_PRODUCT");
        FirebaseAnalytics.getInstance(this).setUserProperty("PRODUCT", miniProduct.getName());
        showProduct(miniProduct);
        User currentUser = getCurrentUser();
        fetchProductDetails(miniProduct, currentUser);
    }

    /**
     * Shared click handler for the print, purchase and share buttons, told apart by view id. Print
     * and share require productDetails. Purchase reads the stored user again on each click, so a
     * login made after onCreate is seen.
     */
    public void btnEvents(View v) {
        switch (v.getId()) {
            case R.id.btn_print_req:
                if (productDetails != null)
                    PrintOrderDialog
                            .newInstance(productDetails)
                            .show(getSupportFragmentManager(), "COMMENT_DIALOG");
                break;
            case R.id.btn_purchase:
                Item mpr = miniProduct;
                User user = getCurrentUser();
                startPurchase(mpr, productDetails, user);
                break;
            case R.id.btn_share:
                if (productDetails != null)
                    shareProduct(productDetails);
                break;
        }
    }
    //endregion
}
