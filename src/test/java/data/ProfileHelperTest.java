/*
 * Inserts two users through ProfileHelper, marks the second one primary, and checks that only that
 * one keeps the flag.
 */
package data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class ProfileHelperTest {

    static int addUser(String name, boolean primary) {
        UserProfile profile = new UserProfile();
        profile.setName(name);
        profile.setPrimary(primary);
        // The sort order is one past the current count, so users get 1 and 2 in insert order.
        profile.setSortOrder(ProfileHelper.getUserCount() + 1);
        return (int) ProfileHelper.insertUser(profile);
    }

    @Test
    public void onlyOneUserIsPrimary() {
        addUser("Anna", true);
        int ben = addUser("Ben", false);
        UserProfile profile = new UserProfile();
        // The profile passed carries only Ben's id.
        profile.setId(ben);

        ProfileHelper.setPrimaryUser(profile);

        // The expected order, Anna then Ben, relies on getAllProfiles listing users in insert or
        // sort order.
        assertEquals(Arrays.asList(false, true), Arrays.asList(
                ProfileHelper.getAllProfiles().get(0).isPrimary(), ProfileHelper.getAllProfiles().get(1).isPrimary()));
    }
}
