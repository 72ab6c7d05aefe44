package chart;

/**
 * A band of heart rates, from and to in bpm, with its label and colour, as a SegmentedProgressBarView
 * shows it.
 */
public class HeartRateZone {
    /**
     * Nothing checks that from is below to. SegmentedProgressBarView takes the first zone's from
     * and the last zone's to as its whole range.
     */
    private final float from;
    private final float to;
    private final String label;
    private final int color;

    public HeartRateZone(float from, float to, String label, int color) {
        this.from = from;
        this.to = to;
        this.label = label;
        this.color = color;
    }

    public float getFrom() {
        return from;
    }

    public float getTo() {
        return to;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}
