/*
 * Reads all user profiles in the background and delivers them on the main thread, unless the
 * result check fails.
 */
package loaders;

import android.content.Context;

import java.util.ArrayList;

import data.ProfileHelper;
import model.UserProfile;
import tasks.AsyncTask2;

/**
 * Loads every user profile, with its average heart rate, in sort order.
 */
public class LoadUsersTask extends AsyncTask2<ArrayList<UserProfile>> {
    /**
     * Set in doInBackground and handed on in onPostExecute.
     */
    private ArrayList<UserProfile> users;

    public LoadUsersTask(Context context) {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Any exception is caught and turned into a false result, so a failed read delivers
            // nothing.
            users = ProfileHelper.getAllProfiles();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!checkResult(success, true)) return;
        deliverResult(users);
    }
}
