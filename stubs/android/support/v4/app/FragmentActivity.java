// Stand-in for the support library's FragmentActivity, only so that Glide's with(...) overloads
// resolve and its class checks pass; no activity of the app extends it.
package android.support.v4.app;

import android.app.Activity;

/**
 * Empty: no getSupportFragmentManager or other library behaviour.
 */
public class FragmentActivity extends Activity {
}
