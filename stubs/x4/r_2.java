// Stand-in for MPAndroidChart's PieData (x4.r_2 in the app's build); MPAndroidChart is not served here.
package x4;

import java.util.ArrayList;
import java.util.Collections;

public class r_2 extends j_2<b5.h_2> {
    public r_2(b5.h_2 dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }
}
