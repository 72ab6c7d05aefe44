package com.valrimex.library.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Droid Permission Manager
 * <p/>
 * This is a simple and lean API for requesting runtime permissions.
 * <p/>
 * Usage :
 * <p/>
 * <code>
 * DroidPermissionManager
 * .from(activity)
 * .setPermissions(
 * Manifest.permission.CAMERA,
 * Manifest.permission.READ_PHONE_STATE)
 * .setListener(listener)
 * .request();
 * </code>
 */
public class DroidPermissionManager {

    /**
     * Static, so only the most recently set listener is kept across all manager instances; it is
     * cleared after one delivery.
     */
    private static PermissionListener listener = null;
    private final Context context;
    private String[] permissions = null;

    private DroidPermissionManager(Context context) {
        this.context = context;
    }

    /**
     * Instantiates a new DroidPermissionManager.
     *
     * @param context a context reference
     * @return a new DroidPermissionManager
     */
    public static DroidPermissionManager from(Context context) {
        Reference<Context> contextWeakReference = new WeakReference<>(context);
        // The weak reference is dereferenced at once, so the manager still holds a strong
        // reference to the context.
        return new DroidPermissionManager(contextWeakReference.get());
    }

    /**
     * Sets the permissions to be requested.
     *
     * @param permissions array of string permissions
     * @return this manager
     */
    public DroidPermissionManager setPermissions(String... permissions) {

        // The varargs array is empty when setPermissions is called with no arguments.
        if (permissions.length == 0) {
            throw new exception.AppException("The permissions to request are missing");
        }

        this.permissions = permissions;
        return this;
    }

    /**
     * Initiate a request
     */
    public void request() {

        //If the app is running on pre-marshmallow, return the permissions list as granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // setListener must be called before request on this path.
            listener.onPermissionsGranted(Arrays.asList(permissions));
            listener = null;
        } else {
            Intent intent = new Intent(context, DroidPermissionActivity.class);
            intent.putExtra("__permissions__", permissions);
            // The listener is not passed along; it stays in the static field until Receiver
            // delivers the result.
            context.startActivity(intent);
        }
    }

    /**
     * Set the permission listener
     *
     * @param listener a reference to PermissionListener
     */
    public DroidPermissionManager setListener(PermissionListener listener) {
        DroidPermissionManager.listener = listener;
        return this;
    }

    /**
     * A receiver for receiving the callback from the Request Manager
     */
    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A result arriving while no listener is set is dropped.
            if (context != null && intent != null && listener != null) {
                String[] permissions = intent.getStringArrayExtra("__permissions__");
                int[] grantResults = intent.getIntArrayExtra("__grant_results__");

                List<String> grantedPerms = new ArrayList<>();
                List<String> deniedPerms = new ArrayList<>();
                // Relies on grantResults being index-aligned with permissions and at least as
                // long.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPerms.add(permissions[i]);
                    } else {
                        deniedPerms.add(permissions[i]);
                    }
                }

                // Cleared before the callbacks so that each request notifies its listener at most
                // once, and a request started from a callback keeps its own listener.
                PermissionListener requester = listener;
                listener = null;

                // When both lists are non-empty, the denied callback runs before the granted one.
                if (deniedPerms.size() > 0) {
                    //If permissions are denied, return the denied permissions
                    requester.onPermissionsDenied(deniedPerms);
                }

                if (grantedPerms.size() > 0) {
                    requester.onPermissionsGranted(grantedPerms);
                }
            }
        }
    }

    public interface PermissionListener {

        void onPermissionsGranted(List<String> permissions);

        void onPermissionsDenied(List<String> permissions);
    }
}
