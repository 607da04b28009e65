/*
 * Category record that Gson fills from JSON or that callers build directly with the six-argument
 * constructor; PARENT refers to another category by its id.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("ID")
    int id;
    @SerializedName("PARENT")
    int parentId;
    @SerializedName("NAME")
    String name;
    @SerializedName("SLUG")
    String slug;
    @SerializedName("THUMB")
    String thumb;
    /**
     * Boxed Boolean, so isMain() returns null rather than false when IS_MAIN is absent, and
     * unboxing that result would throw NullPointerException.
     */
    @SerializedName("IS_MAIN")
    Boolean isMain;

    public Category() {
    }

    public Category(int id, int parentId, String name, String slug, String thumb, Boolean isMain) {

        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.slug = slug;
        this.thumb = thumb;
        this.isMain = isMain;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public Boolean isMain() {
        return isMain;
    }
}
