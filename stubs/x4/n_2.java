// Stand-in for MPAndroidChart's LineData (x4.n_2 in the app's build); MPAndroidChart is not served here.
package x4;

import java.util.List;

public class n_2 extends j_2<b5.e_2> {
    public n_2(List<b5.e_2> dataSets) {
        super(dataSets);
    }
}
