// Stand-in for MPAndroidChart's ChartData (x4.j_2 in the app's build); MPAndroidChart is not served here.
package x4;

import java.util.ArrayList;
import java.util.List;

public abstract class j_2<T> {
    private final List<T> dataSets;

    protected j_2(List<T> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    /** setValueFormatter: for every data set */
    public void t(y4.f_2 formatter) {
        for (T set : dataSets) {
            ((f_2) set).setValueFormatter(formatter);
        }
    }

    public List<T> getDataSets() {
        return dataSets;
    }
}
