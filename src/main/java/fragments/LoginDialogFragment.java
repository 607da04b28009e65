/*
 * A dialog with three modes (log in, sign up and password reset) that share one set of input
 * views. showMode swaps the views' visibility, labels and main-button action according to the mode
 * field. Each mode's button first validates the input locally, toasting the first problem found,
 * then posts to the API. Every request shows the shared waiting dialog in onStart and dismisses it
 * in onFinish. A successful login or sign-up saves the user to the local database, notifies the
 * LoginSuccessListener and closes the dialog, so setLoginListener has to be called before any
 * request can succeed.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.peldadex.papyrus.R;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import custom_widgets.CustomToast;
import app.database.UserDatabaseHelper;
import app.models.User;
import app.util.ApiConstants;

public class LoginDialogFragment extends DialogFragment{

    EditText userInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    EditText displayNameInput;
    Button loginButton;
    Button signupButton;
    TextView forgetPasswordText;
    /**
     * A single waiting-dialog instance is created with the fragment and reused for every request:
     * it is shown when a request starts and dismissed when it finishes.
     */
    WaitingDialogFragment loadingIndicator;
    /**
     * Set through setLoginListener. The success paths call it directly, so it must be assigned
     * before a login or sign-up completes.
     */
    LoginSuccessListener loginListener;

    /**
     * 0 is login, 1 is sign-up and 2 is password reset. It is changed only by the two toggle
     * listeners in onCreateDialog, which then pass it to showMode.
     */
    int mode = 0;

    public LoginDialogFragment(){
        loadingIndicator = WaitingDialogFragment.newInstance();
    }

    public interface LoginSuccessListener{
        void onLoginSuccess(User user);
    }

    /**
     * Builds the JSON text sent with a sign-up, holding the manufacturer, the model and the
     * network operator name. If a put throws JSONException, the stack trace is printed and the
     * partly filled object is still returned.
     */
    private String deviceInfoJson() {
        TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
        String manufacturer = Build.MANUFACTURER;

        String operator = telephonyManager.getNetworkOperatorName();

        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("device_manufacture", manufacturer);
            infoJson.put("device_model", Build.MODEL);
            infoJson.put("device_operator", operator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJson.toString();
    }

    /**
     * Null or empty input is rejected up front. Otherwise the platform email pattern must match
     * the entire text, not just a part of it.
     */
    private Boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Posts a sign-up. The JSON reply carries RESULT and VALUE: on success VALUE is the new user
     * id, otherwise it is an error code.
     */
    private void signUp(final String login, String password, final String displayName) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = ApiConstants.API_URL;

        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SIGN_UP);
        params.put(ApiConstants.PARAM_USER_LOGIN, login);
        params.put(ApiConstants.PARAM_PASSWORD, password);
        params.put(ApiConstants.PARAM_DISPLAY_NAME, displayName);
        params.put(ApiConstants.PARAM_DEVICE_INFO, deviceInfoJson());

        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                loadingIndicator.show(LoginDialogFragment.this.l(), "LOADING");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject jsonObject) {

                try {
                    // Both keys are read before branching. A reply missing either key jumps to the
                    // catch, so only a stack trace results and the dialog stays as it is.
                    Boolean jsonStatus = jsonObject.getBoolean("RESULT");
                    int value = jsonObject.getInt("VALUE");
                    if (jsonStatus) {
                        User user = new User();
                        // The server returns only the id, so the User is assembled locally from
                        // the inputs, with empty defaults for every other field.
                        user.setId(value);
                        user.setUserLogin(login);
                        user.setDisplayName(displayName);
                        // The login fills whichever field its format matches. For example,
                        // "09123456789" becomes the mobile number and leaves the email empty,
                        // while a valid address does the opposite.
                        user.setEmail(isValidEmail(login)?login:"");
                        user.setMobile(isValidMobile(login)?login:"");
                        user.setPassword("");
                        user.setStateValue("");
                        user.setCredit("");
                        user.setCity("");
                        user.setAddress("");
                        user.setPostalCode("");
                        user.setActive(Boolean.valueOf(false));
                        // The listener receives the user before it is saved to the local database,
                        // and the dialog closes last.
                        loginListener.onLoginSuccess(user);
                        UserDatabaseHelper helper = new UserDatabaseHelper(LoginDialogFragment.this.getContext());
                        helper.saveUser(user);
                        helper.close();
                        LoginDialogFragment.this.dismiss();
                    } else {
                        // Code -1 shows the general sign-up error and -2 the already-registered
                        // message. Any other code shows nothing, and the dialog stays open.
                        switch (value) {
                            case -1:
                                showMessageDialog(getString(R.string.tv_text_user_signup_error_dialog_title), getString(R.string.tv_text_user_signup_error_dialog_message));
                                break;
                            case -2:
                                showMessageDialog(getString(R.string.tv_text_user_signup_error_dialog_title),getString(R.string.tv_text_user_signup_error_already_registered_dialog_message));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomToast.makeToast(LoginDialogFragment.this.getContext(), getString(R.string.toast_text_server_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // No answer at all, or an error answered as JSON: the same failure as above.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingIndicator.dismiss();
            }
        });

    }

    /**
     * Reconfigures the shared views for the given mode and replaces the main button's click
     * listener, so only one action is wired at a time. A value outside 0 to 2 leaves everything
     * unchanged.
     */
    private void showMode(int mode) {
        switch (mode) {
            case 0 : //LOGIN MODE
                userInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                confirmPasswordInput.setVisibility(View.GONE);
                displayNameInput.setVisibility(View.GONE);
                forgetPasswordText.setText(getString(R.string.tv_text_forget_password));
                loginButton.setText(getString(R.string.btn_text_login));
                signupButton.setText(getString(R.string.rdo_text_new_user));
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // validateLogin toasts its own error. Because the password is passed as
                        // both arguments, validatePassword reduces here to a non-empty check plus
                        // a minimum length of four.
                        if (validateLogin(userInput.getText().toString())) {
                            if (!passwordInput.getText().toString().isEmpty()
                                    && validatePassword(passwordInput.getText().toString(), passwordInput
                                    .getText()
                                    .toString())) {
                                logIn(userInput.getText().toString(), passwordInput.getText().toString());
                            }
                        }

                    }
                });
                break;
            // Sign-up shows all four inputs, and the secondary button is relabelled to lead back
            // to login.
            case 1 : //SIGNUP MODE
                userInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                confirmPasswordInput.setVisibility(View.VISIBLE);
                displayNameInput.setVisibility(View.VISIBLE);
                forgetPasswordText.setText(getString(R.string.tv_text_forget_password));
                loginButton.setText(getString(R.string.btn_text_sign_up));
                signupButton.setText(getString(R.string.btn_text_already_registered));
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The && chain stops at the first failure, so only one toast appears. For
                        // example, an invalid login skips the password and name checks entirely.
                        if (validateLogin(userInput.getText().toString()) &&
                                validatePassword(passwordInput
                                        .getText()
                                        .toString(),
                                        confirmPasswordInput
                                                .getText()
                                                .toString()) && isValidDisplayName(displayNameInput
                                .getText()
                                .toString())) {
                            signUp(userInput.getText().toString(), passwordInput
                                    .getText()
                                    .toString(), displayNameInput
                                    .getText()
                                    .toString());
                        }

                    }
                });
                break;
            // Reset mode needs only the login field, so the password, confirmation and name inputs
            // are hidden.
            case 2: //FORGET PASSWORD MODE
                userInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.GONE);
                confirmPasswordInput.setVisibility(View.GONE);
                displayNameInput.setVisibility(View.GONE);
                forgetPasswordText.setText(getString(R.string.tv_text_remember_password));
                loginButton.setText(getString(R.string.btn_text_forget_password));
                signupButton.setText(getString(R.string.rdo_text_new_user));
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (validateLogin(userInput.getText().toString())) {
                            requestPasswordReset(userInput.getText().toString());
                        }

                    }
                });
                break;
        }
    }

    /**
     * Asks the server to start a password reset for the login. The reply is plain text, and only
     * "true" counts as success.
     */
    private void requestPasswordReset(final String login) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = ApiConstants.API_URL;

        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_FORGET_PASSWORD);
        params.put(ApiConstants.PARAM_USER_LOGIN, login);

        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                loadingIndicator.show(LoginDialogFragment.this.l(), "LOADING");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String s) {
                // Boolean.valueOf is true only for "true", ignoring case. Any other body,
                // including error text, is treated as no matching user.
                if (Boolean.valueOf(s)) {
                    // The message is formatted with the channel word picked by the login's format:
                    // the email text for a valid email, the mobile text otherwise.
                    showMessageDialog(getString(R.string.tv_text_user_forget_dialog_title), String.format(getString(R.string.tv_text_user_forget_pass_set_req_dialog_message), isValidEmail(login)?getString(R.string.text_email):getString(R.string.text_mobile)));
                    // The dialog closes only on success. On the no-user reply it stays open so the
                    // login can be corrected.
                    LoginDialogFragment.this.dismiss();
                } else {

                    showMessageDialog(getString(R.string.tv_text_user_forget_dialog_title), getString(R.string.tv_text_user_forget_pass_no_user_dialog_message));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomToast.makeToast(LoginDialogFragment.this.getContext(), getString(R.string.toast_text_server_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingIndicator.dismiss();
            }
        });

    }

    /**
     * Shows the title and message in a MessageDialogFragment whose dismiss callback closes it. The
     * listener is attached after show is called.
     */
    private void showMessageDialog(String title, String message) {

        final MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(1, title, message, -1);
        dialogFragment.show(l(), "DIALOG");
        //noinspection Convert2Lambda
        dialogFragment.setDismissListener(new MessageDialogFragment.DismissListener() {
            @Override
            public void onClick3() {
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Picks the rule by prefix: text starting with "09" must be a mobile number, and anything else
     * must be an email. For example, "0912" starts with 09, fails the mobile check and gets the
     * mobile error rather than the email one.
     */
    private Boolean validateLogin(String login) {
        Boolean valid;
        if (login.isEmpty()) {
            valid = false;
            CustomToast.makeToast(getContext(), getString(R.string.toast_text_empty_user_login_error));
        } else if (login.startsWith("09")) {
            valid = isValidMobile(login);
            if (!valid) {
                CustomToast.makeToast(getContext(), getString(R.string.toast_text_invalid_mobile_number_error));
            }
        } else {
            valid = isValidEmail(login);
            if (!valid) {
                CustomToast.makeToast(getContext(), getString(R.string.toast_text_invalid_email_error));
            }
        }
        return valid;
    }

    /**
     * Checks run in order (both empty, mismatch, then length under four), and the first failure
     * picks the toast. For example, "abc" typed twice passes the first two checks and fails on
     * length.
     */
    private Boolean validatePassword(String password, String confirmPass) {
        Boolean valid;
        if (password.isEmpty() && confirmPass.isEmpty()) {
            valid = false;
            CustomToast.makeToast(getContext(), getString(R.string.toast_text_empty_password_error));
        } else if (!password.equals(confirmPass)) {
            valid = false;
            CustomToast.makeToast(getContext(), getString(R.string.toast_text_wrong_confirm_password));
        } else if (password.length() < 4) {
            valid = false;
            CustomToast.makeToast(getContext(), getString(R.string.toast_text_password_lenght_error));
        } else {
            valid = true;
        }
        return valid;
    }

    private Boolean isValidMobile(String mobile) {
        // String.matches requires the whole string to match, so this accepts exactly eleven digits
        // starting with 09, for example "09123456789".
        return mobile.matches("09\\d{9}$");
    }

    private Boolean isValidDisplayName(String name) {
        // A display name needs at least three characters, counted as UTF-16 units by length().
        Boolean valid = name.length() >= 3;
        if (!valid) {
            CustomToast.makeToast(getContext(), getString(R.string.toast_text_short_display_name_error));
        }
        return valid;
    }

    public void setLoginListener(LoginSuccessListener listener) {
        this.loginListener = listener;
    }

    /**
     * Posts the credentials. The reply body is the literal text "null" when no user matches;
     * otherwise it is a JSON user object.
     */
    public void logIn(String userName, String password){

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = ApiConstants.API_URL;

        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_LOGIN);
        params.put(ApiConstants.PARAM_USER_LOGIN, userName);
        params.put(ApiConstants.PARAM_PASSWORD, password);

        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                loadingIndicator.show(LoginDialogFragment.this.l(), "LOADING");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String s) {

                if (!s.equals("null")) {
                    Gson gson = new Gson();

                    // Gson maps the JSON fields onto User. The user is then saved locally, passed
                    // to the listener and welcomed by display name, in that order.
                    User user = gson.fromJson(s, User.class);
                    UserDatabaseHelper db = new UserDatabaseHelper(LoginDialogFragment.this.getContext());
                    db.saveUser(user);
                    db.close();
                    loginListener.onLoginSuccess(user);
                    CustomToast.makeToast(LoginDialogFragment.this.getContext(), user.getDisplayName() + " " + getString(R.string.welcome));
                    LoginDialogFragment.this.dismiss();
                } else {

                    // On a failed login the dialog stays open behind the message, so the user can
                    // try again.
                    showMessageDialog(getString(R.string.tv_text_user_invalid_user_dialog_title), getString(R.string.tv_text_user_invalid_user_dialog_message));

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomToast.makeToast(LoginDialogFragment.this.getContext(), getString(R.string.toast_text_server_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingIndicator.dismiss();
            }
        });

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The view is inflated without a parent because the AlertDialog hosts it through setView
        // below.
        View dialogView = inflater.inflate(R.layout.layout_fragment_user_login, null);

        userInput = (EditText)dialogView.findViewById(R.id.et_login_user);
        passwordInput = (EditText)dialogView.findViewById(R.id.et_login_pass);
        confirmPasswordInput = (EditText)dialogView.findViewById(R.id.et_confirm_pass);
        displayNameInput = (EditText)dialogView.findViewById(R.id.et_display_name);
        ImageButton closeBtn = (ImageButton)dialogView.findViewById(R.id.imbtn_close_dialog);
        loginButton = (Button)dialogView.findViewById(R.id.btn_login);
        signupButton = (Button)dialogView.findViewById(R.id.btn_signup);
        forgetPasswordText = (TextView)dialogView.findViewById(R.id.tv_forget_password);

        // Has to run after every view is bound, since showMode touches each of them. It starts in
        // login mode, which matches the initial value of mode.
        showMode(0);

        // Toggles between login and sign-up. From reset mode it goes to sign-up.
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode){
                    case 0:
                        mode = 1;
                        break;
                    case 1:
                        mode = 0;
                        break;
                    case 2:
                        mode = 1;
                        break;
                }
                showMode(mode);
            }
        });

        // Login and sign-up both switch to reset mode, and reset goes back to login. showMode
        // relabels this text to match the new mode.
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode){
                    case 0:
                        mode = 2;
                        break;
                    case 1:
                        mode = 2;
                        break;
                    case 2:
                        mode = 0;
                        break;
                }
                showMode(mode);
            }
        });


        //noinspection Convert2Lambda
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without notifying the listener, so a pending request's
                // callbacks still run.
                dismiss();
            }
        });

        builder.setView(dialogView);
        return builder.create();
    }
}
