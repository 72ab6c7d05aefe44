/*
 * Checks that MemoizedProvider calls its delegate only once, caching even a null result, and that
 * wrapping an already memoized provider returns that same instance instead of a second wrapper.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.inject.Provider;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MemoizedProviderTest {
    @Test
    public void callsDelegateOnceEvenForNullAndNeverWrapsTwice() {
        // A one-element array lets the lambda change the counter, since captured locals must be
        // effectively final.
        int[] calls = {0};
        Provider<Object> once = MemoizedProvider.create(() -> {
            calls[0]++;
            return null;
        });
        assertNull(once.get());
        assertNull(once.get());
        assertEquals(1, calls[0]);
        // Wrapping the returned provider again yields that very object.
        assertSame(once, MemoizedProvider.create(once));
    }
}
