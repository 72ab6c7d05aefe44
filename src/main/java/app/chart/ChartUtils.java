/*
 * Applies one shared look to MPAndroidChart charts, data sets, legends and axes, and saves a chart
 * as an image. The three data set methods (styleDataSet, styleLineDataSet and createPieDataSet)
 * store the caller's context in a static weak reference. The chart, legend, axis and save methods
 * read that context back from there. So one data set method must run before any of them, and each
 * later data set call replaces the context they use.
 */
package app.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.obdeto.heartratemonitor.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import app.ui.util.ThemeColors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class ChartUtils {

    /**
     * Four colours, parsed once when the class is loaded and shared by all callers.
     */
    public static final int CHART_COLORS[] = {
            Color.parseColor("#ff6969"), Color.parseColor("#f1c40f"),
            Color.parseColor("#208d4e"), Color.parseColor("#2980b9")
    };

    /**
     * Written by the data set methods and read by the other styling methods. Being a weak
     * reference, it does not stop the context from being garbage collected, and get() returns null
     * once that happens.
     */
    @SuppressLint("StaticFieldLeak")
    private static WeakReference<Context> contextRef;

    /**
     * Grows the chart's values upward along Y over 1000 ms.
     */
    public static synchronized void animateChart(Chart chart){
        chart.animateY(1000);
    }

    public static int getChartSpacing(Context context) {
        int spacing;
        // Landscape gives 20, and any other orientation, undefined included, gives 10. The styling
        // methods use this as the widest visible x range, so a landscape screen shows up to 20 x
        // units before scrolling.
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation != Configuration.ORIENTATION_LANDSCAPE){
            spacing = 10;
        } else{
            spacing = 20;
        }
        return spacing;
    }

    public static BarChart styleBarChart(BarChart chart) {
        Description desc = new Description();
        desc.setText("");

        // Lets the user zoom between one x unit and the orientation spacing. This reads
        // contextRef, so a data set method must have run first.
        chart.setVisibleXRange(1f, getChartSpacing(contextRef.get()));
        chart.setPinchZoom(true);
        chart.setDoubleTapToZoomEnabled(true);
        // Zooming and pinching act on x only, and the y scale stays fixed.
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(true);

        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);

        chart.setDescription(desc);
        // An empty no-data text leaves the chart blank instead of showing the library's default
        // message.
        chart.setNoDataText("");

        chart.setLogEnabled(false);
        chart.setDrawBarShadow(false);
        // Values would sit above their bars, but styleDataSet turns value drawing off for bar
        // sets.
        chart.setDrawValueAboveBar(true);

        return chart;
    }

    public static LineChart styleLineChart(LineChart chart) {
        Description desc = new Description();
        desc.setText("");

        // Uses the same orientation-based zoom limits as bar charts, and needs contextRef set in
        // the same way.
        chart.setVisibleXRange(1f, getChartSpacing(contextRef.get()));
        chart.setPinchZoom(true);
        chart.setDoubleTapToZoomEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(true);

        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);

        chart.setDescription(desc);
        chart.setNoDataText("");

        chart.setLogEnabled(false);
        return chart;
    }

    public static PieChart stylePieChart(PieChart chart){
        // Comes from the last data set call, and supplies the hole colour, centre text colour and
        // typeface.
        Context context = contextRef.get();

        Description desc = new Description();
        desc.setText("");

        chart.setUsePercentValues(false);
        chart.setDescription(desc);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(ThemeColors.resolveColorResource(context, R.color.transparent));
        // The hole radius is a percentage of the pie radius, so 58 leaves a ring 42 percent of the
        // radius thick.
        chart.setHoleRadius(58f);
        chart.setRotationEnabled(false);
        chart.setDragDecelerationEnabled(false);
        // Taps do not highlight slices, and slice labels are not drawn on the pie.
        chart.setHighlightPerTapEnabled(false);
        chart.setDrawEntryLabels(false);
        chart.setLogEnabled(false);

        chart.setCenterTextColor(ThemeColors.getPrimaryTextColor(context));
        chart.setCenterTextTypeface(ThemeColors.getLightTypeface(context));
        chart.setDrawCenterText(true);
        chart.setCenterTextSize(12f);

        return chart;
    }

    public static BarDataSet styleDataSet(final Context context, BarDataSet dSet, int color){
        // Replaces the shared context for all later chart, legend, axis and save calls.
        contextRef = new WeakReference<>(context);
        Context contextLocal = contextRef.get();
        dSet.setColor(color);
        // Values stay hidden and highlighting is off, so bars show no text and do not react to
        // taps.
        dSet.setDrawValues(false);
        dSet.setValueTextSize(10f);
        dSet.setValueTypeface(ThemeColors.getBoldTypeface(contextLocal));
        dSet.setValueTextColor(ThemeColors.getPrimaryTextColor(contextLocal));
        dSet.setHighlightEnabled(false);

        return dSet;
    }

    public static LineDataSet styleLineDataSet(final Context context, LineDataSet dSet, int[] colors ){
        contextRef = new WeakReference<>(context);
        Context contextLocal = contextRef.get();
        // colors needs at least three entries: index 0 for the line and fill, 1 for the circle
        // outline and 2 for the circle hole. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        int color = colors[0];

        dSet.setLineWidth(2f);
        dSet.setColor(color);
        dSet.setDrawValues(false);
        dSet.setDrawCircles(true);
        dSet.setCircleRadius(6f);
        dSet.setDrawCircleHole(true);
        dSet.setValueTextSize(10f);
        dSet.setValueTypeface(ThemeColors.getBoldTypeface(contextLocal));
        dSet.setValueTextColor(ThemeColors.getPrimaryTextColor(contextLocal));
        dSet.setDrawFilled(true);
        dSet.setFillColor(colors[0]);
        dSet.setCircleHoleColor(colors[2]);
        dSet.setCircleColor(colors[1]);
        // Highlighting stays on, so a tapped point is still selected. The highlight colour is a
        // transparent resource and the horizontal indicator is off, so no highlight lines are
        // visible.
        dSet.setHighlightEnabled(true);
        dSet.setHighLightColor(ThemeColors.resolveColorResource(contextLocal, R.color.transparent));
        dSet.setDrawHorizontalHighlightIndicator(false);

        return dSet;
    }

    public static PieDataSet createPieDataSet(Context context, ArrayList<PieEntry> yValues, int[] colors){
        contextRef = new WeakReference<>(context);
        Context contextLocal = contextRef.get();
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setDrawValues(true);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueTextSize(12f);
        pieDataSet.setValueTextColor(ThemeColors.getSecondaryTextColor(contextLocal));
        pieDataSet.setValueTypeface(ThemeColors.getBoldTypeface(contextLocal));
        // Colours are applied per entry and cycle. With 3 colours and 5 slices, the fourth slice
        // reuses the first colour and the fifth reuses the second.
        pieDataSet.setColors(colors);

        return pieDataSet;
    }

    public static void styleLegend(Chart chart){
        Context context = contextRef.get();
        Legend legend = chart.getLegend();
        // CombinedChart is neither a LineChart nor a BarChart, so it gets the circle form here but
        // still gets the bottom-left placement below.
        if (chart instanceof LineChart)
            legend.setForm(Legend.LegendForm.LINE);
        else if (chart instanceof BarChart)
            legend.setForm(Legend.LegendForm.SQUARE);
        else
            legend.setForm(Legend.LegendForm.CIRCLE);
        // The legend is drawn outside the plot area, and word wrap lets a long horizontal legend
        // continue on a new line.
        legend.setEnabled(true);
        legend.setDrawInside(false);
        legend.setFormSize(12f);
        legend.setFormToTextSpace(4f);
        legend.setTextSize(12f);
        legend.setTextColor(ThemeColors.getPrimaryTextColor(context));
        legend.setXEntrySpace(16f);
        legend.setYEntrySpace(8f);
        legend.setWordWrapEnabled(true);
        legend.setTypeface(ThemeColors.getLightTypeface(context));

        // Line, bar and combined charts put a horizontal legend at bottom left. All other charts put a
        // vertical one at center right.
        if (chart instanceof LineChart || chart instanceof BarChart || chart instanceof CombinedChart) {
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        } else {
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        }
    }

    /**
     * Same styling as styleLegend, but always with circle forms. It leaves alignment and
     * orientation alone, so the legend keeps whatever position it already had.
     */
    public static void styleCircleLegend(Chart chart){
        Context context = contextRef.get();
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setEnabled(true);
        legend.setDrawInside(false);
        legend.setFormSize(12f);
        legend.setFormToTextSpace(4f);
        legend.setTextSize(12f);
        legend.setTextColor(ThemeColors.getPrimaryTextColor(context));
        legend.setXEntrySpace(16f);
        legend.setYEntrySpace(8f);
        legend.setWordWrapEnabled(true);
        legend.setTypeface(ThemeColors.getLightTypeface(context));

    }

    public static void styleXAxis(Chart chart){
        Context context = contextRef.get();
        // Labels go along the bottom, with an axis line of width 2 and no vertical grid lines.
        XAxis x = chart.getXAxis();
        x.setDrawAxisLine(true);
        x.setAxisLineWidth(2f);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawLabels(true);
        x.setDrawGridLines(false);
        x.setTypeface(ThemeColors.getLightTypeface(context));
        x.setTextColor(ThemeColors.getIconColor(context));
    }

    public static void styleYAxis(Chart chart){
        Context context = contextRef.get();
        BarLineChartBase barLineChart;
        // Only line and bar charts are styled here. Any other chart type, CombinedChart included,
        // returns without changes.
        if (chart instanceof LineChart)
            barLineChart = (LineChart)chart;
        else if (chart instanceof BarChart)
            barLineChart = (BarChart)chart;
        else
            return;

        AxisBase yRight = barLineChart.getAxisRight();
        YAxis yLeft = barLineChart.getAxisLeft();

        // The right axis is hidden completely, so only the left axis shows labels.
        yRight.removeAllLimitLines();
        yRight.setDrawGridLines(false);
        yRight.setDrawAxisLine(false);
        yRight.setDrawLabels(false);

        // Any limit lines already on the left axis are removed, so limit lines must be added after
        // this call.
        yLeft.removeAllLimitLines();
        yLeft.setDrawGridLines(false);
        yLeft.setAxisLineWidth(2f);
        yLeft.setDrawZeroLine(false);
        yLeft.setTypeface(ThemeColors.getLightTypeface(context));
        yLeft.setTextColor(ThemeColors.getAxisTextColor(context));
    }

    public static void saveChart(Chart chart, String type){
        Context context = contextRef.get();
        // The title is the type plus a random number from 0 to 999, for example "Weekly 427" when
        // type is "Weekly". The subfolder is empty and the description is the app name. A quality
        // of 100 has no effect on lossless PNG output.
        chart.saveToGallery(
                type + " " + (new Random()).nextInt(1000),
                "",
                context.getString(R.string.app_name),
                Bitmap.CompressFormat.PNG,
                100
        );
    }
}
