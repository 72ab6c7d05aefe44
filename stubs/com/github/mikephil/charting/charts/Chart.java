// Stand-in for MPAndroidChart's Chart, the base of the chart views; MPAndroidChart is not served here.
// It keeps the data and styling given and draws them plainly: the chart, its legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart extends View {
    protected ChartData<?> data;
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected String noDataText = "No chart data available.";
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ChartData<?> data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * Ignored here, whereas MPAndroidChart writes its drawing steps to the log when this is on.
     */
    public void setLogEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    /**
     * Ignored, as are drag deceleration above and the marker below: no entry is ever highlighted,
     * whereas MPAndroidChart highlights on tap.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * The marker is dropped, whereas MPAndroidChart keeps it and draws it over a highlighted
     * entry.
     */
    public void setMarker(MarkerView marker) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** The stand-in shows the finished chart at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** The chart drawn on white, at its laid-out size. */
    private Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    /**
     * Saves the drawn chart as an image in the DCIM folder (its subfolder subFolderPath), as
     * MPAndroidChart does, and has the media scanner add it to the gallery; false when it could not
     * be written. Writing there needs the storage permission up to Android 9. The description is
     * not kept by the stand-in.
     */
    public boolean saveToGallery(String fileName, String subFolderPath, String fileDescription, Bitmap.CompressFormat format, int quality) {
        String extension = format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), subFolderPath);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, fileName + "." + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            getChartBitmap().compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
        MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()}, new String[]{"image/" + (extension.equals("jpg") ? "jpeg" : extension)}, null);
        return true;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setTypeface(null);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, content.centerX(), content.centerY(), paint);
            return;
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            setTextStyle(description);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom, paint);
            content.bottom -= paint.getFontSpacing();
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, content);
        }
        drawChart(canvas, content);
    }

    /** Draws the data into the area left free by the legend and description. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** The legend's labels and colours: one per data set. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (Object set : data.getDataSets()) {
            labels.add(((BaseDataSet) set).getLabel());
            colors.add(((BaseDataSet) set).getColor());
        }
    }

    protected void setTextStyle(ComponentBase component) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(component.getTextColor());
        paint.setTextSize(dp(component.getTextSize()));
        paint.setTypeface(component.getTypeface());
    }

    /** Draws the legend at its side and takes its room from the content area. */
    private void drawLegend(Canvas canvas, RectF content) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        setTextStyle(legend);
        float form = dp(legend.getFormSize());
        float rowHeight = Math.max(form, paint.getFontSpacing()) + dp(legend.getYEntrySpace());
        float[] widths = new float[labels.size()];
        float widest = 0;
        for (int i = 0; i < widths.length; i++) {
            widths[i] = form + dp(legend.getFormToTextSpace()) + paint.measureText(labels.get(i) == null ? "" : labels.get(i));
            widest = Math.max(widest, widths[i]);
        }
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        // Positions of each item relative to the legend's top left corner, wrapped to the width
        float[] xs = new float[widths.length];
        float[] ys = new float[widths.length];
        float x = 0, y = 0, legendWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            if (vertical) {
                y = i * rowHeight;
            } else if (x > 0 && x + widths[i] > content.width()) {
                x = 0;
                y += rowHeight;
            }
            xs[i] = vertical ? 0 : x;
            ys[i] = y;
            x = vertical ? 0 : x + widths[i] + dp(legend.getXEntrySpace());
            legendWidth = Math.max(legendWidth, vertical ? widest : x);
        }
        float legendHeight = widths.length == 0 ? 0 : y + rowHeight;
        float left = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? content.left
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? content.right - legendWidth : content.centerX() - legendWidth / 2;
        float top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? content.top
                : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM ? content.bottom - legendHeight : content.centerY() - legendHeight / 2;
        for (int i = 0; i < widths.length; i++) {
            float centerY = top + ys[i] + rowHeight / 2;
            drawForm(canvas, left + xs[i], centerY, form, colors.get(i));
            setTextStyle(legend);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(labels.get(i) == null ? "" : labels.get(i), left + xs[i] + form + dp(legend.getFormToTextSpace()), centerY - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (vertical) {
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                content.right -= legendWidth + dp(8f);
            } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                content.left += legendWidth + dp(8f);
            }
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            content.bottom -= legendHeight + dp(4f);
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            content.top += legendHeight + dp(4f);
        }
    }

    private void drawForm(Canvas canvas, float left, float centerY, float size, int color) {
        paint.setColor(color);
        switch (legend.getForm()) {
            case NONE:
            case EMPTY:
                break;
            case CIRCLE:
                canvas.drawCircle(left + size / 2, centerY, size / 2, paint);
                break;
            case LINE:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(3f));
                canvas.drawLine(left, centerY, left + size, centerY, paint);
                paint.setStyle(Paint.Style.FILL);
                break;
            default:
                canvas.drawRect(left, centerY - size / 2, left + size, centerY + size / 2, paint);
        }
    }
}
