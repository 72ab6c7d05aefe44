/*
 * Checked base exception whose public constructors pass their detail message through an emptiness
 * check.
 */
package app.startup;

import com.google.android.gms.common.internal.Preconditions;

public class StartupException extends Exception {

    /**
     * Only this deprecated constructor skips the check, and it leaves the message null.
     */
    @Deprecated
    protected StartupException() {

    }

    /**
     * The message passes through Preconditions.checkNotEmpty before reaching Exception.
     */
    public StartupException(String message) {
        super(Preconditions.checkNotEmpty(message, "Detail message must not be empty"));
    }

    public StartupException(String message, Throwable cause) {
        super(Preconditions.checkNotEmpty(message, "Detail message must not be empty"), cause);
    }
}
