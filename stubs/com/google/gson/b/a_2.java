// Stands in for com.google.gson.reflect.TypeToken: an anonymous subclass captures its type argument.
package com.google.gson.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {

    // getType()
    public Type b() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
