/*
 * Lets the signed-in user send a support message made of a subject and a body. onViewCreated loads
 * the stored user and wires the send button. The button checks, in order, that someone is signed
 * in, that the subject is non-empty and that the content is non-empty, toasting the first failure.
 * sendSupportRequest posts the message and reads a plain-text reply, clearing the fields only when
 * the reply is "true". Both callbacks do nothing once the fragment is detached.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peldadex.papyrus.R;

import custom_widgets.CustomToast;
import app.database.UserDatabaseHelper;
import app.models.User;
import app.util.ApiConstants;
import cz.msebera.android.httpclient.Header;

public class MailComposeFragment extends Fragment {

    EditText subjectInput;
    EditText contentInput;
    Button sendButton;
    ProgressBar progressBar;
    /**
     * Read once in onViewCreated, so a user who signs in later is only seen after the view is
     * created again.
     */
    User currentUser;

    public static MailComposeFragment newInstance() {
        return new MailComposeFragment();
    }

    /**
     * Requires currentUser to be non-null, which the click handler checks first. The progress bar
     * shown here stays visible until one of the callbacks hides it.
     */
    private void sendSupportRequest(String subject, String content){

        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = ApiConstants.API_URL;

        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SEND_MESSAGE);
        // The id is posted as text, with the subject and content sent as separate parameters.
        params.put(ApiConstants.PARAM_USER_ID, "" + currentUser.getId());
        params.put(ApiConstants.PARAM_SUBJECT, subject);
        params.put(ApiConstants.PARAM_CONTENT, content);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The reply may come after the fragment is detached, when getString and the views
                // can no longer be used, so it returns here.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // Only a body of "true", in any case, counts as sent. Any other reply shows the
                // send error and keeps the typed text so it can be resent.
                if(Boolean.valueOf(response)){
                    CustomToast.makeToast(MailComposeFragment.this.getContext(), getString(R.string.toast_text_mail_sent_ok));
                    subjectInput.setText("");
                    contentInput.setText("");
                }
                else{
                    CustomToast.makeToast(MailComposeFragment.this.getContext(), getString(R.string.toast_text_mail_sent_error));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // A transport or server failure gives the same toast as a negative reply and also
                // leaves the fields untouched.
                CustomToast.makeToast(MailComposeFragment.this.getContext(), getString(R.string.toast_text_mail_sent_error));
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View composeLayout = inflater.inflate(R.layout.layout_fragment_mail_vp_compos, container, false);

        subjectInput = (EditText)composeLayout.findViewById(R.id.et_msg_subject_request);
        contentInput = (EditText)composeLayout.findViewById(R.id.et_msg_content_request);
        sendButton = (Button)composeLayout.findViewById(R.id.btn_send_support_request);
        progressBar = (ProgressBar)composeLayout.findViewById(R.id.pb_sending_msg);

        return composeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(getContext());
        currentUser = userDatabaseHelper.getUser();
        userDatabaseHelper.close();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is checked first, so a signed-out user with an empty form gets the
                // sign-in prompt rather than a field error.
                if(currentUser != null){
                    // length() counts every character, spaces included, so a subject or body made
                    // only of spaces passes these checks.
                    if(subjectInput.getText().length() > 0){
                        if(contentInput.getText().length() > 0){
                            sendSupportRequest(subjectInput.getText().toString(), contentInput.getText().toString());
                        }
                        else {
                            CustomToast.makeToast(getContext(), getString(R.string.toast_text_mail_content_empty_error));
                        }
                    }
                    else{
                        CustomToast.makeToast(getContext(), getString(R.string.toast_text_mail_subject_empty_error));
                    }

                }
                else{
                    CustomToast.makeToast(getContext(), getString(R.string.toast_text_sign_in_alert));
                }

            }
        });

    }
}
