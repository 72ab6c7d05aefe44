/*
 * Schedules transport events off the caller's thread. send hands the work to the executor and
 * returns at once, and the callback later learns the outcome on that executor. The backend named
 * by the TransportContext decorates the event, and then, inside the SynchronizationGuard, the
 * event is persisted and the WorkScheduler is asked to run for that context. A null passed to
 * onSchedule means success.
 */
package app.transport;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class DefaultScheduler implements Scheduler {
    /**
     * Named after TransportRuntime, so these warnings appear under that runtime's logger name.
     */
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    private final WorkScheduler workScheduler;
    private final Executor executor;
    private final EventStore persistence;
    private final BackendRegistry backends;
    private final SynchronizationGuard guard;

    public DefaultScheduler(Executor executor, BackendRegistry backends, WorkScheduler workScheduler, EventStore persistence, SynchronizationGuard guard) {
        this.executor = executor;
        this.backends = backends;
        this.workScheduler = workScheduler;
        this.persistence = persistence;
        this.guard = guard;
    }

    @Override
    public void send(final TransportContext transportContext, final EventInternal event, final TransportScheduleCallback callback) {
        executor.execute(() -> scheduleEvent(transportContext, callback, event));
    }

    private void scheduleEvent(TransportContext transportContext, TransportScheduleCallback callback, EventInternal event) {
        try {
            TransportBackend backend = backends.get(transportContext.getBackendName());
            // An unregistered backend name fails before anything is stored, and is reported as an
            // IllegalArgumentException that names the backend.
            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                logger.warning(message);
                callback.onSchedule(new IllegalArgumentException(message));
                return;
            }

            EventInternal transportedEvent = backend.decorate(event);
            // Persisting and scheduling share one critical section, with the store written first.
            // The lambda returns null only because runCriticalSection expects a result.
            this.guard.runCriticalSection(() -> persistAndSchedule(transportContext, transportedEvent));
            callback.onSchedule(null);
        } catch (Exception ex) {
            logger.warning("Error scheduling event " + ex.getMessage());
            callback.onSchedule(ex);
        }
    }

    private Object persistAndSchedule(TransportContext transportContext, EventInternal event) {
        persistence.persist(transportContext, event);
        workScheduler.schedule(transportContext, 1);
        return null;
    }
}
