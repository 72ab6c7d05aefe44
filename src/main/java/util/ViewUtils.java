package util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Scrolls the scroll container (a ScrollView or NestedScrollView holding the target) so the
     * target's top is at the top of the visible area.
     */
    public static void scrollToView(final View scrollView, final View target) {
        // Posted so it runs after the pending layout; before that the offsets may still be zero.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                target.getDrawingRect(rect);
                ((ViewGroup) scrollView).offsetDescendantRectToMyCoords(target, rect);
                scrollView.scrollTo(0, rect.top);
            }
        });
    }
}
