/*
 * Robolectric test of the countdown service. Started with "millis" and a "messenger", it sends the
 * remaining milliseconds as each message's obj, once a second, down to zero. A second start while
 * running replays the current remaining time instead of taking the new duration.
 */
package com.valrimex.library.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application is used so the app's own application class is not created for this service
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CountDownTimerServiceTest {
    @Test
    public void sendsRemainingTimeEachSecondDownToZeroAndKeepsCountingOnRestart() {
        List<Object> received = new ArrayList<>();
        // A handler on the main looper collects each message's obj in arrival order.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), m -> received.add(m.obj)));
        Intent start = new Intent().putExtra("millis", 3000L).putExtra("messenger", messenger);
        ServiceController<CountDownTimerService> service =
                Robolectric.buildService(CountDownTimerService.class, start).create().startCommand(0, 1);
        // Advancing the clock one second yields 3000, sent at start, and 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // A second start while running ignores the new duration and resumes from the remaining time.
        service.withIntent(new Intent(start).putExtra("millis", 9000L)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Trace: 3000 at start, 2000 after one second, 2000 again from the restart, then 1000 and
        // 0. Five idle seconds yield no negative values, so counting stops at zero.
        assertEquals(List.of(3000L, 2000L, 2000L, 1000L, 0L), received);
    }
}
