/*
 * Writes a HeartRateRecord with a heart rate and three graph points to a Parcel and reads it back
 * through CREATOR. It checks that the rate, the point count and the last point's y survive the
 * trip.
 */
package model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chart.GraphPoint;

@RunWith(RobolectricTestRunner.class)
public class HeartRateRecordTest {

    /** The measure screen hands its samples to the save screen inside the parcelled record. */
    @Test
    public void parcelCarriesTheGraphPoints() {
        ArrayList<GraphPoint> points = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GraphPoint point = new GraphPoint();
            point.setX(i);
            // The y values are 0, 10.5 and 21, all exact in float, so the zero-delta check on the
            // last one holds.
            point.setY(i * 10.5f);
            points.add(point);
        }
        HeartRateRecord record = new HeartRateRecord();
        record.setHeartRate(71);
        record.setGraphPoints(points);

        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed because writing leaves the position at the end of the data,
        // where reading would start.
        parcel.setDataPosition(0);
        HeartRateRecord copy = HeartRateRecord.CREATOR.createFromParcel(parcel);

        assertEquals(71, copy.getHeartRate());
        assertEquals(3, copy.getGraphPoints().size());
        assertEquals(21f, copy.getGraphPoints().get(2).getY(), 0f);
    }
}
