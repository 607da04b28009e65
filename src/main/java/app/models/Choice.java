/*
 * Carries a spinner entry that Gson fills from SPN_KEY and SPN_VALUE; getKey and getValue return
 * the same field, as do getTitle and getLabel, so either naming reads the same data.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

/**
 * A spinner entry: a value (also its key) and a title (also its label). Read from SPN_KEY and SPN_VALUE.
 */
public class Choice {

    @SerializedName("SPN_KEY")
    String value;
    @SerializedName("SPN_VALUE")
    String title;

    public Choice(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return title;
    }
}
