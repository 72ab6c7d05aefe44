/*
 * Immutable value of three long readings fixed at construction and exposed through the StartupTime
 * getters. equals, hashCode and toString all use the same three fields.
 */
package app.startup;

final class StartupTimeImpl extends StartupTime {
    private final long epochMillis;
    private final long elapsedRealtime;
    private final long uptimeMillis;

    StartupTimeImpl(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    @Override
    public long getEpochMillis() {
        return epochMillis;
    }

    @Override
    public long getUptimeMillis() {
        return uptimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any StartupTime implementation with equal getter values, not only this class.
        if (o instanceof StartupTime) {
            final StartupTime startupTime = (StartupTime) o;
            return epochMillis == startupTime.getEpochMillis()
                    && elapsedRealtime == startupTime.getElapsedRealtime()
                    && uptimeMillis == startupTime.getUptimeMillis();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Each field is folded by XORing its high and low halves, and the compound assignment
        // keeps the low 32 bits. For example, 2^32 + 5 folds to 1 ^ (2^32 + 5) = 2^32 + 4, which
        // narrows to 4.
        h ^= (epochMillis >>> 32) ^ epochMillis;
        h *= 1000003;
        h ^= (elapsedRealtime >>> 32) ^ elapsedRealtime;
        h *= 1000003;
        h ^= (uptimeMillis >>> 32) ^ uptimeMillis;
        return h;
    }

    @Override
    public String toString() {
        return "StartupTime{"
                + "epochMillis="
                + epochMillis
                + ", elapsedRealtime="
                + elapsedRealtime
                + ", uptimeMillis="
                + uptimeMillis
                + "}";
    }
}
