// Stand-in for Firebase Realtime Database's ValueEventListener, which is not served here.
package database;

import com.google.firebase.database.a_2;

public interface DataListener {
    void onDataChange(a_2 dataSnapshot);

    void onCancelled(DataError databaseError);
}
