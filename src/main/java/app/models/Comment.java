/*
 * Read-only comment record parsed by Gson, carrying the author's id and name, a RATE number, the
 * text and a TIMESTAMP.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("ID")
    int id;
    @SerializedName("AUTHOR_ID")
    int authorId;
    @SerializedName("RATE")
    int rate;
    @SerializedName("AUTHOR_NAME")
    String authorName;
    @SerializedName("CONTENT")
    String content;
    /**
     * Held as a long so large TIMESTAMP values do not overflow an int; the unit is whatever the
     * JSON supplies.
     */
    @SerializedName("TIMESTAMP")
    long timestamp;

    public int getId() {
        return id;
    }

    public int getAuthorId() {
        return authorId;
    }

    public int getRate() {
        return rate;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
