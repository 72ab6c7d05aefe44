/*
 * Copies seven string resource ids from the generated R class into public constants: error texts,
 * dialog button labels and a screen title used by other code.
 */
package ids;

import com.obdeto.heartratemonitor.R;

/**
 * String resource ids that the base and library code reads.
 */
public final class StringIds {
    /**
     * Pass any of these to getString or setText exactly as the R id would be passed.
     */
    public static final int error_authentication = R.string.error_authentication;
    public static final int error_enter_the_field = R.string.error_enter_the_field;
    public static final int error_no_internet = R.string.error_no_internet;
    public static final int info_back_button_disabled = R.string.info_back_button_disabled;
    public static final int label_cancel = R.string.label_cancel;
    public static final int label_ok = R.string.label_ok;
    public static final int title_feedback = R.string.title_feedback;
}
