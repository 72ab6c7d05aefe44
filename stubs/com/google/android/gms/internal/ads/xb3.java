// Stand-in for play-services-ads' obfuscated result type xb3 (not served); type only.
package com.google.android.gms.internal.ads;

public class xb3 {
}
