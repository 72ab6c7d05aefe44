// Stand-in for Firebase Realtime Database's DatabaseError, which is not served here.
package database;

public class DataError {
}
