/*
 * Shows the signed-in user's private messages in a list that is fetched from the server once the
 * view exists. onCreateView binds the list, the progress bar and the empty-state text.
 * onViewCreated then reads the stored user from the local database and calls loadMessages only
 * when there is one. loadMessages posts the request, parses the JSON array reply into Message
 * objects, builds a fresh adapter and shows or hides the empty text. Both callbacks return early
 * if the fragment has been detached by the time the reply arrives.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.R;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

import app.adapters.PrivateMessageAdapter;
import app.database.UserDatabaseHelper;
import app.models.Message;
import app.models.User;
import app.util.ApiConstants;
import custom_widgets.CustomToast;

public class InboxFragment extends Fragment {

    ListView listView;
    ProgressBar progressBar;
    TextView emptyText;
    PrivateMessageAdapter inboxAdapter;
    /**
     * Each successful load replaces this list outright rather than appending to it, and a new
     * adapter is built around the new list.
     */
    List<Message> messages = new ArrayList<>();
    User currentUser;

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    /**
     * Requires currentUser to be non-null and the views to be bound, which onViewCreated ensures
     * before calling it. The progress bar shown here is hidden again in whichever callback runs.
     */
    private void loadMessages() {

        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = ApiConstants.API_URL;

        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_GET_MESSAGES);
        // Concatenating with an empty string sends the numeric id as text, so an id of 42 is
        // posted as "42".
        params.put(ApiConstants.PARAM_USER_ID, "" + currentUser.getId());

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The reply can arrive after the fragment is detached, when getString and the
                // bound views can no longer be used, so the callback stops here.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic element type, so Gson builds Message
                // instances for each array element.
                List<Message> msgList = gson.fromJson(response, new TypeToken<List<Message>>() {
                }.getType());
                messages = msgList;
                inboxAdapter = new PrivateMessageAdapter(InboxFragment.this.getContext(), messages);
                listView.setAdapter(inboxAdapter);
                // An empty JSON array gives a size of zero and shows the no-message text.
                // Otherwise the text is hidden explicitly, so a state left over from an earlier
                // load does not persist.
                if(messages.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                }
                else{
                    emptyText.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                CustomToast.makeToast(InboxFragment.this.getContext(), getString(R.string.toast_text_server_error));
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inboxLayout = inflater.inflate(R.layout.layout_fragment_mail_vp_inbox, container, false);
        listView = (ListView)inboxLayout.findViewById(R.id.lv_private_msgs);
        progressBar = (ProgressBar)inboxLayout.findViewById(R.id.pb_loading_msgs);
        emptyText = (TextView)inboxLayout.findViewById(R.id.tv_no_msg);

        return inboxLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
        * Load the private messages only if a user is signed in
        * */
        UserDatabaseHelper db = new UserDatabaseHelper(getContext());
        // A null result means nobody is signed in. In that case no request is sent and the list
        // stays empty.
        currentUser = db.getUser();
        db.close();

        if(currentUser != null){
            loadMessages();
        }
    }
}
