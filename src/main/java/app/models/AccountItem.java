/*
 * Holds one account-list row's text, colour resource, loading flag and row type, all fixed in the
 * constructor and read through getters; nothing here checks that type is 0, 1 or 2.
 */
package app.models;

/**
 * A row of the account list. color is a colour resource id; type 0 is a title, 1 an info row, 2 a clickable row.
 */
public class AccountItem {

    String title;
    int color;
    boolean loading;
    int type;

    public AccountItem(String title, int color, boolean loading, int type) {
        this.title = title;
        this.color = color;
        this.loading = loading;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getType() {
        return type;
    }
}
