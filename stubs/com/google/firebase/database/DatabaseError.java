// Stand-in for Firebase Realtime Database's DatabaseError, which is not served here.
package com.google.firebase.database;

public class DatabaseError {
}
