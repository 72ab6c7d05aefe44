/*
 * Keeps one x4_2 reference in a final field set by the constructor.
 */
package app.analytics;

import com.google.android.gms.measurement.internal.x4_2;

public final class ServiceHolder
{
    public final x4_2 service;
    public ServiceHolder(x4_2 service) {
        this.service = service;
    }
}
