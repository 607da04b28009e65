/*
 * Shows a product's comments in a ListView whose header holds a rating bar and a comment button,
 * and talks to the server to read and set the user's rating, load the comments and report one.
 * onCreateView binds the list and progress bar and reads the product from the arguments.
 * onViewCreated then loads the stored user, builds the header and the adapter, starts loadRating
 * (signed-in users only) and loadComments, and wires the button, the rating bar and the report
 * listener. Every request posts to ApiConstants.API_URL with an action key and uses the shared
 * loadingBar.
 */
package fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import app.adapters.CommentAdapter;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import app.database.UserDatabaseHelper;
import app.models.Comment;
import app.models.Item;
import app.models.Rating;
import app.models.User;
import app.util.ApiConstants;
import com.google.gson.reflect.TypeToken;
import custom_widgets.CustomToast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.peldadex.papyrus.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentsFragment extends android.support.v4.app.Fragment {
    ListView commentsList;
    RatingBar ratingBar;
    FloatingActionButton commentFab;
    /**
     * Null until loadRating gets a non-null response. It is passed as is to CommentDialogFragment,
     * so that dialog can receive null.
     */
    Rating rating;
    ProgressBar loadingBar;
    /**
     * Read from the database in onViewCreated. Null means no signed-in user, which loadComments
     * and reportComment send as user id -1.
     */
    User user;
    List<Comment> comments = new ArrayList<>();
    CommentAdapter commentsAdapter;
    Item miniProduct;

    /**
     * Keeps the product in the arguments under MINI_PRODUCT, which onCreateView reads back.
     */
    public static ProductCommentsFragment newInstance(Item miniProduct) {
        ProductCommentsFragment fragment = new ProductCommentsFragment();

        Bundle args = new Bundle();
        args.putSerializable("MINI_PRODUCT", miniProduct);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fetches the user's rating for this product. It dereferences user, so it must only run for a
     * signed-in user, as onViewCreated ensures.
     */
    private void loadRating() {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The server sends the text null when there is no rating; then rating stays null
                // and the bar keeps its current value.
                if (!response.equals("null")) {
                    rating = new Gson().fromJson(response, Rating.class);
                    ratingBar.setRating(rating.getRate());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                super.onStart();

                loadingBar.setVisibility(View.VISIBLE);
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.KEY_PRODUCT_ID, ""+miniProduct.getId());
        params.put(ApiConstants.KEY_USER_ID, user.getId() + "");
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_GET_RATING);

        client.post(ApiConstants.API_URL, params, handler);
    }

    /**
     * Posts the value the user picked on the rating bar, sent as float text such as 3.5. It uses
     * user.getId(), so callers must have a signed-in user; the rating bar listener checks this.
     */
    private void submitRating(float value) {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Boolean.valueOf is true only for the text true in any letter case. Any other
                // body, including an empty one, shows the error toast.
                if (Boolean.valueOf(response))
                    CustomToast.makeToast(ProductCommentsFragment.this.getContext(),
                            ProductCommentsFragment.this.getString(R.string.toast_text_rating_set_ok));
                else
                    CustomToast.makeToast(ProductCommentsFragment.this.getContext(),
                            ProductCommentsFragment.this.getString(R.string.toast_text_rating_set_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomToast.makeToast(ProductCommentsFragment.this.getContext(),
                        ProductCommentsFragment.this.getString(R.string.toast_text_rating_set_error));
            }

            @Override
            public void onStart() {
                super.onStart();

                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                loadingBar.setVisibility(View.GONE);
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_SET_RATING);
        params.put(ApiConstants.KEY_PRODUCT_ID, miniProduct.getId()+"");
        params.put(ApiConstants.KEY_RATE, value+"");
        params.put(ApiConstants.KEY_USER_ID, user.getId()+"");

        client.post(ApiConstants.API_URL, params, handler);
    }

    /**
     * Loads the product's comments; without a signed-in user the request sends user id -1.
     */
    private void loadComments() {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Refills the same list the adapter was built on, which outlives a recreated view.
                // The adapter is attached to the ListView only here and on failure, after the
                // header was added.
                comments.clear();
                comments.addAll(new Gson()
                        .fromJson(response, new TypeToken<List<Comment>>() {
                        }.getType()));

                // The adapter holds the same list object, so notifying it is enough for the new
                // rows to appear once it is attached.
                commentsAdapter.notifyDataSetChanged();

                commentsList.setAdapter(commentsAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The header with the rating bar and the comment button shows only with an adapter.
                commentsList.setAdapter(commentsAdapter);
                CustomToast.makeToast(ProductCommentsFragment.this.getContext(),
                        ProductCommentsFragment.this.getString(R.string.toast_text_server_error));
            }

            @Override
            public void onStart() {
                super.onStart();

                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                loadingBar.setVisibility(View.GONE);
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_GET_COMMENTS);
        params.put(ApiConstants.KEY_PRODUCT_ID, miniProduct.getId() + "");
        params.put(ApiConstants.KEY_USER_ID, user != null ? user.getId()+"" : "-1");

        client.post(ApiConstants.API_URL, params, handler);
    }

    /**
     * Reports one comment by its id. Only a body of true shows a confirmation; any other
     * successful response shows nothing.
     */
    private void reportComment(int commentId) {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (Boolean.valueOf(response))
                    CustomToast.makeToast(ProductCommentsFragment.this.getContext(),
                            ProductCommentsFragment.this.getString(R.string.toast_text_report_set_ok));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomToast.makeToast(ProductCommentsFragment.this.getContext(),
                        ProductCommentsFragment.this.getString(R.string.toast_text_server_error));
            }

            @Override
            public void onStart() {
                super.onStart();

                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                loadingBar.setVisibility(View.GONE);
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_REPORT_COMMENT);
        params.put(ApiConstants.KEY_PRODUCT_ID, miniProduct.getId() + "");
        params.put(ApiConstants.KEY_USER_ID, user != null ? user.getId()+"" : "-1");
        params.put(ApiConstants.KEY_COMMENT_ID, commentId + "");

        client.post(ApiConstants.API_URL, params, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the container adds the returned view itself.
        View view = inflater.inflate(R.layout.layout_fragment_product_vp_comments, container, false);

        loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading_comments);
        commentsList = (ListView) view.findViewById(R.id.lv_comments);
        // Read here so miniProduct is set before onViewCreated starts the requests that use its
        // id.
        miniProduct = (Item) getArguments().getSerializable("MINI_PRODUCT");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The user is read first because loadRating, loadComments and the listeners below depend
        // on whether it is null.
        UserDatabaseHelper dh = new UserDatabaseHelper(getContext());
        user = dh.getUser();
        dh.close();

        // Inflated with a null parent because addHeaderView below gives it its place in the list.
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_rating_comment, null);
        ratingBar = (RatingBar) header.findViewById(R.id.rat_comment);
        commentFab = (FloatingActionButton) header.findViewById(R.id.fab_comment);

        if (user != null) {
            loadRating();
        }

        // Created before loadComments because both comments handlers use commentsAdapter. It is
        // built on the comments field that the success handler refills.
        commentsAdapter = new CommentAdapter(getContext(), comments);

        loadComments();

        // Before API 19, ListView rejects addHeaderView once an adapter is set. The adapter is
        // assigned only in the comments response handlers.
        commentsList.addHeaderView(header);

        commentFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentText = "";

                // the last comment written by the signed-in user, if any
                if (user != null) {
                    // Later matches overwrite earlier ones, and no match leaves the text empty.
                    // For comment authors 5, 7, 5 and user 5, the third comment's content is used.
                    for (int i = 0; i < comments.size(); i++) {
                        commentText = comments.get(i).getAuthorId() == user.getId() ? comments.get(i).getContent() : commentText;
                    }
                }


                // The rating may still be null here if loadRating has not answered or found
                // nothing.
                CommentDialogFragment.newInstance(miniProduct, rating, commentText).show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "COMMENT_DIALOG");
            }
        });

        // Without a signed-in user, any change only shows the sign-in toast and nothing is posted.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (user != null) {
                    // fromUser is true only for changes made by the user. This keeps setRating in
                    // loadRating from sending the loaded value back as a new rating.
                    if (fromUser) {
                        submitRating(rating);
                    }
                } else
                    CustomToast.makeToast(getContext(), getString(R.string.toast_text_sign_in_alert));
            }
        });

        // Each report first asks for confirmation in a MessageDialogFragment; only the positive
        // button sends reportComment.
        commentsAdapter.setListener(new CommentAdapter.OnCommentReportListener() {
            @Override
            public void onReportClicked(Comment comment) {
                final MessageDialogFragment dialog
                        = MessageDialogFragment.newInstance(6,
                        getString(R.string.tv_text_report_comment),
                        "\u0634\u0645\u0627 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u06af\u0632\u0627\u0631\u0634 \u062a\u062e\u0644\u0641 \u0627\u06cc\u0646 \u062f\u06cc\u062f\u06af\u0627\u0647 \u0631\u0627 \u062f\u0627\u0631\u06cc\u062f. \u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u062f\u0627\u0645\u0647 \u0647\u0633\u062a\u06cc\u062f\u061f",
                        -1);
                dialog.show(l(), "DIALOG");

                dialog.setPositiveListener(new MessageDialogFragment.PositiveListener() {
                    @Override
                    public void onClick5() {
                        // The comment's id goes to reportComment, and the dialog is closed whether
                        // or not the request later succeeds.
                        reportComment(comment.getId());
                        dialog.dismiss();
                    }
                });

                dialog.setNegativeListener(new MessageDialogFragment.NegativeListener() {
                    @Override
                    public void onClick2() {
                        // Declining only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
