package ids;

import com.obdeto.heartratemonitor.R;

/**
 * Resource ids that the library code reads.
 */
public final class MenuIds {
    /**
     * Copy of the R.menu id, kept under the resource's own name.
     */
    public static final int menu_feedback = R.menu.menu_feedback;
}
