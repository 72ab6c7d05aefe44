/*
 * Binds two profiles through ProfileAdapter and compares each row as one string of name, average
 * text and primary-mark visibility. The cases are a primary profile with 72 bpm and a non-primary
 * one with an average of 0, which is shown as "--".
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.misc.PrivacyPolicyActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class ProfileAdapterTest {

    /**
     * averageHeartRate is set as a field directly; the other values go through setters.
     */
    private static UserProfile user(String name, int average, boolean primary) {
        UserProfile profile = new UserProfile();
        profile.setName(name);
        profile.averageHeartRate = average;
        profile.setPrimary(primary);
        return profile;
    }

    @Test
    public void rowsShowNameAverageAndPrimaryMark() {
        // The activity only serves as context and Glide host for the adapter.
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        ProfileAdapter adapter = new ProfileAdapter(activity, Glide.with(activity),
                Arrays.asList(user("Anna", 72, true), user("Beth", 0, false)));
        // The visibility constants are concatenated as ints, so View.VISIBLE appears as 0 and
        // View.GONE as 8.
        String[] expected = {"Anna|Average: 72 bpm|" + View.VISIBLE, "Beth|Average: -- bpm|" + View.GONE};
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder with a FrameLayout parent, so no bound state carries
            // over between rows.
            ProfileAdapter.ProfileHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, i);
            View row = holder.itemView;
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.user_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.average)).getText() + "|"
                    + row.findViewById(R.id.primary_user).getVisibility());
        }
    }
}
