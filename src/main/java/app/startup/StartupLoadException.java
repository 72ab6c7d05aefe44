/*
 * Separate StartupException subtype that only forwards the message given.
 */
package app.startup;

public class StartupLoadException extends StartupException {

    public StartupLoadException(String message) {
        super(message);
    }
}
