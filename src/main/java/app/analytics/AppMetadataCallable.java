/*
 * Holds a source object and an app id, and on each call builds a new yg named
 * "internal.appMetadata" around a fresh l4_2 made from those two stored values, so nothing is
 * cached between calls.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.yg;
import com.google.android.gms.measurement.internal.l4_2;
import com.google.android.gms.measurement.internal.r4_2;

import java.util.concurrent.Callable;

public final class AppMetadataCallable
        implements Callable<yg> {
    public final r4_2 metadataSource;
    public final String appId;

    public AppMetadataCallable(r4_2 source, String id) {
        metadataSource = source;
        appId = id;
    }

    @Override
    public final yg call() {
        return new yg("internal.appMetadata", new l4_2(metadataSource, appId));
    }
}
