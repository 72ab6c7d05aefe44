// Stand-in for play-services-measurement's obfuscated named script function (not served).
package com.google.android.gms.internal.measurement;

import java.util.concurrent.Callable;

public class yg {
    public yg(String name, Callable<?> callable) {
    }
}
