/*
 * Marks a Provider as scoped without adding methods beyond get.
 */
package app.di;

import javax.inject.Provider;

public interface ScopedProvider<T> extends Provider<T> {
}
