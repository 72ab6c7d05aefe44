package app.model;

/**
 * A note: HTML text and the time it was written.
 */
public class Note {
    /**
     * The id stays 0 until NoteRepository.add or getAll sets it.
     */
    private int id;
    private String notes;
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNotes() {
        return notes;
    }

    public long getTime() {
        return time;
    }
}
