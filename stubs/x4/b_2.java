// Stand-in for MPAndroidChart's BarDataSet (x4.b_2 in the app's build); MPAndroidChart is not served here.
package x4;

import java.util.List;

public class b_2 extends f_2 {
    public b_2(List<? extends m_2> entries, String label) {
        super(entries, label);
    }
}
