package ids;

import com.obdeto.heartratemonitor.R;

/**
 * Resource ids that the library code reads.
 */
public final class DroidLayouts {
}
