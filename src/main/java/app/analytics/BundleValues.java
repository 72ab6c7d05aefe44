/*
 * Helpers that write one value into a Bundle under the fixed key "value", and read a Bundle entry
 * back with a runtime type check.
 */
package app.analytics;

import android.os.Bundle;

public final class BundleValues
{
    public static void putValue(Bundle bundle, Object value) {
        if ((value instanceof Double)) {
            bundle.putDouble("value", ((Double)value).doubleValue());
            return;
        }
        if ((value instanceof Long)) {
            bundle.putLong("value", ((Long)value).longValue());
        }
        else {
            // Any type other than Double or Long is stored as its toString text, so an Integer 5
            // becomes the string "5"; a null value fails both instanceof tests and throws
            // NullPointerException here.
            bundle.putString("value", value.toString());
        }
    }

    public static Object getTypedValue(Bundle bundle, String key, Class type, Object defaultValue) {
        Object stored = bundle.get(key);
        if (stored == null) {
            return defaultValue;
        }
        // isAssignableFrom also accepts subclasses, so asking for Number returns a stored Long; a
        // missing key or a stored null gives defaultValue instead.
        if (type.isAssignableFrom(stored.getClass())) {
            return stored;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, type.getCanonicalName(), stored.getClass().getCanonicalName()));
    }
}
