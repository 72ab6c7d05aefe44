package app.startup;

/**
 * Three clock readings taken at startup.
 */
public abstract class StartupTime {
    /**
     * Compare each reading only with readings from the same clock.
     */
    public abstract long getEpochMillis();

    public abstract long getElapsedRealtime();

    public abstract long getUptimeMillis();
}
