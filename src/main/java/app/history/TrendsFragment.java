/*
 * Builds a trends screen from all saved heart rate records. It shows summary statistics, a pie
 * chart of average bpm per measuring type, and either a per-record line chart or a per-month bar
 * chart. initViews hides the content until initData's background load returns records. On each
 * non-empty load the list is refilled, then updateStatistics, drawMeasuringChart and
 * showSelectedChart run in that order. The spinner redraws the selected chart from the same
 * records. The save button asks for storage permission before writing the visible line or bar
 * chart to the gallery.
 */
package app.history;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrimex.library.permission.DroidPermissionManager;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.complex.DroidEmptyStateLayout;
import com.obdeto.heartratemonitor.HeartRateMonitorActivity;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.heart_rate.ManualHeartRateActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import ads.AdsSetup;
import app.BaseFragment;
import app.chart.AxisValueFormatter;
import app.chart.ChartMarkerView;
import app.chart.ChartUtils;
import loader.RecordLoader;
import model.HeartRateRecord;
import model.UserProfile;
import preferences.PreferenceHelper;
import stats.RecordAccumulator;
import tasks.AsyncTask2;
import data.ProfileHelper;
import app.ui.util.DateFormatUtils;
import app.ui.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Serves as its own click listener for the save button and its own selection listener for the
 * chart type spinner.
 */
public class TrendsFragment extends BaseFragment implements View.OnClickListener, DroidSpinner.OnItemClickedListener {

    DroidSpinner chartTypeSpinner;
    LineChart dayChart;
    BarChart monthChart;
    PieChart measuringChart;
    View saveButton;
    DroidEmptyStateLayout emptyState;
    /**
     * Shared by the statistics, every chart and the axis formatters; it is cleared and refilled in
     * place on each load, so formatters and the marker read the current contents whenever a chart
     * redraws.
     */
    ArrayList<HeartRateRecord> records;
    DroidActionButton addButton;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_heart_rate_trends;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        getHostActivity().setToolbarTitleRes(R.string.title_trends);
        trackScreen("Trends");
        AdsSetup.refreshAds(getHostActivity(), true);
    }

    @Override
    public void initViews() {
        chartTypeSpinner = findViewCasted(R.id.chart_type);
        dayChart = findViewCasted(R.id.day_chart);
        monthChart = findViewCasted(R.id.month_chart);
        saveButton = findViewCasted(R.id.save_to_gallery);
        addButton = findViewCasted(R.id.add_record);
        measuringChart = findViewCasted(R.id.measuring_type_chart);

        emptyState = findViewCasted(R.id.empty_state);
        emptyState.hide();

        // Spinner position 0 selects the per-record line chart; any other position selects the
        // monthly bar chart.
        chartTypeSpinner.setSpinnerData(R.array.chart_type);
        findViewCasted(R.id.collapsing_toolbar).setVisibility(View.INVISIBLE);
        // The toolbar area and main content stay invisible until a load returns at least one
        // record.
        findViewCasted(R.id.root_view).setVisibility(View.INVISIBLE);

        records = new ArrayList<>();
    }

    @Override
    public void initData() {
        // Each load hides all three charts first; drawMeasuringChart and showSelectedChart make
        // the needed ones visible again, so a load that finds no records leaves none showing.
        dayChart.setVisibility(View.INVISIBLE);
        monthChart.setVisibility(View.INVISIBLE);
        measuringChart.setVisibility(View.INVISIBLE);
        RecordLoader recordLoader = new RecordLoader(getContext());
        recordLoader.setCallback(new AsyncTask2.TaskCallback<ArrayList<HeartRateRecord>>() {
            @Override
            public void onError(int errorId) {

            }

            @Override
            public void onResult(ArrayList<HeartRateRecord> result) {
                // The result is delivered asynchronously and may arrive after the host activity is
                // gone; returning here avoids touching views then.
                if (isActivityUnavailable()) {
                    return;
                }
                if (result != null && result.size() > 0) {
                    records.clear();
                    records.addAll(result);
                    findViewCasted(R.id.collapsing_toolbar).setVisibility(View.VISIBLE);
                    findViewCasted(R.id.root_view).setVisibility(View.VISIBLE);
                    // Statistics and the pie chart are independent of the spinner, so only the
                    // line/bar chart goes through showSelectedChart.
                    updateStatistics();
                    drawMeasuringChart();
                    showSelectedChart();
                    emptyState.hide();
                } else {
                    // Emptying records stops onItemClicked from redrawing charts from data of an
                    // earlier load.
                    records.clear();
                    findViewCasted(R.id.collapsing_toolbar).setVisibility(View.INVISIBLE);
                    findViewCasted(R.id.root_view).setVisibility(View.INVISIBLE);
                    emptyState.show();
                }
            }
        }).execute();
    }

    @Override
    public void initListeners() {
        chartTypeSpinner.setOnItemClickedListener(this);
        saveButton.setOnClickListener(this);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enable_camera_pulse preference defaults to true; when on, the host switches
                // to the measure destination instead of opening manual entry.
                if (PreferenceHelper.getBoolean("enable_camera_pulse", true)) {
                    ((HeartRateMonitorActivity) getHostActivity()).navigateTo(R.id.navigation_measure);
                } else {
                    Intent ratePulseIntent = new Intent(getHostActivity(), ManualHeartRateActivity.class);
                    startActivityForResult(ratePulseIntent, 6941);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, reloads all statistics and charts.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
        AdsSetup.refreshAds(getHostActivity(), true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_to_gallery) {
            // Writing to the gallery is gated on WRITE_EXTERNAL_STORAGE; the chart is saved only
            // from the granted callback.
            DroidPermissionManager.from(getContext())
                    .setPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .setListener(new DroidPermissionManager.PermissionListener() {
                        @Override
                        public void onPermissionsDenied(List<String> list) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            // On denial only a message is logged and nothing is saved.
                            logViewEvent(getString(R.string.error_permission_denied));
                        }

                        @Override
                        public void onPermissionsGranted(List<String> list) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            com.github.mikephil.charting.charts.BarLineChartBase chart;
                            // Uses the same position rule as showSelectedChart, so the saved image
                            // is the chart currently shown; the pie chart is never saved.
                            if (chartTypeSpinner.getSelectedItemPosition() == 0) {
                                chart = dayChart;
                            } else {
                                chart = monthChart;
                            }
                            ChartUtils.saveChart(chart, getString(R.string.title_heart_rate));
                            logViewEvent(getString(R.string.info_image_saved_to_gallery));
                        }
                    }).request();
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        // Redraws only for the chart type spinner and only once records exist, so a change made
        // before data arrives draws nothing.
        if (view.getId() == R.id.chart_type && records != null && records.size() > 0) {
            showSelectedChart();
        }
    }

    /**
     * Shows the chart matching the spinner and redraws it from records on every switch. The other
     * chart is set to GONE so it takes no space.
     */
    private void showSelectedChart() {
        com.github.mikephil.charting.charts.BarLineChartBase chart;
        if (chartTypeSpinner.getSelectedItemPosition() == 0) {
            monthChart.setVisibility(View.GONE);
            dayChart.setVisibility(View.VISIBLE);
            drawDayChart();
            chart = dayChart;
        } else {
            dayChart.setVisibility(View.GONE);
            monthChart.setVisibility(View.VISIBLE);
            drawMonthChart();
            chart = monthChart;
        }
        ChartUtils.animateChart(chart);
    }

    private void drawDayChart() {
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The x value is the record's index in records rather than its time, so points are evenly
        // spaced whatever the gap between readings.
        for (int i = 0; i < records.size(); i++) {
            Entry entry = new Entry(i, records.get(i).getBpm());
            values.add(entry);
        }

        LineDataSet set1 = new LineDataSet(values, getString(R.string.title_heart_rate));
        dataSets.add(ChartUtils.styleLineDataSet(getActivity(), set1, ChartUtils.CHART_COLORS));

        LineData data = new LineData(dataSets);
        dayChart.setData(data);

        // The styled chart returned by ChartUtils replaces the field, so later calls work on that
        // instance.
        dayChart = ChartUtils.styleLineChart(dayChart);
        ChartUtils.styleXAxis(dayChart);
        ChartUtils.styleYAxis(dayChart);
        ChartUtils.styleLegend(dayChart);

        // Left axis labels are rounded to whole bpm, for example 72.6 becomes "73".
        dayChart.getAxisLeft().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float f, AxisBase axis) {
                return String.valueOf(Math.round(f));
            }
        });

        dayChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float f, AxisBase axis) {
                // Labels only positions that map to a record: with 5 records, f = 2 shows the
                // timestamp of records[2], while f = -1 or f = 5 gives an empty label.
                if (f < 0 || f >= records.size()) {
                    return "";
                }
                HeartRateRecord rate;
                // With exactly two records only x = 0 gets a date and every other position is
                // blank.
                if (records.size() == 2) {
                    if (f != 0) {
                        return "";
                    } else {
                        rate = records.get(0);
                    }
                } else {
                    // The float position is truncated to an index, so 2.7 reads records[2].
                    rate = records.get((int) f);
                }
                return DateFormatUtils.formatDateTime(rate.getTimestamp());
            }
        });

        dayChart.setMarker(new ChartMarkerView(getContext()) {
            @Override
            public void refreshContent(Entry e, Highlight highlight) {
                super.refreshContent(e, highlight);
                // The highlighted entry's x is its record index, so the marker shows that record's
                // bpm.
                StringUtils.setInt(getMarkerLabel(), records.get((int) e.getX()).getBpm());
            }
        });

        // Scrolls the view to the last record's index.
        dayChart.moveViewToX(records.size() - 1);
    }

    private void drawMeasuringChart() {

        float totalRestingValues = 0;
        int totalRestingValuesCount = 0;

        float totalActiveValues = 0;
        int totalActiveValuesCount = 0;

        float totalRecoveryValues = 0;
        int totalRecoveryValuesCount = 0;

        float totalOtherValues = 0;
        int totalOtherValuesCount = 0;

        // Measuring types 0, 1 and 2 get their own buckets; every other value goes to the fourth
        // bucket.
        for (HeartRateRecord record : records) {
            if (record.getMeasuringType() == 0) {
                totalRestingValues += (float) record.getBpm();
                totalRestingValuesCount++;
            } else if (record.getMeasuringType() == 1) {
                totalActiveValues += (float) record.getBpm();
                totalActiveValuesCount++;
            } else if (record.getMeasuringType() == 2) {
                totalRecoveryValues += (float) record.getBpm();
                totalRecoveryValuesCount++;
            } else {
                totalOtherValues += (float) record.getBpm();
                totalOtherValuesCount++;
            }
        }
        // A bucket with no records divides 0 by 0 and yields NaN; since NaN > 0 is false, that
        // bucket's slice is skipped below.
        float restingAverage = totalRestingValues / (float) totalRestingValuesCount;
        float activeAverage = totalActiveValues / (float) totalActiveValuesCount;
        float recoveryAverage = totalRecoveryValues / (float) totalRecoveryValuesCount;
        float otherAverage = totalOtherValues / (float) totalOtherValuesCount;

        ArrayList<PieEntry> pieEntryList = new ArrayList<>();
        // Index 0 to 3 of this array label the four buckets in the same order, so a slice for a
        // bucket needs that index to exist.
        String[] categories = getResources().getStringArray(R.array.pulse_measuring_type);
        // Slice sizes are bucket averages, not record counts: resting readings of 60 and 70 give a
        // slice of 65.
        if (restingAverage > 0) {
            pieEntryList.add(new PieEntry(restingAverage, categories[0]));
        }
        if (activeAverage > 0) {
            pieEntryList.add(new PieEntry(activeAverage, categories[1]));
        }
        if (recoveryAverage > 0) {
            pieEntryList.add(new PieEntry(recoveryAverage, categories[2]));
        }

        if (otherAverage > 0) {
            pieEntryList.add(new PieEntry(otherAverage, categories[3]));
        }

        PieDataSet pieDataSet =
                ChartUtils.createPieDataSet(
                        getActivity(),
                        pieEntryList,
                        ChartUtils.CHART_COLORS
                );
        ChartData<IPieDataSet> pieData = new PieData(pieDataSet);

        // Slice values are truncated for display, so an average of 72.6 is shown as "72".
        pieData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int) value);
            }
        });
        measuringChart = ChartUtils.stylePieChart(measuringChart);
        measuringChart.setData(pieData);
        measuringChart.setCenterText(getString(R.string.label_average) + "\n" + getString(R.string.label_bpm));
        ChartUtils.styleCircleLegend(measuringChart);
        measuringChart.setVisibility(View.VISIBLE);
        ChartUtils.animateChart(measuringChart);
    }

    private void drawMonthChart() {

        Calendar tempCalendar = Calendar.getInstance();
        ArrayList barEntries = new ArrayList<>();
        final ArrayList<RecordAccumulator> accumulators = new ArrayList<>();
        ArrayList dataSets = new ArrayList<>();
        int tempMonth = 0, tempYear = 0;
        RecordAccumulator tempAccumulator = null;
        // Only runs of adjacent records that share month and year are merged, so two same-month
        // records with a different month between them become two bars.
        for (int i = 0; i < records.size(); i++) {
            tempCalendar.setTimeInMillis(records.get(i).getTimestamp());
            // The 0/0 starting pair means the first record opens a new group unless its month and
            // year are both 0.
            if (tempCalendar.get(Calendar.MONTH) == tempMonth && tempCalendar.get(Calendar.YEAR) == tempYear) {
                if (tempAccumulator != null) {
                    tempAccumulator.setTotal(tempAccumulator.getTotal() + records.get(i).getBpm());
                    tempAccumulator.setCount(tempAccumulator.getCount() + 1);
                }
            } else {
                if (tempAccumulator != null) {
                    accumulators.add(tempAccumulator);
                }
                tempMonth = tempCalendar.get(Calendar.MONTH);
                tempYear = tempCalendar.get(Calendar.YEAR);
                tempAccumulator = new RecordAccumulator();
                // Each group keeps the timestamp of its first record, which the x-axis formatter
                // later turns into a month-year label.
                tempAccumulator.setTimestamp(tempCalendar.getTimeInMillis());
                tempAccumulator.setTotal(records.get(i).getBpm());
                tempAccumulator.setCount(1);
            }
        }
        // The last open group is only added after the loop ends, because groups are normally added
        // when the next month begins.
        if (tempAccumulator != null) {
            accumulators.add(tempAccumulator);
        }
        for (int i = 0; i < accumulators.size(); i++) {
            // Example: records of 70 and 80 in one month and 90 in the next give totals 150 and 90
            // with counts 2 and 1, so bars 0 and 1 have averages 75 and 90.
            accumulators.get(i).setAverage(accumulators.get(i).getTotal() / accumulators.get(i).getCount());
            BarEntry entry = new BarEntry(i, accumulators.get(i).getAverage());
            barEntries.add(entry);
        }

        String label = getString(R.string.label_average) + " " + getString(R.string.title_heart_rate);
        BarDataSet set1 = new BarDataSet(barEntries, label);
        BaseDataSet styledSet = ChartUtils.styleDataSet(getActivity(), set1, ChartUtils.CHART_COLORS[0]);
        styledSet.setDrawValues(true);
        dataSets.add(styledSet);

        BarData data = new BarData(dataSets);
        monthChart.setData(data);

        monthChart = ChartUtils.styleBarChart(monthChart);
        ChartUtils.styleXAxis(monthChart);
        ChartUtils.styleYAxis(monthChart);
        ChartUtils.styleLegend(monthChart);

        monthChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float f, AxisBase axis) {
                // Only bar indices that exist get a label; negative or out-of-range positions
                // return an empty string.
                if (f < 0 || f >= accumulators.size()) {
                    return "";
                }
                RecordAccumulator rate;
                // With one or two months only bar 0 shows its month-year label; from three months
                // on, each bar shows its own, with the position truncated to an index.
                if (accumulators.size() <= 2) {
                    if (f != 0) {
                        return "";
                    } else {
                        rate = accumulators.get(0);
                    }
                } else {
                    rate = accumulators.get((int) f);
                }
                return DateFormatUtils.formatMonthYear(rate.getTimestamp());
            }
        });
        // Scrolls to the last month's bar.
        monthChart.moveViewToX(accumulators.size() - 1);
    }

    @SuppressLint({"StaticFieldLeak", "SetTextI18n"})
    private void updateStatistics() {

        final DroidValueUnitView minimum = findViewCasted(R.id.minimum);
        final DroidValueUnitView maximum = findViewCasted(R.id.maximum);
        final DroidValueUnitView average = findViewCasted(R.id.average);
        final DroidValueUnitView idealRate = findViewCasted(R.id.ideal_heart_rate_range);
        final DroidValueUnitView max_hr = findViewCasted(R.id.max_heart_rate);
        if (records.size() > 0) {
            // minHR starts at 250 and maxHR at 0, so the first reading from 1 to 249 replaces both
            // and later readings narrow them.
            int minHR = 250;
            int maxHR = 0;
            int tempTotal = 0;
            for (int i = 0; i < records.size(); i++) {
                int tempHr = records.get(i).getBpm();
                if (tempHr < minHR) {
                    minHR = tempHr;
                }
                if (tempHr > maxHR) {
                    maxHR = tempHr;
                }
                tempTotal += tempHr;
            }
            // Integer division drops the fraction: readings of 70 and 71 give 141 / 2 = 70.
            int averageHR = tempTotal / records.size();

            UserProfile profile = ProfileHelper.getCurrentProfile();
            // The ideal range needs a profile with a positive age; otherwise the range block is
            // hidden and the profile error is shown instead.
            if (profile != null && profile.getAge() > 0) {
                findViewCasted(R.id.profile_error).setVisibility(View.GONE);
                findViewCasted(R.id.ideal_heart_rate_container).setVisibility(View.VISIBLE);
                // Estimated maximum heart rate from the profile's age and gender
                float maxHeartRate;
                if (profile.getGender() == 0) {
                    // The estimate is truncated to whole bpm before use: gender 0 at age 40 gives
                    // 208 - 28 = 180, while any other gender at age 40 gives 206 - 35.2 = 170.8,
                    // truncated to 170.
                    maxHeartRate = (int) (208 - (0.7f * profile.getAge()));
                } else {
                    maxHeartRate = (int) (206 - 0.88f * profile.getAge());
                }
                // The ideal range spans 40% to 55% of the estimate, rounded: 180 gives 72 - 99,
                // and 170 gives 68 - 94 (93.5 rounds up).
                int min = Math.round(maxHeartRate * 0.4f);
                int max = Math.round(maxHeartRate * 0.55f);
                idealRate.setText(min + " - " + max);
                StringUtils.setRoundedText(max_hr, maxHeartRate);
            } else {
                findViewCasted(R.id.ideal_heart_rate_container).setVisibility(View.GONE);
                findViewCasted(R.id.profile_error).setVisibility(View.VISIBLE);
            }

            StringUtils.setRoundedText(minimum, minHR);
            StringUtils.setRoundedText(maximum, maxHR);
            StringUtils.setRoundedText(average, averageHR);

        } else {
            // With no records every value shows the placeholder string.
            minimum.setText(R.string.string_placeholder);
            maximum.setText(R.string.string_placeholder);
            max_hr.setText(R.string.string_placeholder);
            average.setText(R.string.string_placeholder);
            idealRate.setText(R.string.string_placeholder);
        }

        DroidTextView textView = findViewCasted(R.id.title_view);
        // The title and unit labels are set on every call, whether or not any records exist.
        String unit = getString(R.string.title_heart_rate) + " (" + getString(R.string.label_bpm) + ") ";
        textView.setText(unit);
        minimum.setUnitText(getString(R.string.label_bpm));
        maximum.setUnitText(getString(R.string.label_bpm));
        max_hr.setUnitText(getString(R.string.label_bpm));
        average.setUnitText(getString(R.string.label_bpm));
        idealRate.setUnitText(getString(R.string.label_bpm));
    }

    @Override
    public void refresh() {
        // Refreshing is a full reload through initData, which hides all charts and redraws them
        // from the new records.
        initData();
    }
}
