/*
 * Provides one shared function object that casts its input to an exception, passes it to lf0.e
 * with an empty message, and returns null.
 */
package app.ads;

import com.google.android.gms.internal.ads.lf0;
import com.google.android.gms.internal.ads.s33;

public final class ExceptionLogger implements s33 {

    public static final ExceptionLogger INSTANCE = new ExceptionLogger();

    private ExceptionLogger() {
    }

    @Override
    public final Object apply(Object input) {
        // A non-Exception input fails here with a ClassCastException.
        Exception exception = (Exception) input;
        lf0.e("", exception);
        return null;
    }
}
