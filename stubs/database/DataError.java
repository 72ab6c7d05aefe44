// Stand-in for Firebase Realtime Database's DatabaseError, which is not served here.
package database;

public class DataError {
    private final String message;

    public DataError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
