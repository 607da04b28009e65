/*
 * Key and value pair that Gson fills from the SPN_KEY and SPN_VALUE fields of each JSON object.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

public class OptionPair {
    @SerializedName("SPN_KEY")
    String key;
    @SerializedName("SPN_VALUE")
    String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
