// Stand-in for play-services-fitness's DataType, which is not served here: a data type is
// the OAuth scope that reading or writing it needs.
package com.google.android.gms.fitness.data;

import com.google.android.gms.fitness.FitnessOptions;

public final class DataType {
    public static final DataType TYPE_HEART_RATE_BPM =
            new DataType("https://www.googleapis.com/auth/fitness.body");

    private final String scope;

    private DataType(String scope) {
        this.scope = scope;
    }

    /** The scope for FitnessOptions.ACCESS_READ or ACCESS_WRITE. */
    public String getScope(int access) {
        return scope + (access == FitnessOptions.ACCESS_READ ? ".read" : ".write");
    }
}
