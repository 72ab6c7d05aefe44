/*
 * A Dagger-style factory that builds a DefaultScheduler from five Providers. get() asks each
 * provider for a value on every call and passes the values to newInstance, so each call returns a
 * new DefaultScheduler. Any sharing of the executor, registry, store or guard between schedulers
 * comes only from what the providers return. create is a static alias for the constructor.
 */
package app.transport;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import javax.inject.Provider;

import java.util.concurrent.Executor;

public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
    public DefaultSchedulerFactory(Provider<Executor> executorProvider, Provider<BackendRegistry> backendsProvider, Provider<WorkScheduler> workSchedulerProvider, Provider<EventStore> persistenceProvider, Provider<SynchronizationGuard> guardProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.workSchedulerProvider = workSchedulerProvider;
        this.persistenceProvider = persistenceProvider;
        this.guardProvider = guardProvider;
    }

    public static DefaultSchedulerFactory create(Provider<Executor> executorProvider, Provider<BackendRegistry> backendsProvider, Provider<WorkScheduler> workSchedulerProvider, Provider<EventStore> persistenceProvider, Provider<SynchronizationGuard> guardProvider) {
        return new DefaultSchedulerFactory(executorProvider, backendsProvider, workSchedulerProvider, persistenceProvider, guardProvider);
    }

    /**
     * Arguments follow DefaultScheduler's constructor order.
     */
    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backends, WorkScheduler workScheduler, EventStore persistence, SynchronizationGuard guard) {
        // Usable without providers when all five dependencies are already in hand; get() calls it
        // after resolving them.
        return new DefaultScheduler(executor, backends, workScheduler, persistence, guard);
    }

    @Override
    public DefaultScheduler get() {
        // The providers are resolved in constructor order: executor, backend registry, work
        // scheduler, event store, then guard.
        return newInstance(executorProvider.get(), backendsProvider.get(), workSchedulerProvider.get(), persistenceProvider.get(), guardProvider.get());
    }

    /**
     * These are kept unresolved, and nothing is read from them until get().
     */
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> backendsProvider;
    private final Provider<WorkScheduler> workSchedulerProvider;
    private final Provider<EventStore> persistenceProvider;
    private final Provider<SynchronizationGuard> guardProvider;
}
