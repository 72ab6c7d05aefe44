package com.valrimex.library.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DroidPermissionManagerTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /** Requests through the manager and starts the permission screen it asks for. */
    private DroidPermissionActivity request(String... permissions) {
        DroidPermissionManager.from(host).setPermissions(permissions).setListener(new DroidPermissionManager.PermissionListener() {
            @Override
            public void onPermissionsGranted(List<String> list) {
                calls.add("granted " + list);
            }

            @Override
            public void onPermissionsDenied(List<String> list) {
                calls.add("denied " + list);
            }
        }).request();
        DroidPermissionActivity activity = Robolectric.buildActivity(DroidPermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void answersReachTheListenerOnceSplitIntoDeniedAndGranted() {
        DroidPermissionActivity activity = request(CAMERA, STORAGE);
        assertArrayEquals(new String[]{CAMERA, STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        String[] asked = {CAMERA, STORAGE};
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(100, asked, answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("denied [" + STORAGE + "]", "granted [" + CAMERA + "]"), calls);
        assertTrue(activity.isFinishing());

        activity.onRequestPermissionsResult(100, asked, answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.size());
    }
}
