/*
 * Section with a header title and a raw CHILDS JSON array; getChildren turns that array into
 * key-value Child objects each time it is called.
 */
package app.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Section {

    @SerializedName("HEADER_TITLE")
    String headerTitle;
    /**
     * Kept as a raw JsonArray, so conversion into Child objects happens only when getChildren
     * runs.
     */
    @SerializedName("CHILDS")
    com.google.gson.JsonArray childs;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public List<Child> getChildren(){
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the List<Child> element type, which a plain List.class
        // would lose to erasure; each call builds a new Gson and a new list.
        return gson.fromJson(getChildsJson(), new TypeToken<List<Child>>() {}.getType());
    }

    public com.google.gson.JsonArray getChildsJson() {
        return childs;
    }


    public class Child{

        @SerializedName("CHILD_KEY")
        String key;
        @SerializedName("CHILD_VALUE")
        String value;


        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
