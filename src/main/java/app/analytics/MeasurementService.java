/*
 * Declares the operations of an IInterface whose calls arrive through MeasurementServiceStub,
 * which reads each argument from a Parcel in the same order as these parameters and then calls the
 * matching method. Of the eighteen methods, twelve take a ca_2 argument, which is always read as a
 * Parcelable. Implementations supply all behavior; the stub only maps transaction codes to these
 * calls.
 */
package app.analytics;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.ca_2;
import com.google.android.gms.measurement.internal.t9_2;

import java.util.List;

public interface MeasurementService extends IInterface
{
    public abstract void addConditionalProperty(com.google.android.gms.measurement.internal.d_2 property, ca_2 app);

    public abstract void deleteAppData(ca_2 app);

    public abstract void endSession(ca_2 app);

    /**
     * The stub writes returned lists with writeTypedList, so each element must be Parcelable.
     */
    public abstract List getCachedEvents(String first, String second, String third);

    public abstract List getConditionalPropertiesByApp(String first, String second, ca_2 app);

    public abstract byte[] getEventBytes(com.google.android.gms.measurement.internal.v_2 event, String value);

    public abstract List getFilteredConditionalProperties(String first, String second, boolean flag, ca_2 app);

    /**
     * The stub sends this result with writeString, which also accepts null.
     */
    public abstract String getAppInstanceId(ca_2 app);

    public abstract List getUserProperties(ca_2 app, boolean flag);

    public abstract List getUserPropertiesFiltered(String first, String second, String third, boolean flag);

    public abstract void initializeApp(ca_2 app);

    public abstract void logEvent(com.google.android.gms.measurement.internal.v_2 event, ca_2 app);

    public abstract void logEventFromSource(com.google.android.gms.measurement.internal.v_2 event, String first, String second);

    public abstract void recordTiming(long time, String first, String second, String third);

    public abstract void removeConditionalProperty(com.google.android.gms.measurement.internal.d_2 property);

    public abstract void resetAnalyticsData(ca_2 app);

    public abstract void setDefaultEventParams(Bundle params, ca_2 app);

    public abstract void setUserProperty(t9_2 userProperty, ca_2 app);
}
