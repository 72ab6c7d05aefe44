package app.ui.sectioned;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {
    /** Sections of 3, 0 and 2 items; every section has a header, the last also a footer. */
    private static class Adapter extends SectionedAdapter {
        /**
         * Section 1 is empty, so it appears as a lone header.
         */
        final int[] counts = {3, 0, 2};

        @Override public int getSectionCount() { return counts.length; }
        @Override public int getSectionItemCount(int section) { return counts[section]; }
        @Override public boolean hasHeader(int section) { return true; }
        @Override public boolean hasFooter(int section) { return section == 2; }
        @Override public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override public void onBindHeaderViewHolder(HeaderViewHolder holder, int section, int viewType) { }
        @Override public void onBindItemViewHolder(ItemViewHolder holder, int section, int item, int position) { }
    }

    private static String layout(SectionedAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            int type = adapter.getItemViewType(p);
            rows.append(type == SectionedAdapter.TYPE_HEADER ? "H" : type == SectionedAdapter.TYPE_FOOTER ? "F" : "I")
                    .append(adapter.getSectionForPosition(p));
            if (type == SectionedAdapter.TYPE_ITEM) rows.append('.').append(adapter.getPositionInSection(p));
            rows.append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void positionsFollowHeadersItemsFootersAndCollapsedSections() {
        Adapter adapter = new Adapter();
        final List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { changes.add("+" + start + "x" + count); }
            @Override public void onItemRangeRemoved(int start, int count) { changes.add("-" + start + "x" + count); }
        });
        // Before updateSections runs, the adapter reports no rows.
        assertEquals(0, adapter.getItemCount());
        adapter.updateSections();
        // Nine rows: header plus 3 items for section 0, a header for section 1, and header, 2
        // items and footer for section 2.
        assertEquals("H0 I0.0 I0.1 I0.2 H1 H2 I2.0 I2.1 F2", layout(adapter));
        // Position 9 is one past the last row and maps to no section.
        assertEquals(-1, adapter.getSectionForPosition(9));
        // Section 2 starts after 4 rows of section 0 and 1 of section 1, at position 5.
        assertEquals(5, adapter.getSectionStartPosition(2));

        // The repeated collapse changes nothing, so only one removal is notified.
        adapter.setSectionExpanded(0, false);
        adapter.setSectionExpanded(0, false);
        assertFalse(adapter.isSectionExpanded(0));
        assertEquals("H0 H1 H2 I2.0 I2.1 F2", layout(adapter));
        // Collapsing section 2 hides its items but keeps both its header and its footer.
        adapter.setSectionExpanded(2, false);
        assertEquals("H0 H1 H2 F2", layout(adapter));
        adapter.setSectionExpanded(0, true);
        assertEquals("H0 I0.0 I0.1 I0.2 H1 H2 F2", layout(adapter));
        // Collapsing section 0 removes 3 rows from position 1; collapsing section 2 removes 2 rows
        // from position 3, since section 0 is already collapsed; expanding section 0 inserts 3
        // rows at 1.
        assertEquals("[-1x3, -3x2, +1x3]", changes.toString());
    }
}
