/*
 * Robolectric tests of the application layer. They check the crash handler installed at start and
 * the default theme stored under "selected_theme". They check that a crash saves its stack trace
 * and that the privacy policy screen shows its title, text and theme colour. They also check that
 * a stored theme changes the colour, that back presses are gated by backEnabled, and the rules for
 * showing the interstitial. Several tests read or write PreferenceHelper directly.
 */
package app;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.obdeto.heartratemonitor.HeartRateMonitorApplication;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.misc.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.AdsSetup;
import app.lifecycle.InterstitialAd;

import app.ui.util.ThemeColors;
import errors.ExceptionHandler;
import ids.ResourceIds;
import preferences.PreferenceHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest
{
   @Test
   public void applicationStartsWithItsCrashHandlerAndTheme()
   {
      assertTrue(BaseApplication.getInstance() instanceof HeartRateMonitorApplication);
      assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
      // The application is expected to have written AppTheme under this key by the time the test
      // runs.
      assertEquals(R.style.AppTheme, PreferenceHelper.getInt("selected_theme", 0));
   }

   @Test
   public void crashStoresStackTraceForFeedback()
   {
      // Calls the handler directly instead of letting a thread die; the check then looks for the
      // exception class and message in the saved text.
      new ExceptionHandler(RuntimeEnvironment.getApplication()).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
      assertTrue(PreferenceHelper.getString("stack_trace", "").contains("IllegalStateException: boom"));
   }

   @Test
   public void privacyPolicyShowsTitleAndText()
   {
      PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
      assertEquals("Privacy Policy", ((TextView) activity.toolbar.findViewById(ResourceIds.toolbar_title)).getText().toString());
      assertTrue(((TextView) activity.findViewById(R.id.label)).getText().toString().contains("camera"));
      // 0xFFD32F2F is an ARGB literal, the default theme's expected primary colour.
      assertEquals(0xFFD32F2F, ThemeColors.getPrimaryColor(activity));
   }

   @Test
   public void themeComesFromStoredPreference()
   {
      // Stored before the activity is created, so the theme is read during creation. The test
      // checks only that the colour differs from the default.
      PreferenceHelper.putInt("selected_theme", com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
      PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
      assertNotEquals(0xFFD32F2F, ThemeColors.getPrimaryColor(activity));
   }

   @Test
   public void backIsBlockedWhileBackDisabled()
   {
      PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
      // With backEnabled false the press leaves the activity running; after it is set true, the
      // same press finishes it.
      activity.backEnabled = false;
      activity.onBackPressed();
      assertFalse(activity.isFinishing());
      activity.backEnabled = true;
      activity.onBackPressed();
      assertTrue(activity.isFinishing());
   }

   @Test
   public void interstitialWaitsForInstallTimePurchaseFlagsAndInterval()
   {
      BaseApplication app = BaseApplication.getInstance();
      // The mutable package info lets the test move firstInstallTime backwards to simulate an
      // older install.
      PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
      PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
      List<Activity> shown = new ArrayList<>();
      // Swaps the private interstitialAd field for a fake whose show only records the activity, so
      // each show can be counted.
      ReflectionHelpers.setField(activity, "interstitialAd", new InterstitialAd()
      {
         public void destroy()
         {
         }

         public void bind(Activity screen)
         {
         }

         public void show(Activity screen)
         {
            shown.add(screen);
         }
      });
      // Installed just now: the show request at 898 displays nothing, as checked at 901.
      info.firstInstallTime = System.currentTimeMillis();
      assertTrue(app.isBannerEnabled());
      AdsSetup.refreshAds(activity, true);
      // Six minutes after install, a request with false still shows nothing, and the same request
      // with true shows once.
      info.firstInstallTime = System.currentTimeMillis() - 6 * 60 * 1000;
      AdsSetup.refreshAds(activity, false);
      assertTrue(shown.isEmpty());
      AdsSetup.refreshAds(activity, true);
      assertEquals(Collections.singletonList(activity), shown);

      // A last-shown time of now blocks a second show. Resetting it to 0 and then setting the
      // purchase flag blocks it too, so the count stays 1.
      ReflectionHelpers.setStaticField(AdsSetup.class, "lastShownTime", System.currentTimeMillis());
      AdsSetup.refreshAds(activity, true);
      ReflectionHelpers.setStaticField(AdsSetup.class, "lastShownTime", 0L);
      assertFalse(BaseApplication.shouldShowAds());
      PreferenceHelper.putBoolean("app_value_1", true);
      AdsSetup.refreshAds(activity, true);
      assertEquals(1, shown.size());
      // After the purchase flag, the banner is off and shouldShowAds reports true.
      assertFalse(app.isBannerEnabled());
      assertTrue(BaseApplication.shouldShowAds());
   }
}
