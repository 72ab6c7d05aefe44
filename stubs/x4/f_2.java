// Stand-in for MPAndroidChart's BaseDataSet (x4.f_2 in the app's build); MPAndroidChart is not served here.
package x4;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public abstract class f_2 {
    private final List<? extends m_2> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    /** In dp. */
    private float valueTextSize = 17f;
    private Typeface valueTypeface;
    private y4.f_2 valueFormatter;

    protected f_2(List<? extends m_2> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<m_2>();
        this.label = label;
    }

    /** setColor: this one colour for every entry */
    public void B0(int color) {
        colors = new int[]{color};
    }

    /** setColors: the entries take the colours in turn */
    public void C0(int... colors) {
        this.colors = colors;
    }

    /** setDrawValues */
    public void D0(boolean enabled) {
        drawValues = enabled;
    }

    /** setHighlightEnabled */
    public void E0(boolean enabled) {
    }

    /** setValueTextColor */
    public void F0(int color) {
        valueTextColor = color;
    }

    /** setValueTextSize, in dp */
    public void G0(float size) {
        valueTextSize = size;
    }

    /** setValueTypeface */
    public void H0(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void setValueFormatter(y4.f_2 formatter) {
        valueFormatter = formatter;
    }

    public List<? extends m_2> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return colors[0];
    }

    /** The colour of the entry at this index. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    /** The text shown for an entry's value: the formatter's, or the value with one decimal. */
    public String getFormattedValue(m_2 entry, int dataSetIndex) {
        if (valueFormatter != null) {
            return valueFormatter.a(entry.getY(), entry, dataSetIndex, null);
        }
        return String.format("%.1f", entry.getY());
    }
}
