/*
 * Holds one details-list row as a key, a value and a row type, all fixed at construction and read
 * only through getters.
 */
package app.models;

/**
 * A row of the product details list: type 0 key/value, 1 title, 2 description, 3 gallery.
 */
public class DetailItem {

    String key;
    String value;
    int type;

    public DetailItem(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
