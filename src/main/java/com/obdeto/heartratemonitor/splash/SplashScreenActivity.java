package com.obdeto.heartratemonitor.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdeto.heartratemonitor.login.LoginActivity;

import preferences.PreferenceHelper;

/**
 * The launcher: opens the login screen until it has been visited, then the main screen.
 */
public class SplashScreenActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Defaults to false, so a first start always goes to the login screen.
    if (PreferenceHelper.getBoolean("log_in_visited", false))
      startActivity(new Intent().setClassName(this, "com.obdeto.heartratemonitor.HeartRateMonitorActivity"));
    else
      startActivity(new Intent(this, LoginActivity.class));
    // Finished right away, so Back from the next screen does not come back here.
    finish();
  }
}
