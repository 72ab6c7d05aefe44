// Stand-in for MPAndroidChart's PieDataSet (x4.s_2 in the app's build); MPAndroidChart is not served here.
package x4;

import java.util.List;

public class s_2 extends f_2 implements b5.h_2 {
    public s_2(List<t_2> entries, String label) {
        super(entries, label);
    }
}
