package app.transport;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Hands an event of a transport context over for storing and upload; the outcome reaches the
 * callback.
 */
public interface Scheduler {
    /**
     * The method returns nothing; the outcome is reported only through the callback.
     */
    void send(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback);
}
