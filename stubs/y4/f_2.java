// Stand-in for MPAndroidChart's IValueFormatter (y4.f_2 in the app's build); MPAndroidChart is not served
// here.
package y4;

import f5.j_2;
import x4.m_2;

public interface f_2 {
    /** getFormattedValue; the stand-in charts pass no ViewPortHandler */
    String a(float value, m_2 entry, int dataSetIndex, j_2 viewPortHandler);
}
