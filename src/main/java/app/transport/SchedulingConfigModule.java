package app.transport;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * Provides the default SchedulerConfig for the given Clock.
 */
public abstract class SchedulingConfigModule {
    /**
     * Library defaults are used; only the clock comes from the caller.
     */
    public static SchedulerConfig config(Clock clock) {
        return SchedulerConfig.getDefault(clock);
    }
}
