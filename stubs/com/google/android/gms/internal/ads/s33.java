// Stand-in for play-services-ads' shaded Guava Function (not served).
package com.google.android.gms.internal.ads;

public interface s33 {
    Object apply(Object input);
}
