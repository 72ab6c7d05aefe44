/*
 * Copies six color resource ids from the app's generated R class into public constants, so other
 * code can read them by importing this class.
 */
package ids;

import com.obdeto.heartratemonitor.R;

/**
 * Resource ids that the library code reads.
 */
public final class ColorIds {
    public static final int transparent = R.color.transparent;
    public static final int utils_background = R.color.utils_background;
    public static final int utils_background_secondary = R.color.utils_background_secondary;
    public static final int utils_disabled_text = R.color.utils_disabled_text;
    public static final int utils_disabled_widget = R.color.utils_disabled_widget;
    public static final int utils_ripple = R.color.utils_ripple;
}
