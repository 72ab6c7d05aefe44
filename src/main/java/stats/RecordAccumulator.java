/*
 * Plain mutable holder with getters and setters; it computes nothing, so callers must fill total
 * and count and set the average themselves. For example, readings of 60 and 80 bpm give total 140
 * and count 2, and a caller dividing them would set 70.
 */
package stats;

/**
 * Running bpm total and count of one month's records, for the monthly bar chart.
 */
public class RecordAccumulator {
    private long timestamp;
    private int total;
    private int count;
    /**
     * Stored separately from total and count, so it stays at whatever was last set until the
     * caller updates it.
     */
    private int average;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }
}
