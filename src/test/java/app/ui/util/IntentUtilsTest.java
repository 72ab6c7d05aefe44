/*
 * Checks IntentUtils.openApp in both states of the target package. While the package is absent it
 * starts a store view intent whose referrer carries the source tag; once the package is installed
 * with a launcher activity it starts that activity instead. isPackageInstalled is checked before
 * each call, tying each branch to the package manager's state.
 */
package app.ui.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest
{
   @Test
   public void openAppLaunchesInstalledAppElseOpensStorePage() throws Exception
   {
      Activity activity = Robolectric.setupActivity(Activity.class);
      ShadowActivity shadowActivity = shadowOf(activity);
      // No package with this name is known yet, so the store branch is taken.
      assertFalse(IntentUtils.isPackageInstalled("com.pixelbytes.homeworkouts"));
      IntentUtils.openApp(activity, "com.pixelbytes.homeworkouts", "HeartRateMonitor");
      // The referrer value is URL-encoded, so the "=" in the utm_source pair appears as %3D.
      assertEquals("market://details?id=com.pixelbytes.homeworkouts&referrer=utm_source%3DHeartRateMonitor",
         shadowActivity.getNextStartedActivity().getDataString());

      PackageInfo info = new PackageInfo();
      info.packageName = "com.pixelbytes.homeworkouts";
      // A main activity with a MAIN and LAUNCHER filter is registered as well, which a launch
      // intent for the package resolves to.
      shadowOf(activity.getPackageManager()).installPackage(info);
      ComponentName main = new ComponentName("com.pixelbytes.homeworkouts", "com.pixelbytes.homeworkouts.Main");
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_LAUNCHER);
      shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
      shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
      assertTrue(IntentUtils.isPackageInstalled("com.pixelbytes.homeworkouts"));
      IntentUtils.openApp(activity, "com.pixelbytes.homeworkouts", "HeartRateMonitor");
      // The started intent now targets the registered main component rather than a store page.
      assertEquals(main, shadowActivity.getNextStartedActivity().getComponent());
   }
}
