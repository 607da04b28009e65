/*
 * Compact product record used in the HomeData lists, filled by Gson or built with the
 * five-argument constructor; Serializable so it can be written with Java serialization.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Item implements Serializable {

    @SerializedName("ID")
    int id;
    @SerializedName("NAME")
    String name;
    @SerializedName("TYPE")
    String type;
    /**
     * PRICE stays a string, so any numeric use must parse it first.
     */
    @SerializedName("PRICE")
    String price;
    @SerializedName("THUMBNAIL")
    String thumbnail;

    /**
     * Leaves every field at its default: id 0 and all strings null.
     */
    public Item() {
    }

    public Item(int id, String name, String type, String price, String thumbnail) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.price = price;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
