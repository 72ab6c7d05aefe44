// Stand-in for play-services-ads' obfuscated result type tu2 (not served); type only.
package com.google.android.gms.internal.ads;

public class tu2 {
}
