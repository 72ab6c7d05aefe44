package tasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A background task that reports to a {@link TaskCallback} on the main thread: onResult with the
 * loaded value, or onError when the work failed and the subclass asks for the error to be shown.
 */
@SuppressWarnings("deprecation")
public abstract class AsyncTask2<T> extends AsyncTask<Void, Void, Boolean> {
    protected final Context context;
    private TaskCallback<T> callback;

    public AsyncTask2(Context context) {
        this.context = context;
    }

    /**
     * Returns this, so the callback can be set in the same chain as execute.
     */
    public AsyncTask2<T> setCallback(TaskCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** True when the work succeeded; otherwise reports the error if showError is set. */
    protected boolean checkResult(Boolean success, boolean showError) {
        // A null result counts as a failure and is checked before unboxing.
        if (success != null && success) return true;
        // The error id is always 0 here.
        if (showError && callback != null) callback.onError(0);
        return false;
    }

    protected void deliverResult(T result) {
        // Without a callback the result is dropped.
        if (callback != null) callback.onResult(result);
    }

    public interface TaskCallback<T> {
        void onError(int errorId);

        void onResult(T result);
    }
}
