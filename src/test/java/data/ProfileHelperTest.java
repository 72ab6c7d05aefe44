package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.UserProfile;
import preferences.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class ProfileHelperTest {

    static int addUser(String name, boolean primary) {
        UserProfile profile = new UserProfile();
        profile.setName(name);
        profile.setPrimary(primary);
        profile.setSortOrder(ProfileHelper.getUserCount() + 1);
        return (int) ProfileHelper.insertUser(profile);
    }

    /** The steps AddUpdateUserActivity takes when the selected, primary user is deleted. */
    @Test
    public void deletedUserTakesRecordsAlongAndPassesPrimaryAndSelectionOn() {
        int anna = addUser("Anna", true);
        int ben = addUser("Ben", false);
        PreferenceHelper.putInt("selected_user_id", anna);
        RecordRepository.insert(RecordRepositoryTest.record(anna, 60, 1));
        RecordRepository.insert(RecordRepositoryTest.record(ben, 90, 2));

        UserProfile profile = ProfileHelper.getCurrentProfile();
        RecordRepository.deleteRecords(profile);
        ProfileHelper.deleteUser(profile.getId());
        UserProfile newProfile = ProfileHelper.getAllProfiles().get(0);
        if (profile.isPrimary()) ProfileHelper.setPrimaryUser(newProfile);
        if (profile.getId() == PreferenceHelper.getInt("selected_user_id", -1)) {
            PreferenceHelper.putInt("selected_user_id", newProfile.getId());
        }

        assertEquals(1, ProfileHelper.getUserCount());
        UserProfile current = ProfileHelper.getCurrentProfile();
        assertEquals("Ben", current.getName());
        assertTrue(current.isPrimary());
        assertEquals(90, current.averageHeartRate);
        assertEquals(0, RecordRepository.getRecords(anna).size());
        assertEquals(1, RecordRepository.getRecords(ben).size());
    }

    @Test
    public void onlyOneUserIsPrimary() {
        addUser("Anna", true);
        int ben = addUser("Ben", false);
        UserProfile profile = new UserProfile();
        profile.setId(ben);

        ProfileHelper.setPrimaryUser(profile);

        assertEquals(Arrays.asList(false, true), Arrays.asList(
                ProfileHelper.getAllProfiles().get(0).isPrimary(), ProfileHelper.getAllProfiles().get(1).isPrimary()));
    }
}
