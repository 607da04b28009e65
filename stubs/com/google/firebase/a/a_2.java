// Stands in for com.google.firebase.analytics.FirebaseAnalytics: logs each event.
package com.google.firebase.a;

import android.content.Context;
import android.util.Log;

public class a_2 {

    private static a_2 instance;

    // getInstance(context)
    public static synchronized a_2 a(Context context) {
        if (instance == null)
            instance = new a_2();
        return instance;
    }

    public void a(String name, String value) {
        Log.i("FirebaseAnalytics", name + ": " + value);
    }
}
