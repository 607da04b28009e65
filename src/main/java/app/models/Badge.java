/*
 * Holds one badge read from JSON by Gson, whose @SerializedName keys map the upper-case JSON names
 * onto these read-only fields.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

public class Badge {

    @SerializedName("VALUE")
    String value;
    @SerializedName("COLOR")
    String color;
    /**
     * Primitive, so it stays 0 when the JSON has no TYPE key.
     */
    @SerializedName("TYPE")
    int type;
    @SerializedName("ICON")
    String icon;

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }
}
