/*
 * Exercises browsing in MainActivity and the list activities under Robolectric against the test
 * server. It covers the home sections and their order, the targets of slides and banners,
 * categories and their children, search, notifications, and rating through a comment. Screens are
 * checked by walking view trees: withText finds a card by the text it shows and climbs to the
 * card's id, and texts gathers a view's texts in order. Started intents are read from the shadow
 * and relaunched with TestSupport.launch when their screen matters. Tests that stop the server
 * restart it in a finally block, so the rest of the class still has one.
 */
package com.peldadex.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.adapters.MainCategoryAdapter;
import app.models.Category;
import app.models.Item;
import fragments.CategoriesFragment;
import fragments.CategoryChildrenFragment;
import fragments.NotificationsFragment;
import fragments.SearchFragment;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * The server's host as it appears in the expected image and web URLs.
     */
    private static String host;

    @BeforeClass
    public static void startServer() throws Exception {
        host = TestSupport.server().host();
    }

    @Test
    public void homeShowsSliderSectionsCardsAndBannersInOrderAndOpensCardsAndMore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup home = main.findViewById(R.id.ll_home_products_parent);
        // Twelve children: the slider, then eleven sections that are either titled product rows or
        // banner rows.
        TestSupport.idleUntil(() -> home.getChildCount() == 12);

        ViewGroup slider = home.getChildAt(0).findViewById(R.id.vp_slider);
        assertEquals(3, slider.getChildCount());
        List<String> sections = new ArrayList<>();
        // Each section is labelled by its title or, for a banner row with no title view, by its
        // banner count, so one list checks the whole order.
        for (int i = 1; i < 12; i++) {
            TextView title = home.getChildAt(i).findViewById(R.id.tv_mini_products_title);
            ViewGroup banners = home.getChildAt(i).findViewById(R.id.rv_banner);
            sections.add(title != null ? title.getText().toString() : banners.getChildCount() + " banner");
        }
        assertEquals(Arrays.asList("تازه\u200cها", "رایگان", "1 banner", "پرفروش\u200cها", "تخفیف\u200cدار", "1 banner",
                "پوسترهای محبوب", "نوشته\u200cهای محبوب", "1 banner", "اینفوگرافیک", "پیشنهاد ما"), sections);

        View recent = home.getChildAt(1);
        View paid = withText(recent, "پوستر شهر", R.id.cv_mini_product);
        View free = withText(recent, "اینفوگرافیک آب", R.id.cv_mini_product);
        // A card shows the name, the type and the price with the currency word; a free product
        // shows the free-download text where the price would be.
        assertEquals(Arrays.asList("پوستر شهر", "poster", "3000 " + main.getString(R.string.txt_toman)), texts(paid));
        assertEquals(Arrays.asList("اینفوگرافیک آب", "اینفوگرافیک", main.getString(R.string.txt_free_download)), texts(free));
        ImageView thumb = paid.findViewById(R.id.imv_product_thumbnail);
        ImageView slide = (ImageView) slider.getChildAt(0);
        ImageView banner = home.getChildAt(3).findViewById(R.id.imv_banner);
        // One picture of each kind, thumbnail, slide and banner, must arrive from the server.
        TestSupport.idleUntil(() -> loaded(thumb) && loaded(slide) && loaded(banner));

        paid.performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        // A card passes its Item under MINI_PRODUCT; this poster is product 4.
        assertEquals(4, ((Item) product.getSerializableExtra("MINI_PRODUCT")).getId());

        recent.findViewById(R.id.btn_more_products).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        // The section's more button opens its list as category 901 with view type 2.
        assertCategory(more, 901, 2, "تازه\u200cها");

        // The section's list: VIEW_TYPE 2 forces the second card layout, even for the poster.
        Activity list = TestSupport.launch(more);
        ViewGroup rows = list.findViewById(R.id.lv_category_products);
        // All eight products of the section are listed.
        TestSupport.idleUntil(() -> rows.getChildCount() == 8);
        assertNotNull(withText(rows, "پوستر شهر", R.id.cv).findViewById(R.id.tv_product_author));
        withText(rows, "ویدیو آموزشی", R.id.cv).performClick();
        assertEquals(7, ((Item) shadowOf(list).getNextStartedActivity().getSerializableExtra("MINI_PRODUCT")).getId());
    }

    @Test
    public void aCommentsStarsCountInTheProductsRateAndBringItToItsLikedSection() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup home = main.findViewById(R.id.ll_home_products_parent);
        TestSupport.idleUntil(() -> home.getChildCount() == 12);
        // Before the comment, the infographic is missing from the section at child 7.
        assertNull(withText(home.getChildAt(7), "اینفوگرافیک آب", R.id.cv_mini_product));

        // the unrated infographic, opened from its section, gets a comment with four stars
        TestSupport.signIn(1, true);
        withText(home.getChildAt(10), "اینفوگرافیک آب", R.id.cv_mini_product).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        Activity page = TestSupport.launch(details);
        ((ViewGroup) page.findViewById(R.id.st_layout)).getChildAt(0).performClick();
        page.findViewById(R.id.fab_comment).performClick();
        TestSupport.idle(200);
        Dialog dialog = TestSupport.latestDialog();
        ((RatingBar) dialog.findViewById(R.id.rat_comment)).setRating(4f);
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("نمودار روشنی دارد.");
        dialog.findViewById(R.id.btn_send_comment).performClick();
        // The dialog closing marks the comment as accepted.
        TestSupport.idleUntil(() -> !dialog.isShowing());

        // the product's rate counts the stars; the best rated under images now, it enters the section's two
        RatingBar rate = TestSupport.launch(details).findViewById(R.id.rat_product);
        // A fresh launch of the same intent reloads the product, whose rate now equals the
        // comment's four stars.
        TestSupport.idleUntil(() -> rate.getRating() == 4f);
        // A new MainActivity reloads the home, so the section reflects the new rate.
        ViewGroup again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ll_home_products_parent);
        TestSupport.idleUntil(() -> again.getChildCount() == 12);
        assertNotNull(withText(again.getChildAt(7), "اینفوگرافیک آب", R.id.cv_mini_product));
    }

    @Test
    public void slidesAndBannersOpenTheProductCategoryOrWebPageTheirIdNames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup home = main.findViewById(R.id.ll_home_products_parent);
        TestSupport.idleUntil(() -> home.getChildCount() == 12);
        ViewGroup slider = home.getChildAt(0).findViewById(R.id.vp_slider);

        slider.getChildAt(0).performClick();
        // Slide 0 names a product, slide 1 a category and slide 2 a web address, each opened by
        // its own kind of intent.
        assertEquals(3, ((Item) shadowOf(main).getNextStartedActivity().getSerializableExtra("MINI_PRODUCT")).getId());
        slider.getChildAt(1).performClick();
        assertCategory(shadowOf(main).getNextStartedActivity(), 210, 1, "پوستر");
        slider.getChildAt(2).performClick();
        // The web target is opened as an ACTION_VIEW intent on the test server's file URL.
        assertWeb(shadowOf(main).getNextStartedActivity(), "http://" + host + "/files/slide_3.jpg");

        home.getChildAt(3).findViewById(R.id.imv_banner).performClick();
        assertCategory(shadowOf(main).getNextStartedActivity(), 22, 2, "اینفوگرافیک");
        home.getChildAt(6).findViewById(R.id.imv_banner).performClick();
        assertEquals(6, ((Item) shadowOf(main).getNextStartedActivity().getSerializableExtra("MINI_PRODUCT")).getId());
        // the third banner's ID has no scheme: it opens as http
        home.getChildAt(9).findViewById(R.id.imv_banner).performClick();
        assertWeb(shadowOf(main).getNextStartedActivity(), "http://" + host + "/files/banner_3.png");
    }

    @Test
    public void aCategoryCardReboundFromOneWithoutThumbnailShowsItsThumbnail() {
        MainCategoryAdapter adapter = new MainCategoryAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new Category(1, 0, "بی تصویر", "none", null, true), new Category(2, 0, "کتاب", "book", "http://" + host + "/files/thumb_novel.jpg", true)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Position 0 has a null thumbnail URL; rebinding the same holder to position 1 checks that
        // a recycled holder shows its image view again.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imv_category_thumbnail).getVisibility());
    }

    @Test
    public void categoriesLeadThroughChildrenToTheCategoryProductsAndBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imbtn_categories).performClick();
        // Waits for the categories fragment and for its grid to lay out two child views.
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof CategoriesFragment
                && ((ViewGroup) TestSupport.shown(main).getView().findViewById(R.id.rv_main_categories)).getChildCount() == 2);
        ViewGroup grid = TestSupport.shown(main).getView().findViewById(R.id.rv_main_categories);
        // texts finds three names although the grid has two children, and the grid's first child
        // itself has two children.
        assertEquals(Arrays.asList("کتاب", "تصویر", "ویدیو"), texts(grid));
        assertEquals(2, ((ViewGroup) grid.getChildAt(0)).getChildCount());

        withText(grid, "تصویر", R.id.cv_main_category).performClick();
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof CategoryChildrenFragment);
        ViewGroup children = TestSupport.shown(main).getView().findViewById(R.id.rv_child_categories);
        String all = main.getString(R.string.all_child_categories);
        // The children list starts with an all-children entry before the child categories.
        assertEquals(Arrays.asList(all, "پوستر", "اینفوگرافیک", "گیف"), texts(children));

        withText(children, all, R.id.cv_child_category).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryProductsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("CATEGORY_ID", 0));
        // The all entry opens the parent's products: category 2, named after the parent followed
        // by the all text.
        assertEquals("تصویر / " + all, open.getStringExtra("CATEGORY_NAME"));

        // The toolbar back item returns from the children to the categories.
        shadowOf(main).clickMenuItem(R.id.action_back);
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof CategoriesFragment);

        // The product type picks the card: posters the first layout, the rest the second.
        Activity products = TestSupport.launch(open);
        assertEquals("تصویر / " + all, ((TextView) products.findViewById(R.id.tv_category_name)).getText().toString());
        ViewGroup rows = products.findViewById(R.id.lv_category_products);
        TestSupport.idleUntil(() -> rows.getChildCount() == 4);
        assertNull(withText(rows, "پوستر طبیعت", R.id.cv).findViewById(R.id.tv_product_author));
        assertNotNull(withText(rows, "گیف متحرک", R.id.cv).findViewById(R.id.tv_product_author));
        withText(rows, "پوستر طبیعت", R.id.cv).performClick();
        Intent details = shadowOf(products).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, ((Item) details.getSerializableExtra("MINI_PRODUCT")).getId());

        products.findViewById(R.id.imbtn_back).performClick();
        assertTrue(products.isFinishing());
    }

    @Test
    public void aCategoryLevelTheSystemRecreatesComesBackFromItsArguments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment made = CategoryChildrenFragment.newInstance(Arrays.asList(new Category(2, 0, "تصویر", "img", null, true),
                new Category(21, 2, "پوستر", "poster", null, false)), 2, "تصویر");
        // instantiate with only the arguments acts as the system recreating the fragment, so it
        // must rebuild its name and children from the arguments bundle.
        Fragment recreated = Fragment.instantiate(main, CategoryChildrenFragment.class.getName(), made.getArguments());
        // commitNow attaches the fragment at once, so its view can be read without waiting.
        main.getFragmentManager().beginTransaction().replace(R.id.display_fragment, recreated).commitNow();
        // The title comes from the parent name held in the arguments.
        assertEquals("تصویر", ((TextView) recreated.getView().findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals(Arrays.asList(main.getString(R.string.all_child_categories), "پوستر"),
                texts(recreated.getView().findViewById(R.id.rv_child_categories)));
    }

    @Test
    public void aCategoryListThatCannotLoadEndsItsLoadingAndSaysSo() throws Exception {
        ApiServer server = TestSupport.server();
        server.stop();
        try {
            // Both list activities start here with no extras and must still end their loading with
            // the server-error toast.
            for (Class<?> type : Arrays.asList(CategoryProductsActivity.class, HomeCategoryProductsActivity.class)) {
                // The reset per activity keeps the second check from seeing the first toast.
                ShadowToast.reset();
                // An explicit intent by class name, with no category id or view type set.
                Activity list = TestSupport.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), type.getName()));
                TestSupport.idleUntil(() -> list.findViewById(R.id.pb_loading_products).getVisibility() == View.GONE);
                assertEquals(list.getString(R.string.toast_text_server_error), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.restart();
        }
    }

    @Test
    public void searchListsMatchesShowsNoResultAndIgnoresAShortQuery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imbtn_search).performClick();
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof SearchFragment);
        View screen = TestSupport.shown(main).getView();
        EditText query = screen.findViewById(R.id.et_search);
        ViewGroup results = screen.findViewById(R.id.lv_search_result);
        TextView none = screen.findViewById(R.id.tv_no_result);

        query.setText("پوستر");
        screen.findViewById(R.id.imbtn_search).performClick();
        // The query matches two posters by name.
        TestSupport.idleUntil(() -> results.getChildCount() == 2);
        assertNotNull(withText(results, "پوستر طبیعت", R.id.cv));
        assertNotNull(withText(results, "پوستر شهر", R.id.cv));

        query.setText("ناموجود");
        // The keyboard's search action runs the same search as the button.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        // The no-result line puts the query between the prefix and suffix strings.
        assertEquals(main.getString(R.string.no_result_prefix) + "ناموجود" + main.getString(R.string.no_result_safix),
                none.getText().toString());
        assertEquals(0, results.getChildCount());

        // A query under three characters sends nothing: the last answer stays on screen.
        query.setText("پو");
        screen.findViewById(R.id.imbtn_search).performClick();
        // A second of idle time leaves room for any reply; the unchanged no-result line shows that
        // none came.
        TestSupport.idle(1000);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertTrue(none.getText().toString().contains("ناموجود"));
    }

    @Test
    public void notificationsShowEachKindInItsRowAndAProductNoticeOpensTheProduct() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imbtn_notifications).performClick();
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof NotificationsFragment
                && ((ListView) TestSupport.shown(main).getView().findViewById(R.id.lv_notifications)).getChildCount() == 3);
        ListView list = TestSupport.shown(main).getView().findViewById(R.id.lv_notifications);

        View announcement = list.getChildAt(0), productNotice = list.getChildAt(1), update = list.getChildAt(2);
        assertEquals("خوش آمدید", ((TextView) announcement.findViewById(R.id.tv_notification_title)).getText().toString());
        assertNull(announcement.findViewById(R.id.btn_product));
        assertEquals("پوستر تازه", ((TextView) productNotice.findViewById(R.id.tv_notification_title)).getText().toString());
        assertEquals("نسخه\u200cی تازه", ((TextView) update.findViewById(R.id.tv_notification_title)).getText().toString());
        assertNotNull(update.findViewById(R.id.btn_update));

        productNotice.findViewById(R.id.btn_product).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The product button passes the notice's Item under MINI_PRODUCT, matched here by name.
        assertEquals("پوستر طبیعت", ((Item) details.getSerializableExtra("MINI_PRODUCT")).getName());

        // The update notice: without Bazaar the install notice, which its button closes; with it, the package's page.
        update.findViewById(R.id.btn_update).performClick();
        // Without the store package, the button shows a message dialog instead of starting an
        // activity.
        TestSupport.idleUntil(() -> TestSupport.latestDialog() != null);
        Dialog notice = TestSupport.latestDialog();
        assertEquals(main.getString(R.string.toast_text_plz_install_bazar),
                ((TextView) notice.findViewById(R.id.tv_dialog_message)).getText().toString());
        notice.findViewById(R.id.btn_posetive).performClick();
        TestSupport.idle(200);
        assertFalse(notice.isShowing());
        // Dismissing the install notice starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once the store package is installed, the update button opens the app's page through that
        // package.
        TestSupport.installBazaar();
        update.findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("bazaar://details?id=com.peldadex.papyrus", store.getDataString());
        assertEquals("com.farsitel.bazaar", store.getPackage());
    }

    @Test
    public void aDownServerEndsTheLoadingOfHomeSearchAndNotificationsWithAMessage() throws Exception {
        ApiServer server = TestSupport.server();
        server.stop();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            String error = main.getString(R.string.toast_text_server_error);
            View home = main.findViewById(R.id.pb_loading_products);
            // The home loads at start, so its progress bar hiding is the first sign of the
            // failure.
            TestSupport.idleUntil(() -> home.getVisibility() == View.GONE);
            assertEquals(error, ShadowToast.getTextOfLatestToast());

            main.findViewById(R.id.imbtn_search).performClick();
            TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof SearchFragment);
            View search = TestSupport.shown(main).getView();
            ((EditText) search.findViewById(R.id.et_search)).setText("پوستر");
            // Toasts are reset before each screen, so waiting for a non-null toast waits for that
            // screen's error.
            ShadowToast.reset();
            search.findViewById(R.id.imbtn_search).performClick();
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, search.findViewById(R.id.pb_loading_search).getVisibility());

            ShadowToast.reset();
            main.findViewById(R.id.imbtn_notifications).performClick();
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // Each screen's own progress bar must be hidden after the error.
            assertEquals(View.GONE, TestSupport.shown(main).getView().findViewById(R.id.pb_loading_notifications).getVisibility());
        } finally {
            server.restart();
        }
    }

    @Test
    public void aHomeRowShowsItsFirstProductAndScrollsToItsLast() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup home = main.findViewById(R.id.ll_home_products_parent);
        // Only the first section is needed, so any count above one will do.
        TestSupport.idleUntil(() -> home.getChildCount() > 1);
        ViewGroup row = home.getChildAt(1).findViewById(R.id.rv_horizontal_mini_products);
        // the section's products in order, as its "more" list shows them; the row holds the first of them
        home.getChildAt(1).findViewById(R.id.btn_more_products).performClick();
        ViewGroup more = TestSupport.launch(shadowOf(main).getNextStartedActivity()).findViewById(R.id.lv_category_products);
        TestSupport.idleUntil(() -> more.getChildCount() > 0);
        String first = ((TextView) more.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString();
        // The more list gives the section's order; the name at the position of the row's last
        // child view is expected off screen until the drag.
        String last = ((TextView) more.getChildAt(row.getChildCount() - 1).findViewById(R.id.tv_product_name)).getText().toString();

        // Visibility is checked only after the row's layout settles.
        TestSupport.idleUntil(() -> !row.isLayoutRequested());
        assertTrue(TestSupport.inWindow(row, withText(row, first, R.id.cv_mini_product)));
        assertFalse(TestSupport.inWindow(row, withText(row, last, R.id.cv_mini_product)));
        // A horizontal drag of 1000 moves the row until that product comes into view.
        TestSupport.drag(row, 1000, 0);
        assertTrue(TestSupport.inWindow(row, withText(row, last, R.id.cv_mini_product)));
    }

    /**
     * Collects the texts of a view and its descendants, in the order TestSupport.texts gives.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        TestSupport.texts(view, out);
        return out;
    }

    /** The ancestor with the given id of the TextView that shows the text, or null. */
    private static View withText(View root, String text, int ancestorId) {
        // The search is depth-first, so the first matching TextView in child order wins; the climb
        // needs an ancestor with ancestorId and has no other stop.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (view.getId() != ancestorId) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text, ancestorId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picasso has put the fetched picture in the view (not the placeholder). */
    private static boolean loaded(ImageView view) {
        // The drawable is matched by its simple class name, not by its type.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /**
     * Every category opened from the home goes to HomeCategoryProductsActivity; a missing int
     * extra reads as 0, which matches none of the ids or view types expected here.
     */
    private static void assertCategory(Intent intent, int id, int viewType, String name) {
        assertEquals(HomeCategoryProductsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("CATEGORY_ID", 0));
        assertEquals(viewType, intent.getIntExtra("VIEW_TYPE", 0));
        assertEquals(name, intent.getStringExtra("CATEGORY_NAME"));
    }

    private static void assertWeb(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
