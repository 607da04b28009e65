// Stand-in for the support library's AppCompatActivity, on the framework Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.p;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** getSupportFragmentManager */
    public p e() {
        return new p(getFragmentManager());
    }

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar */
    public ActionBar f() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
