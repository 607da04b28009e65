// Stand-in for the support library's FragmentManager, over the framework FragmentManager.
package android.support.v4.app;

public class p {

    final android.app.FragmentManager manager;

    public p(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public t a() {
        return new t(manager.beginTransaction());
    }

    /** popBackStack */
    public void b() {
        manager.popBackStack();
    }

    /** getBackStackEntryCount */
    public int d() {
        return manager.getBackStackEntryCount();
    }

    /** findFragmentById */
    public k a(int id) {
        return (k) manager.findFragmentById(id);
    }
}
