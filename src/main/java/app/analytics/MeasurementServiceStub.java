/*
 * Maps numeric transaction codes onto the MeasurementService methods. The constructor hands p0_2
 * the interface descriptor string. d0 switches on the code, reads that call's arguments from data
 * in a fixed order, calls q0_2.c(data), and then calls the abstract method. Calls without a result
 * break out to a shared writeNoException. Calls with a result write writeNoException and then the
 * result themselves, and return early. Subclasses provide all real behavior by implementing
 * MeasurementService.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.measurement.internal.ca_2;
import com.google.android.gms.measurement.internal.t9_2;
import com.google.android.gms.measurement.internal.v_2;

import java.util.List;

public abstract class MeasurementServiceStub extends p0_2 implements MeasurementService {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    // Reads the arguments of the call from data, runs it and writes the answer to reply.
    @Override
    protected final boolean d0(int code, Parcel data, Parcel reply, int flags) {
        // Codes 3 and 8 and anything outside 1 to 20 have no case and return false without writing
        // to reply; every handled code returns true.
        switch (code) {
            default:
                return false;
            case 20: {
                // Each read must match the order in which the sender wrote the values; swapping
                // two reads misassigns values or misreads the rest of the Parcel.
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                deleteAppData(app);
                break;
            }
            case 19: {
                // The Bundle is read before the app, matching the parameter order of
                // setDefaultEventParams.
                Bundle params = (Bundle) q0_2.a(data, Bundle.CREATOR);
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                setDefaultEventParams(params, app);
                break;
            }
            case 18: {
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                resetAnalyticsData(app);
                break;
            }
            case 17: {
                String first = data.readString();
                String second = data.readString();
                String third = data.readString();
                q0_2.c(data);
                List cachedEvents = getCachedEvents(first, second, third);
                reply.writeNoException();
                // The reader must use the matching typed-list read with the element type's
                // CREATOR.
                reply.writeTypedList(cachedEvents);
                return true;
            }
            case 16: {
                String first = data.readString();
                String second = data.readString();
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                List propertiesByApp = getConditionalPropertiesByApp(first, second, app);
                reply.writeNoException();
                reply.writeTypedList(propertiesByApp);
                return true;
            }
            case 15: {
                String first = data.readString();
                String second = data.readString();
                String third = data.readString();
                // The flag is the fourth value, read after the three strings.
                boolean flag = q0_2.f(data);
                q0_2.c(data);
                List filteredUserProperties = getUserPropertiesFiltered(first, second, third, flag);
                reply.writeNoException();
                reply.writeTypedList(filteredUserProperties);
                return true;
            }
            case 14: {
                String first = data.readString();
                String second = data.readString();
                // Here the flag comes before the app object; case 7 reads the app first.
                boolean flag = q0_2.f(data);
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                List filteredProperties = getFilteredConditionalProperties(first, second, flag, app);
                reply.writeNoException();
                reply.writeTypedList(filteredProperties);
                return true;
            }
            case 13: {
                com.google.android.gms.measurement.internal.d_2 property = (com.google.android.gms.measurement.internal.d_2) q0_2.a(data,
                        com.google.android.gms.measurement.internal.d_2.CREATOR);
                q0_2.c(data);
                removeConditionalProperty(property);
                break;
            }
            case 12: {
                com.google.android.gms.measurement.internal.d_2 property = (com.google.android.gms.measurement.internal.d_2) q0_2.a(data,
                        com.google.android.gms.measurement.internal.d_2.CREATOR);
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                addConditionalProperty(property, app);
                break;
            }
            case 11: {
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                String str = getAppInstanceId(app);
                reply.writeNoException();
                // A null instance id is sent as a null string, not an empty one.
                reply.writeString(str);
                return true;
            }
            case 10: {
                // The long comes before the three strings, matching recordTiming's parameter
                // order.
                long time = data.readLong();
                String first = data.readString();
                String second = data.readString();
                String third = data.readString();
                q0_2.c(data);
                recordTiming(time, first, second, third);
                break;
            }
            case 9: {
                v_2 event = (v_2) q0_2.a(data, v_2.CREATOR);
                String value = data.readString();
                q0_2.c(data);
                byte[] bytes = getEventBytes(event, value);
                reply.writeNoException();
                // writeByteArray accepts null, so a missing result still yields a well-formed
                // reply.
                reply.writeByteArray(bytes);
                return true;
            }
            case 7: {
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                boolean flag = q0_2.f(data);
                q0_2.c(data);
                List userProperties = getUserProperties(app, flag);
                reply.writeNoException();
                reply.writeTypedList(userProperties);
                return true;
            }
            case 6: {
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                endSession(app);
                break;
            }
            case 5: {
                v_2 event = (v_2) q0_2.a(data, v_2.CREATOR);
                String first = data.readString();
                String second = data.readString();
                q0_2.c(data);
                logEventFromSource(event, first, second);
                break;
            }
            case 4: {
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                initializeApp(app);
                break;
            }
            case 2: {
                // The user property is read before the app, matching setUserProperty.
                t9_2 userProperty = (t9_2) q0_2.a(data, t9_2.CREATOR);
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                setUserProperty(userProperty, app);
                break;
            }
            case 1: {
                v_2 event = (v_2) q0_2.a(data, v_2.CREATOR);
                ca_2 app = (ca_2) q0_2.a(data, ca_2.CREATOR);
                q0_2.c(data);
                logEvent(event, app);
                break;
            }
        }
        // Reached only by the calls that break; the reply holds the no-exception header and no
        // payload.
        reply.writeNoException();
        return true;
    }
}
