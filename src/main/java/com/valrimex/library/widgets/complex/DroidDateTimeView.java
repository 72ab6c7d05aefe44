/*
 * A horizontal date-and-time field that starts at the current moment. Tapping the date or time
 * part opens a picker dialog through the hosting BaseActivity's fragment manager. A picker's
 * result is written into selectedDate, or into hour and minute, then the change listener is
 * notified and the text is redrawn. The time joins the date only when getSelectedDateWithTime or
 * getTimeInMillis runs. The date and time survive recreation through SavedState, and the child
 * views do not save their own state.
 */
package com.valrimex.library.widgets.complex;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;
import com.valrimex.library.widgets.pickers.time.TimePickerDialog;

import app.BaseActivity;
import app.ui.util.DateFormatUtils;
import app.ui.util.ThemeColors;

import ids.ColorIds;
import ids.DroidLayouts;
import ids.ResourceIds;

import java.util.Calendar;

public class DroidDateTimeView extends LinearLayout {
	View dateView;

	String dateText;

	DroidTextView dateTextView;

	String timeText;

	DroidTextView timeTextView;

	View timeView;

	private DateTimeChangeListener changeListener;

	/**
	 * Replaced by init with the current moment. The date picker and getSelectedDateWithTime change
	 * this object in place, so a Calendar returned by getSelectedDate or passed to setDate sees
	 * those changes.
	 */
	private Calendar selectedDate = null;

	/**
	 * Both are -1 only until init sets them from the current time.
	 */
	private int hour   = -1;
	private int minute = -1;

	public DroidDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void setupListeners() {
		dateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens preset to the stored date.
				DatePickerDialog d = new DatePickerDialog.DatePickerDialogBuilder(
						getContext()).setDate(selectedDate).build();
				d.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear goes straight into Calendar.MONTH, which counts January as
						// 0.
						selectedDate.set(Calendar.YEAR, year);
						selectedDate.set(Calendar.MONTH, monthOfYear);
						selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

						// Update the view
						if (changeListener != null) {
							// The listener runs before updateDisplay, so the getters already
							// return the new date while the text views still show the old one.
							changeListener.onDateTimeChanged();
						}
						updateDisplay();
					}
				});

				// The cast throws ClassCastException if the view's context is not a BaseActivity.
				d.show(((BaseActivity) getContext()).getSupportFragmentManager(), "DATE_TIME_PICKER");
			}
		});

		timeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog d = new TimePickerDialog.TimePickerDialogBuilder(getContext())
						.setTime(hour, minute).build();
				d.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute_) {
						// Only hour and minute change here; selectedDate keeps its old time fields
						// until getSelectedDateWithTime runs.
						hour = hourOfDay;
						minute = minute_;

						// Update the display
						if (changeListener != null) {
							changeListener.onDateTimeChanged();
						}
						updateDisplay();
					}
				});

				d.show(((BaseActivity) getContext()).getSupportFragmentManager(), "DATE_TIME_PICKER");
			}
		});
	}

	private void updateDisplay() {
		// A null date, as after restoring a null Calendar, leaves the old date text; the time text
		// is always reformatted.
		if (selectedDate != null) {
			dateText = DateFormatUtils.formatDate(selectedDate);
			dateTextView.setText(dateText);
		}

		timeText = DateFormatUtils.formatHourMinute(hour, minute);
		timeTextView.setText(timeText);
	}

	void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		// The layout is inflated with attachToRoot true, so v is this view itself.
		View v = LayoutInflater.from(getContext()).inflate(DroidLayouts.widget_date_time_view,
				this, true);

		dateView = v.findViewById(ResourceIds.date_view);
		timeView = v.findViewById(ResourceIds.time_view);

		dateTextView = v.findViewById(ResourceIds.date);
		timeTextView = v.findViewById(ResourceIds.time);

		// The separator and time part are made visible whatever the inflated layout sets.
		v.findViewById(ResourceIds.separator_view).setVisibility(View.VISIBLE);
		timeView.setVisibility(View.VISIBLE);

		// A single snapshot supplies both the date and the time, so the two agree.
		Calendar now = Calendar.getInstance();
		selectedDate = now;

		dateText = DateFormatUtils.formatDate(selectedDate);
		dateTextView.setText(dateText);

		hour = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);
		timeText = DateFormatUtils.formatHourMinute(hour, minute);
		timeTextView.setText(timeText);

		setupListeners();

	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Only this view's own onRestoreInstanceState runs, not the children's; the whole state
		// travels in SavedState.
		super.dispatchThawSelfOnly(container);
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		super.dispatchFreezeSelfOnly(container);
	}

	public Calendar getSelectedDate() {
		return selectedDate;
	}

	public Calendar getSelectedDateWithTime() {
		// This changes the stored Calendar in place, so getSelectedDate returns the combined value
		// afterwards. Seconds and milliseconds remain from when the Calendar was created or last
		// set.
		selectedDate.set(Calendar.HOUR_OF_DAY, hour);
		selectedDate.set(Calendar.MINUTE, minute);
		return selectedDate;
	}

	public Calendar getSelectedTime() {
		// Combines today's date with the stored hour and minute; seconds and milliseconds come
		// from the current moment.
		Calendar d = Calendar.getInstance();
		d.set(Calendar.HOUR_OF_DAY, hour);
		d.set(Calendar.MINUTE, minute);
		return d;
	}

	public long getTimeInMillis() {
		return getSelectedDateWithTime().getTimeInMillis();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State of any other type goes to the superclass unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		try {
			SavedState savedState = (SavedState) state;
			super.onRestoreInstanceState(savedState.getSuperState());
			// The restored Calendar is the deserialized object from the parcel.
			selectedDate = savedState.selectedDate;
			hour = savedState.hour;
			minute = savedState.minute;
			updateDisplay();
		} catch (Exception e) {
			// A failure is printed and ignored, leaving any fields already assigned.
			e.printStackTrace();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.selectedDate = selectedDate;
		savedState.hour = hour;
		savedState.minute = minute;
		return savedState;
	}

	public void setDate(Calendar date) {
		// Keeps the caller's Calendar, not a copy, and updates only the date text; hour and minute
		// stay as they were.
		selectedDate = date;

		// Update the view
		dateText = DateFormatUtils.formatDate(date);
		dateTextView.setText(dateText);
	}

	public void setDateWithTime(long dateInLong) {
		// Both date and time are read from the millis in the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateInLong);
		selectedDate = cal;
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		updateDisplay();
	}

	@Override
	public void setEnabled(final boolean isEnabled) {

		// The icons are looked up among this view's children each time the method is called.
		final ImageView dateIcon = findViewById(ResourceIds.icon_date_view);
		final ImageView timeIcon = findViewById(ResourceIds.icon_time_view);

		// Change Text Color
		dateTextView.setTextColor(isEnabled ? ThemeColors.getPrimaryTextColor(getContext())
				: ResourcesCompat.getColor(getResources(), ColorIds.utils_disabled_text, getContext().getTheme()));

		timeTextView.setTextColor(isEnabled ? ThemeColors.getPrimaryTextColor(getContext())
				: ResourcesCompat.getColor(getResources(), ColorIds.utils_disabled_text, getContext().getTheme()));

		// Change Icon Color
		dateIcon.setColorFilter(isEnabled ? ThemeColors.getIconColor(getContext())
				: ResourcesCompat.getColor(getResources(), ColorIds.utils_disabled_widget, getContext().getTheme()));
		timeIcon.setColorFilter(isEnabled ? ThemeColors.getIconColor(getContext())
				: ResourcesCompat.getColor(getResources(), ColorIds.utils_disabled_widget, getContext().getTheme()));

		// Enable or disable the click targets
		dateView.setEnabled(isEnabled);
		timeView.setEnabled(isEnabled);
		// The superclass is updated after the children and colors.
		super.setEnabled(isEnabled);
	}

	public void setOnDateTimeChangedListener(DateTimeChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public interface DateTimeChangeListener {
		void onDateTimeChanged();
	}

	/**
	 * Holds the date, hour and minute across recreation. writeToParcel and the Parcel constructor
	 * must use the same field order: the Calendar, then hour, then minute.
	 */
	static class SavedState extends BaseSavedState {

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		Calendar selectedDate;

		int hour;

		int minute;

		private SavedState(Parcel in) {
			super(in);
			// The Calendar was written with writeSerializable and is read back as a new object.
			selectedDate = (Calendar) in.readSerializable();
			hour = in.readInt();
			minute = in.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeSerializable(selectedDate);
			dest.writeInt(hour);
			dest.writeInt(minute);
		}
	}
}
