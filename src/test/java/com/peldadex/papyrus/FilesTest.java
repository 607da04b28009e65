/*
 * Robolectric tests that drive the app's activities against a local test server and check
 * downloads, viewers, sharing and the downloads tab. Each test starts from an emptied storage
 * root, then changes server state with TestSupport.signIn and server().purchase before launching
 * the activity that loads that state, because activities read it only when they are built.
 * Asynchronous work is awaited with TestSupport.idle or idleUntil, list rows are found by their
 * product-name text, and downloaded files are compared byte for byte with the stub files the
 * server sends.
 */
package com.peldadex.papyrus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import app.models.Download;
import app.models.Item;
import app.util.MediaStorage;
import custom_widgets.ZoomView;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Address of the test server, read once before any test, so url() can build file links from
     * static helpers.
     */
    private static String host;

    @BeforeClass
    public static void startServer() throws Exception {
        host = TestSupport.server().host();
    }

    @Before
    public void emptyStorage() {
        // Clears the storage root recursively, so a file left by an earlier test can't change
        // which button text, delete button or viewer a later test sees.
        delete(new File(MediaStorage.appRootDir));
    }

    @Test
    public void productPageDownloadsAFreeFileAndThenOpensIt() throws Exception {
        Item novel = new Item(1, "رمان باران", "کتاب", "0", url("thumb_novel.jpg"));

        // Signed out, the purchase tap shows a dialog instead of downloading; idle(300) gives the
        // dialog time to appear before its title is read.
        ProductDetailsActivity page = productPage(novel);
        page.findViewById(R.id.btn_purchase).performClick();
        TestSupport.idle(300);
        assertEquals(page.getString(R.string.tv_text_user_signin_error_dialog_title),
                ((TextView) TestSupport.latestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());

        // With the second argument false, the purchase is refused with the deactivated-user toast.
        // The page is rebuilt after every signIn so it reads the new session.
        TestSupport.signIn(2, false);
        page = productPage(novel);
        page.findViewById(R.id.btn_purchase).performClick();
        assertEquals(page.getString(R.string.toast_text_deactived_user), ShadowToast.getTextOfLatestToast());

        TestSupport.signIn(1, true);
        page = productPage(novel);
        page.findViewById(R.id.btn_purchase).performClick();
        File file = new File(MediaStorage.appRootDir, "novel.pdf");
        ProgressBar bar = page.findViewById(R.id.pb_download);
        // Both conditions are awaited, since the file can exist before the progress bar is hidden
        // at the end of the download.
        TestSupport.idleUntil(() -> file.exists() && bar.getVisibility() == View.INVISIBLE);
        assertArrayEquals(served("novel.pdf"), Files.readAllBytes(file.toPath()));
        assertEquals(100, bar.getProgress());

        // The file now exists, so the same button opens it: a chooser wrapping a view intent with
        // the PDF type and the local file URI.
        page.findViewById(R.id.btn_purchase).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void listsDownloadWithAProgressDialogAndRefreshTheRow() throws Exception {
        Intent posters = new Intent(RuntimeEnvironment.getApplication(), CategoryProductsActivity.class)
                .putExtra("CATEGORY_ID", 210).putExtra("CATEGORY_NAME", "پوستر");
        Activity list = TestSupport.launch(posters);
        // In the list, the signed-out tap gives a please-sign-in toast rather than the dialog the
        // details page shows.
        purchaseButton(list, R.id.lv_category_products, "پوستر طبیعت").performClick();
        assertEquals(list.getString(R.string.toast_text_please_sign_in), ShadowToast.getTextOfLatestToast());

        TestSupport.signIn(1, true);
        // Purchases are registered before the list is relaunched, so the city poster row loads
        // with the download text, not a price.
        TestSupport.server().purchase(1, 4);
        TestSupport.server().purchase(1, 2);
        list = TestSupport.launch(posters);
        Button city = purchaseButton(list, R.id.lv_category_products, "پوستر شهر");
        assertEquals(list.getString(R.string.txt_download), city.getText().toString());
        city.performClick();
        assertDownloaded(new File(MediaStorage.jpgDir, "city.jpg"));
        // The row is looked up again because the list refreshes it after the download; the old
        // button may no longer show the current text.
        city = purchaseButton(list, R.id.lv_category_products, "پوستر شهر");
        assertEquals(list.getString(R.string.btn_text_purchased), city.getText().toString());
        city.performClick();
        assertEquals(JpgPlayActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Activity free = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), HomeCategoryProductsActivity.class)
                .putExtra("CATEGORY_ID", 902).putExtra("VIEW_TYPE", -1).putExtra("CATEGORY_NAME", "رایگان"));
        purchaseButton(free, R.id.lv_category_products, "گیف متحرک").performClick();
        assertDownloaded(new File(MediaStorage.gifDir, "animation.gif"));
        purchaseButton(free, R.id.lv_category_products, "گیف متحرک").performClick();
        assertEquals(GifPlayActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        // The first search button opens the search UI; the second one, inside display_fragment,
        // submits the typed query.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imbtn_search).performClick();
        TestSupport.idle(200);
        ((EditText) main.findViewById(R.id.et_search)).setText("دفتر");
        main.findViewById(R.id.display_fragment).findViewById(R.id.imbtn_search).performClick();
        TestSupport.idleUntil(() -> row(main, R.id.lv_search_result, "دفتر شعر") != null);
        purchaseButton(main, R.id.lv_search_result, "دفتر شعر").performClick();
        // The poems were purchased for user 1 above, so this tap downloads into the root folder
        // and the row then reads purchased.
        assertDownloaded(new File(MediaStorage.appRootDir, "poems.pdf"));
        assertEquals(main.getString(R.string.btn_text_purchased),
                purchaseButton(main, R.id.lv_search_result, "دفتر شعر").getText().toString());
    }



    @Test
    public void aTypeWithoutItsOwnFolderCountsAsCachedAsAVideoDoes() {
        assertTrue(new MediaStorage().isCached(url("photo.jpeg")));
    }

    @Test
    public void eachTypeOpensInItsViewer() throws Exception {
        // Files are written straight into the type folders so openProduct finds them on disk and
        // routes to the viewer without a download.
        Files.createDirectories(Paths.get(MediaStorage.jpgDir));
        Files.write(Paths.get(MediaStorage.jpgDir, "nature.jpg"), served("nature.jpg"));
        Files.createDirectories(Paths.get(MediaStorage.gifDir));
        Files.write(Paths.get(MediaStorage.gifDir, "animation.gif"), served("animation.gif"));

        Activity jpg = open(product(3, "nature.jpg"));
        assertTrue(jpg instanceof JpgPlayActivity);
        ImageView image = jpg.findViewById(R.id.imv_jpg_play);
        assertTrue(image.getParent() instanceof ZoomView);
        TestSupport.idleUntil(() -> image.getDrawable() != null);

        Activity gif = open(product(6, "animation.gif"));
        assertTrue(gif instanceof GifPlayActivity);
        ImageView gifView = gif.findViewById(R.id.imv_gif_play);
        // Requiring more than one frame shows the GIF was decoded as an animation, not as a still
        // image.
        TestSupport.idleUntil(() -> gifView.getDrawable() instanceof GifDrawable && ((GifDrawable) gifView.getDrawable()).getFrameCount() > 1);

        Activity video = open(product(7, "lesson1.mp4"));
        VideoView videoView = video.findViewById(R.id.vv_video_play);
        // The video view is given the remote URL, so video plays from the server, not from a local
        // file.
        assertEquals(url("lesson1.mp4"), shadowOf(videoView).getVideoURIString());
        TestSupport.idle(200);
        Dialog waiting = TestSupport.latestDialog();
        assertNotNull(waiting);
        // ShadowMediaPlayer can prepare only a data source with registered media info; here a
        // 60000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("lesson1.mp4")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url("lesson1.mp4"));
        player.prepare();
        // The shadow VideoView never prepares by itself, so the activity's own prepared listener
        // is called with a prepared player; it must dismiss the waiting dialog and start playback.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertFalse(waiting.isShowing());
        assertTrue(player.isPlaying());

        video = open(product(8, "lesson2.mp4"));
        videoView = video.findViewById(R.id.vv_video_play);
        TestSupport.idle(200);
        // An error from the player must show the error toast and finish the activity.
        shadowOf(videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("خطا در دریافت اطلاعات"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void shareWritesAWatermarkedPictureAndSendsIt() throws Exception {
        ProductDetailsActivity page = productPage(new Item(3, "پوستر طبیعت", "poster", "0", url("thumb_nature.jpg")));
        page.findViewById(R.id.btn_share).performClick();
        assertShared(page, "پوستر طبیعت", "thumb_nature.jpg");

        TestSupport.signIn(1, true);
        TestSupport.server().purchase(1, 4);
        Files.createDirectories(Paths.get(MediaStorage.jpgDir));
        Files.write(Paths.get(MediaStorage.jpgDir, "city.jpg"), served("city.jpg"));
        // The city file is already in place, so the purchased row shows its share button without a
        // download first.
        MainActivity main = downloadsTab();
        row(main, R.id.rv_purchased_products, "پوستر شهر").findViewById(R.id.btn_share_file).performClick();
        assertShared(main, "پوستر شهر", "thumb_city.jpg");
    }

    @Test
    public void shareAndPrintWaitForTheProductsDetails() throws Exception {
        // The page opens while the server is down, so its details never come; print is tapped once it is back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("MINI_PRODUCT", new Item(3, "پوستر طبیعت", "poster", "0", url("thumb_nature.jpg")));
        ApiServer server = TestSupport.server();
        // The server is down while the page is built and share is tapped, so the product's details
        // never arrive.
        server.stop();
        ProductDetailsActivity page;
        try {
            page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
            TestSupport.idle(500);
            page.findViewById(R.id.btn_share).performClick();
        } finally {
            // Restarted in finally so later tests have a server even if building the page throws.
            server.restart();
        }
        page.findViewById(R.id.btn_print_req).performClick();
        TestSupport.idle(1000);
        // Neither the earlier share tap nor the print tap may start an activity or leave a dialog,
        // even though the server is back.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(TestSupport.latestDialog());
    }

    @Test
    public void downloadsTabListsPurchasesToOpenDownloadDeleteAndShow() throws Exception {
        // Signed out, the tab shows only the no-product text.
        MainActivity signedOut = downloadsTab();
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.tv_no_product).getVisibility());

        TestSupport.signIn(1, true);
        // Products 2, 4 and 8 are the poems, the city poster and the advanced video rows checked
        // below.
        for (int paid : new int[]{2, 4, 8}) {
            TestSupport.server().purchase(1, paid);
        }
        MainActivity main = downloadsTab();
        assertEquals(View.GONE, main.findViewById(R.id.pb_loading_purchased_products).getVisibility());
        View poems = row(main, R.id.rv_purchased_products, "دفتر شعر");
        assertNotNull(row(main, R.id.rv_purchased_products, "پوستر شهر"));
        // The delete button stays hidden while the file isn't on disk.
        assertEquals(View.INVISIBLE, poems.findViewById(R.id.btn_delete_file).getVisibility());

        // Open on a file not yet on disk downloads it; a second open then goes to the chooser.
        poems.findViewById(R.id.btn_open_file).performClick();
        File file = new File(MediaStorage.appRootDir, "poems.pdf");
        assertDownloaded(file);
        poems = row(main, R.id.rv_purchased_products, "دفتر شعر");
        assertEquals(View.VISIBLE, poems.findViewById(R.id.btn_share_file).getVisibility());
        poems.findViewById(R.id.btn_open_file).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // Delete asks for confirmation; the positive button removes the file, closes the dialog
        // and hides delete again in the refreshed row.
        poems.findViewById(R.id.btn_delete_file).performClick();
        TestSupport.idle(200);
        TestSupport.latestDialog().findViewById(R.id.btn_posetive).performClick();
        TestSupport.idle(200);
        assertFalse(file.exists());
        assertNull(TestSupport.latestDialog());
        poems = row(main, R.id.rv_purchased_products, "دفتر شعر");
        assertEquals(View.INVISIBLE, poems.findViewById(R.id.btn_delete_file).getVisibility());

        View video = row(main, R.id.rv_purchased_products, "ویدیو پیشرفته");
        assertEquals(View.INVISIBLE, video.findViewById(R.id.btn_delete_file).getVisibility());
        // The video row opens VideoPlayActivity directly, with the Download for id 8 as its
        // PRODUCT extra.
        video.findViewById(R.id.btn_open_file).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(8, ((Download) play.getSerializableExtra("PRODUCT")).getId());

        // Tapping the card opens the details page with an Item carrying the same id, 2.
        poems.findViewById(R.id.cv).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, ((Item) details.getSerializableExtra("MINI_PRODUCT")).getId());
    }

    @Test
    public void aDownServerEndsTheDownloadsTabsLoadingWithAMessage() throws Exception {
        TestSupport.signIn(1, true);
        TestSupport.server().stop();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The startup requests are left to fail first, and the toasts are reset, so the
            // asserted toast comes from the downloads tab's own load.
            TestSupport.idle(1000);
            ShadowToast.reset();
            main.findViewById(R.id.imbtn_downloads).performClick();
            // The progress bar is null until the tab is shown, so null is checked before
            // visibility.
            TestSupport.idleUntil(() -> main.findViewById(R.id.pb_loading_purchased_products) != null
                    && main.findViewById(R.id.pb_loading_purchased_products).getVisibility() == View.GONE);
            assertEquals(main.getString(R.string.toast_text_server_error), ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.server().restart();
        }
    }

    @Test
    public void aPaidProductIsPurchasedOnlyOnceTheServerSetsIt() throws Exception {
        // User 3 sees the novel in the tab without a purchase call here, while the poems show
        // their price until the server records the purchase.
        TestSupport.signIn(3, true);
        Item poems = new Item(2, "دفتر شعر", "کتاب", "5000", url("thumb_poems.jpg"));
        ProductDetailsActivity page = productPage(poems);
        assertEquals("5000 " + page.getString(R.string.txt_toman), ((Button) page.findViewById(R.id.btn_purchase)).getText().toString());
        MainActivity main = downloadsTab();
        assertNotNull(row(main, R.id.rv_purchased_products, "رمان باران"));
        assertNull(row(main, R.id.rv_purchased_products, "دفتر شعر"));

        TestSupport.server().purchase(3, 2);
        page = productPage(poems);
        assertEquals(page.getString(R.string.txt_download), ((Button) page.findViewById(R.id.btn_purchase)).getText().toString());
        assertNotNull(row(downloadsTab(), R.id.rv_purchased_products, "دفتر شعر"));
    }

    private static String url(String file) {
        return "http://" + host + "/files/" + file;
    }

    /**
     * Expected bytes are read from stubs/server/files, relative to the working directory of the
     * test run.
     */
    private static byte[] served(String file) throws Exception {
        return Files.readAllBytes(Paths.get("stubs", "server", "files", file));
    }

    private static Download product(int id, String file) {
        return new Gson().fromJson("{\"ID\":" + id + ",\"NAME\":\"p\",\"FILE_URL\":\"" + url(file) + "\"}", Download.class);
    }

    /**
     * A blank activity receives the intent openProduct starts, and that intent is then launched so
     * the test gets the real viewer.
     */
    private static Activity open(Download product) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MediaStorage.openProduct(host, product);
        return TestSupport.launch(shadowOf(host).getNextStartedActivity());
    }

    /**
     * The purchase button being enabled is taken as the sign that the page has finished loading
     * and can be tapped.
     */
    private static ProductDetailsActivity productPage(Item item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("MINI_PRODUCT", item);
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> page.findViewById(R.id.btn_purchase).isEnabled());
        return page;
    }

    /**
     * Waits until the tab shows either the no-product text or at least one row; before that the
     * list may still be empty while loading.
     */
    private static MainActivity downloadsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imbtn_downloads).performClick();
        TestSupport.idleUntil(() -> main.findViewById(R.id.tv_no_product) != null
                && (main.findViewById(R.id.tv_no_product).getVisibility() == View.VISIBLE
                || ((ViewGroup) main.findViewById(R.id.rv_purchased_products)).getChildCount() > 0));
        return main;
    }

    /**
     * The cast assumes the latest dialog is the download's ProgressDialog; its progress must end
     * at 100 and the file must match the served bytes.
     */
    private static void assertDownloaded(File file) throws Exception {
        TestSupport.idleUntil(() -> file.exists() && !ShadowDialog.getLatestDialog().isShowing());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, dialog.getProgress());
        assertArrayEquals(served(file.getName()), Files.readAllBytes(file.toPath()));
    }

    /**
     * The text must carry the name as a hashtag with spaces turned into underscores, e.g. "پوستر
     * شهر" becomes "#پوستر_شهر", and the stream must point at a non-empty file named after the
     * thumbnail in tmpDir.
     */
    private static void assertShared(Activity activity, String name, String thumb) {
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("#" + name.replace(" ", "_")));
        File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(MediaStorage.tmpDir, thumb), picture);
        assertTrue(picture.length() > 0);
    }

    /**
     * Matches the exact product-name text among the list's current child views only; returns null
     * when the list or the row isn't there yet.
     */
    private static View row(Activity activity, int listId, String name) {
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_product_name);
            if (name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Waits for the row, then looks it up again so the returned button belongs to the row as it is
     * now.
     */
    private static Button purchaseButton(Activity activity, int listId, String name) {
        TestSupport.idleUntil(() -> row(activity, listId, name) != null);
        return row(activity, listId, name).findViewById(R.id.btn_purchase);
    }

    /**
     * Depth first, so folders are empty before they are deleted; listFiles returns null for plain
     * files and missing paths, which ends the recursion and lets a missing root pass.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
