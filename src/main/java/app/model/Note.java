package app.model;

/**
 * A note: HTML text and the time it was written.
 */
public class Note {
    private String notes;
    private long time;

    public String getNotes() {
        return notes;
    }

    public long getTime() {
        return time;
    }
}
