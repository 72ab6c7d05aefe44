package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads icons, vectors included, from drawable resources.
 */
public final class IconLoader {

    private IconLoader() {
    }

    /**
     * Returns the drawable, or null when the resource can't be loaded.
     */
    public static Drawable load(Context context, int resId) {
        try {
            // AppCompatResources also loads vector drawables on older platforms.
            return AppCompatResources.getDrawable(context, resId);
        } catch (Exception e) {
            return null;
        }
    }
}
