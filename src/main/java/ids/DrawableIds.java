package ids;

import com.obdeto.heartratemonitor.R;

/**
 * Drawable resource ids that the base and library code reads.
 */
public final class DrawableIds {
    /**
     * Copies of R.drawable ids, named after their resource files.
     */
    public static final int ic_back_indicator = R.drawable.ic_back_indicator;
    public static final int ic_done = R.drawable.ic_done;
}
