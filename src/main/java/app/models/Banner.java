/*
 * Read-only banner record filled by Gson from JSON keys such as TYPE and PRODUCT_ID; there are no
 * setters, so its values come only from parsing.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

public class Banner {
    /**
     * Primitive, so a missing TYPE reads as 0.
     */
    @SerializedName("TYPE")
    int type;
    @SerializedName("PRODUCT_ID")
    String productId;
    @SerializedName("TITLE")
    String title;
    @SerializedName("CONTENT")
    String content;
    @SerializedName("URL")
    String url;

    public int getType() {
        return type;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
