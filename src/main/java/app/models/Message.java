/*
 * Read-only message record parsed by Gson, with a type, the sender's display name, a subject, the
 * content, a timestamp and a read flag.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("TYPE")
    int type;
    @SerializedName("AUTHOR_DIS_NAME")
    String authorDisplayName;
    @SerializedName("CONTENT")
    String content;
    @SerializedName("SUBJECT")
    String subject;
    @SerializedName("TIMESTAMP")
    long timestamp;
    /**
     * Boxed, so isRead() returns null when IS_READ is missing; check it before unboxing to avoid
     * NullPointerException.
     */
    @SerializedName("IS_READ")
    Boolean isRead;

    public int getType() {
        return type;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public String getContent() {
        return content;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Boolean isRead() {
        return isRead;
    }
}
