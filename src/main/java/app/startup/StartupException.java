package app.startup;

import common.Checks;

public class StartupException extends Exception {

    /**
     * Creates an exception with no message, unlike the public constructors.
     */
    @Deprecated
    protected StartupException() {

    }

    /**
     * The message passes through Checks.checkNotEmpty before reaching Exception.
     */
    public StartupException(String message) {
        super(Checks.checkNotEmpty(message, "Detail message must not be empty"));
    }

    public StartupException(String message, Throwable cause) {
        super(Checks.checkNotEmpty(message, "Detail message must not be empty"), cause);
    }
}
