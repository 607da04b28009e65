/*
 * Downloadable product record parsed by Gson and Serializable, so the whole object can be written
 * with Java serialization. Apart from plain getters, getThumbGalleryParts splits the THUMB_GALL
 * string into separate entries. PRICE is kept as the raw string and PURCHASED as a nullable
 * Boolean.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Download implements Serializable {

    @SerializedName("ID")
    int id;
    @SerializedName("TYPE")
    String type;
    @SerializedName("TYPE_SLUG")
    String typeSlug;
    @SerializedName("DL_COUNT")
    int downloadCount;
    @SerializedName("RATE")
    float rate;
    @SerializedName("FILE_SIZE")
    double fileSize;
    @SerializedName("NAME")
    String name;
    @SerializedName("CAT_NAME")
    String categoryName;
    @SerializedName("FILE_URL")
    String fileUrl;
    @SerializedName("THUMB_URL")
    String thumbUrl;
    /**
     * Semicolon-separated list, broken apart by getThumbGalleryParts.
     */
    @SerializedName("THUMB_GALL")
    String thumbGallery;
    @SerializedName("DES")
    String description;
    @SerializedName("EXCERPT")
    String excerpt;
    @SerializedName("PRICE")
    String price;
    /**
     * Boxed, so isPurchased() can return null when PURCHASED is missing.
     */
    @SerializedName("PURCHASED")
    Boolean purchased;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTypeSlug() {
        return typeSlug;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public float getRate() {
        return rate;
    }

    public double getFileSize() {
        return fileSize;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getThumbGallery() {
        return thumbGallery;
    }

    public String getDescription() {
        return description;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getPrice() {
        return price;
    }

    public Boolean isPurchased() {
        return purchased;
    }

    /**
     * String.split with ";" turns "a.jpg;b.jpg" into ["a.jpg", "b.jpg"]; trailing empty pieces are
     * dropped, and a null THUMB_GALL makes this throw NullPointerException.
     */
    public String[] getThumbGalleryParts(){
        return getThumbGallery().split(";");
    }
}
