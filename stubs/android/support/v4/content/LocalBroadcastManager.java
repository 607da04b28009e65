// Stand-in for the support library's LocalBroadcastManager: receivers registered in this process.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new HashMap<>();

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager();
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Receivers are only stored. Unlike the library, this stub has no sendBroadcast, so no
        // receiver ever runs.
        receivers.computeIfAbsent(receiver, r -> new ArrayList<>()).add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }
}
