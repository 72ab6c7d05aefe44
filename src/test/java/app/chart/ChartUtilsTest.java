/*
 * Exercises the ChartUtils styling helpers on real chart objects and checks both the colours set
 * on data sets and that those colours reach the pixels of a saved chart image. Native graphics
 * mode lets the chart render for real, so saveAndReadColors can lay a chart out at a fixed size,
 * have saveChart write a PNG into the public DCIM directory, decode that PNG and collect every
 * pixel. A second test checks that the chart spacing depends on orientation.
 */
package app.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Palette shared with ChartUtils; the assertions expect its first four entries on specific
     * line, circle, hole and bar colours.
     */
    private static final int[] COLORS = ChartUtils.CHART_COLORS;

    /** Lays the chart out, saves it as ChartUtils does and returns the colours of the saved image. */
    private static ArrayList<Integer> saveAndReadColors(Chart chart) throws Exception {
        // Exact 480 by 320 measure and layout give the chart a non-zero size; an unlaid-out view
        // has nothing to draw into.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 320);
        ChartUtils.saveChart(chart, "Heart Rate");
        // The directory must hold exactly this one file, so the check depends on DCIM being empty
        // before the save.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        // Name is the title, a space, one to three digits and .png.
        assertTrue(saved[0].getName().matches("Heart Rate \\d{1,3}\\.png"));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Deleting the file keeps the one-file check valid for the next save.
        assertTrue(saved[0].delete());
        ArrayList<Integer> colors = new ArrayList<>();
        // Collects each pixel colour column by column; duplicates are kept because only membership
        // is checked.
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                colors.add(image.getPixel(x, y));
            }
        }
        return colors;
    }

    @Test
    public void dataSetsCarryTheirColoursIntoTheSavedChart() throws Exception {
        ArrayList<Entry> points = new ArrayList<>(Arrays.asList(new Entry(0, 64), new Entry(1, 88), new Entry(2, 72)));
        LineDataSet line = ChartUtils.styleLineDataSet(context, new LineDataSet(points, "Heart Rate"), COLORS);
        // styleLineDataSet puts the first palette colour on line and fill, the second on circles
        // and the third on circle holes.
        assertEquals(COLORS[0], line.getColor());
        assertEquals(COLORS[0], line.getFillColor());
        assertEquals(COLORS[1], line.getCircleColor());
        assertEquals(COLORS[2], line.getCircleHoleColor());
        LineChart lineChart = new LineChart(context, null);
        lineChart.setData(new LineData(new ArrayList<ILineDataSet>(Arrays.asList(line))));
        ChartUtils.styleLineChart(lineChart);
        ChartUtils.styleXAxis(lineChart);
        ChartUtils.styleYAxis(lineChart);
        ChartUtils.styleLegend(lineChart);
        // Line and circle colours must both appear among the rendered pixels, proving the styling
        // survives drawing; the hole colour isn't checked.
        assertTrue(saveAndReadColors(lineChart).containsAll(Arrays.asList(COLORS[0], COLORS[1])));

        // styleDataSet applies the single given colour to the whole bar set.
        BarDataSet bars = ChartUtils.styleDataSet(context, new BarDataSet(Arrays.asList(new BarEntry(0, 70)), "Average"), COLORS[3]);
        assertEquals(COLORS[3], bars.getColor());

        PieDataSet pie = ChartUtils.createPieDataSet(context, new ArrayList<>(Arrays.asList(new PieEntry(62, "Resting"), new PieEntry(110, "Active"))), COLORS);
        // createPieDataSet gives slices palette colours by index, so slice 1 gets COLORS[1].
        assertEquals(COLORS[1], pie.getColor(1));
    }

    @Test
    public void onlyLandscapeWidensTheVisibleRange() {
        // The copy of the current configuration means only orientation differs between the two
        // contexts.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape gives a spacing of 20 and an undefined orientation gives 10.
        assertEquals(20, ChartUtils.getChartSpacing(context.createConfigurationContext(config)));
        config.orientation = Configuration.ORIENTATION_UNDEFINED;
        assertEquals(10, ChartUtils.getChartSpacing(context.createConfigurationContext(config)));
    }
}
