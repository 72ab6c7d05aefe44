// Stand-in for play-services-measurement's obfuscated app-metadata Callable (not served).
package com.google.android.gms.measurement.internal;

import java.util.concurrent.Callable;

public class l4_2 implements Callable<Object> {
    public l4_2(r4_2 source, String appId) {
    }

    @Override
    public Object call() {
        return null;
    }
}
