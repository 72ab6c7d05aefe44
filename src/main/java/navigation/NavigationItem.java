package navigation;

/**
 * One entry of the navigation drawer: an id (R.id.navigation_*), an icon (-1 for none) and a title.
 */
public class NavigationItem {
    private final int id;
    /**
     * A drawable resource id, or -1 when the entry has no icon.
     */
    private final int iconRes;
    private final String title;

    /**
     * The last argument is passed as null by every caller; it is accepted and not kept.
     */
    public NavigationItem(int id, int iconRes, String title, Object extra) {
        // The fields are final, so changing an entry means building a new one.
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
