/*
 * A profile as both stored data and the value passed between screens. All seventeen fields,
 * including the computed average and the selection flag, are written to a Parcel in one order and
 * read back in the same order, so both survive being passed to another screen. Booleans go into
 * the Parcel as ints, 1 for true and 0 for false.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user whose heart rates are recorded. averageHeartRate is worked out from the user's records
 * when profiles are read; selected marks the profile chosen in the app and is not stored.
 */
public class UserProfile implements Parcelable {
    private int id;
    private String name;
    private String email;
    private boolean primary;
    private int age;
    /**
     * Public, so it can be set directly as well as through setGender.
     */
    public int gender;
    private float weight;
    private int weightUnit;
    private float height;
    private int heightUnit;
    private int activityLevel;
    private int sortOrder;
    /**
     * Public, and also reached through getProfilePicture and setProfilePicture.
     */
    public String picturePath;
    private String photoUrl;
    private boolean accountLinked;
    /**
     * Public and without accessors; it is also written to the Parcel.
     */
    public int averageHeartRate;
    /**
     * Public with only a getter, so code sets it by assigning the field directly.
     */
    public boolean selected;

    public UserProfile() {
    }

    /**
     * Must read in the same order as writeToParcel writes; any change to one needs the same change
     * to the other.
     */
    protected UserProfile(Parcel in) {
        id = in.readInt();
        name = in.readString();
        email = in.readString();
        // Read as true only for 1; 0 or any other int gives false.
        primary = in.readInt() == 1;
        age = in.readInt();
        gender = in.readInt();
        weight = in.readFloat();
        weightUnit = in.readInt();
        height = in.readFloat();
        heightUnit = in.readInt();
        activityLevel = in.readInt();
        sortOrder = in.readInt();
        picturePath = in.readString();
        photoUrl = in.readString();
        accountLinked = in.readInt() == 1;
        // The average comes from the Parcel as written, not worked out again here.
        averageHeartRate = in.readInt();
        selected = in.readInt() == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getActivityLevel() {
        return activityLevel;
    }

    public void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Getter and setter for the public picturePath field, under a different name.
     */
    public String getProfilePicture() {
        return picturePath;
    }

    public void setProfilePicture(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isAccountLinked() {
        return accountLinked;
    }

    public void setAccountLinked(boolean accountLinked) {
        this.accountLinked = accountLinked;
    }

    /**
     * No setter exists; the flag changes only through the public field.
     */
    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes booleans as 1 or 0 because the Parcel constructor reads them back with readInt()
        // == 1.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(primary ? 1 : 0);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeFloat(weight);
        dest.writeInt(weightUnit);
        dest.writeFloat(height);
        dest.writeInt(heightUnit);
        dest.writeInt(activityLevel);
        dest.writeInt(sortOrder);
        dest.writeString(picturePath);
        dest.writeString(photoUrl);
        dest.writeInt(accountLinked ? 1 : 0);
        dest.writeInt(averageHeartRate);
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild profiles, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
