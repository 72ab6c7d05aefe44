package app.tag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag for a heart rate record. Built-in tags have negative ids and a drawable entry name as
 * icon; tags the user adds get positive ids from the database and no icon.
 */
public class Tag implements Parcelable {
    private int id;
    private String iconName;
    private String name;
    private int type;

    /**
     * The id is left at 0, so TagRepository stores the tag without an id and the database assigns
     * one.
     */
    public Tag() {
    }

    public Tag(int id, String iconName, String name, int type) {
        this.id = id;
        this.iconName = iconName;
        this.name = name;
        this.type = type;
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, iconName, name, type. Change
     * both methods together.
     */
    protected Tag(Parcel in) {
        id = in.readInt();
        iconName = in.readString();
        name = in.readString();
        type = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconName() {
        return iconName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(iconName);
        dest.writeString(name);
        dest.writeInt(type);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
