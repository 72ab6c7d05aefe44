// Stand-in for play-services-measurement's obfuscated parcel t9_2 (not served); carries no fields.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class t9_2 implements Parcelable {
    public static final Parcelable.Creator<t9_2> CREATOR = new Parcelable.Creator<t9_2>() {
        @Override
        public t9_2 createFromParcel(Parcel in) {
            return new t9_2();
        }

        @Override
        public t9_2[] newArray(int size) {
            return new t9_2[size];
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
