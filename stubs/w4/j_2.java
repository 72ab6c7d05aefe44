// Stand-in for MPAndroidChart's YAxis (w4.j_2 in the app's build); MPAndroidChart is not served here.
package w4;

public class j_2 extends a_2 {

    /** setDrawZeroLine */
    public void J(boolean enabled) {
    }
}
