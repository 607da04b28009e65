// Stand-in for the support library's Fragment under its real name; the members live in k.
package android.support.v4.app;

public class Fragment extends k {
}
