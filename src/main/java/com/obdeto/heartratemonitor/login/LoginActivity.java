/*
 * Shows a two-page tutorial pager with a Google sign-in button and a skip button, and sends the
 * user on once sign-in finishes or is skipped. A sign-in tap shows the loading state, sets
 * signInInProgress, acquires a wake lock and calls startGoogleSignIn; the base class answers
 * through onSignedIn or onSignInError. When the intent extra "droid_intent_type" is 1, the
 * activity returns a result to its caller. Otherwise it reads the user's node under app_data/users
 * once and passes the snapshot to SyncTask, whose onResult creates or logs in the local profile
 * and opens SplashScreenActivity.
 */
package com.obdeto.heartratemonitor.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.activity.GoogleSignInActivity;
import app.sync.SyncTask;

import preferences.PreferenceHelper;

import com.valrimex.library.widgets.others.DroidPagerIndicator;
import com.valrimex.library.widgets.progress.indeterminate.DroidSquareProgressView;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.misc.PrivacyPolicyActivity;
import com.obdeto.heartratemonitor.misc.TermsAndConditionsActivity;
import com.obdeto.heartratemonitor.splash.SplashScreenActivity;
import com.google.firebase.auth.FirebaseUser;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.ui.util.NetworkUtils;

import model.UserProfile;

import dialogs.DialogUtils;

import wakelock.WakeLockManager;

import data.ProfileHelper;

public class LoginActivity extends GoogleSignInActivity implements View.OnClickListener, SyncTask.SyncCallback {

  View skipButton;
  View googleSignInButton;
  DroidSquareProgressView progressView;
  ViewPager viewPager;
  String email;
  String displayName;
  Uri photoUri;
  /**
   * Set from the sign-in tap until a result, error or cancelled read clears it; while it is set,
   * onBackPressed only shows a message instead of acting as skip.
   */
  boolean signInInProgress = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.initBase(savedInstanceState, this);
    setContentView(R.layout.layout_login_user);
    trackScreen("Login");
  }

  private void loadUserAccount(final FirebaseUser user) {
    final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
    // A cancelled read clears the in-progress flag, releases the wake lock and re-enables the
    // buttons so the user can try again.
    ref.child("app_data").child("users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
      @Override
      public void onCancelled(DatabaseError databaseError) {
        signInInProgress = false;
        WakeLockManager.getInstance(getHost()).release();
        setLoadingState(false);
      }

      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // SyncTask reports back to this activity through SyncCallback.onResult with whether the
        // user already exists.
        new SyncTask(dataSnapshot, LoginActivity.this).execute();
        // Only the first snapshot is needed
        ref.child("app_data").child("users").child(user.getUid()).removeEventListener(this);
      }
    });
  }

  /**
   * Views come from initViews, so this must not run before it; while loading, the pager and
   * sign-in button are disabled and skip is hidden, which blocks a second sign-in from starting.
   */
  private void setLoadingState(boolean show) {
    if (show) {
      progressView.show();
      viewPager.setEnabled(false);
      googleSignInButton.setEnabled(false);
      skipButton.setVisibility(View.GONE);
    } else {
      progressView.hide();
      viewPager.setEnabled(true);
      googleSignInButton.setEnabled(true);
      skipButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void initData() {
    // instantiateItem adds the inflated page to the container and returns that same view as the
    // page key, which is why isViewFromObject compares by identity and destroyItem casts the key
    // back to a View.
    viewPager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return 2;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return "";
      }

      @SuppressLint("WrongViewCast")
      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup viewGroup;
        // Position 0 gets the first tutorial layout; with a count of 2, the only other position,
        // 1, gets the second.
        if (position == 0)
          viewGroup = (ViewGroup) LayoutInflater.from(getHost()).inflate(R.layout.layout_login_tutorial_1, container, false);
        else
          viewGroup = (ViewGroup) LayoutInflater.from(getHost()).inflate(R.layout.layout_login_tutorial_2, container, false);
        container.addView(viewGroup);
        return viewGroup;
      }
    });
    // With only two pages, a limit of 2 keeps both pages attached, so swiping never destroys and
    // re-inflates them.
    viewPager.setOffscreenPageLimit(2);
    DroidPagerIndicator indicator = findViewById(R.id.indicator);
    indicator.setViewPager(viewPager);
  }

  @Override
  protected void onSignedIn(FirebaseUser mUser, Uri photoUri) {
    PreferenceHelper.putBoolean("log_in_visited", true);
    PreferenceHelper.putInt("user_log_in_type", 2);
    PreferenceHelper.putBoolean("user_logged_in", true);
    // Email and name come from the first provider entry, so at least one linked provider is
    // required; they are kept in fields because onResult uses them after SyncTask returns.
    email = mUser.getProviderData().get(0).getEmail();
    displayName = mUser.getProviderData().get(0).getDisplayName();
    this.photoUri = photoUri;
    int type = getIntent().getIntExtra("droid_intent_type", 0);
    // Type 1 means the screen was opened for a result: a local profile is created only when no
    // profiles exist, then RESULT_OK is returned to the caller without the database read.
    if (type == 1) {
      logEvent("Sign_Up", "Authentication", "google.com");
      if (ProfileHelper.getUserCount() == 0) {
        UserProfile userProfile = new UserProfile();
        userProfile.setEmail(email);
        userProfile.setName(displayName);
        userProfile.setAccountLinked(true);
        // This branch runs only when the count is 0, so the sort order here is 0 + 1 = 1.
        userProfile.setSortOrder(ProfileHelper.getUserCount() + 1);
        if (photoUri != null)
          userProfile.setProfilePicture(photoUri.getPath());
        // insertUser's long id is narrowed to int and stored as the selected user.
        PreferenceHelper.putInt("selected_user_id", (int) ProfileHelper.insertUser(userProfile));
        PreferenceHelper.putBoolean("user_created", true);
      }
      signInInProgress = false;
      WakeLockManager.getInstance(getHost()).release();
      setResult(RESULT_OK);
      finish();
    } else {
      // Other launches check the remote user data before deciding between a new and a returning
      // user.
      loadUserAccount(mUser);
    }
  }

  @Override
  protected boolean onSignInError(String message) {
    // The null check covers an error that arrives before initViews has set the progress view.
    if (progressView != null)
      progressView.hide();
    signInInProgress = false;
    setLoadingState(false);
    return false;
  }

  @Override
  public void initListeners() {
    googleSignInButton.setOnClickListener(this);
    skipButton.setOnClickListener(this);
    findViewById(R.id.terms_conditions).setOnClickListener(this);
    findViewById(R.id.privacy_policy).setOnClickListener(this);
  }

  @Override
  public void onResult(boolean isExistingUser) {
    setLoadingState(false);
    if (!isExistingUser) {
      logEvent("Sign_Up", "Authentication", "google.com");
      UserProfile userProfile = new UserProfile();
      userProfile.setEmail(email);
      userProfile.setName(displayName);
      userProfile.setAccountLinked(true);
      userProfile.setSortOrder(ProfileHelper.getUserCount() + 1);
      if (photoUri != null)
        userProfile.setProfilePicture(photoUri.getPath());
      PreferenceHelper.putInt("selected_user_id", (int) ProfileHelper.insertUser(userProfile));
    } else {
      logEvent("Log_in", "Authentication", "google.com");
      PreferenceHelper.putLong("app_value_7", System.currentTimeMillis());
    }
    signInInProgress = false;
    WakeLockManager.getInstance(getHost()).release();
    PreferenceHelper.putBoolean("user_created", true);
    PreferenceHelper.putBoolean("log_in_visited", true);
    startActivity(new Intent(this, SplashScreenActivity.class));
    finish();
  }

  @Override
  public void onBackPressed() {
    if (signInInProgress) {
      logRootEvent(getString(R.string.info_back_button_disabled));
    } else {
      // Outside sign-in, back behaves exactly like tapping skip, including its type-1 cancel
      // result.
      skipButton.performClick();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.google_sign_in) {
      // The network check comes before the loading state, so an offline tap leaves the screen
      // usable and only shows a dialog.
      if (!NetworkUtils.isNetworkConnected()) {
        DialogUtils.showMessage(getHost(), getString(R.string.error_no_internet));
      } else {
        setLoadingState(true);
        signInInProgress = true;
        WakeLockManager.getInstance(getHost()).acquire();
        startGoogleSignIn();
      }
    } else if (v.getId() == R.id.skip) {
      int type = getIntent().getIntExtra("droid_intent_type", 0);
      // Type 1 returns RESULT_CANCELED and leaves the preferences unchanged; other launches mark
      // the login screen as visited with no user created and open the splash screen.
      if (type == 1) {
        setResult(RESULT_CANCELED);
        finish();
      } else {
        PreferenceHelper.putBoolean("log_in_visited", true);
        PreferenceHelper.putBoolean("user_created", false);
        startActivity(new Intent(this, SplashScreenActivity.class));
        finish();
      }
    } else if (v.getId() == R.id.terms_conditions) {
      startActivity(new Intent(this, TermsAndConditionsActivity.class));
    } else if (v.getId() == R.id.privacy_policy) {
      startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }
  }

  @Override
  public void initViews() {
    viewPager = findViewById(R.id.view_pager);
    progressView = findViewById(R.id.progress_view);
    googleSignInButton = findViewById(R.id.google_sign_in);
    skipButton = findViewById(R.id.skip);
  }

  @Override
  protected void onDestroy() {
    // Releasing here also covers the activity being destroyed while sign-in is still running.
    WakeLockManager.getInstance(this).release();
    super.onDestroy();
  }
}
