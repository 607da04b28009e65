/*
 * Id and image-URL pair parsed by Gson, shaped like ImageInfo and used for the HomeData sliders.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

public class Picture {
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
