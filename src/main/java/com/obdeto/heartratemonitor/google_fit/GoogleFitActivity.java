/*
 * Shows whether heart-rate data is linked to Google Fit and lets the user link or unlink it. The
 * boolean preference "google_fit_connected" holds the link state; it decides both the label texts
 * and which path the connect button takes. Linking checks Play services, asks for BODY_SENSORS,
 * then calls GoogleSignIn.requestPermissions with request code 33001. The result comes back in
 * onActivityResult, which sets the flag and updates the labels. Unlinking clears the flag,
 * disconnects the Fit client when a signed-in account exists, and resets the labels. initViews
 * must fill statusText and connectButton before initData or initListeners use them.
 */
package com.obdeto.heartratemonitor.google_fit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.BaseActivity;
import app.BaseApplication;

import com.valrimex.library.permission.DroidPermissionManager;
import com.valrimex.library.widgets.basic.DroidButton;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.misc.PrivacyPolicyActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

import preferences.PreferenceHelper;
import fit.FitClient;
import com.google.android.gms.fitness.FitnessOptions;
import ads.AdsSetup;
import dialogs.DialogUtils;
import records.RecordDeleter;

public class GoogleFitActivity extends BaseActivity {
    /**
     * Google Fit Connection.
     */
    DroidButton connectButton;
    /**
     * Google Fit Status.
     */
    DroidTextView statusText;

    /**
     * Returns true only when Play services report SUCCESS. On any other result it returns false,
     * and for a user-resolvable error it also shows the Play services error dialog on the given
     * activity, so callers may show their own message on top of it.
     */
    public static boolean checkPlayServices(BaseActivity activity) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(result))
                api.getErrorDialog(activity, result, 2404).show();
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        // A missing preference reads as false, so on first run the screen offers to connect.
        if (PreferenceHelper.getBoolean("google_fit_connected", false)) {
            statusText.setText(R.string.label_connected);
            connectButton.setText(R.string.label_disconnect);
        } else {
            statusText.setText(R.string.label_connect_to_fit);
            connectButton.setText(R.string.label_connect);
        }
    }

    @Override
    public void initListeners() {
        // Anything thrown while building the options or attaching this listener is only printed,
        // and the connect button is then left without a listener. The two listeners below sit
        // outside the try, so they are attached either way.
        try {
            // Asks for read and write access to heart-rate BPM data. The options are built once
            // and captured by the listener, so the permission callback can pass them to
            // GoogleSignIn.
            final FitnessOptions options = FitnessOptions.builder()
                    .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                    .build();
            connectButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View v) {
                    if (!checkPlayServices(getHost())) {
                        DialogUtils.showMessage(getHost(), getString(R.string.common_google_play_services_wear_update_text));
                    } else {
                        // Flag false means this click links; flag true means it unlinks.
                        if (!PreferenceHelper.getBoolean("google_fit_connected", false)) {
                            // The permission flow runs only when shouldShowAds() is true.
                            // Otherwise only the upgrade dialog is shown and nothing is
                            // requested.
                            if (BaseApplication.shouldShowAds()) {
                                DroidPermissionManager.from(getHost())
                                        .setPermissions(Manifest.permission.BODY_SENSORS)
                                        .setListener(new DroidPermissionManager.PermissionListener() {
                                            @Override
                                            public void onPermissionsDenied(List<String> denied) {
                                                getHost().logRootEvent(getString(R.string.error_permission_denied));
                                            }

                                            @Override
                                            public void onPermissionsGranted(List<String> granted) {
                                                // 33001 must match the case in onActivityResult, or
                                                // a granted request never sets the flag.
                                                GoogleSignIn.requestPermissions(getHost(), 33001, GoogleSignIn.getLastSignedInAccount(getHost()), options);
                                            }
                                        })
                                        .request();
                            } else {
                                DialogUtils.showUpgradeDialog(getHost());
                            }
                        } else {
                            // The flag is cleared before the disconnect, so the screen reads as
                            // disconnected even when there is no signed-in account and no
                            // disconnect call is made.
                            PreferenceHelper.putBoolean("google_fit_connected", false);
                            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getHost());
                            if (account != null) {
                                FitClient.getClient(getHost(), account).disconnect();
                            }
                            logEvent("Disconnected", "Google_Fit", null);
                            statusText.setText(R.string.label_connect_to_fit);
                            connectButton.setText(R.string.label_connect);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This view only hands off to RecordDeleter.clearGoogleFit; what it clears is decided
        // there.
        findViewById(R.id.google_fit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordDeleter.clearGoogleFit(getHost());
            }
        });
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHost(), PrivacyPolicyActivity.class));
                logEvent("Privacy_Policy", "Application", "Google Fit");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled or refused permission request leaves the flag
        // and labels unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 33001:
                    PreferenceHelper.putBoolean("google_fit_connected", true);
                    logEvent("Connected", "Google_Fit", null);
                    // Stored records are marked as not yet sent on every successful link, after
                    // the flag is saved; none is deleted.
                    RecordDeleter.markAllUnsynced(getHost());
                    statusText.setText(R.string.label_connected);
                    connectButton.setText(R.string.label_disconnect);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initBase(savedInstanceState, this);
        setContentView(R.layout.layout_google_fit_sync);
        trackScreen("Google Fit");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AdsSetup.refreshAds(getHost(), true);
    }

    @Override
    public void initViews() {
        // initData and initListeners dereference these two fields, so both ids must exist in
        // layout_google_fit_sync.
        statusText = findViewById(R.id.connect_text);
        connectButton = findViewById(R.id.connect);
    }

}
