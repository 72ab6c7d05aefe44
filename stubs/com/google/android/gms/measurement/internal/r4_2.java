// Stand-in for play-services-measurement's obfuscated config store (not served); type only.
package com.google.android.gms.measurement.internal;

public class r4_2 {
}
