/*
 * Holds a single RATE value parsed by Gson; when absent it stays 0.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rating implements Serializable {
    @SerializedName("RATE")
    float rate;

    public float getRate() {
        return rate;
    }
}
