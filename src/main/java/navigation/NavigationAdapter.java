/*
 * Adapts a list of NavigationGroup entries to an expandable list. A group with items expands to
 * show them, and a group without items counts as having zero children. Groups and children are
 * drawn by the same bind method, because a group is also a NavigationItem. The selected id is
 * compared with each row's id when the row is built, so changing it requires notifyDataSetChanged
 * to redraw.
 */
package navigation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.obdeto.heartratemonitor.R;
import com.valrimex.library.widgets.basic.DroidTextView;

import java.util.ArrayList;

import app.BaseActivity;

/**
 * Feeds the drawer's ExpandableListView: groups, and the items of expandable groups. One id is
 * highlighted as selected.
 */
public class NavigationAdapter extends BaseExpandableListAdapter {
    private final BaseActivity activity;
    private final ArrayList<NavigationGroup> groups;
    private final OnItemClickListener listener;
    /**
     * -1 means nothing is selected until selectItem is called.
     */
    private int selectedId = -1;

    public NavigationAdapter(BaseActivity activity, ArrayList<NavigationGroup> groups, OnItemClickListener listener) {
        this.activity = activity;
        this.groups = groups;
        this.listener = listener;
    }

    /**
     * Highlights the item with this id; with fire true the listener is told it was picked.
     */
    public void selectItem(int id, boolean fire) {
        selectedId = id;
        // Redraws every row so the activated state in bind follows the new selectedId.
        notifyDataSetChanged();
        // With fire false, only the highlight changes and no navigation is started.
        if (fire && listener != null) {
            listener.onItemClick(id);
        }
    }

    @Override public int getGroupCount() {
        return groups.size();
    }

    @Override public int getChildrenCount(int groupPosition) {
        ArrayList<NavigationItem> items = groups.get(groupPosition).getItems();
        // A null item list gives zero children, so the group cannot expand and acts as an item.
        return items == null ? 0 : items.size();
    }

    @Override public NavigationGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override public NavigationItem getChild(int groupPosition, int childPosition) {
        // Assumes the group has items; the list only calls this with positions below
        // getChildrenCount.
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getId();
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    /**
     * Row ids come from the entries' own ids, which also drive the highlight, so any row whose id
     * matches the selection is shown as selected.
     */
    @Override public boolean hasStableIds() {
        return true;
    }

    @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavigationGroup group = getGroup(groupPosition);
        // A new row is inflated on every call; convertView is not reused.
        View view = bind(group, parent);
        // Section headers show their title in capitals; other groups keep the title's own case.
        if (group.isSection()) {
            ((DroidTextView) view.findViewById(R.id.navigation_title)).setAllCaps(true);
        }
        return view;
    }

    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(getChild(groupPosition, childPosition), parent);
    }

    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View bind(NavigationItem item, ViewGroup parent) {
        // Inflated with attachToRoot false so the list view attaches the row itself.
        View view = activity.getLayoutInflater().inflate(R.layout.row_navigation_item, parent, false);
        ImageView icon = view.findViewById(R.id.navigation_icon);
        // An iconRes of -1 means no icon, and the image is hidden instead of set.
        if (item.getIconRes() == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(item.getIconRes());
        }
        ((DroidTextView) view.findViewById(R.id.navigation_title)).setText(item.getTitle());
        // Activated true marks this row as selected; every other row is set false, which clears
        // any earlier highlight.
        view.setActivated(item.getId() == selectedId);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }
}
