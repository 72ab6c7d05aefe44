package app.ui.sectioned;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter that lays its rows out in sections. Each section is an optional header,
 * its items (none while the section is collapsed) and an optional footer, in that order.
 * Subclasses describe the sections and call updateSections() whenever they change.
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these values, and they are passed on as viewType to the create and
     * bind callbacks.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    /** Adapter position of the first row of each section. */
    private int[] sectionStarts = new int[0];
    /**
     * This is the sum of all section row counts. Like sectionStarts, it is rebuilt only by
     * buildSections, so both are stale until updateSections or setSectionExpanded runs.
     */
    private int rowCount;
    /**
     * Keyed by section index and holding true only for collapsed sections. An unknown index counts
     * as expanded. States stay with the index across updateSections.
     */
    private final SparseBooleanArray collapsed = new SparseBooleanArray();

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int sectionIndex);

    public abstract boolean hasHeader(int sectionIndex);

    public abstract boolean hasFooter(int sectionIndex);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * @param viewType the header's view type, TYPE_HEADER
     */
    public abstract void onBindHeaderViewHolder(HeaderViewHolder holder, int sectionIndex, int viewType);

    /**
     * @param itemIndex       the item's index within its section
     * @param adapterPosition the item's position in the adapter
     */
    public abstract void onBindItemViewHolder(ItemViewHolder holder, int sectionIndex, int itemIndex, int adapterPosition);

    /** Footers are empty views unless a subclass that has them overrides this. */
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // A plain View built with the parent's context takes up a footer row without drawing
        // anything.
        return new FooterViewHolder(new View(parent.getContext()));
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int sectionIndex) {
    }

    /**
     * Rereads the sections and refreshes the whole list.
     */
    public void updateSections() {
        buildSections();
        // Counts are rebuilt before the notification, so RecyclerView reads the new sizes.
        notifyDataSetChanged();
    }

    private void buildSections() {
        int count = getSectionCount();
        // Example: section 0 has a header and 3 items; section 1 has a header, is collapsed, and
        // has a footer. That gives starts [0, 4] and rowCount 6.
        sectionStarts = new int[count];
        int position = 0;
        for (int section = 0; section < count; section++) {
            sectionStarts[section] = position;
            position += getSectionRowCount(section);
        }
        rowCount = position;
    }

    private int getSectionRowCount(int sectionIndex) {
        return (hasHeader(sectionIndex) ? 1 : 0)
                + (isSectionExpanded(sectionIndex) ? getSectionItemCount(sectionIndex) : 0)
                + (hasFooter(sectionIndex) ? 1 : 0);
    }

    public boolean isSectionExpanded(int sectionIndex) {
        return !collapsed.get(sectionIndex, false);
    }

    /**
     * Shows or hides the section's items; its header and footer stay.
     */
    public void setSectionExpanded(int sectionIndex, boolean expanded) {
        // Returns early when nothing changes. Otherwise the same range would be inserted or
        // removed twice.
        if (isSectionExpanded(sectionIndex) == expanded) {
            return;
        }
        collapsed.put(sectionIndex, !expanded);
        // Rebuilt before notifying, so getItemCount already matches the change RecyclerView is
        // told about.
        buildSections();
        // Items follow the header. For example, start 4 with a header gives the first item at 5.
        int firstItem = sectionStarts[sectionIndex] + (hasHeader(sectionIndex) ? 1 : 0);
        int itemCount = getSectionItemCount(sectionIndex);
        if (expanded) {
            // Only the item rows change. Header, footer and earlier rows keep their positions;
            // later sections shift by itemCount.
            notifyItemRangeInserted(firstItem, itemCount);
        } else {
            notifyItemRangeRemoved(firstItem, itemCount);
        }
    }

    /**
     * The section holding the adapter position, or -1 for a position outside the list.
     */
    public int getSectionForPosition(int adapterPosition) {
        // An empty list returns -1 for every position.
        if (adapterPosition < 0 || adapterPosition >= rowCount) {
            return -1;
        }
        // Walks back from the last section to the first start at or before the position. With
        // starts [0, 4], position 5 gives section 1.
        int section = sectionStarts.length - 1;
        while (sectionStarts[section] > adapterPosition) {
            section--;
        }
        // Sections without rows share their start with the next one; the last of them owns it.
        return section;
    }

    /**
     * The index within its section of the item at the adapter position.
     */
    public int getPositionInSection(int adapterPosition) {
        int section = getSectionForPosition(adapterPosition);
        // Example: start 4 with a header, position 6 gives item 1. A header row gives -1.
        return adapterPosition - sectionStarts[section] - (hasHeader(section) ? 1 : 0);
    }

    /**
     * The adapter position of the section's first row (its header when it has one).
     */
    public int getSectionStartPosition(int sectionIndex) {
        // The value is only valid for the sections as of the last rebuild.
        return sectionStarts[sectionIndex];
    }

    @Override
    public int getItemCount() {
        return rowCount;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        // A header is always the section's first row, and a footer its last. A collapsed section
        // with both shows just those two rows.
        if (hasHeader(section) && position == sectionStarts[section]) {
            return TYPE_HEADER;
        }
        // Example: start 4 and two rows with a footer put the footer at 5.
        if (hasFooter(section) && position == sectionStarts[section] + getSectionRowCount(section) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = getSectionForPosition(position);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            // The casts hold because each holder was created by the callback for the same view
            // type.
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, viewType);
        } else if (viewType == TYPE_FOOTER) {
            onBindFooterViewHolder((FooterViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getPositionInSection(position), position);
        }
    }
}
