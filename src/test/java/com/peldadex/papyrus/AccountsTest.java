/*
 * Drives MainActivity's account and help flows under Robolectric against a test server started
 * once for the class. The tests cover login and forget-password checks, sign-up with activation,
 * editing the stored user through the account list, and support mail. The signed-in state is read
 * and written only through UserDatabaseHelper, with a fresh helper opened and closed per call in
 * storedUser and save. Dialogs are found with TestSupport.latestDialog after an idle.
 * assertMessage checks and dismisses message dialogs, and assertToastAfterClick checks toasts.
 */
package com.peldadex.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.UserDatabaseHelper;
import app.models.User;
import fragments.MailTabsFragment;
import fragments.UserAccountFragment;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Kept so tests can read issued activation codes from it and stop and restart it.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void aSavedUserKeepsNoPasswordOnTheDevice() {
        User user = new User();
        user.setActive(true);
        user.setPassword("ali12345");
        UserDatabaseHelper db = new UserDatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveUser(user);
        // Whatever password the user held, the stored copy reads back as an empty string.
        assertEquals("", db.getUser().getPassword());
    }

    @Test
    public void loginChecksItsFieldsRefusesAWrongPasswordResetsAndSavesTheUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog login = openLogin(main);

        // Each step makes the previous field valid and leaves one new invalid field, so each click
        // yields one validation toast: an empty login, a seven-digit number, an address with no
        // dot after the @, then a three-character password.
        type(login, R.id.et_login_user, "");
        assertToastAfterClick(login, R.id.btn_login, main.getString(R.string.toast_text_empty_user_login_error));
        type(login, R.id.et_login_user, "0912123");
        assertToastAfterClick(login, R.id.btn_login, main.getString(R.string.toast_text_invalid_mobile_number_error));
        type(login, R.id.et_login_user, "ali@example");
        assertToastAfterClick(login, R.id.btn_login, main.getString(R.string.toast_text_invalid_email_error));
        type(login, R.id.et_login_user, "ali@example.com");
        type(login, R.id.et_login_pass, "abc");
        assertToastAfterClick(login, R.id.btn_login, main.getString(R.string.toast_text_password_lenght_error));

        type(login, R.id.et_login_pass, "wrong-password");
        // A login the server refuses ends in the invalid-user message and stores no user.
        login.findViewById(R.id.btn_login).performClick();
        assertMessage(main.getString(R.string.tv_text_user_invalid_user_dialog_message));
        assertNull(storedUser(main));
        // ShadowDialog lists the dialogs shown so far, so this checks that a dialog with a
        // progress bar appeared during the request, not that it is still open.
        assertTrue(waitingDialogShown());

        // Forget-password mode: an unknown login gets the no-user dialog, a known one the sent dialog.
        login.findViewById(R.id.tv_forget_password).performClick();
        // Forget-password mode hides the password field, so only the login is sent.
        assertEquals(View.GONE, login.findViewById(R.id.et_login_pass).getVisibility());
        type(login, R.id.et_login_user, "nobody@example.com");
        login.findViewById(R.id.btn_login).performClick();
        assertMessage(main.getString(R.string.tv_text_user_forget_pass_no_user_dialog_message));
        type(login, R.id.et_login_user, "reza@example.com");
        login.findViewById(R.id.btn_login).performClick();
        // The expected text is the sent-message format filled with the email label.
        assertMessage(String.format(main.getString(R.string.tv_text_user_forget_pass_set_req_dialog_message), main.getString(R.string.text_email)));
        // A successful reset request also closes the login dialog.
        assertFalse(login.isShowing());

        // An inactive user's login is handed on to MainActivity's listener, which asks for the activation code.
        login = openLogin(main);
        // A phone-number login; the server's user 2 is inactive, so the activation dialog must
        // follow.
        type(login, R.id.et_login_user, "09351234567");
        type(login, R.id.et_login_pass, "sara1234");
        login.findViewById(R.id.btn_login).performClick();
        // The user is saved before the toast is checked; the toast is the server's display name
        // followed by the welcome string.
        TestSupport.idleUntil(() -> storedUser(main) != null);
        assertEquals(2, storedUser(main).getId());
        assertFalse(storedUser(main).isActive());
        assertEquals("سارا احمدی " + main.getString(R.string.welcome), ShadowToast.getTextOfLatestToast());
        // The wait lets the login dialog close and the activation dialog open before either is
        // checked.
        TestSupport.idle(300);
        assertFalse(login.isShowing());
        assertNotNull(TestSupport.latestDialog().findViewById(R.id.et_activation_code_input_value));
    }

    @Test
    public void signUpSavesTheInactiveUserAndActivationTakesTheServersCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog login = openLogin(main);
        // Sign-up mode shows the display-name field that the checks below fill in.
        login.findViewById(R.id.btn_signup).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_display_name).getVisibility());

        type(login, R.id.et_login_user, "ali@example.com");
        type(login, R.id.et_login_pass, "pass1");
        type(login, R.id.et_confirm_pass, "pass2");
        type(login, R.id.et_display_name, "New User");
        // The checks catch one problem at a time: first the passwords that differ, then a
        // two-character display name.
        assertToastAfterClick(login, R.id.btn_login, main.getString(R.string.toast_text_wrong_confirm_password));
        type(login, R.id.et_confirm_pass, "pass1");
        type(login, R.id.et_display_name, "Ne");
        assertToastAfterClick(login, R.id.btn_login, main.getString(R.string.toast_text_short_display_name_error));
        type(login, R.id.et_display_name, "New User");
        login.findViewById(R.id.btn_login).performClick();
        // This login is already registered on the server, so the already-registered message is
        // expected.
        assertMessage(main.getString(R.string.tv_text_user_signup_error_already_registered_dialog_message));

        // nanoTime gives a login that is not yet registered, so the sign-up succeeds however often
        // it runs against the same server.
        String newLogin = "new" + System.nanoTime() + "@example.com";
        type(login, R.id.et_login_user, newLogin);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil(() -> storedUser(main) != null);
        User saved = storedUser(main);
        assertEquals(newLogin, saved.getUserLogin());
        assertEquals("New User", saved.getDisplayName());
        // A new account is stored as inactive until its code is confirmed.
        assertFalse(saved.isActive());

        // The listener opens the activation dialog (UserEditDialogFragment item 3).
        TestSupport.idle(300);
        assertFalse(login.isShowing());
        Dialog activation = TestSupport.latestDialog();
        assertNotNull(activation.findViewById(R.id.et_activation_code_input_value));
        // A three-digit code is refused with a toast.
        type(activation, R.id.et_activation_code_input_value, "123");
        assertToastAfterClick(activation, R.id.btn_submit_changes, "کد فعالسازی باید 4 رقمی باشد");

        // The server exposes the code it issued for this login, and that code has four digits.
        String code = server.activationCode(newLogin);
        assertEquals(4, code.length());
        // A wrong code of the same length: add one, wrap at 10000 and pad to four digits, so 0420
        // gives 0421 and 9999 gives 0000.
        type(activation, R.id.et_activation_code_input_value, String.format(Locale.ROOT, "%04d", (Integer.parseInt(code) + 1) % 10000));
        activation.findViewById(R.id.btn_submit_changes).performClick();
        TestSupport.idleUntil(() -> main.getString(R.string.toast_text_user_activation_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(storedUser(main).isActive());
        // A refused code leaves the user inactive and the dialog open for another try.
        assertTrue(activation.isShowing());

        type(activation, R.id.et_activation_code_input_value, code);
        activation.findViewById(R.id.btn_submit_changes).performClick();
        // The right code activates the stored user and keeps its login.
        TestSupport.idleUntil(() -> storedUser(main).isActive());
        assertEquals(main.getString(R.string.toast_text_user_activated), ShadowToast.getTextOfLatestToast());
        assertEquals(newLogin, storedUser(main).getUserLogin());
        TestSupport.idle(300);
        // After the success toast, the activation dialog closes by itself.
        assertFalse(activation.isShowing());
    }

    @Test
    public void accountScreenEditsTheUserThroughTheServerAndExitSignsOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An inactive user saved locally, without the login step, so the account button opens the
        // account list instead of the login dialog.
        save(main, user(2, "09351234567", "", false));
        main.findViewById(R.id.imbtn_user_account).performClick();
        TestSupport.idle(300);
        // Index 3 of the flattened row texts carries the activation state, and an inactive user
        // also gets the activation dialog opened automatically.
        assertTrue(rows(main).get(3).endsWith(main.getString(R.string.account_deactived)));
        Dialog activation = TestSupport.latestDialog();
        assertNotNull(activation.findViewById(R.id.et_activation_code_input_value));
        activation.findViewById(R.id.imbtn_close).performClick();
        // Closing the dialog and pressing back leaves the account screen, so the next click
        // reopens it for the next user.
        main.onBackPressed();
        TestSupport.idle(300);

        UserDatabaseHelper db = new UserDatabaseHelper(main);
        // The inactive user is deleted before the active one is saved, so storedUser reads back
        // the new user.
        db.deleteUser();
        db.close();
        save(main, user(3, "reza@example.com", "reza@example.com", true));
        main.findViewById(R.id.imbtn_user_account).performClick();
        TestSupport.idle(300);
        List<String> rows = rows(main);
        assertEquals(main.getString(R.string.user_login) + " reza@example.com", rows.get(0));
        assertTrue(rows.get(3).endsWith(main.getString(R.string.account_actived)));
        // An active user gets no dialog when the account screen opens.
        assertNull(TestSupport.latestDialog());

        // Password: a wrong confirmation stays local, a wrong old password is refused by the server.
        Dialog password = openRow(main, 1);
        // Row 1 of the account list opens the password dialog; rows 4, 5 and 6 below are the
        // address, the postal code and sign-out.
        type(password, R.id.et_old_password, "not-reza");
        type(password, R.id.et_new_password, "reza5678");
        type(password, R.id.et_confirm_new_password, "reza9999");
        assertToastAfterClick(password, R.id.btn_submit_changes, main.getString(R.string.toast_text_wrong_confirm_password));
        type(password, R.id.et_confirm_new_password, "reza5678");
        password.findViewById(R.id.btn_submit_changes).performClick();
        assertMessage(main.getString(R.string.tv_text_update_user_wrong_old_password_message));
        // A refusal from the server keeps the password dialog open.
        assertTrue(password.isShowing());
        type(password, R.id.et_old_password, "reza1234");
        password.findViewById(R.id.btn_submit_changes).performClick();
        assertMessage(main.getString(R.string.tv_text_update_user_password_message));
        assertFalse(password.isShowing());
        // Changing the password back, with the new one given as the old, shows that the server now
        // holds the new password.
        password = openRow(main, 1);
        type(password, R.id.et_old_password, "reza5678");
        type(password, R.id.et_new_password, "reza1234");
        type(password, R.id.et_confirm_new_password, "reza1234");
        password.findViewById(R.id.btn_submit_changes).performClick();
        assertMessage(main.getString(R.string.tv_text_update_user_password_message));

        // Address: the state chosen in the spinner is stored by its key and shown by its name.
        Dialog address = openRow(main, 4);
        ((Spinner) address.findViewById(R.id.spn_states)).setSelection(3);
        type(address, R.id.et_city, "اصفهان");
        type(address, R.id.et_address, "خیابان چهارباغ");
        address.findViewById(R.id.btn_submit_changes).performClick();
        assertMessage(main.getString(R.string.tv_text_update_user_address_message));
        // Spinner position 3 is stored as key 4, and the row shows the state's name, the city and
        // the address joined by a spaced dash.
        assertEquals("4", storedUser(main).getStateValue());
        assertTrue(rows(main).get(4).endsWith("اصفهان - اصفهان - خیابان چهارباغ"));

        // The postal code is saved locally and shown at the end of row 5.
        Dialog postal = openRow(main, 5);
        type(postal, R.id.et_user_detail_input_value, "8134567890");
        postal.findViewById(R.id.btn_submit_changes).performClick();
        assertMessage(main.getString(R.string.tv_text_update_user_post_code_message));
        assertEquals("8134567890", storedUser(main).getPostalCode());
        assertTrue(rows(main).get(5).endsWith("8134567890"));

        ListView list = main.findViewById(R.id.lv_user_account);
        // Row 6 signs out: the stored user is removed and the account list leaves the screen.
        list.performItemClick(null, 6, 6);
        TestSupport.idle(300);
        assertNull(storedUser(main));
        assertNull(main.findViewById(R.id.lv_user_account));
    }

    @Test
    public void accountScreenWithNoStoredUserShowsNoRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is put in place directly, without the account button, so it runs with no
        // stored user and must build an empty list without opening a dialog.
        main.getFragmentManager().beginTransaction().replace(R.id.display_fragment, new UserAccountFragment()).commit();
        TestSupport.idle(300);
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_user_account)).getAdapter().getCount());
        assertNull(TestSupport.latestDialog());
    }

    @Test
    public void helpSendsMailAndListsTheUsersMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message counts below rely on the server's seed messages for user 1.
        save(main, user(1, "ali@example.com", "ali@example.com", true));
        main.findViewById(R.id.imbtn_help).performClick();
        TestSupport.idle(300);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.display_fragment) instanceof MailTabsFragment);

        // Inbox (second tab): the seed messages, newest first; only the user's own (type 2) carry a read mark.
        ((ViewGroup) main.findViewById(R.id.st_layout)).getChildAt(1).performClick();
        // Tabs are children of st_layout: child 1 is the inbox and child 0 the compose form.
        ListView inbox = main.findViewById(R.id.lv_private_msgs);
        TestSupport.idleUntil(() -> inbox.getAdapter() != null);
        assertEquals(2, inbox.getAdapter().getCount());
        View reply = inbox.getAdapter().getView(0, null, inbox);
        View own = inbox.getAdapter().getView(1, null, inbox);
        assertEquals("پشتیبانی پاپیروس", text(reply, R.id.tv_msg_sender));
        assertEquals("سلام،\nلطفا برنامه را به‌روز کنید.", text(reply, R.id.tv_msg_content));
        assertEquals(View.GONE, reply.findViewById(R.id.imv_is_read).getVisibility());
        // The read mark is checked by the resource its drawable was created from:
        // ic_done_all_black_24dp here, and ic_done_black_24dp for the new unread message below.
        assertEquals(R.mipmap.ic_done_all_black_24dp, shadowOf(((ImageView) own.findViewById(R.id.imv_is_read)).getDrawable()).getCreatedFromResId());
        assertFalse(text(own, R.id.tv_msg_datetime).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_msg).getVisibility());

        // Compose (first tab): an empty field toasts; a sent message clears the fields.
        ((ViewGroup) main.findViewById(R.id.st_layout)).getChildAt(0).performClick();
        // The send button's root view serves as the lookup root for the compose fields.
        View compose = main.findViewById(R.id.btn_send_support_request).getRootView();
        type(compose, R.id.et_msg_subject_request, "چاپ");
        type(compose, R.id.et_msg_content_request, "");
        assertToastAfterClick(compose, R.id.btn_send_support_request, main.getString(R.string.toast_text_mail_content_empty_error));
        type(compose, R.id.et_msg_content_request, "سفارش چاپ کی می‌رسد؟");
        main.findViewById(R.id.btn_send_support_request).performClick();
        TestSupport.idleUntil(() -> main.getString(R.string.toast_text_mail_sent_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(compose, R.id.et_msg_subject_request));
        assertEquals("", text(compose, R.id.et_msg_content_request));

        // Reopened, the inbox shows the new message first, just now and not yet read.
        main.findViewById(R.id.imbtn_help).performClick();
        TestSupport.idle(300);
        ((ViewGroup) main.findViewById(R.id.st_layout)).getChildAt(1).performClick();
        ListView again = main.findViewById(R.id.lv_private_msgs);
        TestSupport.idleUntil(() -> again.getAdapter() != null);
        View sent = again.getAdapter().getView(0, null, again);
        assertEquals(3, again.getAdapter().getCount());
        assertEquals(main.getString(R.string.relative_time_just_now), text(sent, R.id.tv_msg_datetime));
        assertEquals(R.mipmap.ic_done_black_24dp, shadowOf(((ImageView) sent.findViewById(R.id.imv_is_read)).getDrawable()).getCreatedFromResId());

        // A user without messages sees tv_no_msg.
        UserDatabaseHelper db = new UserDatabaseHelper(main);
        db.deleteUser();
        db.close();
        save(main, user(3, "reza@example.com", "reza@example.com", true));
        main.findViewById(R.id.imbtn_help).performClick();
        TestSupport.idle(300);
        TextView none = main.findViewById(R.id.tv_no_msg);
        TestSupport.idleUntil(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void helpEndsItsLoadingWhenTheServerIsDownAndDropsAReplyComingAfterTheAppClosed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Sara, not Ali: the help test counts Ali's messages.
        save(main, user(2, "09351234567", "", false));
        View compose;
        // The server is down from here until the finally block, which restarts it even when an
        // assertion fails, so later tests still find it running.
        server.stop();
        try {
            main.findViewById(R.id.imbtn_help).performClick();
            TestSupport.idleUntil(() -> main.getString(R.string.toast_text_server_error).equals(ShadowToast.getTextOfLatestToast()));
            // Both the loading and the sending progress bars must be hidden again after a failure.
            assertEquals(View.GONE, main.findViewById(R.id.pb_loading_msgs).getVisibility());
            // compose is assigned inside the try and used after it; the code after the block runs
            // only when the try completed.
            compose = main.findViewById(R.id.btn_send_support_request).getRootView();
            type(compose, R.id.et_msg_subject_request, "چاپ");
            type(compose, R.id.et_msg_content_request, "سفارش چاپ کی می‌رسد؟");
            compose.findViewById(R.id.btn_send_support_request).performClick();
            TestSupport.idleUntil(() -> main.getString(R.string.toast_text_mail_sent_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, main.findViewById(R.id.pb_sending_msg).getVisibility());
        } finally {
            server.restart();
        }

        // Sent again, and the app closed before the reply arrives: the reply is dropped quietly.
        ShadowToast.reset();
        compose.findViewById(R.id.btn_send_support_request).performClick();
        // The activity is destroyed right after the send, so the reply arrives with no live
        // screen; the two-second idle leaves time for it, and no toast may follow.
        controller.pause().stop().destroy();
        TestSupport.idle(2000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no stored user, the account button opens the login dialog; the login-field check proves
     * that the latest dialog is that one.
     */
    private static Dialog openLogin(MainActivity main) {
        main.findViewById(R.id.imbtn_user_account).performClick();
        TestSupport.idle(300);
        Dialog login = TestSupport.latestDialog();
        assertNotNull(login.findViewById(R.id.et_login_user));
        return login;
    }

    /**
     * Clicks an account-list row by position and returns the edit dialog it opened, recognised by
     * its submit button.
     */
    private static Dialog openRow(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.lv_user_account);
        list.performItemClick(null, position, position);
        TestSupport.idle(300);
        Dialog dialog = TestSupport.latestDialog();
        assertNotNull(dialog.findViewById(R.id.btn_submit_changes));
        return dialog;
    }

    /**
     * Flattens the texts of every row view, in list order, into one list, so an index counts texts
     * and not rows.
     */
    private static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_user_account);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TestSupport.texts(list.getAdapter().getView(i, null, list), rows);
        }
        return rows;
    }

    /** Waits for a message dialog with this text, checks it and closes it with its button. */
    private static void assertMessage(String message) {
        // Waits until the latest dialog is a message dialog, which also covers a server reply that
        // arrives late.
        TestSupport.idleUntil(() -> TestSupport.latestDialog() != null && TestSupport.latestDialog().findViewById(R.id.tv_dialog_message) != null);
        Dialog dialog = TestSupport.latestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Closing it with btn_posetive lets the next step find its own dialog as the latest.
        dialog.findViewById(R.id.btn_posetive).performClick();
        TestSupport.idle(200);
    }

    private static void assertToastAfterClick(Object root, int button, String toast) {
        // Resets first, so a toast from an earlier step cannot satisfy the check; with no new
        // toast, the latest text is null and the assert fails.
        ShadowToast.reset();
        find(root, button).performClick();
        TestSupport.idle(200);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static boolean waitingDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (hasProgressBar(dialog.getWindow().getDecorView())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A depth-first search: a view counts when it or any of its descendants is a ProgressBar.
     */
    private static boolean hasProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasProgressBar(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dialog and View share no type that declares findViewById, so both are taken as Object and
     * dispatched here; anything else fails the cast.
     */
    private static View find(Object root, int id) {
        return root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    /**
     * The id must name an EditText, or the cast throws.
     */
    private static void type(Object root, int id, String text) {
        ((EditText) find(root, id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A fresh helper per read, closed afterwards, so each call sees the user stored at that
     * moment; the result is null when no user is stored.
     */
    private static User storedUser(MainActivity main) {
        UserDatabaseHelper db = new UserDatabaseHelper(main);
        User user = db.getUser();
        db.close();
        return user;
    }

    private static void save(MainActivity main, User user) {
        UserDatabaseHelper db = new UserDatabaseHelper(main);
        db.saveUser(user);
        db.close();
    }

    /**
     * An empty email marks a phone login, and then mobile takes the login; otherwise mobile stays
     * empty; the other text fields are empty and credit is 0.
     */
    private static User user(int id, String login, String email, boolean active) {
        User user = new User();
        user.setId(id);
        user.setUserLogin(login);
        user.setDisplayName("کاربر");
        user.setEmail(email);
        user.setMobile(email.isEmpty() ? login : "");
        user.setPassword("");
        user.setStateValue("");
        user.setCredit("0");
        user.setCity("");
        user.setAddress("");
        user.setPostalCode("");
        user.setActive(active);
        return user;
    }
}
