// Stand-in for play-services-fitness's DataType, which is not served here: a data type is its name
// and the OAuth scope that reading or writing it needs.
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType TYPE_HEART_RATE_BPM =
            new DataType("com.google.heart_rate.bpm", "https://www.googleapis.com/auth/fitness.body");

    private final String name;
    private final String scope;

    private DataType(String name, String scope) {
        this.name = name;
        this.scope = scope;
    }

    public String getName() {
        return name;
    }

    /** The scope for access 0 (read) or 1 (write). */
    public String getScope(int access) {
        return scope + (access == 0 ? ".read" : ".write");
    }
}
