/*
 * Edits one part of the stored user's profile in a dialog chosen by DIALOG_ITEM: 1 is password, 2
 * is display name, 3 is activation code, 4 is state, city and address, and 5 is postal code. Other
 * values get the generic single-field layout. onCreateDialog loads the user from the local
 * database, builds the view, and registers a local broadcast receiver so that an activation code
 * sent as an "ActionName" broadcast is submitted without typing. Each submit path builds a JSON
 * object with UPDATE_INDEX and USER_ID and passes it to sendUpdate. sendUpdate posts it, shows a
 * waiting dialog during the request, and reports INDEX, RESULT and the user to the ResultListener.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peldadex.papyrus.R;

import cz.msebera.android.httpclient.Header;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.SpinnerAdapter;
import app.util.ApiConstants;
import custom_widgets.CustomToast;
import app.database.UserDatabaseHelper;
import app.models.Choice;
import app.models.OptionPair;
import app.models.User;
import api.ApiClient;

public class UserEditDialogFragment extends android.support.v4.app.DialogFragment {

    /**
     * Loaded in onCreateDialog. Every submit handler and submitActivationCode read it, so none of
     * them can run before the dialog has been created.
     */
    User user;
    /**
     * Called on every reply that parses; it must be set through setResultListener before any
     * submit.
     */
    ResultListener resultListener;
    /**
     * A single waiting dialog is created with the fragment and reused for every request: it is
     * shown in onStart and dismissed in onFinish.
     */
    WaitingDialogFragment loadingDialog = WaitingDialogFragment.newInstance();

    public interface ResultListener {
        /**
         * index is the reply's INDEX field and result its RESULT flag. user is the same object the
         * handlers may already have edited locally.
         */
        public void onResult(int index, Boolean result, User user);
    }

    /**
     * Reacts only to the "ActionName" action and reads the code from the "MSG" extra. The
     * activated toast is shown as soon as the request is sent, before the server has answered.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ActionName")) {
                String activationCode = intent.getStringExtra("MSG");
                submitActivationCode(activationCode);
                CustomToast.makeToast(getContext(),getString(R.string.toast_text_user_activated));
            }
        }
    };


    /**
     * Registered in onCreateDialog, after the view is built. It is unregistered by the close button,
     * by a reply whose RESULT is true, or when the fragment is destroyed, however the dialog was closed.
     */
    private void registerReceiver() {
        // The filter's action must match the string that onReceive checks, or the receiver would
        // get broadcasts it ignores.
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                (actionReceiver), new IntentFilter("ActionName"));
    }

    private void unregisterReceiver() {
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver((actionReceiver));
    }


    /**
     * Stores the title and item under "DIALOG_TITLE" and "DIALOG_ITEM", the keys onCreateDialog
     * reads back.
     */
    public static UserEditDialogFragment newInstance(String title, int item) {
        UserEditDialogFragment dialog = new UserEditDialogFragment();

        Bundle args = new Bundle();
        args.putString("DIALOG_TITLE", title);
        args.putInt("DIALOG_ITEM", item);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The whole JSON object travels as the single PARAM_DATA field, next to the update-user
     * action. For items 2, 4 and 5 the user argument has already been changed locally before the
     * request starts, so the listener sees the edited values even when RESULT is false.
     */
    private void sendUpdate(JSONObject params, final User user) {
        // Set Up The Client
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put(ApiConstants.PARAM_DATA, params);
        requestParams.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_UPDATE_USER);

        client.post(ApiConstants.API_BASE_URL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomToast.makeToast(getContext(), UserEditDialogFragment.this.getString(R.string.toast_text_server_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // No answer at all, or an error answered as JSON: the same failure as above.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // A missing INDEX, RESULT or VALUE key throws JSONException. The catch only
                    // logs it, so the listener is not called and the dialog stays open.
                    int index = response.getInt("INDEX");
                    Boolean result = response.getBoolean("RESULT");
                    String value = response.getString("VALUE");
                    // Check for user activation index to save the updated user
                    if (index == 8) {
                        user.setActive(Boolean.valueOf(value));
                    }
                    resultListener.onResult(index, result, user);
                    // Only a true RESULT closes the dialog and removes the receiver. On false the
                    // dialog stays open so the user can correct the input and send again.
                    if (result) {
                        unregisterReceiver();
                        UserEditDialogFragment.this.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success and after failure alike, so the waiting dialog
                // closes either way.
                loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                // "LOADING" is the fragment tag the waiting dialog is shown under.
                loadingDialog.show(UserEditDialogFragment.this.l(), "LOADING");
            }
        });

    }

    /**
     * Returns the inflated layout with its submit button already wired. Every layout used here
     * must contain tv_dialog_title and imbtn_close, because onCreateDialog looks both up in the
     * returned view.
     */
    private View createDialogView(final int item) {
        View dialogView;

        switch (item) {
            case 1:
                dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_change_password_dialog, null);
                final EditText etOldPassword = (EditText) dialogView.findViewById(R.id.et_old_password);
                final EditText etNewPassword = (EditText) dialogView.findViewById(R.id.et_new_password);
                final EditText etConfirmNewPassword = (EditText) dialogView.findViewById(R.id.et_confirm_new_password);
                Button btnSubmitChanges = (Button) dialogView.findViewById(R.id.btn_submit_changes);
                btnSubmitChanges.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            JSONObject params = new JSONObject();
                            // UPDATE_INDEX 4 is the password change; the old and new passwords are
                            // sent as typed.
                            params.put("UPDATE_INDEX", 4);
                            params.put("USER_ID", user.getId());
                            params.put("OLD_PASS", etOldPassword.getText().toString());
                            params.put("NEW_PASS", etNewPassword.getText().toString());

                            // The confirmation is checked locally: a mismatch shows a toast and
                            // sends nothing. Two empty fields count as a match.
                            if (etNewPassword.getText().toString().equals(etConfirmNewPassword.getText().toString())) {
                                sendUpdate(params, user);
                            } else {
                                // Tell them that the confirm password is wrong
                                CustomToast.makeToast(getContext(), getString(R.string.toast_text_wrong_confirm_password));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 2:
            case 5:
            default:
                // Items 2 and 5 and every unlisted value share this single-field layout; for
                // unlisted values the field starts empty.
                dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_change_info_item_dialog, null);
                final EditText etUserInfo = (EditText) dialogView.findViewById(R.id.et_user_detail_input_value);
                Button btnSubmitNewValue = (Button) dialogView.findViewById(R.id.btn_submit_changes);

                switch (item) {
                    case 2:
                        etUserInfo.setText(user.getDisplayName());
                        break;
                    case 5:
                        // The number input type makes the keyboard offer digits for the postal
                        // code.
                        etUserInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
                        etUserInfo.setText(user.getPostalCode().toString());
                }

                btnSubmitNewValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            JSONObject params = new JSONObject();
                            params.put("USER_ID", user.getId());
                            switch (item) {
                                case 2:
                                    params.put("UPDATE_INDEX", 5);
                                    params.put("DISPLAY_NAME", etUserInfo.getText().toString());
                                    // The local user is changed before the request is sent,
                                    // whatever the server then answers.
                                    user.setDisplayName(etUserInfo.getText().toString());
                                    break;
                                case 5:
                                    params.put("UPDATE_INDEX", 7);
                                    params.put("POSTCODE", etUserInfo.getText().toString());
                                    user.setPostalCode(etUserInfo.getText().toString());
                                    break;
                            }

                            sendUpdate(params, user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 3:
                dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_activation_code_dialog, null);
                final EditText etActivationCodeInput = (EditText) dialogView.findViewById(R.id.et_activation_code_input_value);
                TextView tvActivationCodeDes = (TextView) dialogView.findViewById(R.id.tv_activation_code_description);
                Button btnSubmit = (Button) dialogView.findViewById(R.id.btn_submit_changes);

                // Set TextView Description

                String des = getContext().getString(R.string.tv_text_activation_code_description);

                // An email that is not empty selects the email wording of the description;
                // otherwise the mobile wording is used.
                tvActivationCodeDes.setText(user.getEmail().length() > 0 ? des + "\n" + getContext().getString(R.string.tv_text_activation_code_description_email) :
                        des + "\n" + getContext().getString(R.string.tv_text_activation_code_description_mobile));

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a code of exactly 4 characters is submitted; any other length shows
                        // a toast and sends nothing.
                        if (etActivationCodeInput.length() == 4) {
                            // We Need To Check if it's length == 4
                            submitActivationCode(etActivationCodeInput.getText().toString());

                        } else {
                            CustomToast.makeToast(getContext(), "کد فعالسازی باید 4 رقمی باشد");
                        }
                    }
                });

                break;
            case 4:
                dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_update_address_dialog, null);
                Button btnSubmitChanges2 = (Button) dialogView.findViewById(R.id.btn_submit_changes);
                final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spn_states);
                final EditText etCity = (EditText) dialogView.findViewById(R.id.et_city);
                final EditText etAddress = (EditText) dialogView.findViewById(R.id.et_address);

                ApiClient client = new ApiClient(getContext());
                // The states are parsed as Choice items. Spinner position i shows states.get(i),
                // which the submit handler relies on.
                String jsonString = client.readJson("api/get_states.json");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Choice>>() {
                }.getType();
                final List<Choice> states = gson.fromJson(jsonString, listType);

                SpinnerAdapter adapter = new SpinnerAdapter(getContext(), 0, states);
                spinner.setAdapter(adapter);
                // Add Value To The Views
                etCity.setText(user.getCity());
                etAddress.setText(user.getAddress());
                // Set The Spinner Selection
                int stateIndex = findStateIndex(user.getStateValue());
                spinner.setSelection(stateIndex);

                // Actions

                btnSubmitChanges2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The key is taken from the same list the adapter shows, so the
                            // spinner position maps straight to that list.
                            String selectedState = states.get(spinner.getSelectedItemPosition()).getKey();
                            // Prepare The Object
                            JSONObject params = new JSONObject();
                            params.put("UPDATE_INDEX", 6);
                            params.put("USER_ID", user.getId());
                            params.put("STATE", selectedState);
                            params.put("CITY", etCity.getText().toString());
                            params.put("ADDRESS", etAddress.getText().toString());

                            // Set The Value To The Object

                            user.setStateValue(selectedState);
                            user.setCity(etCity.getText().toString());
                            user.setAddress(etAddress.getText().toString());

                            sendUpdate(params, user);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
        }

        return dialogView;
    }

    /**
     * Shared by the type-in submit button and the broadcast receiver; both send UPDATE_INDEX 8
     * with the code as received.
     */
    private void submitActivationCode(String activationCode) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("UPDATE_INDEX", 8);
            jobj.put("USER_ID", user.getId());
            jobj.put("ACTIVATION_CODE", activationCode);
            // Send Http
            sendUpdate(jobj, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the same states file and compares keys. The last match wins, and no match gives 0,
     * for example keys [a, b, c] with "b" give 1 and with "z" give 0.
     */
    private int findStateIndex(String selectedState) {
        ApiClient client = new ApiClient(getContext());
        String jsonStates = client.readJson("api/get_states.json");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<OptionPair>>() {
        }.getType();
        List<OptionPair> list = gson.fromJson(jsonStates, listType);
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (selectedState.equals(list.get(i).getKey())) {
                index = i;
            }
        }

        return index;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver when the fragment ends, so it does not outlive a dialog that was
        // closed without the close button or a successful reply.
        unregisterReceiver();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The user is read fresh each time the dialog is built, so the fields show the latest
        // saved values.
        UserDatabaseHelper helper = new UserDatabaseHelper(getContext());
        user = helper.getUser();
        helper.close();

        String title = getArguments().getString("DIALOG_TITLE");
        final int item = getArguments().getInt("DIALOG_ITEM");

        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = createDialogView(item);

        // Looked up in whichever layout createDialogView inflated for this item.
        TextView title_tv= (TextView)dialogView.findViewById(R.id.tv_dialog_title);
        ImageButton imbtn_close = (ImageButton) dialogView.findViewById(R.id.imbtn_close);

        title_tv.setText(title);

        imbtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unregisterReceiver();
                dismiss();
            }
        });

        // Registered after user is loaded, because onReceive submits the code with the user's id.
        registerReceiver();

        builder.setView(dialogView);
        return builder.create();
    }

}
