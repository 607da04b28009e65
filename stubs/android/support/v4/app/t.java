// Stand-in for the support library's FragmentTransaction (obfuscated name); the members live in FragmentTransaction.
package android.support.v4.app;

public class t extends FragmentTransaction {

    t(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
