/*
 * Reads the current profile's records in the background and, once back on the main thread, hands
 * them on through AsyncTask2's delivery unless the result check stops it.
 */
package loader;

import android.content.Context;

import java.util.ArrayList;

import data.ProfileHelper;
import data.RecordRepository;
import model.HeartRateRecord;
import model.UserProfile;
import tasks.AsyncTask2;

/**
 * Loads the current user's records, oldest first. With no user yet it loads the records stored
 * without one.
 */
public class RecordLoader extends AsyncTask2<ArrayList<HeartRateRecord>> {
    /**
     * Written on the background thread and read only in onPostExecute, after the work has
     * finished.
     */
    private ArrayList<HeartRateRecord> records;

    public RecordLoader(Context context) {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            UserProfile profile = ProfileHelper.getCurrentProfile();
            // With no current profile, id 0 is used, which picks the records saved without a user.
            records = RecordRepository.getRecords(profile != null ? profile.getId() : 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A false result from checkResult ends here, so no list is delivered when loading failed.
        if (!checkResult(success, true)) return;
        deliverResult(records);
    }
}
