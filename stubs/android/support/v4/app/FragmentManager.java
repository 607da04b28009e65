// Stand-in for the support library's FragmentManager under its real name; the members live in p.
package android.support.v4.app;

public class FragmentManager extends p {

    FragmentManager(android.app.FragmentManager manager) {
        super(manager);
    }
}
