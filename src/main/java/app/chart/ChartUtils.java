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

import w4.i_2;
import w4.j_2;

import x4.o_2;
import x4.s_2;
import x4.t_2;

public class ChartUtils {

    public static final int CHART_COLORS[] = {
            Color.parseColor("#ff6969"), Color.parseColor("#f1c40f"),
            Color.parseColor("#208d4e"), Color.parseColor("#2980b9")
    };

    @SuppressLint("StaticFieldLeak")
    private static WeakReference<Context> contextRef;

    /**
     * Every chart animates for the same 1000 value.
     */
    public static synchronized void animateChart(Chart chart){
        chart.g(1000);
    }

    /**
     * Landscape gives 20 and any other orientation, undefined included, gives 10.
     */
    public static int getChartSpacing(Context context) {
        int spacing;
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation != Configuration.ORIENTATION_LANDSCAPE){
            spacing = 10;
        } else{
            spacing = 20;
        }
        return spacing;
    }

    public static BarChart styleBarChart(BarChart chart) {
        w4.c_2 desc = new w4.c_2();
        desc.n("");

        // contextRef is set only by the data set builders below, so one of them must run before
        // any style method or get() here throws a NullPointerException. The reference is weak, so
        // a collected context also gives null.
        chart.S(1f, getChartSpacing(contextRef.get()));
        chart.setPinchZoom(true);
        chart.setDoubleTapToZoomEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(true);

        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);

        chart.setDescription(desc);
        chart.setNoDataText("");

        chart.setLogEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        return chart;
    }

    public static LineChart styleLineChart(LineChart chart) {
        w4.c_2 desc = new w4.c_2();
        desc.n("");

        // Like styleBarChart, this needs contextRef set by an earlier data set call.
        chart.S(1f, getChartSpacing(contextRef.get()));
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
        // The hole and center text colours depend on this context, so it must still be alive.
        Context context = contextRef.get();

        w4.c_2 desc = new w4.c_2();
        desc.n("");

        chart.setUsePercentValues(false);
        chart.setDescription(desc);
        chart.setDrawHoleEnabled(true);
        // The hole is drawn but filled with the transparent colour, so the center text sits over
        // the chart background.
        chart.setHoleColor(ThemeColors.resolveColorResource(context, R.color.transparent));
        chart.setHoleRadius(58f);
        chart.setRotationEnabled(false);
        chart.setDragDecelerationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setDrawEntryLabels(false);
        chart.setLogEnabled(false);

        chart.setCenterTextColor(ThemeColors.getPrimaryTextColor(context));
        chart.setCenterTextTypeface(ThemeColors.getLightTypeface(context));
        chart.setDrawCenterText(true);
        chart.setCenterTextSize(12f);

        return chart;
    }

    public static x4.b_2 styleDataSet(final Context context, x4.b_2 dSet, int color){
        // Each data set builder replaces the shared context. Later style calls use whichever
        // context was passed most recently, not one tied to their own chart.
        contextRef = new WeakReference<>(context);
        Context contextLocal = contextRef.get();
        dSet.B0(color);
        dSet.D0(false);
        dSet.G0(10f);
        dSet.H0(ThemeColors.getBoldTypeface(contextLocal));
        dSet.F0(ThemeColors.getPrimaryTextColor(contextLocal));
        dSet.E0(false);

        return dSet;
    }

    /**
     * colors needs at least three entries, since indexes 0, 1 and 2 are read. An empty or shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static o_2 styleLineDataSet(final Context context, o_2 dSet, int[] colors ){
        contextRef = new WeakReference<>(context);
        Context contextLocal = contextRef.get();
        int color = colors[0];

        dSet.S0(2f);
        dSet.B0(color);
        dSet.D0(false);
        dSet.Y0(true);
        dSet.W0(6f);
        dSet.X0(true);
        dSet.G0(10f);
        dSet.H0(ThemeColors.getBoldTypeface(contextLocal));
        dSet.F0(ThemeColors.getPrimaryTextColor(contextLocal));
        dSet.Q0(true);
        dSet.R0(colors[0]);
        dSet.V0(colors[2]);
        dSet.U0(colors[1]);
        dSet.E0(true);
        dSet.O0(ThemeColors.resolveColorResource(contextLocal, R.color.transparent));
        dSet.P0(false);

        return dSet;
    }

    /**
     * A pie data set gets the secondary text colour, while bar and line sets get the primary one.
     */
    public static s_2 createPieDataSet(Context context, ArrayList<t_2> yValues, int[] colors){
        contextRef = new WeakReference<>(context);
        Context contextLocal = contextRef.get();
        s_2 pieDataSet = new s_2(yValues, "");
        pieDataSet.D0(true);
        pieDataSet.E0(false);
        pieDataSet.G0(12f);
        pieDataSet.F0(ThemeColors.getSecondaryTextColor(contextLocal));
        pieDataSet.H0(ThemeColors.getBoldTypeface(contextLocal));
        pieDataSet.C0(colors);

        return pieDataSet;
    }

    public static void styleLegend(Chart chart){
        Context context = contextRef.get();
        w4.e_2 legend = chart.getLegend();
        // The legend shape follows the chart type, and any chart that is not a line or bar chart
        // gets circles.
        if (chart instanceof LineChart)
            legend.J(w4.e_2.c_2.LINE);
        else if (chart instanceof BarChart)
            legend.J(w4.e_2.c_2.SQUARE);
        else
            legend.J(w4.e_2.c_2.CIRCLE);
        legend.g(true);
        legend.H(false);
        legend.K(12f);
        legend.L(4f);
        legend.i(12f);
        legend.h(ThemeColors.getPrimaryTextColor(context));
        legend.Q(16f);
        legend.R(8f);
        legend.P(true);
        legend.j(ThemeColors.getLightTypeface(context));

        // Line, bar and c_2 charts put a horizontal legend at bottom left. All other charts put a
        // vertical one at center right.
        if (chart instanceof LineChart || chart instanceof BarChart || chart instanceof com.github.mikephil.charting.charts.c_2) {
            legend.O(w4.e_2.g_2.BOTTOM);
            legend.M(w4.e_2.d_2.LEFT);
            legend.N(w4.e_2.e_3.HORIZONTAL);
        } else {
            legend.O(w4.e_2.g_2.CENTER);
            legend.M(w4.e_2.d_2.RIGHT);
            legend.N(w4.e_2.e_3.VERTICAL);
        }
    }

    /**
     * Unlike styleLegend, this forces circles and leaves position and orientation as they were.
     */
    public static void styleCircleLegend(Chart chart){
        Context context = contextRef.get();
        w4.e_2 legend = chart.getLegend();
        legend.J(w4.e_2.c_2.CIRCLE);
        legend.g(true);
        legend.H(false);
        legend.K(12f);
        legend.L(4f);
        legend.i(12f);
        legend.h(ThemeColors.getPrimaryTextColor(context));
        legend.Q(16f);
        legend.R(8f);
        legend.P(true);
        legend.j(ThemeColors.getLightTypeface(context));

    }

    public static void styleXAxis(Chart chart){
        Context context = contextRef.get();
        i_2 x = chart.getXAxis();
        x.G(true);
        x.F(2f);
        x.Q(i_2.a_2.BOTTOM);
        x.I(true);
        x.H(false);
        x.j(ThemeColors.getLightTypeface(context));
        x.h(ThemeColors.getIconColor(context));
    }

    /**
     * Only line and bar charts have left and right axes, so other charts are left unchanged.
     */
    public static void styleYAxis(Chart chart){
        Context context = contextRef.get();
        BarLineChartBase chart_local;
        if (chart instanceof LineChart)
            chart_local = (LineChart)chart;
        else if (chart instanceof BarChart)
            chart_local = (BarChart)chart;
        else
            return;

        w4.a_2 yRight = chart_local.getAxisRight();
        j_2 yLeft = chart_local.getAxisLeft();

        // The right axis is hidden completely and only the left axis shows values.
        yRight.E();
        yRight.H(false);
        yRight.G(false);
        yRight.I(false);

        yLeft.E();
        yLeft.H(false);
        yLeft.F(2f);
        yLeft.J(false);
        yLeft.j(ThemeColors.getLightTypeface(context));
        yLeft.h(ThemeColors.getAxisTextColor(context));
    }

    /**
     * The file name adds a random number from 0 to 999, for example "Heart Rate 417", so names can
     * repeat and may overwrite an earlier image.
     */
    public static void saveChart(Chart chart, String type){
        Context context = contextRef.get();
        chart.saveToGallery(
                type + " " + (new Random()).nextInt(1000),
                "",
                context.getString(R.string.app_name),
                Bitmap.CompressFormat.PNG,
                100
        );
    }
}
