// Stand-in for Firebase Realtime Database's GenericTypeIndicator, which is not served here: an
// anonymous subclass names the generic type to read a value as.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
