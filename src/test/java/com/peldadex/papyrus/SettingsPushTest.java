/*
 * Tests the settings screen, the FAQ it opens, the push-messaging and token services, and the
 * poster viewer under Robolectric. Settings tests open MainActivity, tap the settings button and
 * wait for SettingsFragment. They then click list rows and check the intents the activity started,
 * through its shadow, or the dialogs it showed. Push tests deliver intents straight to the
 * services and inspect the notification manager's shadow, and two service subclasses record calls
 * the base services make. The local server is started once before any test.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import fragments.FaqFragment;
import fragments.SettingsFragment;
import services.MyFirebaseInstanceIDService;
import services.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned server is not kept; only the start matters here.
        TestSupport.server();
    }

    /**
     * Returns only once SettingsFragment is the shown fragment, so callers can read its list at
     * once.
     */
    private static MainActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imbtn_settings).performClick();
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof SettingsFragment);
        return main;
    }

    private static void clickRow(ListView list, int position) {
        // The child index is used as the position and the id, so the list must show its rows from
        // the top without scrolling.
        list.performItemClick(list.getChildAt(position), position, position);
        // Idling lets the click's intents, dialogs or fragment changes happen before they are
        // checked.
        TestSupport.idle(200);
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsRowsStartTheirActionsAndBackCloses() {
        MainActivity main = openSettings();
        ShadowActivity shadow = shadowOf(main);
        ListView list = TestSupport.shown(main).getView().findViewById(R.id.lv_settings);
        // Five rows must be laid out before rows are read by child index.
        TestSupport.idleUntil(() -> list.getChildCount() == 5);

        // Rows from api/settings.json, colour and icon by name; the type-2 row (Telegram) has the divider.
        TextView invite = list.getChildAt(0).findViewById(R.id.tv_setting_item);
        assertEquals("دعوت از دوستان", invite.getText().toString());
        assertEquals(main.getResources().getColor(R.color.colorPrimary), invite.getCurrentTextColor());
        // Index 2 of getCompoundDrawables is the right-hand drawable, the row's icon.
        assertNotNull(invite.getCompoundDrawables()[2]);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_divider).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.ll_divider).getVisibility());
        assertEquals(main.getResources().getColor(R.color.colorAccent),
                ((TextView) list.getChildAt(3).findViewById(R.id.tv_setting_item)).getCurrentTextColor());

        // The invite row wraps a SEND intent in a chooser, and the shared text begins with the
        // invite content.
        clickRow(list, 0);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.text_invite_content)));

        // Row 2 opens a VIEW intent on the channel URL.
        clickRow(list, 2);
        Intent telegram = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://telegram.me/example_channel", telegram.getDataString());

        // Without Cafe Bazaar: rate and developer page show the install notice, whose button closes it.
        for (int row : new int[] {3, 4}) {
            // With the store app missing, no activity starts; the notice dialog opens, and its
            // positive button dismisses it so no dialog is left.
            clickRow(list, row);
            assertNull(shadow.getNextStartedActivity());
            Dialog notice = TestSupport.latestDialog();
            assertEquals(main.getString(R.string.toast_text_plz_install_bazar), dialogText(notice, R.id.tv_dialog_message));
            notice.findViewById(R.id.btn_posetive).performClick();
            TestSupport.idle(200);
            assertNull(TestSupport.latestDialog());
        }

        // After the store app is installed, rows 3 and 4 start VIEW intents aimed at its package:
        // one for this app's own page and one for the author collection.
        TestSupport.installBazaar();
        clickRow(list, 3);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals("bazaar://details?id=com.peldadex.papyrus", rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        clickRow(list, 4);
        Intent developer = shadow.getNextStartedActivity();
        assertTrue(developer.getDataString().startsWith("bazaar://collection?slug=by_author&aid="));
        assertEquals("com.farsitel.bazaar", developer.getPackage());

        // The back action removes the screen (it stays on the back stack, as the code has it).
        Fragment screen = TestSupport.shown(main);
        shadow.clickMenuItem(R.id.action_back);
        TestSupport.idle(200);
        // isAdded turns false once the fragment is removed from the activity.
        assertFalse(screen.isAdded());
    }

    @Test
    public void faqOpensFromSettingsAndShowsAnswers() {
        MainActivity main = openSettings();
        // Read first so the FAQ can be shown to add exactly one back-stack entry, and back to
        // remove it again.
        int entries = main.getFragmentManager().getBackStackEntryCount();
        ListView settings = TestSupport.shown(main).getView().findViewById(R.id.lv_settings);
        TestSupport.idleUntil(() -> settings.getChildCount() == 5);
        clickRow(settings, 1);
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof FaqFragment);
        assertEquals(entries + 1, main.getFragmentManager().getBackStackEntryCount());

        ExpandableListView faq = TestSupport.shown(main).getView().findViewById(R.id.exp_lv_faq);
        // Three collapsed groups come first; group 1 is the print-order section.
        TestSupport.idleUntil(() -> faq.getChildCount() == 3);
        assertEquals("سفارش چاپ", ((TextView) faq.getChildAt(1).findViewById(R.id.tv_exp_item_title)).getText().toString());
        // Expanding group 1 grows the rows from 3 to 5, so it has two questions: position 2 is its
        // first and position 3 its second.
        faq.expandGroup(1);
        TestSupport.idleUntil(() -> faq.getChildCount() == 5);
        TextView question = faq.getChildAt(3).findViewById(R.id.tv_exp_item_title);
        assertEquals("هزینه ارسال چقدر است؟", question.getText().toString());

        // Clicking a question opens a dialog whose title is the question and whose message is the
        // answer.
        faq.performItemClick(faq.getChildAt(3), 3, faq.getItemIdAtPosition(3));
        TestSupport.idle(200);
        Dialog answer = TestSupport.latestDialog();
        assertEquals("هزینه ارسال چقدر است؟", dialogText(answer, R.id.tv_dialog_title));
        assertTrue(dialogText(answer, R.id.tv_dialog_message).startsWith("هزینه ارسال به نوع ارسالی"));
        answer.findViewById(R.id.btn_posetive).performClick();
        TestSupport.idle(200);
        assertNull(TestSupport.latestDialog());

        // Back pops the FAQ entry, which brings SettingsFragment back and restores the original
        // count.
        shadowOf(main).clickMenuItem(R.id.action_back);
        TestSupport.idleUntil(() -> TestSupport.shown(main) instanceof SettingsFragment);
        assertEquals(entries, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void pushMessageNotifiesAndTokenRefreshReachesTheService() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // The manifest routes the messaging event to the app's service.
        Intent data = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "server").putExtra("kind", "data only");
        // resolveService checks the manifest's intent filter, so the event goes to the app's
        // messaging service.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(data, 0).serviceInfo.name);
        // A message without a body posts no notification.
        Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager).size());

        Intent message = new Intent(data).putExtra("body", "محصول تازه رسید");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        // The notification is posted with id 0, which is the id the shadow looks up.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("محصول تازه رسید", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Auto-cancel removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
        // Tapping opens SplashActivity through an activity PendingIntent that carries
        // NOTIFICATIONS = true.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("NOTIFICATIONS", false));
        // Data beside the body posts no second time: the manager is looked up as often as for the body alone.
        Intent bodyOnly = new Intent(data.getAction()).putExtra("body", "محصول تازه رسید");
        // Each PostCounter is built and started on its own, so both counters start at zero before
        // they are compared.
        assertEquals(Robolectric.buildService(PostCounter.class, bodyOnly).create().startCommand(0, 3).get().lookups,
                Robolectric.buildService(PostCounter.class, message).create().startCommand(0, 4).get().lookups);

        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        // refreshed is set only after super.onTokenRefresh() returns, so true means the app's
        // refresh ran without throwing.
        TokenService service = Robolectric.buildService(TokenService.class, refresh).create().startCommand(0, 1).get();
        assertTrue(service.refreshed);
    }

    /** Records that a refresh ran through the app's onTokenRefresh (which reads the stand-in's token). */
    public static class TokenService extends MyFirebaseInstanceIDService {
        boolean refreshed;

        @Override
        public void onTokenRefresh() {
            super.onTokenRefresh();
            refreshed = true;
        }
    }

    /** Counts the service's lookups of the notification manager, which each post makes. */
    public static class PostCounter extends MyFirebaseMessagingService {
        int lookups;

        @Override
        public Object getSystemService(String name) {
            // Only notification-manager lookups are counted; every lookup still goes to super, so
            // the service behaves as it would without the count.
            lookups += NOTIFICATION_SERVICE.equals(name) ? 1 : 0;
            return super.getSystemService(name);
        }
    }

    @Test
    public void posterViewOpensByItsIntent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, PosterViewActivity.class.getName());
        // Resolving first shows the manifest declares the activity under that class name.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        Activity poster = TestSupport.launch(intent);
        View root = ((ViewGroup) poster.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root instanceof FrameLayout);
        // The content root is a FrameLayout whose first child is an image that already has a
        // drawable set.
        assertNotNull(((ImageView) ((ViewGroup) root).getChildAt(0)).getDrawable());
    }
}
