/*
 * Id and image-URL pair parsed by Gson; its ID is a string, unlike the int ids elsewhere.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {
    @SerializedName("ID")
    String id;
    @SerializedName("IMG_URL")
    String imgUrl;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
