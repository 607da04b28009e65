// Stand-in for the support library's LocalBroadcastManager: receivers registered in this process.
package android.support.v4.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class i {

    private static i instance;

    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new HashMap<>();

    /** getInstance */
    public static synchronized i a(Context context) {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /** registerReceiver */
    public synchronized void a(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.computeIfAbsent(receiver, r -> new ArrayList<>()).add(filter);
    }

    /** unregisterReceiver */
    public synchronized void a(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }
}
