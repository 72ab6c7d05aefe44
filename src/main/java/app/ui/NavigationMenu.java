/*
 * Builds the app's navigation entries as an ordered list of NavigationGroup objects and answers
 * two lookup questions about ids and languages. buildMenuItems returns top-level groups in display
 * order, with tool entries nested in a single group. The children of that group depend on the
 * default locale's language. isNavigableItem returns false for a fixed set of ids.
 * isSupportedLanguage and supportsWeightCoach check a language code against fixed lists.
 */
package app.ui;

import android.content.Context;

import com.obdeto.heartratemonitor.R;

import java.util.ArrayList;
import java.util.Locale;

import navigation.NavigationGroup;
import navigation.NavigationItem;

public class NavigationMenu {

    /**
     * Returns false for eleven ids: settings, compare me, weight loss coach, seven workouts, home
     * workouts, health calculator, purchase, feedback, exit, share and rate app. Any other id
     * returns true, including measure, history, trends, users, tutorial, notes, tags and the tools
     * group.
     */
    public static boolean isNavigableItem (int itemId) {
        if (itemId == R.id.navigation_settings)
            return false;
        else if (itemId == R.id.navigation_compare_me)
            return false;
        else if (itemId == R.id.navigation_weight_loss_coach)
            return false;
        else if (itemId == R.id.navigation_seven_workouts)
            return false;
        else if (itemId == R.id.navigation_home_workouts)
            return false;
        else if (itemId == R.id.navigation_health_calculator)
            return false;
        else if (itemId == R.id.navigation_purchase)
            return false;
        else if (itemId == R.id.navigation_feedback)
            return false;
        else if (itemId == R.id.navigation_exit)
            return false;
        else if (itemId == R.id.navigation_share)
            return false;
        else if (itemId == R.id.navigation_rate_app)
            return false;
        else
            return true;
    }

    /**
     * Builds a new list on every call, and each label is resolved with context.getString at build
     * time. Every entry gets null as its fourth constructor argument, except the tools group,
     * which gets toolItems.
     */
    public static ArrayList<NavigationGroup> buildMenuItems (Context context) {
        ArrayList<NavigationGroup> items = new ArrayList<>();

        // The first five groups appear in fixed order: measure, history, trends, users and
        // tutorial, and each returns true from isNavigableItem.
        items.add(new NavigationGroup(
                R.id.navigation_measure,
                R.drawable.ic_heart_rate,
                context.getString(R.string.title_measure),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_history,
                R.drawable.ic_diary,
                context.getString(R.string.title_history),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_trends,
                R.drawable.ic_charts,
                context.getString(R.string.title_trends),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_users,
                R.drawable.ic_user,
                context.getString(R.string.title_users),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_tutorial,
                R.drawable.ic_info,
                context.getString(R.string.title_tutorial),
                null
        ));

        // Tool entries are collected first and then wrapped into one group, so their order in this
        // list is their order inside that group.
        ArrayList<NavigationItem> toolItems = new ArrayList<>();

        // This is the lowercase language code of the default Locale, for example "de" for a German
        // device. It is read once and used only by the weight coach check.
        String appLanguage = Locale.getDefault().getLanguage();

        toolItems.add(new NavigationItem(
                R.id.navigation_compare_me,
                R.drawable.ic_compare_me,
                context.getString(R.string.title_compare_me),
                null
        ));

        // Example: with default locale ja_JP the language is "ja", which is not in the list, so
        // the tools group gets five items. With "fr" it gets six, and the weight coach entry sits
        // second.
        if (supportsWeightCoach(appLanguage)) {
            toolItems.add(new NavigationItem(
                    R.id.navigation_weight_loss_coach,
                    R.drawable.ic_weight_loss_coach,
                    context.getString(R.string.title_weight_loss_coach),
                    null
            ));
        }

        toolItems.add(new NavigationItem(
                R.id.navigation_home_workouts,
                R.drawable.ic_workouts,
                context.getString(R.string.label_home_workouts),
                null
        ));

        toolItems.add(new NavigationItem(
                R.id.navigation_health_calculator,
                R.drawable.ic_health_calculator,
                context.getString(R.string.title_health_calculator),
                null
        ));

        toolItems.add(new NavigationItem(
                R.id.navigation_notes,
                R.drawable.ic_notes,
                context.getString(R.string.title_notes),
                null
        ));

        toolItems.add(new NavigationItem(
                R.id.navigation_tags,
                R.drawable.ic_tags,
                context.getString(R.string.title_tags),
                null
        ));

        // This is the only group built with children, using the five-argument constructor with -1
        // as its icon and true as its last argument.
        items.add(new NavigationGroup(
                R.id.group_tools,
                -1,
                context.getString(R.string.title_tools),
                toolItems,
                true
        ));

        // The six remaining groups follow the tools group in order: settings, purchase, feedback,
        // rate app, share and exit. All six return false from isNavigableItem.
        items.add(new NavigationGroup(
                R.id.navigation_settings,
                R.drawable.ic_settings,
                context.getString(R.string.title_settings),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_purchase,
                R.drawable.ic_purchase,
                context.getString(R.string.title_purchases),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_feedback,
                R.drawable.ic_feedback,
                context.getString(R.string.title_feedback),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_rate_app,
                R.drawable.ic_rate_app,
                context.getString(R.string.title_rate_app),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_share,
                R.drawable.ic_share,
                context.getString(R.string.label_share),
                null
        ));

        items.add(new NavigationGroup(
                R.id.navigation_exit,
                R.drawable.ic_exit,
                context.getString(R.string.title_exit),
                null
        ));

        // The list always holds twelve groups whatever the language; only the child count of the
        // tools group varies.
        return items;
    }

    /**
     * Case-insensitive match against twelve codes: en, de, ru, fr, pl, pt, es, it, hu, tr, nl and
     * th. A full tag such as "en-US" does not match, and a null argument throws
     * NullPointerException.
     */
    public static boolean isSupportedLanguage (String language) {
        if (language.equalsIgnoreCase("en"))
            return true;
        else if (language.equalsIgnoreCase("de"))
            return true;
        else if (language.equalsIgnoreCase("ru"))
            return true;
        else if (language.equalsIgnoreCase("fr"))
            return true;
        else if (language.equalsIgnoreCase("pl"))
            return true;
        else if (language.equalsIgnoreCase("pt"))
            return true;
        else if (language.equalsIgnoreCase("es"))
            return true;
        else if (language.equalsIgnoreCase("it"))
            return true;
        else if (language.equalsIgnoreCase("hu"))
            return true;
        else if (language.equalsIgnoreCase("tr"))
            return true;
        else if (language.equalsIgnoreCase("nl"))
            return true;
        else if (language.equalsIgnoreCase("th"))
            return true;
        else
            return false;

    }

    /**
     * Uses the same list as isSupportedLanguage but without "th", for eleven codes. So with a Thai
     * default locale the weight coach entry is left out, even though isSupportedLanguage("th")
     * returns true.
     */
    private static boolean supportsWeightCoach (String language) {
        if (language.equalsIgnoreCase("en"))
            return true;
        else if (language.equalsIgnoreCase("de"))
            return true;
        else if (language.equalsIgnoreCase("ru"))
            return true;
        else if (language.equalsIgnoreCase("fr"))
            return true;
        else if (language.equalsIgnoreCase("pl"))
            return true;
        else if (language.equalsIgnoreCase("pt"))
            return true;
        else if (language.equalsIgnoreCase("es"))
            return true;
        else if (language.equalsIgnoreCase("it"))
            return true;
        else if (language.equalsIgnoreCase("hu"))
            return true;
        else if (language.equalsIgnoreCase("tr"))
            return true;
        else if (language.equalsIgnoreCase("nl"))
            return true;
        else
            return false;
    }

}
