package app.analytics;

/**
 * Null-safe equality: identical references or two nulls are equal; otherwise a null first argument
 * is unequal.
 */
public final class EqualityUtils {
    public static boolean areEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }
}
