package pulse;

import chart.GraphPoint;

/**
 * A graph point of a measurement with the time since the previous beat, in ms.
 */
public class PulseSample extends GraphPoint {
    /**
     * Public, so it can be written directly as well as through setTime.
     */
    public long time;

    public void setTime(long time) {
        this.time = time;
    }
}
