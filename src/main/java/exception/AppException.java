package exception;

/**
 * Unchecked error raised by the library when it is called without what it needs.
 */
public class AppException extends RuntimeException {

    /**
     * The message is the only detail carried, so it should name what was missing.
     */
    public AppException(String message) {
        super(message);
    }
}
