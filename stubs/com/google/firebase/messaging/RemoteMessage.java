// Stands in for com.google.firebase.messaging.RemoteMessage: a sender, a data map and an optional notification.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    // getFrom()
    public String a() {
        return from;
    }

    // getData()
    public Map<String, String> b() {
        return data;
    }

    // getNotification()
    public Notification c() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        // getBody()
        public String a() {
            return body;
        }
    }
}
