// Stands in for com.loopj.android.http.JsonHttpResponseHandler: the real handler calls back a(...), d() and e().
package com.b.a.a;

import c.a.a.a.e_2;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class j {

    // Every kind of failure reaches a(int, e_2[], String, Throwable), a JSON body as its text.
    final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            a(statusCode, e_2.of(headers), response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            a(statusCode, e_2.of(headers), responseString, throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            a(statusCode, e_2.of(headers), errorResponse == null ? null : errorResponse.toString(), throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            a(statusCode, e_2.of(headers), errorResponse == null ? null : errorResponse.toString(), throwable);
        }

        @Override
        public void onStart() {
            d();
        }

        @Override
        public void onFinish() {
            e();
        }
    };

    // onSuccess
    public abstract void a(int statusCode, e_2[] headers, JSONObject response);

    // onFailure
    public abstract void a(int statusCode, e_2[] headers, String responseString, Throwable throwable);

    // onStart
    public void d() {
    }

    // onFinish
    public void e() {
    }
}
