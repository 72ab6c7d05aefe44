/*
 * Supplies a SchedulerConfig that SchedulingConfigModule.config builds from a Clock, which is
 * taken fresh from the provider on each get().
 */
package app.transport;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class SchedulingConfigModuleFactory implements Factory<SchedulerConfig> {
    public SchedulingConfigModuleFactory(Provider<Clock> clockProvider) {
        this.clockProvider = clockProvider;
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulingConfig(clockProvider.get());
    }

    public static SchedulerConfig provideSchedulingConfig(Clock clock) {
        // Dagger's checkNotNull turns a null config into a NullPointerException carrying this
        // message, rather than passing null on to whoever is injected.
        return Preconditions.checkNotNull(SchedulingConfigModule.config(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SchedulingConfigModuleFactory create(Provider<Clock> clockProvider) {
        return new SchedulingConfigModuleFactory(clockProvider);
    }

    /**
     * Resolved only inside get().
     */
    private final Provider<Clock> clockProvider;
}
