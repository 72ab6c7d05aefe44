/*
 * Robolectric test of the splash screen's routing. On a first start it opens LoginActivity. Once
 * the "log_in_visited" preference is true, a new splash screen opens the main heart rate screen
 * instead.
 */
package com.obdeto.heartratemonitor.splash;

import com.obdeto.heartratemonitor.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import preferences.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void firstStartOpensLoginThenMainScreen() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The preference persists within the test, so the second splash screen built below reads
        // it.
        PreferenceHelper.putBoolean("log_in_visited", true);
        splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // The main activity is named by its class name string and compared with the started
        // component.
        assertEquals("com.obdeto.heartratemonitor.HeartRateMonitorActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
