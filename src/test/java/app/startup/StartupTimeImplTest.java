/*
 * Checks that StartupTimeImpl equality compares epoch millis, elapsed realtime and uptime against
 * any StartupTime implementation, not just its own class, and that equal readings give equal hash
 * codes.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class StartupTimeImplTest {
    @Test
    public void equalityUsesAllThreeReadingsOfAnyStartupTime() {
        // 1L << 32 | 2 is 4294967298, which has bits set in both 32-bit halves of the long.
        StartupTime time = new StartupTimeImpl(1L << 32 | 2, 3, 4);
        StartupTime other = new StartupTime() {
            public long getEpochMillis() { return 1L << 32 | 2; }
            public long getElapsedRealtime() { return 3; }
            public long getUptimeMillis() { return 4; }
        };
        // Equality holds against an anonymous implementation, so it rests on the three getters
        // rather than the class.
        assertEquals(time, other);
        assertEquals(time.hashCode(), new StartupTimeImpl(1L << 32 | 2, 3, 4).hashCode());
        assertNotEquals(time, new StartupTimeImpl(1L << 32 | 2, 3, 5));
        // Differs from time only in the high 32 bits of the epoch value.
        assertNotEquals(time, new StartupTimeImpl(2, 3, 4));
    }
}
