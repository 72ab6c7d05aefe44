package loaders;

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
import model.UserProfile;
import tasks.AsyncTask2;

@RunWith(RobolectricTestRunner.class)
public class LoadUsersTaskTest {

    @Test
    public void deliversProfilesInSortOrder() throws Exception {
        for (String name : new String[]{"Ben", "Anna"}) {
            UserProfile profile = new UserProfile();
            profile.setName(name);
            profile.setSortOrder(name.equals("Anna") ? 1 : 2);
            ProfileHelper.insertUser(profile);
        }
        final List<String> names = new ArrayList<>();
        new LoadUsersTask(RuntimeEnvironment.getApplication()).setCallback(
                new AsyncTask2.TaskCallback<ArrayList<UserProfile>>() {
                    public void onError(int errorId) {
                        throw new AssertionError("error " + errorId);
                    }

                    public void onResult(ArrayList<UserProfile> result) {
                        for (UserProfile profile : result) names.add(profile.getName());
                    }
                }).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Anna", "Ben"), names);
    }
}
