// Stand-in for the support library's Fragment, on the framework Fragment: the app calls and
// overrides the framework's members under their own names. The support library's
// getFragmentManager() and getChildFragmentManager() keep their obfuscated names l() and m() here:
// the framework declares both final, with its own FragmentManager type, so no build can use the
// real names for them.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    /** getFragmentManager */
    public FragmentManager l() {
        // Makes a new wrapper on every call, where the library returns the fragment's single
        // manager instance.
        return new FragmentManager(getFragmentManager());
    }

    /** getChildFragmentManager */
    public FragmentManager m() {
        return new FragmentManager(getChildFragmentManager());
    }
}
