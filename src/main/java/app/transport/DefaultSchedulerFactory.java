package app.transport;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import javax.inject.Provider;

import java.util.concurrent.Executor;

/**
 * Each get() reads every provider again and builds a new DefaultScheduler; no instance is cached
 * here.
 */
public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
    public DefaultSchedulerFactory(Provider<Executor> executorProvider, Provider<BackendRegistry> backendsProvider, Provider<WorkScheduler> storeProvider, Provider<EventStore> persistenceProvider, Provider<SynchronizationGuard> guardProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.storeProvider = storeProvider;
        this.persistenceProvider = persistenceProvider;
        this.guardProvider = guardProvider;
    }

    public static DefaultSchedulerFactory create(Provider<Executor> executorProvider, Provider<BackendRegistry> backendsProvider, Provider<WorkScheduler> storeProvider, Provider<EventStore> persistenceProvider, Provider<SynchronizationGuard> guardProvider) {
        return new DefaultSchedulerFactory(executorProvider, backendsProvider, storeProvider, persistenceProvider, guardProvider);
    }

    /**
     * Arguments follow DefaultScheduler's constructor order. storeProvider here is a WorkScheduler
     * instance, not a Provider.
     */
    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backends, WorkScheduler storeProvider, EventStore persistence, SynchronizationGuard guard) {
        return new DefaultScheduler(executor, backends, storeProvider, persistence, guard);
    }

    @Override
    public DefaultScheduler get() {
        // Providers are read in constructor order on every call.
        return newInstance(executorProvider.get(), backendsProvider.get(), storeProvider.get(), persistenceProvider.get(), guardProvider.get());
    }

    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> backendsProvider;
    private final Provider<WorkScheduler> storeProvider;
    private final Provider<EventStore> persistenceProvider;
    private final Provider<SynchronizationGuard> guardProvider;
}
