/*
 * Drives the product details screen under Robolectric against a local ApiServer that starts once
 * for the whole class. Each test builds the activity through open(), which packs a product summary
 * and its thumbnail URL into the intent. It then idles the main looper until the views that depend
 * on the server fill in. The tests cover the header, the tabs, the details list and the gallery
 * dialog, rating for signed-out and signed-in users, and listing, sending and reporting comments.
 * They also cover what happens while the server is stopped, the print-order flow, and scrolling to
 * the description. Ratings, comments, reports and orders stay on the shared server between tests,
 * so counts are read before an action and compared after it.
 */
package com.peldadex.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.models.Item;
import server.ApiServer;

/**
 * Robolectric runs activities, dialogs and the main looper on the JVM; nothing here touches a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    /**
     * Indexed by product id, so open() accepts ids 1 to 8 only; any other id throws
     * ArrayIndexOutOfBoundsException while the thumbnail URL is built.
     */
    private static final String[] THUMBS = {"", "thumb_novel", "thumb_poems", "thumb_nature", "thumb_city",
            "thumb_water", "thumb_anim", "thumb_lesson1", "thumb_lesson2"};

    /**
     * Static so every test reaches the same server; tests read stored reports and orders from it,
     * and one test stops and restarts it.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Kept so tests can read what the app posted and can stop the server to simulate an
        // outage.
        server = TestSupport.server();
    }

    @Test
    public void pageShowsHeaderDetailsTabsAndGallery() {
        // after the details: a paid product shows its price, an mp4 the purchased text
        ProductDetailsActivity paid = open(2, "دفتر شعر", "5000");
        Button purchase = paid.findViewById(R.id.btn_purchase);
        // The button text is read only after the button turns enabled, which is the point the test
        // treats as the purchase state having loaded.
        TestSupport.idleUntil(purchase::isEnabled);
        // Price "5000" is shown as the number, a space, then the currency string, e.g. "5000 " +
        // txt_toman.
        assertEquals("5000 " + paid.getString(R.string.txt_toman), purchase.getText().toString());
        // Product 8 carries a price of 8000, yet its button must read purchased rather than a
        // price.
        Button video = open(8, "ویدیو پیشرفته", "8000").findViewById(R.id.btn_purchase);
        TestSupport.idleUntil(video::isEnabled);
        assertEquals(paid.getString(R.string.btn_text_purchased), video.getText().toString());

        // A price of "0" gives the download label instead of a price.
        ProductDetailsActivity page = open(1, "رمان باران", "0");
        assertEquals("رمان باران", ((TextView) page.findViewById(R.id.tv_product_name)).getText().toString());
        Button free = page.findViewById(R.id.btn_purchase);
        TestSupport.idleUntil(free::isEnabled);
        assertEquals(page.getString(R.string.txt_download), free.getText().toString());
        assertEquals("کتاب", ((TextView) page.findViewById(R.id.tv_product_type)).getText().toString());
        // The rating comes from the server's product data and is compared exactly (delta 0).
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.rat_product)).getRating(), 0f);
        ImageView thumbnail = page.findViewById(R.id.imv_product_thumbnail);
        // The thumbnail loads from the server URL built in open(); the 320-pixel width ties the
        // check to the downloaded image, not just to any drawable.
        TestSupport.idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 320);

        ViewGroup tabs = page.findViewById(R.id.st_layout);
        ViewPager pager = page.findViewById(R.id.vp_details_comments);
        // Two tabs: comments at index 0, details at index 1, and the pager opens on page 1, so
        // details are shown first.
        assertEquals(2, tabs.getChildCount());
        assertEquals("دیدگاه‌ها", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("مشخصات", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        // A ViewPager also keeps neighbouring pages as children, so the visible child is picked
        // rather than child 0.
        View details = visiblePage(pager);
        // The gallery appears only after the details arrive, so the texts are collected after it
        // exists.
        TestSupport.idleUntil(() -> details.findViewById(R.id.rv_img_gallery) != null);
        List<String> texts = new ArrayList<>();
        TestSupport.texts(details, texts);
        // Expected order is label then value for each row; the file size at index 6 is taken from
        // the list itself, since only its unit suffix is checked below.
        assertEquals(List.of(page.getString(R.string.product_info_title),
                page.getString(R.string.product_category), "رمان",
                page.getString(R.string.product_dl_count), "120",
                page.getString(R.string.product_file_size), texts.get(6),
                "نویسنده", "مریم نیکو", "ناشر", "پاپیروس", "تعداد صفحات", "1",
                page.getString(R.string.product_description_title)), texts);
        assertTrue(texts.get(6).endsWith(page.getString(R.string.kilo_byte)));
        WebView description = details.findViewById(R.id.wv_detail_description);
        // The description goes through loadDataWithBaseURL, and the shadow records the last call,
        // so the HTML data is searched for the text.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("رمانی کوتاه درباره‌ی روزهای بارانی."));

        ViewGroup gallery = details.findViewById(R.id.rv_img_gallery);
        // Three gallery images, so valid pager positions in the dialog run from 0 to 2.
        assertEquals(3, gallery.getChildCount());
        // reverse layout: image 0 at the end of the strip, so child 1 is image 1
        gallery.getChildAt(1).findViewById(R.id.cv_product_img_item).performClick();
        // Idling lets the click handler show the dialog before it is looked up.
        TestSupport.idle(200);
        Dialog dialog = TestSupport.latestDialog();
        ViewPager images = dialog.findViewById(R.id.vp_img_gallery);
        // The dialog opens on the image that was tapped, position 1.
        assertEquals(1, images.getCurrentItem());
        dialog.findViewById(R.id.imbtn_nxt_img).performClick();
        assertEquals(2, images.getCurrentItem());
        // A second next at the last image (2 of 0..2) leaves the pager at 2: it does not wrap.
        dialog.findViewById(R.id.imbtn_nxt_img).performClick();
        assertEquals(2, images.getCurrentItem());
        // Three previous clicks from 2 go to 1, then 0; the third is held at 0.
        dialog.findViewById(R.id.imbtn_prv_img).performClick();
        dialog.findViewById(R.id.imbtn_prv_img).performClick();
        dialog.findViewById(R.id.imbtn_prv_img).performClick();
        assertEquals(0, images.getCurrentItem());

        // Tapping tab 0 both switches the pager and moves the selected state onto that tab.
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void ratingLoadsAndIsSentForSignedInUserAndAsksSignedOutUserToSignIn() {
        // With no user signed in at this point, a keypad move on the comment rating bar brings the
        // sign-in toast and sends nothing.
        ProductDetailsActivity page = open(6, "گیف متحرک", "0");
        move(commentsTab(page).findViewById(R.id.rat_comment), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(page.getString(R.string.toast_text_sign_in_alert), ShadowToast.getTextOfLatestToast());

        // user 1 has not rated product 2 ("null"): the bar stays empty; a move sends 1
        TestSupport.signIn(1, true);
        page = open(2, "دفتر شعر", "5000");
        RatingBar none = commentsTab(page).findViewById(R.id.rat_comment);
        // A fixed idle instead of a condition, because an unrated product leaves nothing to
        // change; the bar must still read 0 after it.
        TestSupport.idle(1000);
        assertEquals(0f, none.getRating(), 0f);
        // Cleared so the wait below sees only a toast raised by this move.
        ShadowToast.reset();
        move(none, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.toast_text_rating_set_ok), ShadowToast.getTextOfLatestToast());

        // user 3 rated it 3: the bar shows it; a move sends 2
        TestSupport.signIn(3, true);
        page = open(2, "دفتر شعر", "5000");
        RatingBar own = commentsTab(page).findViewById(R.id.rat_comment);
        // Waits for user 3's stored rating to load before moving the bar down from it.
        TestSupport.idleUntil(() -> own.getRating() == 3f);
        ShadowToast.reset();
        // Moving left from 3 lowers the bar by one step before the new value is sent.
        move(own, KeyEvent.KEYCODE_DPAD_LEFT);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.toast_text_rating_set_ok), ShadowToast.getTextOfLatestToast());

        // the product's rate is the average of its users' ratings
        RatingBar productRate = open(2, "دفتر شعر", "5000").findViewById(R.id.rat_product);
        // User 1 sent 1 and user 3 changed 3 to 2, so the expected average is (1 + 2) / 2 = 1.5;
        // only these two ratings may count for product 2.
        TestSupport.idleUntil(() -> productRate.getRating() == 1.5f);
    }

    @Test
    public void commentsListSendAndReport() {
        TestSupport.signIn(1, true);
        ProductDetailsActivity page = open(3, "پوستر طبیعت", "0");
        View tab = commentsTab(page);
        ListView list = tab.findViewById(R.id.lv_comments);
        // The adapter's position 0 is the header (rating bar and comment button), so a count of 2
        // means a single comment, read at position 1.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("رضا کریمی", text(row, R.id.tv_comment_author));
        assertEquals("رنگ‌ها عالی است.", text(row, R.id.tv_comment_content));
        assertEquals(3f, ((RatingBar) row.findViewById(R.id.rat_comment)).getRating(), 0f);
        // The expected date formats the stored epoch millis in the system zone as yyyy/MM/dd, so
        // the check holds in any machine time zone.
        assertEquals(DateTimeFormatter.ofPattern("yyyy/MM/dd").withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochMilli(1700200000000L)), text(row, R.id.tv_comment_date));

        tab.findViewById(R.id.fab_comment).performClick();
        TestSupport.idle(200);
        Dialog dialog = TestSupport.latestDialog();
        EditText input = dialog.findViewById(R.id.et_comment);
        // Padded two-letter text is refused with the short-text toast before anything is sent, and
        // the dialog stays open for the next try.
        input.setText("  ab ");
        dialog.findViewById(R.id.btn_send_comment).performClick();
        assertEquals("متن دیدگاه شما کوتاه است.", ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.rat_comment)).setRating(2f);
        // The rating of 2 set just above goes with this comment, which the reopened list checks at
        // the end.
        input.setText("چاپ خوبی دارد.");
        dialog.findViewById(R.id.btn_send_comment).performClick();
        // The dialog closes only once sending succeeds, so waiting on it also waits for the
        // server.
        TestSupport.idleUntil(() -> !dialog.isShowing());
        assertEquals(page.getString(R.string.toast_text_comment_set_ok), ShadowToast.getTextOfLatestToast());

        // The row built earlier at position 1 is the comment with id 3, as the stored report
        // confirms.
        row.findViewById(R.id.tv_report_comment).performClick();
        TestSupport.idle(200);
        Dialog ask = TestSupport.latestDialog();
        assertEquals(page.getString(R.string.tv_text_report_comment), text(ask.getWindow().getDecorView(), R.id.tv_dialog_title));
        // Read before the click so the assertion holds whatever earlier tests already stored.
        int reports = server.commentReports().size();
        ask.findViewById(R.id.btn_posetive).performClick();
        TestSupport.idleUntil(() -> server.commentReports().size() == reports + 1);
        JsonObject report = server.commentReports().get(reports).getAsJsonObject();
        assertEquals(3, report.get("COMMENT_ID").getAsInt());
        assertEquals(1, report.get("USER_ID").getAsInt());
        // Waits for this exact toast instead of any toast, because the comment-sent toast is still
        // the latest one when the wait starts.
        TestSupport.idleUntil(() -> page.getString(R.string.toast_text_report_set_ok).equals(ShadowToast.getTextOfLatestToast()));

        // reopened, the new comment comes first with its author and rate
        ListView again = commentsTab(open(3, "پوستر طبیعت", "0")).findViewById(R.id.lv_comments);
        // Count 3 is the header plus two comments; the newest, by signed-in user 1, sits at
        // position 1 above the older one.
        TestSupport.idleUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        View first = again.getAdapter().getView(1, null, again);
        assertEquals("علی رضایی", text(first, R.id.tv_comment_author));
        assertEquals("چاپ خوبی دارد.", text(first, R.id.tv_comment_content));
        assertEquals(2f, ((RatingBar) first.findViewById(R.id.rat_comment)).getRating(), 0f);
    }

    @Test
    public void aDownServerStillShowsTheCommentHeaderAndClosesThePrintOrderWithAMessage() throws Exception {
        // The page must finish loading first, so that only requests made after the stop fail.
        ProductDetailsActivity page = open(4, "پوستر شهر", "3000");
        TestSupport.idleUntil(() -> page.findViewById(R.id.btn_purchase).isEnabled());
        String error = page.getString(R.string.toast_text_server_error);
        // Stopped inside the test and restarted in finally, so later tests in the class still
        // reach the server even if an assertion fails.
        server.stop();
        try {
            ShadowToast.reset();
            page.findViewById(R.id.btn_print_req).performClick();
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // No dialog that is showing holds the size spinner, so no order dialog stays open
            // after the failure.
            assertNull(shown(R.id.spn_order_size));

            ShadowToast.reset();
            // The comments request fails too and shows the same server-error toast.
            ListView list = commentsTab(open(3, "پوستر طبیعت", "0")).findViewById(R.id.lv_comments);
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // the header alone: the rating bar and the comment button
            assertEquals(1, list.getAdapter().getCount());
        } finally {
            server.restart();
        }
    }

    @Test
    public void printOrderAsksSignInThenMobileAndStoresTheOrder() {
        ProductDetailsActivity page = open(4, "پوستر شهر", "3000");
        TestSupport.idleUntil(() -> page.findViewById(R.id.btn_purchase).isEnabled());
        page.findViewById(R.id.btn_print_req).performClick();
        // The dialog is found by the size spinner it holds, and the wait lasts until its three
        // sizes arrive from the server.
        TestSupport.idleUntil(() -> shown(R.id.spn_order_size) != null
                && ((Spinner) shown(R.id.spn_order_size).findViewById(R.id.spn_order_size)).getCount() == 3);
        Dialog order = shown(R.id.spn_order_size);
        Spinner sizes = order.findViewById(R.id.spn_order_size);
        Spinner delivery = order.findViewById(R.id.spn_delivery_type);
        assertEquals(2, delivery.getCount());
        // Index 1 of each spinner is chosen; the size ends up as "A3" in the stored order.
        sizes.setSelection(1);
        delivery.setSelection(1);
        ((EditText) order.findViewById(R.id.et_order_qty)).setText("2");
        ((CheckBox) order.findViewById(R.id.chk_order_border_type)).setChecked(true);

        order.findViewById(R.id.btn_send_order).performClick();
        // Without a signed-in user the send button only shows the sign-in toast, and no mobile
        // dialog opens.
        assertEquals(page.getString(R.string.toast_text_sign_in_alert), ShadowToast.getTextOfLatestToast());

        TestSupport.signIn(1, true);
        // Counted before sending so exactly one new order can be checked at index orders.
        int orders = server.printOrders().size();
        order.findViewById(R.id.btn_send_order).performClick();
        TestSupport.idle(200);
        Dialog mobile = TestSupport.latestDialog();
        EditText number = mobile.findViewById(R.id.et_mobile_input_value);
        // A ten-digit number is refused and the dialog stays open; the same number with a leading
        // 0 is accepted below.
        number.setText("9121234567");
        mobile.findViewById(R.id.btn_submit_order).performClick();
        assertEquals(page.getString(R.string.toast_text_invalid_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(mobile.isShowing());
        number.setText("09121234567");
        mobile.findViewById(R.id.btn_submit_order).performClick();
        // Both dialogs close after the order is accepted, the order dialog included.
        TestSupport.idleUntil(() -> !order.isShowing());
        assertFalse(mobile.isShowing());
        assertEquals(page.getString(R.string.toast_text_print_request_sent), ShadowToast.getTextOfLatestToast());

        assertEquals(orders + 1, server.printOrders().size());
        JsonObject stored = server.printOrders().get(orders).getAsJsonObject();
        assertEquals(4, stored.get("PRODUCT_ID").getAsInt());
        assertEquals(1, stored.get("USER_ID").getAsInt());
        JsonObject attributes = stored.getAsJsonObject("ATTRIBUTES");
        // Each attribute is a localized placeholder filled with the chosen value: size A3,
        // quantity 2, the has-border text for the checked box, and the delivery name followed by
        // the phone in brackets.
        assertEquals(String.format(page.getString(R.string.text_size_place_holder), "A3"), attributes.get("SIZE").getAsString());
        assertEquals(String.format(page.getString(R.string.text_qty_place_holder), "2"), attributes.get("QTY").getAsString());
        assertEquals(String.format(page.getString(R.string.text_ghab_place_holder), page.getString(R.string.text_has_ghab)),
                attributes.get("GHAB").getAsString());
        assertEquals(String.format(page.getString(R.string.text_delivery_type_place_holder), "پست پیشتاز[09121234567]"),
                attributes.get("ERSAL").getAsString());
    }

    @Test
    public void detailsTabScrollsToTheDescription() {
        ProductDetailsActivity page = open(1, "رمان باران", "0");
        ViewGroup list = page.findViewById(R.id.rv_details);
        // Also waits for layout to settle, so child positions are final before the visibility
        // check.
        TestSupport.idleUntil(() -> list.findViewById(R.id.wv_detail_description) != null && !list.isLayoutRequested());
        // The row that holds the web view is checked, not the web view itself.
        View description = (View) list.findViewById(R.id.wv_detail_description).getParent();
        // At first the description row is below the visible part; an upward drag of 1000 pixels
        // brings it into view.
        assertFalse(TestSupport.inWindow(list, description));
        TestSupport.drag(list, 0, -1000);
        assertTrue(TestSupport.inWindow(list, description));
    }

    /**
     * Builds the intent the screen reads, MINI_PRODUCT holding an Item with id, name, price and a
     * thumbnail URL from the server host and THUMBS[id]. setup() carries the activity through
     * create, start and resume.
     */
    private static ProductDetailsActivity open(int id, String name, String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("MINI_PRODUCT", new Item(id, name, "", price, "http://" + server.host() + "/files/" + THUMBS[id] + ".jpg"));
        return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
    }

    /** The last dialog on screen that holds the view. */
    private static Dialog shown(int viewId) {
        // Searched from the newest, because later dialogs show on top of earlier ones; dialogs
        // that are closed are skipped, and null means none holds the view.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Taps the comments tab and returns its page. */
    private static View commentsTab(Activity page) {
        ((ViewGroup) page.findViewById(R.id.st_layout)).getChildAt(0).performClick();
        // Idling lets the pager finish switching before its visible page is looked up.
        TestSupport.idle(100);
        return visiblePage(page.findViewById(R.id.vp_details_comments));
    }

    /**
     * Returns null when no page is visible, which makes the callers fail at their next lookup.
     */
    private static View visiblePage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Moves a rating bar one step with the keypad, as a user does. */
    private static void move(RatingBar bar, int key) {
        // Only the down event is delivered; AbsSeekBar handles the left and right arrow keys
        // there.
        bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    /**
     * Throws if the view is missing or is not a TextView, which fails the calling test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
