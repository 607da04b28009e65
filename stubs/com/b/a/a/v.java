// Stands in for com.loopj.android.http.TextHttpResponseHandler: the real handler calls back a(...), d() and e().
package com.b.a.a;

import c.a.a.a.e_2;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public abstract class v {

    // Made by the thread that makes this object, so the callbacks arrive on that thread's looper.
    final TextHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            a(statusCode, e_2.of(headers), responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            a(statusCode, e_2.of(headers), responseString, throwable);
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
    public abstract void a(int statusCode, e_2[] headers, String responseString);

    // onFailure
    public abstract void a(int statusCode, e_2[] headers, String responseString, Throwable throwable);

    // onStart
    public void d() {
    }

    // onFinish
    public void e() {
    }
}
