package loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.ProfileHelper;
import data.RecordRepository;
import model.HeartRateRecord;
import model.UserProfile;
import preferences.PreferenceHelper;
import tasks.AsyncTask2;

@RunWith(RobolectricTestRunner.class)
public class RecordLoaderTest {

    private static void add(int profileId, int bpm, long time) {
        HeartRateRecord record = new HeartRateRecord();
        record.setProfileId(profileId);
        record.setHeartRate(bpm);
        record.setTimestamp(time);
        RecordRepository.insert(record);
    }

    private static List<Integer> loadBpm() throws Exception {
        final List<Integer> bpm = new ArrayList<>();
        new RecordLoader(RuntimeEnvironment.getApplication()).setCallback(
                new AsyncTask2.TaskCallback<ArrayList<HeartRateRecord>>() {
                    public void onError(int errorId) {
                        throw new AssertionError("error " + errorId);
                    }

                    public void onResult(ArrayList<HeartRateRecord> result) {
                        for (HeartRateRecord record : result) bpm.add(record.getHeartRate());
                    }
                }).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return bpm;
    }

    @Test
    public void loadsTheSelectedUsersRecordsOldestFirst() throws Exception {
        ProfileHelper.insertUser(new UserProfile());
        ProfileHelper.insertUser(new UserProfile());
        add(1, 72, 3000);
        add(2, 90, 2000);
        add(1, 60, 1000);
        add(2, 95, 500);

        PreferenceHelper.putInt("selected_user_id", 1);
        assertEquals(List.of(60, 72), loadBpm());
        PreferenceHelper.putInt("selected_user_id", 2);
        assertEquals(List.of(95, 90), loadBpm());
    }
}
