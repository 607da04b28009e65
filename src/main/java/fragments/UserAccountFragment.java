/*
 * Shows the stored user's account details as a list and turns taps on its rows into edit dialogs
 * or logout. Data flows from the local user store into the items list, which the adapter renders.
 * loadItems rebuilds that list and re-registers the row click handler. Each edit dialog reports
 * back through a result listener that saves the returned user, calls loadItems again and shows a
 * message chosen by the result code. onCreateView must run before onViewCreated, because loadItems
 * writes to listView and onViewCreated then builds the adapter over the same items list.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.AccountAdapter;
import api.ApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.R;
import custom_widgets.CustomToast;
import app.database.UserDatabaseHelper;
import app.models.AccountItem;
import app.models.OptionPair;
import app.models.User;

import java.util.ArrayList;
import java.util.List;

public class UserAccountFragment extends Fragment {
    ListView listView;
    AccountAdapter adapter;
    /**
     * Shared with the adapter built in onViewCreated, so loadItems clears and refills this same
     * list rather than replacing it.
     */
    List<AccountItem> items = new ArrayList<AccountItem>();
    /**
     * Last user read by loadItems, or null when the store returned none; the row click handler
     * reads its active flag.
     */
    User user;
    Toolbar toolbar;

    /**
     * Reads the stored user and rebuilds the seven account rows from it. With no user the list
     * stays empty, but the click handler is still installed. Called from onViewCreated and again
     * after every list dialog result, so each call replaces the previous click listener.
     */
    private void loadItems() {
        UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(getContext());
        user = userDatabaseHelper.getUser();
        userDatabaseHelper.close();
        // Cleared even when no user is found, so a deleted user leaves no stale rows.
        items.clear();

        if (user != null) {
            // Row order fixes the positions the click handler switches on: 0 login (no action), 1
            // password, 2 display name, 3 activation, 4 address, 5 postal code, 6 exit.
            items.add(new AccountItem(getString(R.string.user_login) + " " + user.getUserLogin(), R.color.colorPrimary, false, 1));
            items.add(new AccountItem(getString(R.string.change_pass), R.color.colorPrimary, false, 2));
            items.add(new AccountItem(getString(R.string.change_name) + "  " + user.getDisplayName(), R.color.colorPrimary, false, 2));
            items.add(new AccountItem(getString(R.string.account_activation) + "  " + (user.isActive() ? getString(R.string.account_actived) : getString(R.string.account_deactived)), R.color.colorPrimary, false, 2));
            // getStateName parses the whole state list on every call, so each rebuild decodes that
            // JSON again.
            items.add(new AccountItem(getString(R.string.change_address) + "  " + getStateName(user.getStateValue()) + " - " + user.getCity() + " - " + user.getAddress(), R.color.colorPrimary, false, 2));
            items.add(new AccountItem(getString(R.string.change_postal_code) + "  " + user.getPostalCode(), R.color.colorPrimary, false, 2));
            items.add(new AccountItem(getString(R.string.exit), R.color.colorPrimaryDark, false, 2));
            // On the call from onViewCreated this runs before the adapter field is assigned;
            // onViewCreated attaches the adapter itself afterwards.
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stays null for rows that open no dialog: position 0, exit, or activation on an
                // active account. A null dialog skips the result listener below.
                UserEditDialogFragment dialog = null;
                // The row position is passed as the dialog's code; for example, tapping position 3
                // on an inactive account opens the activation dialog with code 3.
                switch (position) {
                    case 1:
                        dialog = UserEditDialogFragment.newInstance(getContext().getString(R.string.dialog_title_update_password), position);
                        dialog.show(l(), "CHANGE_USER_INFO_DIALOG");
                        break;
                    case 2:
                        dialog = UserEditDialogFragment.newInstance(getContext().getString(R.string.dialog_title_update_display_name), position);
                        dialog.show(l(), "CHANGE_USER_INFO_DIALOG");
                        break;
                    case 3:
                        // Activation is offered only while the account is inactive; on an active
                        // account the tap does nothing.
                        if (!user.isActive()) {
                            dialog = UserEditDialogFragment.newInstance(getContext().getString(R.string.dialog_title_activation_code), position);
                            dialog.show(l(), "CHANGE_USER_INFO_DIALOG");
                        }
                        break;
                    case 4:
                        dialog = UserEditDialogFragment.newInstance(getContext().getString(R.string.dialog_title_update_address), position);
                        dialog.show(l(), "CHANGE_USER_INFO_DIALOG");
                        break;
                    case 5:
                        dialog = UserEditDialogFragment.newInstance(getContext().getString(R.string.dialog_title_update_postal_code), position);
                        dialog.show(l(), "CHANGE_USER_INFO_DIALOG");
                        break;
                    case 6:
                        // Exit deletes the stored user and closes this fragment without a dialog.
                        UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(getContext());
                        userDatabaseHelper.deleteUser();
                        userDatabaseHelper.close();
                        removeFragment();
                        break;
                }
                if (dialog != null) {
                    dialog.setResultListener(new UserEditDialogFragment.ResultListener() {
                        @Override
                        public void onResult(int result, Boolean success, User updatedUser) {
                            // A positive result saves the returned user, rebuilds the rows, and
                            // lets the result code, not the row position, pick the message. Zero
                            // or negative results only show the server error toast and leave the
                            // stored user unchanged.
                            if (result > 0) {
                                UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(getContext());
                                userDatabaseHelper.saveUser(updatedUser);
                                userDatabaseHelper.close();
                                loadItems();
                                // Codes not listed here, such as 3, show no message; only codes 4
                                // and 8 also have a failure message.
                                switch (result) {
                                    case 1:
                                        if (success)
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_email_message));
                                        break;
                                    case 2:
                                        if (success)
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_mobile_message));
                                        break;
                                    case 4:
                                        if (success)
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_password_message));
                                        else
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_wrong_old_password_message));
                                        break;
                                    case 5:
                                        if (success)
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_display_name_message));
                                        break;
                                    case 6:
                                        if (success)
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_address_message));
                                        break;
                                    case 7:
                                        if (success)
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_post_code_message));
                                        break;
                                    case 8:
                                        if (success)
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_activition_ok_message));
                                        else
                                            showMessageDialog(getString(R.string.tv_text_update_user_title),
                                                    getString(R.string.tv_text_update_user_activition_error_message));
                                        break;
                                }
                            } else
                                CustomToast.makeToast(getContext(), getString(R.string.toast_text_server_error));
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows an informational dialog with the given title and message, whose dismiss callback
     * closes it.
     */
    private void showMessageDialog(String title, String message) {
        final MessageDialogFragment dialog = MessageDialogFragment.newInstance(1, title, message, -1);
        dialog.show(l(), "DIALOG");
        dialog.setDismissListener(new MessageDialogFragment.DismissListener() {
            @Override
            public void onClick3() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps a state key to its display name by parsing the JSON text read for the states file into
     * key/value pairs and scanning every entry. A later matching key overwrites an earlier one,
     * and with no match the result is the empty string. For example, keys 1 and 2 with stateValue
     * 2 give the value paired with 2.
     */
    private String getStateName(String stateValue) {
        ApiClient apiClient = new ApiClient(getContext());
        String response = apiClient.readJson("api/get_states.json");
        Gson gson = new Gson();
        List<OptionPair> optionPairs = gson.fromJson(response, new TypeToken<List<OptionPair>>() {
        }.getType());
        String name = "";
        for (int i = 0; i < optionPairs.size(); i++) {
            name = stateValue.equals(optionPairs.get(i).getKey()) ? optionPairs.get(i).getValue() : name;
        }
        return name;
    }

    /**
     * Removes this fragment with a close transition for both the exit row and the back action;
     * commit schedules the removal rather than running it at once.
     */
    private void removeFragment() {
        FragmentTransaction ft = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.remove(this);
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_account, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        listView = (ListView) view.findViewById(R.id.lv_user_account);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadItems();
        adapter = new AccountAdapter(getContext(), items);
        listView.setAdapter(adapter);
        if (user != null && !user.isActive()) {
            UserEditDialogFragment dialog = UserEditDialogFragment.newInstance(getContext().getString(R.string.dialog_title_activation_code), 3);
            dialog.show(l(), "CHANGE_USER_INFO_DIALOG");
            dialog.setResultListener(new UserEditDialogFragment.ResultListener() {
                @Override
                public void onResult(int result, Boolean success, User updatedUser) {
                    // Unlike the list's listener, this one saves the returned user and reloads for
                    // every result, and only result 8 produces a toast.
                    UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(getContext());
                    userDatabaseHelper.saveUser(updatedUser);
                    userDatabaseHelper.close();
                    loadItems();
                    switch (result) {
                        case 8:
                            if (success)
                                CustomToast.makeToast(getContext(), getString(R.string.toast_text_user_activated));
                            else
                                CustomToast.makeToast(getContext(), getString(R.string.toast_text_user_activation_error));
                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_back:
                removeFragment();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
