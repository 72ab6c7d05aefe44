/*
 * Shows DialogOptions from a PrivacyPolicyActivity with a title and a small hosted fragment. It
 * checks the toolbar title and that the fragment's view sits in the container. It then clicks the
 * toolbar's image button and checks that no fragment is left under the dialog's tag.
 */
package dialogs;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.misc.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogOptionsTest {
    /**
     * A fragment needs to be public and static with a no-argument constructor so the fragment
     * manager can create it from its class. It shows its "text" argument so the test can find it.
     */
    public static class Hosted extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            // requireArguments throws when no bundle was passed, so the test fails if the
            // arguments are dropped.
            text.setText(requireArguments().getString("text"));
            return text;
        }
    }

    @Test
    public void hostsTheFragmentUnderTitledToolbarAndCloses() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        Bundle arguments = new Bundle();
        arguments.putString("text", "step one");
        DialogOptions dialog = new DialogOptions.DialogOptionsBuilder(activity)
                .setTitle(R.string.title_privacy_policy)
                .setFragment(Hosted.class, arguments)
                .build();
        dialog.show(activity.getSupportFragmentManager(), "FullScreen");
        // Idling runs the show transaction, after which the toolbar and container views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = dialog.getDialog().findViewById(R.id.dialog_options_toolbar);
        assertEquals(activity.getString(R.string.title_privacy_policy), toolbar.getTitle().toString());
        ViewGroup container = dialog.getDialog().findViewById(R.id.dialog_options_container);
        assertEquals("step one", ((TextView) container.getChildAt(0)).getText().toString());

        // The navigation button is found by type rather than by id, and every image button child
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the click and an idle, nothing is registered under "FullScreen", so the dialog
        // fragment was removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FullScreen"));
    }
}
