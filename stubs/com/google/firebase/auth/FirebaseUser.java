// Stand-in for Firebase Authentication's signed-in user, which is not served here.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    /** getUid */
    public String S() {
        return uid;
    }
}
