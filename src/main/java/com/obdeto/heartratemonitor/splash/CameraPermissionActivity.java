/*
 * Nothing is asked until the grant button is tapped. DroidPermissionManager then reports to the
 * listener, which either opens HeartRateMonitorActivity and finishes this screen, or keeps the
 * screen open with a message so the request can be tried again.
 */
package com.obdeto.heartratemonitor.splash;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdeto.heartratemonitor.HeartRateMonitorActivity;
import com.obdeto.heartratemonitor.R;
import com.google.android.material.snackbar.Snackbar;
import com.valrimex.library.permission.DroidPermissionManager;

import java.util.List;

import app.BaseActivity;

/**
 * Shown while the camera permission is missing: asks for it and returns to the main screen once it
 * is granted.
 */
public class CameraPermissionActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.initBase(savedInstanceState, this);
        setContentView(R.layout.layout_camera_permission);
    }

    /**
     * The layout needs no views set up and no data loaded, so this hook and initData are empty.
     */
    @Override public void initViews() {}

    @Override public void initListeners() {
        findViewById(R.id.grant_permission).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DroidPermissionManager.from(CameraPermissionActivity.this)
                        .setPermissions(Manifest.permission.CAMERA)
                        .setListener(new DroidPermissionManager.PermissionListener() {
                            @Override public void onPermissionsGranted(List<String> permissions) {
                                startActivity(new Intent(CameraPermissionActivity.this, HeartRateMonitorActivity.class));
                                // Finishing takes this screen off the back stack, so going back
                                // from the main screen does not return to the prompt.
                                finish();
                            }

                            @Override public void onPermissionsDenied(List<String> permissions) {
                                // The screen stays open and the button still works, so each tap
                                // asks again.
                                showSnackbar(getString(R.string.error_permission_denied), Snackbar.LENGTH_LONG);
                            }
                        }).request();
            }
        });
    }

    @Override public void initData() {}
}
