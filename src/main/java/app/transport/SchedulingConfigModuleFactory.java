package app.transport;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

/**
 * Creates the SchedulerConfig from a Clock through SchedulingConfigModule on every get().
 */
public final class SchedulingConfigModuleFactory implements Factory<SchedulerConfig> {
    /**
     * configProvider supplies a Clock, not a config.
     */
    public SchedulingConfigModuleFactory(Provider<Clock> configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulingConfig(configProvider.get());
    }

    public static SchedulerConfig provideSchedulingConfig(Clock config) {
        // If the module returns null, this throws NullPointerException instead of injecting null.
        return Preconditions.checkNotNull(SchedulingConfigModule.config(config), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SchedulingConfigModuleFactory create(Provider<Clock> configProvider) {
        return new SchedulingConfigModuleFactory(configProvider);
    }

    private final Provider<Clock> configProvider;
}
