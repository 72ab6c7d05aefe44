// Stand-in for play-services-measurement's obfuscated core object (not served); type only.
package com.google.android.gms.measurement.internal;

public class x4_2 {
}
