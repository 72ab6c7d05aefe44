/*
 * Distinct StartupException subtype whose only constructor forwards its message.
 */
package app.startup;

public class StartupInitException extends StartupException {

    public StartupInitException(String message) {
        super(message);
    }
}
