// Stands in for com.loopj.android.http.RequestParams: hands each value on to the real params.
package com.b.a.a;

import com.loopj.android.http.RequestParams;

public class r {

    final RequestParams params = new RequestParams();

    public void a(String key, String value) {
        params.put(key, value);
    }

    public void a(String key, int value) {
        params.put(key, value);
    }

    // The callers pass a JSONObject, which goes as its JSON text.
    public void a(String key, Object value) {
        params.put(key, value.toString());
    }
}
