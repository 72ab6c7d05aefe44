package chart;

import android.graphics.Path;
import android.graphics.Region;

/**
 * A point of a pulse graph; lists of points are stored as JSON with Gson. The path is drawing
 * state of the graph view and is not stored.
 */
public class GraphPoint {
    private float x;
    private float y;
    /**
     * Gson skips transient fields, so a point read back from JSON has a null path until the graph
     * sets one.
     */
    private transient Path path;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Nothing hit-tests the point's touch region, so it is not kept.
     */
    public void setRegion(Region region) {
    }
}
