/*
 * Robolectric tests of the permission flow. DroidPermissionManager.from(host) with permissions and
 * a listener starts DroidPermissionActivity from the host on request(). That screen asks the
 * system only for the permissions not yet granted and passes the answers to the listener. The
 * helpers build the screen from the intent the host recorded, feed it a permission result, and
 * idle the looper so posted callbacks run. Every callback is appended to calls, so each test
 * compares the exact order and content.
 */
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
    /**
     * JUnit creates a new instance for each test, so every test gets its own resumed host and an
     * empty calls list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /** A listener that records each answer, prefixed with who got it. */
    private DroidPermissionManager.PermissionListener recorder(final String who) {
        return new DroidPermissionManager.PermissionListener() {
            @Override
            public void onPermissionsGranted(List<String> list) {
                // Each entry is the prefix, the outcome, and the list's toString, for example
                // "retry granted [" followed by the permission names and "]".
                calls.add(who + "granted " + list);
            }

            @Override
            public void onPermissionsDenied(List<String> list) {
                calls.add(who + "denied " + list);
            }
        };
    }

    /** Requests through the manager and starts the permission screen it asks for. */
    private DroidPermissionActivity request(String... permissions) {
        DroidPermissionManager.from(host).setPermissions(permissions).setListener(recorder("")).request();
        return started();
    }

    private DroidPermissionActivity started() {
        // Builds the permission screen from the last intent the host started, which is the one
        // request() started. Idling lets the screen issue its system request.
        DroidPermissionActivity activity = Robolectric.buildActivity(DroidPermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void answer(DroidPermissionActivity activity, String[] asked, int... answers) {
        // Request code 100 is passed as the screen's own code. answers[i] is the result for
        // asked[i].
        activity.onRequestPermissionsResult(100, asked, answers);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersReachTheListenerOnceSplitIntoDeniedAndGranted() {
        DroidPermissionActivity activity = request(CAMERA, STORAGE);
        // Both permissions are asked of the system in the order given.
        assertArrayEquals(new String[]{CAMERA, STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        String[] asked = {CAMERA, STORAGE};
        answer(activity, asked, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // Denied is reported before granted, each only with its own permissions, and the screen
        // finishes after answering.
        assertEquals(Arrays.asList("denied [" + STORAGE + "]", "granted [" + CAMERA + "]"), calls);
        assertTrue(activity.isFinishing());

        // A second identical result on the same screen adds nothing, so each answer reaches the
        // listener once.
        answer(activity, asked, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(2, calls.size());
    }

    @Test
    public void permissionsGrantedBeforeTheRequestAreReportedWithTheAnswer() {
        // CAMERA is granted beforehand, so it is left out of the system request. It is still
        // reported together with STORAGE in a single granted call, CAMERA first.
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        DroidPermissionActivity activity = request(CAMERA, STORAGE);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(activity, new String[]{STORAGE}, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("granted [" + CAMERA + ", " + STORAGE + "]"), calls);
    }

    @Test
    public void aRetryStartedWhenDeniedGetsOnlyItsOwnAnswer() {
        // The denied callback starts a second request for STORAGE with its own recorder instead of
        // recording anything itself.
        DroidPermissionManager.from(host).setPermissions(CAMERA, STORAGE).setListener(new DroidPermissionManager.PermissionListener() {
            @Override
            public void onPermissionsGranted(List<String> list) {
                calls.add("granted " + list);
            }

            @Override
            public void onPermissionsDenied(List<String> list) {
                DroidPermissionManager.from(host).setPermissions(STORAGE).setListener(recorder("retry ")).request();
            }
        }).request();
        answer(started(), new String[]{CAMERA, STORAGE}, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // Only the first listener's granted call appears; its denied call started the retry
        // instead.
        assertEquals(Arrays.asList("granted [" + CAMERA + "]"), calls);

        // started() now picks up the retry's screen, and its answer reaches only the retry
        // listener.
        answer(started(), new String[]{STORAGE}, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("granted [" + CAMERA + "]", "retry granted [" + STORAGE + "]"), calls);
    }
}
