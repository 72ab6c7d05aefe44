package ids;

import com.obdeto.heartratemonitor.R;

/**
 * Resource ids that the library code reads.
 */
public final class DimenIds {
    /**
     * Copies of R.dimen ids under the same names as the resources.
     */
    public static final int utils_hint_text_size = R.dimen.utils_hint_text_size;
    public static final int utils_widget_elevation = R.dimen.utils_widget_elevation;
}
