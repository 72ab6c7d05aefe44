// Stand-in for MPAndroidChart's ViewPortHandler, a type only here; MPAndroidChart is not served here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
