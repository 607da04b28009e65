/*
 * Lets the stored user rate a product and write a comment, then posts both to the API. newInstance
 * packs the product, any earlier rating and the previous comment into the arguments.
 * onCreateDialog loads the user from the local database, restores the earlier values into the
 * rating bar and text field, and wires the send button. Text longer than three characters after
 * trimming is posted by submitComment. A "true" reply shows a success toast and closes the dialog;
 * any other outcome shows an error toast and leaves the dialog open for another try.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.database.UserDatabaseHelper;
import app.models.Item;
import app.models.Rating;
import app.models.User;
import app.util.ApiConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import custom_widgets.CustomToast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.peldadex.papyrus.R;
import cz.msebera.android.httpclient.Header;

public class CommentDialogFragment extends android.support.v4.app.DialogFragment {
    Item product;
    User user;
    /**
     * These fields are set in onCreateDialog, and submitComment reads product and user, so it can
     * only run after that.
     */
    Rating rating ;
    EditText commentInput ;
    RatingBar ratingBar ;

    /**
     * Product, rating and previous comment travel in the arguments bundle. The key "MINI_PORDUCT"
     * must match the read in onCreateDialog character for character. Rating may be null.
     */
    static CommentDialogFragment newInstance(Item product, Rating rating, String comment) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("MINI_PORDUCT", product);
        args.putSerializable("RATING", rating);
        args.putString("LAST_COMMENT", comment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends all values as form strings built with "" + x, so the rating float goes as text such as
     * "4.5".
     */
    private void submitComment(float rate,String comment) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = ApiConstants.API_URL;
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SET_COMMENT);
        params.put(ApiConstants.PARAM_PRODUCT_ID, "" + product.getId());
        params.put(ApiConstants.PARAM_USER_ID, "" + user.getId());
        params.put(ApiConstants.PARAM_RATE, "" + rate);
        params.put(ApiConstants.PARAM_COMMENT, "" + comment);
        // The dialog stays open while the request runs; the outcome is reported only through this
        // handler.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The server answers in plain text. Boolean.valueOf is true only for "true" in any
                // letter case, so any other body, including an empty one, counts as a failure.
                if (Boolean.valueOf(response)) {
                    CustomToast.makeToast(CommentDialogFragment.this.getContext(), CommentDialogFragment.this.getString(R.string.toast_text_comment_set_ok));
                  CommentDialogFragment.this.dismiss();
                } else
                {
                     CustomToast.makeToast(CommentDialogFragment.this.getContext(), CommentDialogFragment.this.getString(R.string.toast_text_comment_set_error));
                 }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                // Network errors and non-success HTTP statuses land here; the dialog stays open so
                // the user can send again.
                CustomToast.makeToast(CommentDialogFragment.this.getContext(), CommentDialogFragment.this.getString(R.string.toast_text_comment_set_error));
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(getContext());
        // The user is read from the local database each time the dialog is built, and the helper
        // is closed right after.
        user = userDatabaseHelper.getUser();
        userDatabaseHelper.close();
        product = (Item) getArguments().getSerializable("MINI_PORDUCT");
        rating = (Rating) getArguments().getSerializable("RATING");
        String comment = getArguments().getString("LAST_COMMENT");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View customView = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_dialog, null);
        TextView title = (TextView) customView.findViewById(R.id.tv_dialog_title);
         ratingBar = (RatingBar) customView.findViewById(R.id.rat_comment);
         commentInput = (EditText) customView.findViewById(R.id.et_comment);

        // A null rating means nothing to restore, and the bar keeps the value from its layout.
        if(rating!= null)
            ratingBar.setRating(rating.getRate());
        // Appends a space and the product name to the hint defined in the layout.
        commentInput.setHint(commentInput.getHint() + " " + product.getName());
        commentInput.setText(comment);
        Button sendCommentButton = (Button) customView.findViewById(R.id.btn_send_comment);

        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text needs at least four characters: "abc" is rejected and "abcd"
                // passes. The untrimmed text is what gets sent.
                if (commentInput.getText().toString().trim().length() > 3) {
                    submitComment(ratingBar.getRating(), commentInput.getText().toString());
                } else {
                    // The message for short input is a fixed literal, not a string resource.
                    CustomToast.makeToast(getContext(), "\u0645\u062a\u0646 \u062f\u06cc\u062f\u06af\u0627\u0647 \u0634\u0645\u0627 \u06a9\u0648\u062a\u0627\u0647 \u0627\u0633\u062a.");
                }
            }
        });

        builder.setView(customView);
        return builder.create();
    }
}
