/*
 * Hosts the app's main screens as fragments in display_fragment and swaps them from the toolbar
 * and bottom-bar buttons in btnEvents. Each button press records a Firebase user property. The
 * back stack is trimmed so it holds at most the latest swapped screen. When the back stack is
 * empty, pressing back opens an exit dialog that can quit or open the app's store page. Activity
 * results are forwarded to the fragment currently shown.
 */
package com.peldadex.papyrus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import app.database.UserDatabaseHelper;
import app.models.User;

import com.google.firebase.analytics.FirebaseAnalytics;
import custom_widgets.CustomToast;

import fragments.CategoriesFragment;
import fragments.HomeFragmentNew;
import fragments.LoginDialogFragment;
import fragments.MailTabsFragment;
import fragments.MessageDialogFragment;
import fragments.NotificationsFragment;
import fragments.PurchasedFragment;
import fragments.SearchFragment;
import fragments.SettingsFragment;
import fragments.UserAccountFragment;
import fragments.UserEditDialogFragment;

public class MainActivity extends AppCompatActivity {

    String mainActivityTag = "MAIN_ACTIVITY_TAG";

    /**
     * getPackageInfo throws NameNotFoundException when the package is missing, which is turned
     * into false.
     */
    private Boolean isBazaarInstalled() {

        boolean result;
        try {

            getPackageManager().getPackageInfo("com.farsitel.bazaar", PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {

            result = false;
        }

        return result;
    }

    /**
     * The stored user is read fresh on every click, so a sign-in made earlier in a dialog counts
     * here. A fragment left null means no screen change.
     */
    public void btnEvents(View v) {

        Fragment fragment = null;

        UserDatabaseHelper databaseHelper = new UserDatabaseHelper(this);
        final User user = databaseHelper.getUser();
        databaseHelper.close();

        switch (v.getId()) {

            case R.id.imbtn_settings:

                fragment = new SettingsFragment();
                FirebaseAnalytics.getInstance(this).setUserProperty("TOOLBAR", "BTN_SETTINGS");
                break;

            // Help needs a signed-in user; without one only a toast is shown, but the analytics
            // property is still set.
            case R.id.imbtn_help:

                if (user != null) {

                    fragment = new MailTabsFragment();
                } else {

                    CustomToast.makeToast(MainActivity.this, getString(R.string.toast_text_support_sign_in_error));
                }
                FirebaseAnalytics.getInstance(this).setUserProperty("TOOLBAR", "BTN_HELP");
                break;

            case R.id.imbtn_notifications:

                fragment = new NotificationsFragment();
                FirebaseAnalytics.getInstance(this).setUserProperty("TOOLBAR", "BTN_NOTIFICATIONS");
                break;

            // Signed in, the account screen opens. Otherwise a login dialog appears and the
            // fragment stays null, so the current screen stays in place.
            case R.id.imbtn_user_account:

                if (user != null) {

                    fragment = new UserAccountFragment();
                } else {

                    final LoginDialogFragment loginDialog = new LoginDialogFragment();
                    loginDialog.show(getSupportFragmentManager(), "LOGIN_DIALOG");

                    loginDialog.setLoginListener(new LoginDialogFragment.LoginSuccessListener() {

                        @Override
                        public void onLoginSuccess(User user) {

                            // After a login, an inactive account is asked for its activation code;
                            // an active one gets no further step here.
                            if (!user.isActive()) {

                                UserEditDialogFragment changeUserInfoDialog = UserEditDialogFragment.newInstance(getString(R.string.dialog_title_activation_code), 3);
                                changeUserInfoDialog.show(getSupportFragmentManager(), "CHANGE_USER_INFO_DIALOG");

                                changeUserInfoDialog.setResultListener(new UserEditDialogFragment.ResultListener() {

                                    @Override
                                    public void onResult(int changeTypeId, Boolean result, User user) {

                                        // The user returned by the dialog is saved before result
                                        // is checked, so it is stored even when activation fails.
                                        UserDatabaseHelper databaseHelper = new UserDatabaseHelper(MainActivity.this);

                                        databaseHelper.saveUser(user);
                                        databaseHelper.close();

                                        // Only change type 8 shows a toast, choosing the message
                                        // by result; other types are saved silently.
                                        switch (changeTypeId) {

                                            case 8:

                                                if (result) {

                                                    CustomToast.makeToast(MainActivity.this, getString(R.string.toast_text_user_activated));
                                                } else {

                                                    CustomToast.makeToast(MainActivity.this, getString(R.string.toast_text_user_activation_error));
                                                }
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                FirebaseAnalytics.getInstance(this).setUserProperty("TOOLBAR", "BTN_USER_ACCOUNT");
                break;


            case R.id.imbtn_search:

                fragment = new SearchFragment();
                FirebaseAnalytics.getInstance(this).setUserProperty("BOTTOM_BAR", "BTN_SEARCH");
                break;

            case R.id.imbtn_downloads:

                fragment = new PurchasedFragment();
                FirebaseAnalytics.getInstance(this).setUserProperty("BOTTOM_BAR", "BTN_DOWNLOADS");
                break;

            case R.id.imbtn_categories:

                fragment = new CategoriesFragment();
                FirebaseAnalytics.getInstance(this).setUserProperty("BOTTOM_BAR", "BTN_CATEGORIES");
                break;

            case R.id.imbtn_home:

                fragment = new HomeFragmentNew();
                FirebaseAnalytics.getInstance(this).setUserProperty("BOTTOM_BAR", "BTN_HOME");
                break;

        }

        if (fragment != null) {

            // The fragment's class name serves as the back-stack entry name.
            String backStateName = fragment.getClass().getName();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // 4097: fragment open transition
            ft.setTransition(4097);
            ft.replace(R.id.display_fragment, fragment);
            // popBackStack is queued ahead of this commit, so the previous entry is removed before
            // the new one is added. The stack never grows past one entry.
            fm.popBackStack();
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The fragment shown in display_fragment receives the result too.
        getSupportFragmentManager().findFragmentById(R.id.display_fragment).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // With an empty stack, back shows the exit dialog: positive finishes, negative dismisses,
        // neutral opens the store page.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            final MessageDialogFragment dialog = MessageDialogFragment.newInstance(7, getString(R.string.tv_text_exit_dialog_content), "", -1);
            dialog.show(getSupportFragmentManager(), "DIALOG");

            dialog.setPositiveListener(new MessageDialogFragment.PositiveListener() {

                @Override
                public void onClick5() {

                    MainActivity.this.finish();
                }
            });

            dialog.setNegativeListener(new MessageDialogFragment.NegativeListener() {

                @Override
                public void onClick2() {

                    dialog.dismiss();
                }
            });

            dialog.setNeutralListener(new MessageDialogFragment.NeutralListener() {

                @Override
                public void onClick4() {

                    if (isBazaarInstalled()) {

                        // Opens this app's own details page in the store app, limited to that
                        // store's package.
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
                        intent.setPackage("com.farsitel.bazaar");
                        startActivity(intent);

                    } else {

                        // Without the store app, an info dialog is shown that can only be
                        // dismissed.
                        final MessageDialogFragment bazaarDialog = MessageDialogFragment.newInstance(5, "پاپیروس", getString(R.string.toast_text_plz_install_bazar), -1);
                        bazaarDialog.show(getSupportFragmentManager(), "DIALOG");
                        bazaarDialog.setDismissListener(new MessageDialogFragment.DismissListener() {

                            @Override
                            public void onClick3() {

                                bazaarDialog.dismiss();
                            }
                        });
                    }
                }
            });

        } else {

            // With an entry on the stack, back pops it; since there is at most one, the next back
            // reaches the exit dialog.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseAnalytics.getInstance(this).setUserProperty("ACTIVITY", this.getClass().getSimpleName());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar becomes the action bar, with its default title hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
