// Stands in for com.google.firebase.messaging.FirebaseMessagingService: a start intent with action
// "com.google.firebase.MESSAGING_EVENT" becomes a RemoteMessage handed to onMessageReceived.
// Extras (all strings): "from" is the sender; "body" is the notification body (no notification
// when absent); every other string extra goes into the data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String && !key.equals("from") && !key.equals("body"))
                        data.put(key, (String) value);
                }
            }
            String body = intent.getStringExtra("body");
            // Here onMessageReceived runs on the main thread, inside onStartCommand; the real
            // service calls it on a background thread.
            onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), data,
                    body == null ? null : new RemoteMessage.Notification(body)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
