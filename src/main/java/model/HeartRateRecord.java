/*
 * Holds one reading and moves it between screens as a Parcel. Fields are written and read in one
 * fixed order, with the in-memory graph points written as a count followed by x,y pairs. Tags are
 * kept as a JSON string and parsed again on every getTags call. Graph points live beside graphJson
 * and are not derived from it here.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.tag.Tag;
import chart.GraphPoint;

/**
 * One heart rate reading. Tags and graph points are stored as JSON; the pulse samples taken while
 * measuring travel with the record (also through its Parcelable) as graph points until they are
 * saved as JSON. Source is 1 for a camera reading and 2 for a manual one.
 */
public class HeartRateRecord implements Parcelable {
    private int id;
    private int profileId;
    private int heartRate;
    private long time;
    private int measuringType;
    private String tagsJson;
    private int smiley;
    private String notes;
    private String graphJson;
    /**
     * transient keeps this list out of Java serialization and, by Gson's default, out of Gson
     * output; the Parcel is its only way across.
     */
    private transient ArrayList<GraphPoint> graphPoints;
    private int source;
    private int synced;
    private int deleted;
    private String location;

    public HeartRateRecord() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    protected HeartRateRecord(Parcel in) {
        id = in.readInt();
        profileId = in.readInt();
        heartRate = in.readInt();
        time = in.readLong();
        measuringType = in.readInt();
        tagsJson = in.readString();
        smiley = in.readInt();
        notes = in.readString();
        graphJson = in.readString();
        // -1 restores a null list, while 0 gives an empty one. For example, a count of 2 is
        // followed by x0, y0, x1, y1.
        int count = in.readInt();
        if (count >= 0) {
            graphPoints = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                GraphPoint point = new GraphPoint();
                point.setX(in.readFloat());
                point.setY(in.readFloat());
                graphPoints.add(point);
            }
        }
        source = in.readInt();
        synced = in.readInt();
        deleted = in.readInt();
        location = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getHeartRate() {
        return heartRate;
    }

    /**
     * Same value as getHeartRate, read from the same field.
     */
    public int getBpm() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Returns the time field; setTimestamp writes it.
     */
    public long getTimestamp() {
        return time;
    }

    public void setTimestamp(long time) {
        this.time = time;
    }

    public int getMeasuringType() {
        return measuringType;
    }

    public void setMeasuringType(int measuringType) {
        this.measuringType = measuringType;
    }

    public String getTagsJson() {
        return tagsJson;
    }

    public void setTagsJson(String tagsJson) {
        this.tagsJson = tagsJson;
    }

    /** The tags parsed from the JSON, or null when the record has none. */
    public List<Tag> getTags() {
        // Each call builds a new list from the JSON, so changing the returned list does not change
        // tagsJson.
        if (tagsJson == null) return null;
        return new Gson().fromJson(tagsJson, new TypeToken<List<Tag>>() {
        }.getType());
    }

    public int getSmiley() {
        return smiley;
    }

    public void setSmiley(int smiley) {
        this.smiley = smiley;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getGraphJson() {
        return graphJson;
    }

    public void setGraphJson(String graphJson) {
        this.graphJson = graphJson;
    }

    public ArrayList<GraphPoint> getGraphPoints() {
        return graphPoints;
    }

    public void setGraphPoints(List<? extends GraphPoint> graphPoints) {
        // Stores a copy, so later changes to the caller's list do not reach the record; null stays
        // null and is written to the Parcel as -1.
        this.graphPoints = graphPoints == null ? null : new ArrayList<GraphPoint>(graphPoints);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel format that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeInt(profileId);
        dest.writeInt(heartRate);
        dest.writeLong(time);
        dest.writeInt(measuringType);
        dest.writeString(tagsJson);
        dest.writeInt(smiley);
        dest.writeString(notes);
        dest.writeString(graphJson);
        if (graphPoints == null) {
            // -1 marks a null list, kept apart from an empty list, which writes 0 and no pairs.
            dest.writeInt(-1);
        } else {
            dest.writeInt(graphPoints.size());
            for (GraphPoint point : graphPoints) {
                dest.writeFloat(point.getX());
                dest.writeFloat(point.getY());
            }
        }
        dest.writeInt(source);
        dest.writeInt(synced);
        dest.writeInt(deleted);
        dest.writeString(location);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild records, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<HeartRateRecord> CREATOR = new Creator<HeartRateRecord>() {
        @Override
        public HeartRateRecord createFromParcel(Parcel in) {
            return new HeartRateRecord(in);
        }

        @Override
        public HeartRateRecord[] newArray(int size) {
            return new HeartRateRecord[size];
        }
    };
}
