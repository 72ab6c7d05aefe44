/*
 * Shows a list of Tag objects as chips that wrap into rows inside a RelativeLayout. On the first
 * global layout, layoutTags rebuilds every chip from the list, measures each one and places it to
 * the right of the previous chip or below the current row, checked against the width recorded in
 * onSizeChanged. Tapping a chip reports the tag to the select listener, and tapping its delete
 * icon removes the tag, rebuilds the chips and then notifies the delete listener. addTag only
 * appends, so a tag added after the first layout appears only on the next layoutTags, removeTag or
 * clearTags.
 */
package com.valrimex.library.widgets.complex;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrimex.library.widgets.basic.DroidTextView;

import app.ui.util.DimenUtils;
import app.ui.util.ThemeColors;

import ids.DroidLayouts;
import ids.DroidStyleables;
import ids.ResourceIds;

import app.tag.Tag;

import java.util.ArrayList;

public class DroidChipLayout
		extends RelativeLayout {

	private int                backgroundColor;
	private ArrayList<Tag>        tags    = new ArrayList<>();
	private LayoutInflater     inflater;
	private boolean            deletable;
	/**
	 * Stays false until the first global layout, and layoutTags does nothing while it is false.
	 */
	private boolean            laidOut = false;
	/**
	 * Set only in onSizeChanged; layoutTags uses width as the row limit.
	 */
	private int                width, height;
	private TagDeleteListener  tagDeleteListener;
	private TagSelectListener  tagSelectListener;

	public DroidChipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is never removed, so this guard limits the automatic build to the
				// first layout pass.
				if (!laidOut) {
					laidOut = true;
					layoutTags();
				}
			}
		});

		// Get Background color
		TypedArray a = context.obtainStyledAttributes(attrs, DroidStyleables.ValriMex,
		                                              defStyle, defStyle);
		backgroundColor = a
				.getColor(DroidStyleables.ValriMex_droid_backgroundColor, ThemeColors.getBackgroundSecondaryColor(getContext()));
		a.recycle();

		TypedArray b = context.obtainStyledAttributes(attrs, DroidStyleables.DroidChipLayout,
		                                              defStyle, defStyle);
		// Chips show a delete icon unless the attribute is set to false.
		deletable = b.getBoolean(DroidStyleables.DroidChipLayout_droid_isDeletable, true);
		b.recycle();

	}

	public void addTag(Tag t) {

		tags.add(t);

	}

	public void layoutTags() {
		if (laidOut) {
		} else {
			return;
		}
		removeAllViews();

		// An exception from any chip ends the loop; the chips added before it stay on screen and
		// the exception is dropped.
		try {
			float rowWidth = getPaddingLeft() + getPaddingRight();
			int margin  = DimenUtils.dpToPx(8f, getResources());
			int padding = DimenUtils.dpToPx(4f, getResources());
			// Chip i gets view id i + 1, so RIGHT_OF id - 1 refers to the previous chip, and
			// lastRow holds the id of the first chip in the current row.
			int id      = 1;
			int lastRow = 1;
			Resources r = getResources();
			final int count = tags.size();
			for (int i = 0; i < count; i++) {
				final Tag tag = tags.get(i);
				final int position = i;

				View v = inflater.inflate(DroidLayouts.widget_chip, null);

				v.findViewById(ResourceIds.chip_background).setBackgroundColor(backgroundColor);

				v.setId(id);
				// Set Icon
				((ImageView) v.findViewById(ResourceIds.chip_icon))
							  .setImageResource(r.getIdentifier(tag.getIconName(), "drawable", getContext()
									  .getPackageName()));
				DroidTextView tv = v.findViewById(ResourceIds.chip_text);
				tv.setText(tag.getName());
				tv.setPadding(padding, padding, padding, padding);
				if (tagSelectListener != null) {
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is fixed when the chip is built; every removal rebuilds the
							// chips, so it matches the list index.
							tagSelectListener.onTagSelected(tag, position);
						}
					});
				}
				ImageView deleteIcon = v.findViewById(ResourceIds.delete_icon);
				if (deletable) {
					deleteIcon.setVisibility(View.VISIBLE);
					// Set Delete Listener
					deleteIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a delete listener, tapping the icon does nothing. With one,
							// the tag is removed and the chips are rebuilt before the listener
							// runs, so the listener sees a list that no longer holds the tag.
							if (tagDeleteListener != null) {
								removeTag(position);
								tagDeleteListener.onTagDeleted(tag, position);
							}
						}
					});
				} else {
					deleteIcon.setVisibility(View.GONE);
				}

				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				                                       LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);

				// Calculate if this chip can fit in the current row
				v.measure(0, 0); // Measure to get the chip width
				// Example: width 600 and padding 16 + 16 give rowWidth 32. A 200 px chip gives
				// 237, which is under 600, so it stays on the row and rowWidth becomes 232. A 250
				// px chip gives 487 and fits; with a 24 px margin, rowWidth becomes 506. A 150 px
				// chip gives 661, so it starts a new row. The left margin is added only after this
				// check.
				float rowWidthWithChip = v.getMeasuredWidth() + rowWidth + 5;
				if (width <= rowWidthWithChip) {
					rowWidth = getPaddingLeft() + getPaddingRight(); // future row
					params.addRule(RelativeLayout.BELOW, lastRow); // New row below the current row
					params.topMargin = margin;
					// Later chips on this row align their tops with this chip.
					lastRow = id; // Last row set to current ID
				} else {
					params.addRule(RelativeLayout.ALIGN_TOP, lastRow); // Set top to be same as last row
					params.addRule(RelativeLayout.RIGHT_OF, id - 1);
					// The first chip gets no left margin.
					if (id > 1) {
						params.leftMargin = margin;
						rowWidth += margin;
					}
				}

				rowWidth += v.getMeasuredWidth();
				// Add chip to layout
				addView(v, params);
				id++;
			}
		} catch (Exception e) {
		}

	}

	public ArrayList<Tag> getTags() {
		// The live list is returned, so changes made through it show on screen only after
		// layoutTags runs.
		return tags;
	}

	public void removeTag(int position) {
		// An out-of-range position throws IndexOutOfBoundsException before any relayout.
		tags.remove(position);
		layoutTags();
	}

	public void clearTags() {
		// Swaps in a new list and relays out, so no chip of the old list stays on screen; any
		// list returned earlier by getTags is detached.
		tags = new ArrayList<>();
		layoutTags();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only records the size; chips already placed keep their rows until layoutTags runs again.
		width = w;
		height = h;
	}

	public interface TagDeleteListener {
		void onTagDeleted(Tag t, int position);
	}

	public interface TagSelectListener {
		void onTagSelected(Tag t, int position);
	}

	public void setOnTagDeleteListener(TagDeleteListener listener) {
		tagDeleteListener = listener;
	}

	public void setOnTagSelectListener(TagSelectListener listener) {
		tagSelectListener = listener;
	}
}
