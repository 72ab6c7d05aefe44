/*
 * Declares a generic resolve over a nested Supplier, a no-argument producer of T.
 */
package app.supplier;

public interface Resolver {

    <T> T resolve(Supplier<T> resolvable);

    public interface Supplier<T> {

        T get();
    }
}
