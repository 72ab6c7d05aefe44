/*
 * Lays out a sectioned RecyclerView with the sticky header layout manager at 300 by 200. It taps
 * at set heights to check which taps the click listener reports, then scrolls and samples drawn
 * pixels to see that a header stays pinned at the top. Row heights are fixed, so each y maps to a
 * known row.
 */
package listeners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrimex.library.misc.layout_manager.DroidStickyHeaderLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.ui.sectioned.SectionedAdapter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecyclerItemClickListenerTest {
    /** Two sections of 3 and 2 items; red 50 px headers, white 100 px items. */
    private static class Adapter extends SectionedAdapter {
        /**
         * Each row is a plain coloured view with an exact height, so positions follow from the
         * heights alone.
         */
        private static View row(ViewGroup parent, int color, int height) {
            View view = new View(parent.getContext());
            view.setBackgroundColor(color);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return view;
        }

        @Override public int getSectionCount() { return 2; }
        @Override public int getSectionItemCount(int section) { return section == 0 ? 3 : 2; }
        @Override public boolean hasHeader(int section) { return true; }
        @Override public boolean hasFooter(int section) { return false; }
        @Override public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) { return new HeaderViewHolder(row(parent, Color.RED, 50)); }
        @Override public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) { return new ItemViewHolder(row(parent, Color.WHITE, 100)); }
        /**
         * Binding does nothing, so rows differ only by colour and height.
         */
        @Override public void onBindHeaderViewHolder(HeaderViewHolder holder, int section, int viewType) { }
        @Override public void onBindItemViewHolder(ItemViewHolder holder, int section, int item, int position) { }
    }

    /**
     * The press and release come 10 ms apart at the same point.
     */
    private static void tap(RecyclerView list, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /**
     * Draws the whole list into a bitmap of the view's size and samples x 5. Native graphics mode
     * makes the drawn colours real pixels.
     */
    private static int pixelAt(RecyclerView list, int y) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, y);
    }

    @Test
    public void sectionTapsReportSectionAndRowUnderAPinnedHeader() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new DroidStickyHeaderLayoutManager());
        Adapter adapter = new Adapter();
        adapter.updateSections();
        list.setAdapter(adapter);
        final List<String> taps = new ArrayList<>();
        list.addOnItemTouchListener(new RecyclerItemClickListener(list, new RecyclerItemClickListener.OnSectionItemClickListener() {
            @Override
            public boolean onItemClick(View view, int sectionIndex, int rowIndex) {
                taps.add(sectionIndex + "." + rowIndex);
                return true;
            }
        }));
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 200));
        // An explicit measure and layout places the rows now, without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 200);

        // Rows: header 0-50, items at 50, 150 and 250, section 1's header at 350, its items below.
        tap(list, 20);
        // The tap at y 20 falls on the header (0–50) and is not listed. The tap at y 160 falls
        // inside the second item (150–250) and is reported as section 0, row 1.
        tap(list, 160);
        assertEquals("[0.1]", taps.toString());

        // After a 120 px scroll, section 0's header would sit at -120 to -70 and item 0 at -70 to
        // 30.
        list.scrollBy(0, 120);
        list.layout(0, 0, 300, 200);
        // Red at y 5 means the header is drawn pinned over item 0.
        assertEquals(Color.RED, pixelAt(list, 5));
        // At a total of 370 px, section 1's header would be at -20 to 30 and its first item at 30
        // to 130, so y 40 would be white without the pin.
        list.scrollBy(0, 250);
        list.layout(0, 0, 300, 200);
        // Section 1's header, half scrolled off (350 - 370), is pinned whole over its first item.
        assertEquals(Color.RED, pixelAt(list, 40));
    }
}
