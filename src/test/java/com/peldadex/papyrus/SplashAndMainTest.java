package com.peldadex.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.farsitel.bazaar.IUpdateCheckService;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.database.UserDatabaseHelper;
import app.models.User;
import app.util.ApiConstants;
import fragments.CategoriesFragment;
import fragments.HomeFragmentNew;
import fragments.LoginDialogFragment;
import fragments.MailTabsFragment;
import fragments.NotificationsFragment;
import fragments.PurchasedFragment;
import fragments.SearchFragment;
import fragments.SettingsFragment;
import fragments.UserAccountFragment;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {

    /**
     * The package that the store intents are checked against and that the bind intent targets;
     * Robolectric starts each test with it not installed, so Bazaar is present only after
     * installBazaar.
     */
    private static final String BAZAAR = "com.farsitel.bazaar";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The version the update-service stub reports, read at each call, so setting it before a
     * launch picks the case: newer than our versionCode, or equal.
     */
    private long bazaarVersion;
    /**
     * The last package the splash asked the update service about.
     */
    private String askedPackage;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void splashRegistersDeviceSavesReturnedUserAndWithoutBazaarShowsInstallNotice() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-issue3");
        // A stored user with id 1 before launch: the registration must send that id, and the
        // server's answer must overwrite the stored name and add a mobile number.
        User stale = new User();
        stale.setId(1);
        stale.setDisplayName("old name");
        stale.setActive(true);
        new UserDatabaseHelper(app).saveUser(stale);

        // No installBazaar here, so once registration finishes the splash shows the install
        // notice, and awaitDialog waits for it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog notice = awaitDialog();
        JsonObject device = registered("device-issue3");
        assertEquals(Build.MANUFACTURER, device.get(ApiConstants.PARAM_MANUFACTURER).getAsString());
        assertEquals(Build.MODEL, device.get(ApiConstants.PARAM_MODEL).getAsString());
        assertEquals("v3", device.get(ApiConstants.PARAM_API_VERSION).getAsString());
        assertEquals("1.0", device.get(ApiConstants.PARAM_APP_VERSION).getAsString());
        // The stored user's id, sent as a string.
        assertEquals("1", device.get(ApiConstants.PARAM_DEVICE_USER_ID).getAsString());
        User saved = new UserDatabaseHelper(app).getUser();
        assertEquals("علی رضایی", saved.getDisplayName());
        assertEquals("09121234567", saved.getMobile());

        assertEquals(app.getString(R.string.toast_text_plz_install_bazar), text(notice, R.id.tv_dialog_message));
        assertEquals(app.getString(R.string.btn_text_i_got_it), text(notice, R.id.btn_posetive));
        // The notice's only button is what lets the splash go on to the main screen.
        notice.findViewById(R.id.btn_posetive).performClick();
        assertOpensMain(splash);

        // No stored user: the device goes as -1, the server answers "null" and nothing is saved.
        new UserDatabaseHelper(app).deleteUser();
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitDialog();
        assertEquals("-1", registered("device-issue3").get(ApiConstants.PARAM_DEVICE_USER_ID).getAsString());
        assertNull(new UserDatabaseHelper(app).getUser());
    }

    @Test
    public void splashWithBazaarAsksForUpdateOnlyWhenANewerVersionExists() throws Exception {
        // Installs Bazaar and binds this stub; it reads bazaarVersion at call time, so one binding
        // serves all three cases below.
        bindBazaar(new IUpdateCheckService.Stub() {
            @Override
            public long getVersionCode(String pkg) {
                askedPackage = pkg;
                return bazaarVersion;
            }
        });
        // The app's own versionCode: Bazaar reporting ours + 1 counts as newer, and ours counts as
        // not newer.
        long ours = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;

        // Newer: the update dialog; yes opens the app's page in Bazaar and closes the splash.
        bazaarVersion = ours + 1;
        // For example, with ours = 5 Bazaar reports 6, so the update dialog must show and the
        // splash must have asked about its own package.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog update = awaitDialog();
        assertEquals(app.getPackageName(), askedPackage);
        assertEquals(app.getString(R.string.btn_text_update_app), text(update, R.id.btn_posetive));
        update.findViewById(R.id.btn_posetive).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("bazaar://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(BAZAAR, store.getPackage());
        assertTrue(splash.isFinishing());

        // Newer, but no: the main screen.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same newer version; the negative button turns the update down.
        awaitDialog().findViewById(R.id.btn_negetive).performClick();
        assertOpensMain(splash);

        // Equal: straight to the main screen, no dialog.
        bazaarVersion = ours;
        // Equal versions give no update dialog, and latestDialog is null because only a dialog
        // still showing counts.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpensMain(splash);
        assertNull(TestSupport.latestDialog());
    }

    @Test
    public void splashWithAFailingOrUnboundUpdateServiceOpensMain() throws Exception {
        // The service binds but every call fails; the splash must treat that as no update and go
        // on.
        Intent bind = bindBazaar(new IUpdateCheckService.Stub() {
            @Override
            public long getVersionCode(String pkg) throws RemoteException {
                throw new RemoteException("no answer");
            }
        });
        assertOpensMain(Robolectric.buildActivity(SplashActivity.class).setup().get());

        // An older Bazaar, whose update service cannot be bound.
        shadowOf(app).declareActionUnbindable(bind.getAction());
        // declareActionUnbindable makes binding with that action fail while Bazaar stays
        // installed.
        assertOpensMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void splashWithServerDownShowsUnreachableDialogWhoseButtonFinishes() throws Exception {
        ApiServer server = TestSupport.server();
        server.stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Dialog error = awaitDialog();
            assertEquals(app.getString(R.string.tv_text_unreachable_server_title), text(error, R.id.tv_dialog_title));
            assertEquals(app.getString(R.string.tv_text_unreachable_server_message), text(error, R.id.tv_dialog_message));
            error.findViewById(R.id.btn_posetive).performClick();
            // The only button finishes the splash without starting main.
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            server.restart();
        }
    }

    @Test
    public void aSplashLeftBeforeTheServerAnswersShowsNothingOnItsAnswer() throws Exception {
        // No Bazaar: the install notice would open on the closed screen; the server down: the error dialog.
        leaveSplashAtOnce();
        ApiServer server = TestSupport.server();
        server.stop();
        try {
            leaveSplashAtOnce();
        } finally {
            server.restart();
        }
    }

    @Test
    public void mainButtonsSwapFragmentsWithABackStackEntryAndSignedOutButtonsPrompt() {
        // Each of the six buttons must leave exactly one back-stack entry, named after its
        // fragment class, so switching screens replaces the earlier entry instead of stacking;
        // even home ends with one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShows(main, R.id.imbtn_settings, SettingsFragment.class);
        assertShows(main, R.id.imbtn_notifications, NotificationsFragment.class);
        assertShows(main, R.id.imbtn_search, SearchFragment.class);
        assertShows(main, R.id.imbtn_downloads, PurchasedFragment.class);
        assertShows(main, R.id.imbtn_categories, CategoriesFragment.class);
        assertShows(main, R.id.imbtn_home, HomeFragmentNew.class);

        // Signed out: help toasts, account opens the login dialog; the fragment stays.
        main.findViewById(R.id.imbtn_help).performClick();
        // No user has been saved in this test, so help must only show a toast; idle(200) runs the
        // looper long enough for it.
        TestSupport.idle(200);
        assertEquals(main.getString(R.string.toast_text_support_sign_in_error), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.imbtn_user_account).performClick();
        TestSupport.idleUntil(() -> TestSupport.latestDialog() != null);
        // The login dialog is found by its tag, and the shown fragment is still home from the last
        // assertShows.
        assertTrue(main.getFragmentManager().findFragmentByTag("LOGIN_DIALOG") instanceof LoginDialogFragment);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.display_fragment) instanceof HomeFragmentNew);
        TestSupport.latestDialog().dismiss();
        TestSupport.idle(200);

        // Signed in: help and account open their fragments.
        User ali = new User();
        // Saved while the same activity is running, so help and account must read the stored user
        // when clicked, not when the activity was created.
        ali.setId(1);
        ali.setUserLogin("ali@example.com");
        ali.setStateValue("8");
        ali.setActive(true);
        new UserDatabaseHelper(main).saveUser(ali);
        assertShows(main, R.id.imbtn_help, MailTabsFragment.class);
        assertShows(main, R.id.imbtn_user_account, UserAccountFragment.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void aScreenOpenedFromTheBarCoversHomeAndTakesItsOwnTaps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup home = main.findViewById(R.id.ll_home_products_parent);
        TestSupport.idleUntil(() -> home.getChildCount() == 12);
        main.findViewById(R.id.imbtn_search).performClick();
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof SearchFragment);
        View screen = TestSupport.shown(main).getView();
        // A clickable, opaque root is what keeps the home screen beneath from getting the search
        // screen's taps.
        assertTrue(screen.isClickable());
        assertEquals(PixelFormat.OPAQUE, screen.getBackground().getOpacity());

        // A tap (a drag of nothing) on the empty results, where the first home card lies beneath.
        ViewGroup row = home.getChildAt(1).findViewById(R.id.rv_horizontal_mini_products);
        // Taps the middle of the last child of the second home row; the screen on top must take
        // the tap, so no product page starts.
        TestSupport.drag(row.getChildAt(row.getChildCount() - 1), 0, 0);
        TestSupport.idle(200);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backAtRootAsksToExitAndRatesInBazaarOrAsksToInstallIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog exit = backToExitDialog(main);
        // The rate button shows even though Bazaar is not installed.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.btn_bazar_rate).getVisibility());
        exit.findViewById(R.id.btn_negetive).performClick();
        TestSupport.idle(200);
        assertFalse(exit.isShowing());
        // The negative button only closes the dialog; the activity stays.
        assertFalse(main.isFinishing());

        // Rate without Bazaar: the install notice, which its button closes.
        exit = backToExitDialog(main);
        exit.findViewById(R.id.btn_bazar_rate).performClick();
        // An effectively final copy for the lambda, which waits until the newest showing dialog is
        // no longer the exit dialog.
        Dialog shownExit = exit;
        TestSupport.idleUntil(() -> TestSupport.latestDialog() != shownExit);
        Dialog notice = TestSupport.latestDialog();
        assertEquals(main.getString(R.string.toast_text_plz_install_bazar), text(notice, R.id.tv_dialog_message));
        notice.findViewById(R.id.btn_posetive).performClick();
        TestSupport.idle(200);
        assertFalse(notice.isShowing());
        // Closing the notice starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Rate with Bazaar: the app's page in Bazaar; yes finishes.
        TestSupport.installBazaar();
        // Bazaar is installed while main keeps running, so the rate button must check at click
        // time and now start the store intent.
        exit = backToExitDialog(main);
        exit.findViewById(R.id.btn_bazar_rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("bazaar://details?id=" + main.getPackageName(), store.getDataString());
        assertEquals(BAZAAR, store.getPackage());
        // The exit dialog still works after rating; its positive button finishes main.
        exit.findViewById(R.id.btn_posetive).performClick();
        assertTrue(main.isFinishing());
    }

    /** Installs Bazaar with the given update service; returns the intent that binds it. */
    private Intent bindBazaar(IUpdateCheckService.Stub service) {
        // The intent below must match the splash's bind intent in action and package for
        // Robolectric to return the stub.
        TestSupport.installBazaar();
        Intent bind = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND").setPackage(BAZAAR);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(BAZAAR, BAZAAR + ".service.UpdateCheckService"), service);
        return bind;
    }

    private static void leaveSplashAtOnce() {
        // Only created, never started or resumed; back and destroy come before any server answer.
        // One second of looper and real time then lets the answer arrive on the closed screen,
        // where no dialog may show.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        splash.get().onBackPressed();
        splash.destroy();
        TestSupport.idle(1000);
        assertNull(TestSupport.latestDialog());
    }

    private static JsonObject registered(String androidId) throws Exception {
        // Compares as a JsonPrimitive, so a missing android-id field just does not match; the
        // first matching device wins, and no match fails the test.
        for (com.google.gson.JsonElement e : TestSupport.server().devices()) {
            JsonObject device = e.getAsJsonObject();
            if (new com.google.gson.JsonPrimitive(androidId).equals(device.get(ApiConstants.PARAM_ANDROID_ID))) {
                return device;
            }
        }
        throw new AssertionError("device not registered");
    }

    private static Dialog awaitDialog() {
        // Fails after 30 s of real time if no dialog shows.
        TestSupport.idleUntil(() -> TestSupport.latestDialog() != null);
        return TestSupport.latestDialog();
    }

    private static Dialog backToExitDialog(MainActivity main) {
        // At the root with an empty back stack, back must open the exit dialog, which is
        // recognised by its title.
        main.onBackPressed();
        Dialog exit = awaitDialog();
        assertEquals(main.getString(R.string.tv_text_exit_dialog_content), text(exit, R.id.tv_dialog_title));
        return exit;
    }

    private static String text(Dialog dialog, int id) {
        // The id must belong to a TextView in the dialog, or the lookup or the cast fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertOpensMain(Activity splash) {
        // peek waits without removing the intent so the get below can read it; the started class
        // must be MainActivity and the splash must be finishing.
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void assertShows(MainActivity main, int button, Class<? extends Fragment> type) {
        main.findViewById(button).performClick();
        // Two looper steps let the fragment transaction run before the checks.
        TestSupport.idle(200);
        Fragment shown = TestSupport.shown(main);
        // The failure message names the button by its resource id number and gives the fragment
        // that was actually shown.
        assertTrue(button + " shows " + shown, type.isInstance(shown));
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
        assertEquals(type.getName(), main.getFragmentManager().getBackStackEntryAt(0).getName());
    }
}
