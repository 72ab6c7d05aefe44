/*
 * Copies seven layout resource ids from the generated R class into public constants, one for each
 * layout the rest of the code inflates through this class.
 */
package ids;

import com.obdeto.heartratemonitor.R;

/**
 * Resource ids that the library code reads.
 */
public final class DroidLayouts {
    /**
     * Each constant holds the same int as its R field, so passing it to an inflater loads the same
     * layout.
     */
    public static final int dialog_time_picker = R.layout.dialog_time_picker;
    public static final int header_time_picker_dialog = R.layout.header_time_picker_dialog;
    public static final int layout_billing_activity = R.layout.layout_billing_activity;
    public static final int layout_feedback = R.layout.layout_feedback;
    public static final int widget_chip = R.layout.widget_chip;
    public static final int widget_date_time_view = R.layout.widget_date_time_view;
    public static final int widget_value_unit_view = R.layout.widget_value_unit_view;
}
