package app.di;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls the delegate at most once and caches its result, using double-checked locking on a
 * volatile field.
 */
public final class MemoizedProvider<T> implements Provider<T> {

    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> delegate;

    /**
     * A sentinel is used instead of null so that a null result can still be cached.
     */
    private volatile Object instance = UNINITIALIZED;

    private MemoizedProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns {@code provider} itself if it already is a {@link MemoizedProvider}.
     * Otherwise returns a new {@link MemoizedProvider} wrapping it.
     */
    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Provider<T> create(P provider) {
        Preconditions.checkNotNull(provider);
        // Returns an existing wrapper as is, so a provider is never wrapped twice.
        if (provider instanceof MemoizedProvider) {
            return (Provider<T>) provider;
        }
        return new MemoizedProvider<T>(provider);
    }

    /**
     * Checks that the {@link Provider} provides referentially identical instances on multiple
     * invocations.
     */
    public static Object resolve(Object currentInstance, Object newInstance) {
        boolean alreadyInitialized = currentInstance != UNINITIALIZED;
        if (alreadyInitialized && currentInstance != newInstance) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + currentInstance
                            + " & "
                            + newInstance
                            + ". This is likely "
                            + "due to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock, because another thread may have filled it in
                // meanwhile.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // instance may already be set if delegate.get() called back into this
                    // provider. resolve throws if the two results differ.
                    instance = resolve(instance, result);

                    // Null out the reference to the provider. We are never going to need it again, so we
                    // can make it eligible for GC.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
