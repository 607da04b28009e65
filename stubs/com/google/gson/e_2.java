// Stands in for com.google.gson.Gson: hands on to the real Gson.
package com.google.gson;

import java.lang.reflect.Type;

public class e_2 {

    private final Gson gson = new Gson();

    // fromJson(json, classOfT)
    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    // fromJson(json, typeOfT)
    public <T> T a(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
