// Stand-in for MPAndroidChart's BarData (x4.a_2 in the app's build); MPAndroidChart is not served here.
package x4;

import java.util.List;

public class a_2 extends j_2<b_2> {
    public a_2(List<b_2> dataSets) {
        super(dataSets);
    }
}
