// Stands in for com.loopj.android.http.BinaryHttpResponseHandler: the real handler calls back a(...), d() and e().
package com.b.a.a;

import c.a.a.a.e_2;
import com.loopj.android.http.BinaryHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public abstract class g_2 {

    final BinaryHttpResponseHandler handler;

    public g_2(String[] allowedContentTypes) {
        handler = new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                a(statusCode, e_2.of(headers), binaryData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                a(statusCode, e_2.of(headers), binaryData, error);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                a(bytesWritten, totalSize);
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
    }

    // onSuccess
    public abstract void a(int statusCode, e_2[] headers, byte[] binaryData);

    // onFailure
    public abstract void a(int statusCode, e_2[] headers, byte[] binaryData, Throwable error);

    // onProgress
    public void a(long bytesWritten, long totalSize) {
    }

    // onStart
    public void d() {
    }

    // onFinish
    public void e() {
    }
}
