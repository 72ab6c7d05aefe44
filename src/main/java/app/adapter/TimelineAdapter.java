/*
 * Builds a month-by-month timeline of heart rate readings for a sectioned RecyclerView. The
 * constructor walks the records once and starts a new MonthGroup whenever the month or year
 * changes. It then sets up the sections and computes each group's minimum, maximum and average.
 * Each section has a header with the month title, these stats and an expand arrow, followed by one
 * row per reading with its time, value, measuring type and up to four tag icons. Tapping a header
 * toggles that section's expansion through SectionedAdapter and rotates the arrow.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.widgets.ValueUnitView;

import app.BaseActivity;
import model.HeartRateRecord;
import app.tag.Tag;
import app.ui.sectioned.SectionedAdapter;
import app.ui.util.DateFormatUtils;
import app.ui.util.DimenUtils;
import app.ui.util.StringUtils;
import app.ui.util.ThemeColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimelineAdapter extends SectionedAdapter {
    private final BaseActivity activity;
    /**
     * Filled only in the constructor, in the order the records arrive. Each group becomes one
     * section.
     */
    private final ArrayList<MonthGroup> groups = new ArrayList<>();
    private final String bpmLabel;
    /**
     * Indexed by a record's measuring type during binding, so every type value must be a valid
     * index into this array.
     */
    private final String[] measuringTypes;
    /**
     * One LayoutParams object shared by every tag icon: 12dp square, 4dp side margins, 8dp top and
     * bottom margins, centered.
     */
    private final LinearLayout.LayoutParams iconParams;

    public TimelineAdapter(BaseActivity activity, List<HeartRateRecord> heartRateList) {
        this.activity = activity;
        bpmLabel = activity.getString(R.string.label_bpm);
        measuringTypes = activity.getResources().getStringArray(R.array.pulse_measuring_type);
        int padding = DimenUtils.dpToPx(4.0f, activity.getResources());
        iconParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(12.0f, activity.getResources()), DimenUtils.dpToPx(12.0f, activity.getResources()));
        iconParams.setMargins(padding, 2 * padding, padding, 2 * padding);
        iconParams.gravity = Gravity.CENTER;
        MonthGroup monthGroup = null;
        int previousMonth = -1;
        int previousYear = -1;
        // A single Calendar, in the default time zone, is reused to read the month and year of
        // each timestamp.
        Calendar calendar = Calendar.getInstance();
        for (HeartRateRecord rate : heartRateList) {
            calendar.setTimeInMillis(rate.getTimestamp());
            // Each record is compared only with the one before it, so groups are runs of
            // consecutive records. With unsorted input, a month that appears again later starts a
            // second group with the same title. For example, records from Jan, Jan, Feb, Jan give
            // three groups of 2, 1 and 1 readings.
            if (calendar.get(Calendar.MONTH) == previousMonth && calendar.get(Calendar.YEAR) == previousYear) {
            } else {
                // A finished group is added only when the next month starts. The last group is
                // added after the loop.
                if (monthGroup != null) {
                    groups.add(monthGroup);
                }
                monthGroup = new MonthGroup();
                previousMonth = calendar.get(Calendar.MONTH);
                previousYear = calendar.get(Calendar.YEAR);
                monthGroup.title = DateFormatUtils.formatMonthYear(calendar.getTimeInMillis());
            }
            if (monthGroup != null) {
                monthGroup.entries.add(rate);
            }
        }
        if (monthGroup != null) {
            groups.add(monthGroup);
        }
        // Called once grouping is complete, so getSectionCount and getSectionItemCount already
        // report the final groups. The stats are filled in next.
        updateSections();
        calculateStats();
    }

    private void toggleExpanded(int section) {
        boolean expanded = isSectionExpanded(section);
        setSectionExpanded(section, !expanded);
    }

    /**
     * For each group, the minimum starts at 250 and the maximum at 0, so that early readings
     * replace them. The average is the integer mean and truncates. For example, readings of 70, 71
     * and 73 sum to 214, which gives an average of 71, a minimum of 70 and a maximum of 73.
     */
    private void calculateStats() {
        for (MonthGroup monthGroup : groups) {
            ArrayList<HeartRateRecord> list = monthGroup.entries;
            int minimum = 250;
            int maximum = 0;
            int average = 0;
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    int value = list.get(i).getHeartRate();
                    if (value < minimum)
                        minimum = value;
                    if (value > maximum)
                        maximum = value;
                    average += value;
                }
                monthGroup.average = average / list.size();
                monthGroup.maximum = maximum;
                monthGroup.minimum = minimum;
            }
        }
    }

    public ArrayList<MonthGroup> getGroups() {
        return groups;
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getSectionItemCount(int groupPosition) {
        MonthGroup monthGroup = groups.get(groupPosition);
        return monthGroup.entries.size();
    }

    /**
     * Sections never have a footer, while every section has a header.
     */
    @Override
    public boolean hasFooter(int position) {
        return false;
    }

    @Override
    public boolean hasHeader(int position) {
        return true;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int groupPosition, int viewType) {
        MonthGroup monthGroup = groups.get(groupPosition);
        HeaderHolder headerHolder = (HeaderHolder) holder;
        headerHolder.title.setText(monthGroup.title);
        // The arrow drawable is set from the current expansion state on every bind.
        headerHolder.updateArrow(isSectionExpanded(groupPosition));
        StringUtils.setRoundedText(headerHolder.minimumView, monthGroup.minimum);
        StringUtils.setRoundedText(headerHolder.maximumView, monthGroup.maximum);
        StringUtils.setRoundedText(headerHolder.averageView, monthGroup.average);
        headerHolder.minimumView.setUnitText(bpmLabel);
        headerHolder.maximumView.setUnitText(bpmLabel);
        headerHolder.averageView.setUnitText(bpmLabel);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int groupPosition, int positionInGroup, int childPosition) {
        MonthGroup monthGroup = groups.get(groupPosition);
        RateHolder rateHolder = (RateHolder) holder;
        HeartRateRecord rate = monthGroup.entries.get(positionInGroup);
        rateHolder.dateText.setText(DateFormatUtils.formatDateTime(rate.getTimestamp()));
        StringUtils.setInt(rateHolder.rateValue.getTextView(), rate.getHeartRate());
        // The record's measuring type picks the label from the resource array read in the
        // constructor.
        rateHolder.typeText.setText(measuringTypes[rate.getMeasuringType()]);
        // Tag icons are rebuilt on every bind. Clearing them first stops a recycled row from
        // keeping the previous record's icons.
        rateHolder.tagContainer.removeAllViews();
        if (rate.getTags() == null)
            return;
        for (Tag tag : rate.getTags()) {
            // The count is checked before each icon is added, and binding stops once four icons
            // exist. For example, a record with six tags shows four icons.
            if (rateHolder.tagContainer.getChildCount() > 3)
                return;
            ImageView imageView = new ImageView(activity);
            // Tags with a negative id use a drawable resolved by the tag's icon name. All other
            // tags use the generic tag icon.
            if (tag.getId() < 0)
                imageView.setImageResource(activity.getResources().getIdentifier(tag.getIconName(), "drawable", activity.getPackageName()));
            else
                imageView.setImageResource(R.drawable.ic_tag);
            // mutate gives this icon its own drawable state, so the tint does not spread to other
            // views that use the same resource. SRC_IN keeps the icon's shape and replaces its
            // color.
            imageView.getDrawable().mutate().setColorFilter(ThemeColors.getIconColor(activity), PorterDuff.Mode.SRC_IN);
            rateHolder.tagContainer.addView(imageView, iconParams);
        }
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_timeline, parent, false);
        return new HeaderHolder(root);
    }

    @Override
    public RateHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_heart_rate_item, parent, false);
        return new RateHolder(root);
    }

    /**
     * One month of readings. title is set when the group starts. The three stats stay 0 until
     * calculateStats runs.
     */
    public static class MonthGroup {
        public ArrayList<HeartRateRecord> entries = new ArrayList<>();
        private String title;
        private int average;
        private int minimum;
        private int maximum;
    }

    class HeaderHolder extends HeaderViewHolder implements View.OnClickListener {
        DroidTextView title;
        DroidValueUnitView averageView, maximumView, minimumView;
        ImageView expandIcon;


        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.timeline_title);
            expandIcon = itemView.findViewById(R.id.expand_collapse);
            minimumView = itemView.findViewById(R.id.minimum);
            maximumView = itemView.findViewById(R.id.maximum);
            averageView = itemView.findViewById(R.id.average);
            itemView.findViewById(R.id.collapsing_container).setOnClickListener(this);
        }

        /**
         * An expanded section shows the down arrow, and a collapsed one shows the up arrow.
         */
        void updateArrow(boolean expanded) {
            @DrawableRes int arrow = expanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up;
            expandIcon.setImageDrawable(ContextCompat.getDrawable(expandIcon.getContext(), arrow));
        }

        /**
         * Maps the tapped row's adapter position to its section and toggles that section. The
         * rotation then depends only on the icon's current angle: 180 animates back to 0, and any
         * other angle animates to 180.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            int section = getSectionForPosition(position);
            toggleExpanded(section);
            ViewPropertyAnimatorCompat animator;
            if (expandIcon.getRotation() == 180f) {
                animator = ViewCompat.animate(expandIcon).rotation(0f);
            } else {
                animator = ViewCompat.animate(expandIcon).rotation(180f);
            }
            animator.start();
        }
    }

    /**
     * Caches the reading row's views. tagContainer receives the icons that are added on each bind.
     */
    static class RateHolder extends ItemViewHolder {
        DroidTextView dateText;
        ValueUnitView rateValue;
        DroidValueUnitView typeText;
        LinearLayout tagContainer;

        RateHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_time);
            rateValue = itemView.findViewById(R.id.heart_rate);
            typeText = itemView.findViewById(R.id.measuring_type);
            tagContainer = itemView.findViewById(R.id.container1);
        }

    }

}
