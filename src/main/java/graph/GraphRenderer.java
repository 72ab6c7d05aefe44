package graph;

import java.util.ArrayList;
import java.util.List;

import app.BaseActivity;
import app.ui.util.ThemeColors;
import chart.GraphDataSet;
import chart.GraphPoint;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.graph.LineGraph;
import model.HeartRateRecord;

/**
 * Draws a pulse graph into the screen's graph view (R.id.graph).
 */
public final class GraphRenderer {
    /** One beat of a made-up pulse wave, drawn for users without the graph. */
    private static final float[] SAMPLE_BEAT = {0, 40, 120, 60, -30, -10, 20, 0, -5, 0};

    /**
     * No instances; all drawing goes through the static methods.
     */
    private GraphRenderer() {
    }

    /** Draws the record's own pulse points. */
    public static void render(BaseActivity activity, HeartRateRecord record) {
        // The record's graph points must not be null, because draw iterates over them.
        draw(activity, record.getGraphPoints());
    }

    /** Draws a sample pulse of a few beats. */
    public static void renderSample(BaseActivity activity) {
        List<GraphPoint> sample = new ArrayList<>();
        // Draws four copies of the beat: x runs from 0 to 39, one unit per sample, and y repeats
        // every ten points.
        for (int i = 0; i < SAMPLE_BEAT.length * 4; i++) {
            GraphPoint point = new GraphPoint();
            point.setX(i);
            point.setY(SAMPLE_BEAT[i % SAMPLE_BEAT.length]);
            sample.add(point);
        }
        draw(activity, sample);
    }

    private static void draw(BaseActivity activity, List<GraphPoint> points) {
        // The activity's layout must contain R.id.graph.
        LineGraph graph = activity.findViewById(R.id.graph);
        GraphDataSet line = new GraphDataSet();
        for (GraphPoint point : points) {
            line.addPoint(point);
        }
        line.setColor(ThemeColors.getPrimaryColor(activity));
        line.setDrawPoints(false);
        // Replaces any line already on the graph. Only this data set is shown, in the primary
        // colour and without point markers.
        graph.clearLines();
        graph.addLine(line);
        graph.requestRedraw();
    }
}
