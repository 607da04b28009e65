// Stands in for com.loopj.android.http.AsyncHttpClient: hands each request on to the real client.
package com.b.a.a;

import com.loopj.android.http.AsyncHttpClient;

public class a_2 {

    private final AsyncHttpClient client = new AsyncHttpClient();

    // post(url, params, handler)
    public void a(String url, r params, v handler) {
        client.post(url, params.params, handler.handler);
    }

    // post(url, params, handler)
    public void a(String url, r params, j handler) {
        client.post(url, params.params, handler.handler);
    }

    // get(url, handler)
    public void a(String url, g_2 handler) {
        client.get(url, handler.handler);
    }
}
