/*
 * Orders Scope objects lexicographically by their URI strings through one shared instance; the
 * private constructor blocks any other instances.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator
        implements Comparator<Scope> {
    public static final ScopeComparator SCOPE_ORDER = new ScopeComparator();

    private ScopeComparator () {}

    @Override
    public final int compare (Scope first, Scope second) {
        return first.getScopeUri().compareTo(second.getScopeUri());
    }
}
