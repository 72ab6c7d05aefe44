// Stand-in for play-services-ads' obfuscated result type hn1 (not served); type only.
package com.google.android.gms.internal.ads;

public class hn1 {
}
