package callback;

/**
 * Receives the result of background work on the main thread.
 */
public interface Callback<T> {
    void onResult(T result);
}
