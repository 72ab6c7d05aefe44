package com.obdeto.heartratemonitor.graph;

import chart.GraphDataSet;
import chart.GraphPoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import app.ui.util.ThemeColors;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class LineGraph extends View {
    private OnPointClickListener pointClickListener;
    private String avgLabel = "avg";
    private DashPathEffect dashEffect = null;
    private String dateString = "";
    private boolean valueLabelHidden = false;    // Whether or not to hide the avg. line and its value label
    /**
     * -1 turns off both the grid and the average line in onDraw. -200 still draws them, but
     * switches the grid to white.
     */
    private float referenceValue = -1;            // The y-value of the average line
    private boolean highlightRed = false;
    private NumberFormat valueFormat = new DecimalFormat("#0.0");
    /**
     * -1 and 0 disable the band above this value. 7 also draws extra bands at the levels 9 and 10.
     */
    private int idealValue = -1;
    /**
     * -1 labels the highlighted point with its value and maxLabel. Any other value labels it with
     * dateString instead, and it also picks which point of the all-highlighted lines gets shaded.
     */
    private int highlightIndex = -1;
    /**
     * When true, getMinY and getMaxY return rangeMinY and rangeMaxY as stored instead of scanning
     * the points.
     */
    private boolean manualRange = false;
    /**
     * Index into lines of the data set that gets hatching underneath it; -1 hatches none.
     */
    private int lineToFill = -1;
    private ArrayList<GraphDataSet> lines = new ArrayList<GraphDataSet>();
    private String maxLabel = "max";
    private float cachedMaxX = 0;
    /**
     * Also overwritten by getMaxY whenever the range is not manual.
     */
    private float rangeMaxY = 0;
    /**
     * Threshold for the red fill: points with Y below it get shaded up to its level. At the
     * default of -1, only points below -1 are shaded.
     */
    private float minValue = -1;
    private float cachedMinX = 0;
    private float rangeMinY = 0;
    Paint paint = new Paint();
    private Bitmap cachedBitmap;
    /**
     * Multiplier for gaps, stroke widths, text sizes and radii. setScaledSize also builds
     * dashEffect, and without that call onDraw skips the grid and the average line.
     */
    private float scale = 1f;
    /**
     * Forces onDraw to rebuild the cached bitmap even though one exists.
     */
    private boolean redrawPending = false;
    private String title = "";
    private boolean drawCircleAtEnd = true;

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLine(GraphDataSet l) {
        lines.add(l);
    }

    /**
     * Each data set's point list is cleared before the set is removed, so anyone still holding
     * that list sees it empty afterwards.
     */
    public void clearLines() {
        while (lines.size() > 0) {
            lines.get(0).getPoints().clear();
            lines.remove(0);
        }
    }

    /**
     * Returns getMinY and getMaxY to scanning the points on the next call.
     */
    public void clearManualRange() {
        manualRange = false;
    }

    public void hideValueLabel() {
        valueLabelHidden = true;
    }

    /**
     * Fixes both Y bounds; they hold until clearManualRange.
     */
    public void setYRange(float min, float max) {
        rangeMinY = min;
        rangeMaxY = max;
        manualRange = true;
    }

    /**
     * postInvalidate lets this be called off the UI thread. The flag makes the next onDraw rebuild
     * the bitmap instead of reusing it.
     */
    public void requestRedraw() {
        redrawPending = true;
        postInvalidate();
    }

    public int getLineToFill() {
        return lineToFill;
    }

    public ArrayList<GraphDataSet> getLines() {
        return lines;
    }

    public float getMaxX() {
        cachedMaxX = lines.get(0).getPoint(lines.get(0).size() - 1).getX();
        return cachedMaxX;
    }

    /**
     * Scans every point of every line, then raises the top to 1.4 × the ideal value as onDraw
     * does. Line 0 must hold at least one point.
     */
    public float getMaxY() {
        if (manualRange)
            return rangeMaxY;

        rangeMaxY = lines.get(0).getPoint(0).getY();
        for (GraphDataSet l : lines) {
            for (GraphPoint p : l.getPoints()) {
                if (p.getY() > rangeMaxY)
                    rangeMaxY = p.getY();
            }
        }
        // For example, with a data maximum of 100 and an ideal of 80: 100 / 1.4 ≈ 71.4 < 80, so
        // the top becomes 112. That keeps the ideal value at or below about 71% of the range,
        // measured from zero.
        if (idealValue != -1 && idealValue != 0 && rangeMaxY / 1.4 < idealValue)
            rangeMaxY = idealValue * 1.4f;
        return rangeMaxY;
    }

    public float getMinX() {
        cachedMinX = lines.get(0).getPoint(0).getX();
        return cachedMinX;
    }

    public float getMinY() {
        if (manualRange)
            return rangeMinY;

        float ret = lines.get(0).getPoint(0).getY();
        for (GraphDataSet l : lines) {
            for (GraphPoint p : l.getPoints()) {
                if (p.getY() < ret)
                    ret = p.getY();
            }
        }
        rangeMinY = ret;
        return ret;
    }

    public int getSize() {
        return lines.size();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas c) {
        // After a rebuild, later draws only copy the cached bitmap. With no lines at all, it
        // returns before drawing anything.
        if (cachedBitmap == null || redrawPending) {
            if (lines.size() == 0)
                return;

            // Tries a 32-bit bitmap first. On OutOfMemoryError or IllegalArgumentException it
            // retries at ARGB_4444, and if that retry runs out of memory too, this frame draws
            // nothing.
            try {
                cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e1) {
                    return;
                }
            } catch (IllegalArgumentException e) {
                System.gc();
                try {
                    cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e1) {
                    return;
                }
            }
            Canvas canvas = new Canvas(cachedBitmap);
            Path fillPath;
            Path tempPath = new Path();

            // Margins are 10 px times scale, cut to a whole number; at scale 2.5 each gap is 25
            // px. The plot area is the view minus these gaps.
            float sideGap = (int) (10 * scale);
            float bottomGap = (int) (10 * scale);
            float topGap = (int) (10 * scale);
            float graphHeight = getHeight() - topGap - bottomGap;
            float graphWidth = getWidth() - sideGap * 2;


            // Shades the area from the top gap down to the ideal value's height. For example, with
            // min 50, max 112, ideal 80, view height 520, bottom gap 10 and graphHeight 500: y =
            // 510 − (30 / 62 × 500) ≈ 268.
            if (idealValue != -1 && idealValue != 0 && getMaxY() != 0) {
                if (rangeMaxY / 1.4 < idealValue)
                    rangeMaxY = idealValue * 1.4f;
                float maxRange = getMaxY();
                float minRange = getMinY();

                float sy = (getHeight() - bottomGap);
                float yv = (idealValue - minRange);
                float y = sy - (yv / (maxRange - minRange) * graphHeight);
                Rect rect = new Rect();
                rect.set((int) (sideGap), (int) (topGap), (int) (getWidth() - sideGap), (int) y);
                if (highlightRed) {
                    paint.setColor(Color.RED);
                    paint.setAlpha(30);
                } else {
                    paint.setColor(Color.GREEN);
                    paint.setAlpha(50);
                }
                if (lines.size() > 0 && lines.get(0).size() > 1)
                    canvas.drawRect(rect, paint);
                // For an ideal of 7, an opaque white rectangle paints over the band above level 9.
                // A red tint then covers everything above level 10. The shaded band is left only
                // between 7 and 9.
                if (idealValue == 7) {
                    paint.setColor(Color.WHITE);
                    paint.setAlpha(255);

                    y = (getHeight() - bottomGap) - ((9 - minRange) / (maxRange - minRange) * graphHeight);
                    rect.set((int) (sideGap), (int) (topGap), (int) (getWidth() - sideGap), (int) y);
                    canvas.drawRect(rect, paint);

                    paint.setColor(Color.RED);
                    paint.setAlpha(30);
                    y = (getHeight() - bottomGap) - ((10 - minRange) / (maxRange - minRange) * graphHeight);
                    rect.set((int) (sideGap), (int) (topGap), (int) (getWidth() - sideGap), (int) (y));
                    canvas.drawRect(rect, paint);
                }
            }
            // Clears the band colour and alpha so the hatch pass starts from default paint.
            paint.reset();

            int counter = 0;
            for (GraphDataSet l : lines) {
                float range = getMaxY();
                float min = getMinY();
                float rangeX = getMaxX();
                float minX = getMinX();

                // Spacing of the diagonal hatch lines
                int increment = (int) (20 * scale);

                if (counter == lineToFill) {
                    paint.setColor(Color.BLACK);
                    paint.setAlpha(30);

                    paint.setStrokeWidth(scale * 1.34f);
                    // Each line runs at 45° from (i, bottom) to (0, bottom − i), spaced increment
                    // apart, starting at i = 10. The loop runs while i < width + height, so the
                    // diagonals reach the far corner.
                    for (int i = 10; i - getWidth() < getHeight(); i += increment) {
                        float startX = i;
                        float startY = getHeight() - bottomGap;
                        float endX = 0;
                        float endY = getHeight() - bottomGap - i;
                        canvas.drawLine(startX, startY, endX, endY, paint);
                    }
                    paint.reset();
                    // In CLEAR mode every shape drawn erases pixels to transparent. Erasing from
                    // each segment up to y = 0 leaves the hatching only below the line, and it
                    // also erases any ideal band already drawn there.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                    Iterator it = l.getPoints().iterator();
                    int i = 0;
                    float lastX = 0, lastY = 0;
                    while (it.hasNext()) {
                        GraphPoint p = (GraphPoint) it.next();
                        // X and Y are first mapped to 0..1 within the ranges, then to pixels. With
                        // min 50 and max 112, a Y of 81 maps to 0.5, which lands halfway up
                        // graphHeight.
                        float y = (p.getY() - min) / (range - min);
                        float x = (p.getX() - minX) / (rangeX - minX);

                        if (i == 0) {
                            lastX = x * graphWidth + sideGap;
                            lastY = getHeight() - bottomGap - (y * graphHeight);
                            tempPath.moveTo(lastX, lastY);

                        } else {
                            float x1 = x * graphWidth + sideGap;
                            float y1 = getHeight() - bottomGap - (y * graphHeight);

                            tempPath.lineTo(x1, y1);

                            // clear the hatching above the line
                            fillPath = new Path();
                            fillPath.moveTo(lastX, lastY);
                            fillPath.lineTo(x1, y1);
                            fillPath.lineTo(x1, 0);
                            fillPath.lineTo(lastX, 0);
                            fillPath.close();
                            canvas.drawPath(fillPath, paint);

                            lastX = x1;
                            lastY = y1;
                        }
                        i++;
                    }

                    // Now do the outer surrounds
                    tempPath.reset();
                    tempPath.moveTo(0, getHeight() - bottomGap);
                    tempPath.lineTo(sideGap, getHeight() - bottomGap);    // Bottom left
                    tempPath.lineTo(sideGap, 0);    // Top left
                    tempPath.lineTo(0, 0);
                    tempPath.close();
                    canvas.drawPath(tempPath, paint);

                    tempPath.reset();
                    tempPath.moveTo(getWidth(), getHeight() - bottomGap);
                    tempPath.lineTo(getWidth() - sideGap, getHeight() - bottomGap);    // Bottom right
                    tempPath.lineTo(getWidth() - sideGap, 0);    // Top right
                    tempPath.lineTo(getWidth(), 0);
                    tempPath.close();
                    canvas.drawPath(tempPath, paint);
                }
                counter++;
            }
            paint.reset();
            paint.setColor(Color.BLACK);
            paint.setAlpha(50);
            paint.setAntiAlias(true);
            paint.setAlpha(255);



            // Plot the lines
            for (GraphDataSet l : lines) {
                float range = getMaxY();
                float min = getMinY();
                float rangeX = getMaxX();
                float minX = getMinX();
                paint.setColor(l.getColor());
                paint.setStrokeWidth((int) (4 * scale));
                Iterator<GraphPoint> it = l.getPoints().iterator();
                int i = 0;
                float lastX = 0, lastY = 0;
                float x1 = 0;
                fillPath = null;
                boolean fillingIn = false;
                float highestYValue = 0;
                while (it.hasNext()) {
                    GraphPoint p = it.next();
                    float y = (p.getY() - min) / (range - min);
                    float x = (p.getX() - minX) / (rangeX - minX);

                    if (i == 0) {
                        lastX = x * graphWidth + sideGap;
                        lastY = getHeight() - bottomGap - (y * graphHeight);

                        // Start a new fill path
                        if (p.getY() < minValue && !fillingIn) {
                            fillingIn = true;
                            fillPath = new Path();

                            highestYValue = getHeight() - bottomGap - ((minValue - min) / (range - min) * graphHeight);

                            if (l.getPoints().size() > 1 && l.getPoint(1).getY() > minValue) {
                                fillPath.moveTo(lastX, highestYValue);
                            } else {
                                fillPath.moveTo(lastX, highestYValue);
                                fillPath.lineTo(lastX, lastY);
                            }

                        }

                    } else {
                        x1 = x * graphWidth + sideGap;
                        float y1 = getHeight() - bottomGap - (y * graphHeight);
                        canvas.drawLine(lastX, lastY, x1, y1, paint);

                        if (p.getY() < minValue) {
                            if (!fillingIn) {
                                fillingIn = true;
                                fillPath = new Path();
                                highestYValue = (minValue - min) / (range - min) * graphHeight;
                                highestYValue = getHeight() - bottomGap - highestYValue;
                                highestYValue = Math.min(highestYValue, y1);
                                float x2;
                                // x2 is where the segment crosses the threshold, found by linear
                                // interpolation. With lastX 100, lastY 200, x1 140, y1 300 and a
                                // threshold at y 250: x2 = 50 × 40 / 100 + 100 = 120.
                                x2 = (highestYValue - lastY) * (x1 - lastX) / (y1 - lastY) + lastX;
                                fillPath.moveTo(x2, highestYValue);
                                fillPath.lineTo(x1, y1);
                            } else {
                                fillPath.lineTo(x1, y1);
                            }
                        } else {
                            // Climbing back above the threshold closes the shape at the crossing
                            // point, fills it in translucent red, and restores the line's colour
                            // for the next segment.
                            if (fillingIn) {
                                float x2;
                                x2 = (highestYValue - lastY) * (x1 - lastX) / (y1 - lastY) + lastX;

                                fillPath.lineTo(x2, highestYValue);
                                fillPath.close();
                                paint.setColor(Color.RED);
                                paint.setAlpha(30);
                                canvas.drawPath(fillPath, paint);

                                paint.setColor(l.getColor());
                                paint.setAlpha(255);
                            }
                            fillingIn = false;
                        }
                        lastX = x1;
                        lastY = y1;
                    }
                    i++;
                }

                // A line that ends below the threshold is closed straight up from its last point
                // to threshold level.
                if (fillingIn) {
                    fillPath.lineTo(x1, highestYValue);
                    fillPath.close();
                    paint.setColor(Color.RED);
                    paint.setAlpha(30);
                    canvas.drawPath(fillPath, paint);

                    paint.setColor(l.getColor());
                    paint.setAlpha(255);
                }
            }

            // Plot the labels and lines
            int highlightId = 0;

            for (GraphDataSet l : lines) {
                float range = getMaxY();
                float min = getMinY();
                float rangeX = getMaxX();
                float minXVal = getMinX();
                float x, y;

                paint.setColor(l.getColor());
                paint.setStrokeWidth(6);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(ThemeColors.getPrimaryColor(getContext()));
                paint.setFakeBoldText(true);
                paint.setTextSize((int) (40*scale));
                // The title is drawn centred at mid-height once per line, in the same place each
                // time.
                canvas.drawText(title, (int) (getWidth()/2 - (paint.measureText(title)/2)), getHeight()/2, paint);
                if (referenceValue != -1 && dashEffect != null) {
                    // Draw the separator lines
                    if (referenceValue == -200) {
                        paint.setColor(Color.WHITE);
                        paint.setAlpha(50);
                    } else {
                        paint.setColor(Color.BLACK);
                        paint.setAlpha(30);
                    }
                    paint.setStrokeWidth(scale * 1.34f);
                    // Six grid lines at i/7 of the plot height, i from 1 to 6. The range cancels
                    // out of yv, so their position does not depend on the data; with graphHeight
                    // 700 they fall every 100 px above the bottom gap.
                    for (int i = 1; i < 7; i++) {
                        float sy = (getHeight() - bottomGap);
                        float yv = ((float) i * (range - min) / 7);
                        float y1 = sy - ((yv / (range - min)) * graphHeight);
                        canvas.drawLine(sideGap, y1, (getWidth() - sideGap), y1, paint);
                    }

                    y = (getHeight() - bottomGap) - ((this.referenceValue - min) / (range - min) * graphHeight);

                    paint.setPathEffect(dashEffect);
                    paint.setColor(Color.BLACK);
                    paint.setFakeBoldText(false);
                    paint.setAlpha(150);
                    paint.setAntiAlias(true);

                    if (!valueLabelHidden) {
                        canvas.drawLine(sideGap, y, (getWidth() - sideGap), y, paint);
                        paint.setTextSize((int) (26 * scale));
                        paint.setAlpha(100);
                        String string = valueFormat.format(referenceValue) + " (" + avgLabel + ")";
                        // The label sits 40 × scale px below the dashed line, but never lower than
                        // two bottom gaps above the view's bottom edge.
                        canvas.drawText(string, (int) (20 * scale), Math.min((int) (40 * scale) + y, getHeight() - bottomGap * 2), paint);
                    }
                    paint.setAlpha(255);
                }

                // Marks the last point of this line with a primary-coloured ring around a white
                // dot.
                if (l.isEndCircleEnabled() && drawCircleAtEnd) {
                    GraphPoint circle = l.getPoint(l.size() - 1);
                    x = sideGap + ((circle.getX() - minXVal) / (rangeX - minXVal) * graphWidth);
                    y = getHeight() - bottomGap - ((circle.getY() - min) / (range - min) * graphHeight);

                    paint.setColor(ThemeColors.getPrimaryColor(getContext()));
                    canvas.drawCircle(x, y, (int) (10 * scale), paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, (int) (5 * scale), paint);
                    paint.setColor(Color.BLACK);
                    paint.setFakeBoldText(false);
                    paint.setAlpha(100);
                    paint.setAlpha(255);
                }

                if (l.hasHighlight()) {
                    GraphPoint p = l.getHighlightPoint();
                    float x1 = p.getX();
                    float y1 = p.getY();
                    x = sideGap + ((x1 - minXVal) / (rangeX - minXVal) * graphWidth);
                    y = getHeight() - bottomGap - ((y1 - min) / (range - min) * graphHeight);
                    // The outline and the ±30 px hit region are made only when the point has no
                    // path yet. Later rebuilds reuse them even if scale or range has changed.
                    if (p.getPath() == null) {
                        Path path = new Path();
                        path.addCircle(x, y, (int) (17 * scale), Path.Direction.CW);
                        p.setPath(path);
                        p.setRegion(new Region((int) (x - 30), (int) (y - 30), (int) (x + 30), (int) (y + 30)));
                    }

                    if (highlightIndex != -1) {
                        // show date
                        paint.setColor(Color.parseColor("#87CEFF"));
                        canvas.drawCircle(x, y, (int) (10 * scale), paint);
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, (int) (5 * scale), paint);
                        paint.setColor(Color.parseColor("#87CEFF"));
                        paint.setAlpha(100);
                        canvas.drawPath(p.getPath(), paint);
                        paint.setAlpha(255);

                        String string = dateString;
                        // The label is centred over the point, then clamped so it stays between
                        // the side gaps.
                        x = x - (paint.measureText(string) / 2);
                        x = Math.max(sideGap, x);
                        x = Math.min(x, getWidth() - paint.measureText(dateString) - sideGap);
                        canvas.drawText(string, x, y - (int) (18 * scale), paint);
                    } else if (highlightIndex == -1) {
                        paint.setColor(Color.GRAY);
                        canvas.drawCircle(x, y, (int) (10 * scale), paint);
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, (int) (5 * scale), paint);
                        paint.setColor(Color.BLACK);
                        paint.setFakeBoldText(false);
                        paint.setAlpha(100);
                        String string = valueFormat.format(p.getY()) + " (" + maxLabel + ")";
                        x = x - (paint.measureText(string) / 2);
                        x = Math.max(sideGap, x);
                        x = Math.min(x, getWidth() - paint.measureText(string) - sideGap);
                        canvas.drawText(string, x, y - (int) (18 * scale), paint);
                    }
                }
                // Every point gets an unscaled marker, plus a fresh 30 px outline and square hit
                // region on every rebuild. highlightId keeps counting across all such lines, so
                // highlightIndex refers to that running count. The matching point is shaded only
                // while a click listener is set.
                if (l.isAllHighlighted()) {
                    for (GraphPoint p : l.getPoints()) {
                        x = sideGap + ((p.getX() - minXVal) / (rangeX - minXVal) * graphWidth);
                        y = getHeight() - bottomGap - ((p.getY() - min) / (range - min) * graphHeight);
                        paint.setColor(Color.GRAY);
                        canvas.drawCircle(x, y, 10, paint);
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, 5, paint);
                        Path path = new Path();
                        path.addCircle(x, y, 30, Path.Direction.CW);
                        p.setPath(path);
                        p.setRegion(new Region((int) (x - 30), (int) (y - 30), (int) (x + 30), (int) (y + 30)));

                        if (highlightIndex == highlightId && pointClickListener != null) {
                            paint.setColor(Color.parseColor("#33B5E5"));
                            paint.setAlpha(100);
                            canvas.drawPath(p.getPath(), paint);
                            paint.setAlpha(255);
                        }
                        highlightId++;
                    }
                }

            }
            // Clearing the flag makes later onDraw calls reuse the bitmap until requestRedraw is
            // called again.
            redrawPending = false;
        }
        c.drawBitmap(cachedBitmap, 0, 0, null);
    }

    public void setAvgStr(String avgStr) {
        this.avgLabel = avgStr;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setDrawCircleAtEnd(boolean drawCircleAtEnd) {
        this.drawCircleAtEnd = drawCircleAtEnd;
    }

    public void setDrawLine(float y) {
        // -1 hides the grid and the average line. Any other value places the dashed average line
        // at that Y.
        referenceValue = y;
    }

    public void setIdealValue(int value) {
        idealValue = value;
    }

    public void setLineToFill(int index) {
        lineToFill = index;
    }


    public void setLines(ArrayList<GraphDataSet> lines) {
        // The list is kept as passed, so later changes to it by the caller show up at the next
        // rebuild.
        this.lines = lines;
    }

    public void setMaxStr(String maxLabel) {
        this.maxLabel = maxLabel;
    }

    public void setMinValue(float minValue) {
        // Takes effect on the next rebuild; points below this value get the red fill.
        this.minValue = minValue;
    }

    public void setMinY(float min) {

    }


    public void setOnPointClickedListener(OnPointClickListener listener) {
        pointClickListener = listener;
    }

    public void setScaledSize(float size) {
        scale = size;
        // Dashes are 2 × scale on and 6 × scale off, starting 3 × scale in. At scale 1.5 that
        // gives 3 px dashes with 9 px gaps.
        dashEffect = new DashPathEffect(new float[]{2 * scale, 3 * scale * 2}, 3 * scale);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnPointClickListener {
    }

}
