/*
 * Checks that the binder stub's transact dispatch sends each transaction code to its interface
 * method, reads that method's arguments from the data parcel in wire order and writes the reply.
 * Every request goes through the call helper, which starts the data parcel with the interface
 * token. The stubbed methods and the helper append to one shared calls list, so the test can
 * assert on the interleaved order of method effects and transact results.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.measurement.internal.ca_2;
import com.google.android.gms.measurement.internal.d_2;
import com.google.android.gms.measurement.internal.t9_2;
import com.google.android.gms.measurement.internal.v_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MeasurementServiceStubTest {
    /**
     * Written as the interface token at the head of every data parcel the helper sends.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.measurement.internal.IMeasurementService";
    /**
     * Shared log: stub methods record their decoded arguments here and the helper adds each
     * transact result after them, so the order of entries shows dispatch ran before transact
     * returned.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Only getAppInstanceId and recordTiming log anything; the other overrides are empty or return
     * null and just complete the abstract interface.
     */
    private final MeasurementServiceStub stub = new MeasurementServiceStub() {
        public void addConditionalProperty(d_2 property, ca_2 app) { }
        public void deleteAppData(ca_2 app) { }
        public void endSession(ca_2 app) { }
        public List getCachedEvents(String a, String b, String c) { return null; }
        public List getConditionalPropertiesByApp(String a, String b, ca_2 app) { return null; }
        public byte[] getEventBytes(v_2 event, String value) { return null; }
        public List getFilteredConditionalProperties(String a, String b, boolean f, ca_2 app) { return null; }
        public String getAppInstanceId(ca_2 app) { calls.add("id " + (app != null)); return "instance-1"; }
        public List getUserProperties(ca_2 app, boolean flag) { return null; }
        public List getUserPropertiesFiltered(String a, String b, String c, boolean f) { return null; }
        public void initializeApp(ca_2 app) { }
        public void logEvent(v_2 event, ca_2 app) { }
        public void logEventFromSource(v_2 event, String a, String b) { }
        public void recordTiming(long time, String a, String b, String c) { calls.add(time + a + b + c); }
        public void removeConditionalProperty(d_2 property) { }
        public void resetAnalyticsData(ca_2 app) { }
        public void setDefaultEventParams(Bundle params, ca_2 app) { }
        public void setUserProperty(t9_2 userProperty, ca_2 app) { }
    };

    /**
     * Arguments must be Long, Integer or String; they are written in the given order as writeLong,
     * writeInt or writeString. The reply is returned unread so the caller can check its exception
     * header and result.
     */
    private Parcel call(int code, String descriptor, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            if (arg instanceof Long) data.writeLong((Long) arg);
            else if (arg instanceof Integer) data.writeInt((Integer) arg);
            else data.writeString((String) arg);
        }
        // Recorded after the method has run, so each "handled" entry follows that method's own log
        // entry.
        calls.add("handled " + stub.transact(code, data, reply, 0));
        return reply;
    }

    @Test
    public void dispatchesCodesToMethodsInWireOrder() throws Exception {
        // Code 10 carries a long and three strings, which recordTiming concatenates to "5abc";
        // readException throws if the reply holds an exception.
        call(10, DESCRIPTOR, 5L, "a", "b", "c").readException();
        // The single int 1 leads to a non-null app argument, which the stub logs as "id true".
        Parcel reply = call(11, DESCRIPTOR, 1);
        reply.readException();
        assertEquals("instance-1", reply.readString());
        // Code 3 is expected to go unhandled: transact returns false and no stub method logs.
        call(3, DESCRIPTOR);
        // Five entries: timing, its result, the id call, its result, then the lone false result
        // for code 3.
        assertEquals(List.of("5abc", "handled true", "id true", "handled true", "handled false"), calls);
    }
}
