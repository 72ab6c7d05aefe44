// Stand-in for MPAndroidChart's Highlight, a type only here; MPAndroidChart is not served here.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
