// Stand-in for MPAndroidChart's IAxisValueFormatter (y4.d_2 in the app's build); MPAndroidChart is not
// served here.
package y4;

import w4.a_2;

public interface d_2 {
    String getFormattedValue(float value, a_2 axis);

    /** getDecimalDigits */
    int b();
}
