/*
 * Connects four Providers, for the Context, EventStore, SchedulerConfig and Clock, to
 * WorkSchedulerModule.workScheduler. get() resolves every provider on each call and passes the
 * values to provideWorkScheduler. That method is static, so it can also be called directly with
 * values already in hand. create mirrors the constructor.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

/**
 * Produces the WorkScheduler from WorkSchedulerModule.workScheduler, a new one on each get().
 */
public final class WorkSchedulerFactory implements Factory<WorkScheduler> {
    public WorkSchedulerFactory(Provider<Context> contextProvider, Provider<EventStore> persistenceProvider, Provider<SchedulerConfig> configProvider, Provider<Clock> clockProvider) {
        this.contextProvider = contextProvider;
        this.persistenceProvider = persistenceProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public WorkScheduler get() {
        // Each call reads all four providers again, so a provider that returns new objects yields
        // a scheduler built on those new objects.
        return provideWorkScheduler(contextProvider.get(), persistenceProvider.get(), configProvider.get(), clockProvider.get());
    }

    public static WorkSchedulerFactory create(Provider<Context> contextProvider, Provider<EventStore> persistenceProvider, Provider<SchedulerConfig> configProvider, Provider<Clock> clockProvider) {
        return new WorkSchedulerFactory(contextProvider, persistenceProvider, configProvider, clockProvider);
    }

    public static WorkScheduler provideWorkScheduler(Context context, EventStore persistence, SchedulerConfig config, Clock clock) {
        // A null result from WorkSchedulerModule.workScheduler raises a NullPointerException with
        // this message instead of being returned.
        return Preconditions.checkNotNull(WorkSchedulerModule.workScheduler(context, persistence, config, clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * These are held unresolved until get() runs.
     */
    private final Provider<Context> contextProvider;
    private final Provider<EventStore> persistenceProvider;
    private final Provider<SchedulerConfig> configProvider;
    private final Provider<Clock> clockProvider;
}
