// Stand-in for the support library's FragmentManager, over the framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public void popBackStack() {
        manager.popBackStack();
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public Fragment findFragmentById(int id) {
        // The cast throws for a framework fragment not built on this stub's Fragment; the library
        // has no such case.
        return (Fragment) manager.findFragmentById(id);
    }
}
