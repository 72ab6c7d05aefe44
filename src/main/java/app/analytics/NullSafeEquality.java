/*
 * Same logic as EqualityUtils.areEqual: identical or both-null arguments are equal, and a null
 * first argument is otherwise unequal.
 */
package app.analytics;

public final class NullSafeEquality {
    public static boolean areEqual(Object first, Object second) {
        if (first == second) {
            return true;
        }
        if (first == null) {
            return false;
        }
        return first.equals(second);
    }
}
