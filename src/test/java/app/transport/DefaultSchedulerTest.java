/*
 * Drives DefaultScheduler.send with recording fakes to check the order of its collaborator calls
 * and what reaches the completion callback. The record helper builds dynamic proxies that log
 * every call into the shared calls list and either return a fixed answer or throw a given runtime
 * exception. A guard fake logs "lock" before running the critical section, so the list shows which
 * work happens inside the guard. The executor runs tasks inline, which makes send complete before
 * it returns.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DefaultSchedulerTest {
    private final List<String> calls = new ArrayList<>();
    private final TransportContext context = TransportContext.builder().setBackendName("b").build();
    private final EventInternal raw = event("raw");
    private final EventInternal decorated = event("decorated");
    /**
     * Preset to a sentinel, so a callback that never fires can be told apart from one that
     * reported success with null.
     */
    private final Exception[] outcome = {new Exception("not called")};

    /**
     * Only the transport name differs, which tells the raw and decorated events apart in the
     * logged strings.
     */
    private static EventInternal event(String name) {
        return EventInternal.builder().setTransportName(name).setEventMillis(1).setUptimeMillis(2)
                .setEncodedPayload(new EncodedPayload(Encoding.of("proto"), new byte[]{1})).build();
    }

    /** Records each call as "name[args]" and answers it with the given value or failure. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type, Object answer) {
        // Each call is logged as the method name followed by its argument list, for example
        // decorate[...].
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName() + Arrays.asList(a));
            // Only runtime exceptions are thrown; any other answer, including null, becomes the
            // call's return value.
            if (answer instanceof RuntimeException) throw (RuntimeException) answer;
            return answer;
        });
    }

    /**
     * The backend lookup matches only the given name against the context's "b", so any other name
     * simulates an unregistered backend.
     */
    private void send(String backend, Object persistAnswer) {
        SynchronizationGuard guard = new SynchronizationGuard() {
            public <T> T runCriticalSection(CriticalSection<T> section) {
                calls.add("lock");
                return section.execute();
            }
        };
        // The backend answers decorate with the decorated event, which the store must then be
        // given.
        TransportBackend found = record(TransportBackend.class, decorated);
        // Runnable::run executes the scheduled task on the calling thread before send returns.
        new DefaultScheduler(Runnable::run, name -> name.equals(backend) ? found : null,
                record(WorkScheduler.class, null), record(EventStore.class, persistAnswer), guard)
                .send(context, raw, e -> outcome[0] = e);
    }

    @Test
    public void persistsDecoratedEventAndSchedulesWorkUnderTheGuard() {
        send("b", null);
        // Success reports null, replacing the sentinel.
        assertNull(outcome[0]);
        // Decoration happens before the lock; only persist and schedule run inside it, and
        // schedule receives the integer 1.
        assertEquals(Arrays.asList("decorate[" + raw + "]", "lock", "persist[" + context + ", " + decorated + "]",
                "schedule[" + context + ", 1]"), calls);
    }

    @Test
    public void reportsMissingBackendAndStoreFailureToTheCallback() {
        // An unknown backend fails before any fake is touched, so the log stays empty.
        send("other", null);
        assertTrue(outcome[0] instanceof IllegalArgumentException);
        assertEquals("Transport backend 'b' is not registered", outcome[0].getMessage());
        assertTrue(calls.isEmpty());

        // The store throws, and that same exception instance must reach the callback.
        IllegalStateException failure = new IllegalStateException("disk full");
        send("b", failure);
        assertSame(failure, outcome[0]);
        // The failing run logs only decorate, lock and persist, so nothing is scheduled after the
        // store fails.
        assertEquals("lock", calls.get(1));
        assertEquals(3, calls.size());
    }
}
