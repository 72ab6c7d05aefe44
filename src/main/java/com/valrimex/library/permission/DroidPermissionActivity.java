package com.valrimex.library.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Droid Permission Request Activity
 * Requests the permissions that are not granted yet and broadcasts the results
 * to {@link DroidPermissionManager.Receiver}.
 */
public class DroidPermissionActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Permission names to request, read in onCreate from the saved state or the launching intent
     * and written back in onSaveInstanceState.
     */
    String[] permissions;
    String[] rationalMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window ignores touches, so this activity takes no input of its own while the system
        // permission dialog is up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the activity checks the grant state again and
        // re-requests whatever is still missing.
        requestNeededPermissions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys restoreState reads, so a recreated activity requests the same
        // permissions again.
        outState.putStringArray("__permissions__", permissions);
        outState.putStringArray("__rational_messages__", rationalMessages);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 matches the request code passed to requestPermissions; results for any other code
        // are ignored and the activity stays open. Permissions granted before the request are
        // reported as granted beside the answers; an empty answer is passed on as it came.
        if (requestCode == 100) {
            int[] allResults = new int[grantResults.length > 0 ? this.permissions.length : 0];
            for (int i = 0; i < allResults.length; i++) {
                int asked = Arrays.asList(permissions).indexOf(this.permissions[i]);
                allResults[i] = asked < 0 ? PackageManager.PERMISSION_GRANTED : grantResults[asked];
            }
            sendResult(this.permissions, allResults);
            finish();
        }
    }

    /**
     * Returns a map whose single key "needed_permissions" lists the permissions not yet granted,
     * in input order; rationalMessages is not read.
     */
    private Map<String, List<String>> collectNeededPermissions(String[] permissions, String[] rationalMessages) {

        //Collect the permissions that are not granted yet
        Map<String, List<String>> organizedPerms = new HashMap<>();
        List<String> neededPermissions = new ArrayList<>();
        for (String perm : permissions) {
            int grantState = ContextCompat.checkSelfPermission(this, perm);
            if (grantState != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(perm);
        }
        organizedPerms.put("needed_permissions", neededPermissions);

        return organizedPerms;
    }

    /**
     * Request permissions that are not already granted
     */
    private void requestNeededPermissions() {

        Map<String, List<String>> permissions = collectNeededPermissions(this.permissions, rationalMessages);

        List<String> neededPerms = permissions.get("needed_permissions");

        if (neededPerms != null && neededPerms.size() > 0) {
            String[] perms = new String[neededPerms.size()];
            ActivityCompat.requestPermissions(this, neededPerms.toArray(perms), 100);
        } else {
            //If all permissions are already granted, send permissions granted response to controller

            int[] grantResults = new int[this.permissions.length];
            // Zero is PackageManager.PERMISSION_GRANTED, so every requested permission is reported
            // as granted.
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            sendResult(this.permissions, grantResults);
            finish();
        }
    }

    /**
     * Restore the state of the activity from memory
     *
     * @param savedInstanceState the bundled data stream
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            permissions = savedInstanceState.getStringArray("__permissions__");
            rationalMessages = savedInstanceState.getStringArray("__rational_messages__");
        } else {
            Intent intent = getIntent();
            permissions = intent.getStringArrayExtra("__permissions__");
            rationalMessages = intent.getStringArrayExtra("__rational_messages__");
        }
    }


    /**
     * An empty result array sends no broadcast, so the listener gets no callback at all, for
     * example when the system dialog is cancelled.
     */
    private void sendResult(String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            // The intent targets the Receiver class explicitly; the action string is set as well.
            Intent intent = new Intent(this, DroidPermissionManager.Receiver.class);
            intent.setAction("com.valrimex.permission.PERMISSION_RESULT_INTENT");
            intent.putExtra("__permissions__", permissions);
            intent.putExtra("__grant_results__", grantResults);
            sendBroadcast(intent);
        }
    }
}
