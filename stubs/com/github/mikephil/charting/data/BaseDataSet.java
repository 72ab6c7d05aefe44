// Stand-in for MPAndroidChart's BaseDataSet; MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import com.github.mikephil.charting.formatter.IValueFormatter;

public abstract class BaseDataSet {
    private final List<? extends Entry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    /** In dp. */
    private float valueTextSize = 17f;
    private Typeface valueTypeface;
    private IValueFormatter valueFormatter;

    protected BaseDataSet(List<? extends Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    /** This one colour for every entry. */
    public void setColor(int color) {
        colors = new int[]{color};
    }

    /** The entries take the colours in turn. */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /**
     * Ignored here; MPAndroidChart toggles highlighting for this set's entries.
     */
    public void setHighlightEnabled(boolean enabled) {
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        // A null formatter clears it here, so values fall back to one decimal; MPAndroidChart
        // ignores null and keeps the formatter already set.
        valueFormatter = formatter;
    }

    public List<? extends Entry> getEntries() {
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
    public String getFormattedValue(Entry entry, int dataSetIndex) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(entry.getY(), entry, dataSetIndex, null);
        }
        return String.format("%.1f", entry.getY());
    }
}
