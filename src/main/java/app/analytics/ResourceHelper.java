/*
 * Two resource lookups: which package owns a known Play services string resource, and the text of
 * a string resource found by name.
 */
package app.analytics;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceHelper {
    public static String getResourcePackageName(Context context) {
        String str;
        try {
            str = context.getResources().getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            str = context.getPackageName();
        }
        return str;
    }

    public static final String getStringByName(String name, Resources resources, String packageName) {
        int identifier = resources.getIdentifier(name, "string", packageName);
        String str = null;
        // getIdentifier returns 0 when no such string exists, which gives null; a
        // NotFoundException while loading also leaves null.
        if (identifier != 0) {
            try {
                str = resources.getString(identifier);
            } catch (Resources.NotFoundException e) {
            }
        }
        return str;
    }
}
