package navigation;

import java.util.ArrayList;

/**
 * A top-level drawer entry. With items it is a group that expands to show them; without (null) it
 * acts as an item itself. A section group shows its title as a header.
 */
public class NavigationGroup extends NavigationItem {
    private final ArrayList<NavigationItem> items;
    private final boolean section;

    /**
     * Without the section flag the group shows no header.
     */
    public NavigationGroup(int id, int iconRes, String title, ArrayList<NavigationItem> items) {
        this(id, iconRes, title, items, false);
    }

    public NavigationGroup(int id, int iconRes, String title, ArrayList<NavigationItem> items, boolean section) {
        // The items are kept here and not passed on, so the item part carries only id, icon and
        // title.
        super(id, iconRes, title, null);
        this.items = items;
        this.section = section;
    }

    /**
     * Null when this entry acts as an item itself.
     */
    public ArrayList<NavigationItem> getItems() {
        return items;
    }

    public boolean isSection() {
        return section;
    }
}
