// Stand-in for play-services-measurement's obfuscated parcel ca_2 (not served); carries no fields.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class ca_2 implements Parcelable {
    public static final Parcelable.Creator<ca_2> CREATOR = new Parcelable.Creator<ca_2>() {
        @Override
        public ca_2 createFromParcel(Parcel in) {
            return new ca_2();
        }

        @Override
        public ca_2[] newArray(int size) {
            return new ca_2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
