package ids;

import com.obdeto.heartratemonitor.R;

/**
 * Style resource ids of the app's base theme.
 */
public final class StyleIds {
    /**
     * Copies of R.style ids for the base theme and its popup overlay.
     */
    public static final int ValriMexTheme = R.style.ValriMexTheme;
    public static final int ValriMexTheme_PopupOverlay = R.style.ValriMexTheme_PopupOverlay;
}
