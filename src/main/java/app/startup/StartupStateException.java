/*
 * Another StartupException subtype whose one constructor passes its message up.
 */
package app.startup;

public class StartupStateException extends StartupException {

    public StartupStateException(String message) {
        super(message);
    }
}
