package chart;

import java.util.ArrayList;

/**
 * One line of a LineGraph: its points in drawing order and how it is drawn. LineGraph reads the
 * points and the y range itself on every redraw.
 */
public class GraphDataSet {
    /**
     * getPoints returns this list itself, not a copy, so changes made through it show on the next
     * redraw.
     */
    private final ArrayList<GraphPoint> points = new ArrayList<>();
    private int color;
    private boolean drawPoints = true;

    public void addPoint(GraphPoint point) {
        points.add(point);
    }

    public void removeFirstPoint() {
        // On an empty set this does nothing instead of throwing.
        if (!points.isEmpty()) {
            points.remove(0);
        }
    }

    public ArrayList<GraphPoint> getPoints() {
        return points;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to size() - 1.
     */
    public GraphPoint getPoint(int index) {
        return points.get(index);
    }

    public int size() {
        return points.size();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Without point markers the line gets no circle at its last point either.
     */
    public void setDrawPoints(boolean drawPoints) {
        this.drawPoints = drawPoints;
    }

    /**
     * The end circle follows the same flag as the point markers; there is no separate setting.
     */
    public boolean isEndCircleEnabled() {
        return drawPoints;
    }

    /**
     * LineGraph draws every line without values, straight and unfilled, so these three settings
     * are not kept.
     */
    public void setDrawValues(boolean drawValues) {
    }

    public void setSmooth(boolean smooth) {
    }

    public void setFilled(boolean filled) {
    }

    /**
     * LineGraph takes the range from the points on each redraw unless a range was fixed, so there
     * are no bounds to keep here.
     */
    public void updateBounds() {
    }

    /**
     * Nothing marks a single point of a live series, so no point is highlighted.
     */
    public boolean hasHighlight() {
        return false;
    }

    /**
     * Always null, matching hasHighlight, which always returns false.
     */
    public GraphPoint getHighlightPoint() {
        return null;
    }

    public boolean isAllHighlighted() {
        return false;
    }
}
