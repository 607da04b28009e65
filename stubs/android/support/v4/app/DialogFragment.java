// Stand-in for the support library's DialogFragment under its real name; the members live in j.
package android.support.v4.app;

public class DialogFragment extends j {
}
