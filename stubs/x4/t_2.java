// Stand-in for MPAndroidChart's PieEntry (x4.t_2 in the app's build); MPAndroidChart is not served here.
package x4;

public class t_2 extends m_2 {
    private final String label;

    public t_2(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
