/*
 * Has no setters: Gson fills the three string fields through their SerializedName keys, and the
 * getters return them unchanged.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

/**
 * A print option from the server: its TYPE (SIZES, ERSAL, GHAB or LAMINET), VALUE (an amount) and TITLE.
 */
public class Option {

    @SerializedName("TYPE")
    String type;
    @SerializedName("VALUE")
    String value;
    @SerializedName("TITLE")
    String title;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
