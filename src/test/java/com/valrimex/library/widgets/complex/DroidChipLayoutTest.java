/*
 * Robolectric test of DroidChipLayout inside a frame 240 pixels wide. Tags added as chips must
 * stay within that width and wrap onto a new row. Tapping a chip's delete icon reports the tag and
 * its index to the listener and removes the tag from both the views and getTags. clearTags removes
 * every chip view.
 */
package com.valrimex.library.widgets.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.tag.Tag;
import ids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class DroidChipLayoutTest {

    @Test
    public void wrapsTagsIntoRowsAndDeletesOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The layout is built in code with no attributes and given a fixed 240-pixel width and
        // wrap height, so there is a width for the chips to wrap against.
        DroidChipLayout chips = new DroidChipLayout(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(chips, new FrameLayout.LayoutParams(240, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        for (String name : new String[]{"Food", "Stress", "Alcohol", "Water"}) {
            chips.addTag(new Tag(0, "ic_food", name, 0));
        }
        final List<String> deleted = new ArrayList<>();
        chips.setOnTagDeleteListener((tag, position) -> deleted.add(tag.getName() + position));
        // Idling runs the layout pass so that child positions are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, chips.getChildCount());
        int lastRight = 0;
        for (int i = 0; i < 4; i++) {
            // The widest right edge among the four chips must not pass 240.
            lastRight = Math.max(lastRight, chips.getChildAt(i).getRight());
        }
        assertTrue("chips fit the width", lastRight <= 240);
        // The fourth chip lying below the first shows that it moved to a new row.
        assertTrue("chips wrap", chips.getChildAt(3).getTop() > chips.getChildAt(0).getTop());

        View secondChip = chips.getChildAt(1);
        // Deleting the second chip must report its name joined with index 1, "Stress1".
        secondChip.findViewById(ResourceIds.delete_icon).performClick();

        assertEquals("[Stress1]", deleted.toString());
        assertEquals(3, chips.getChildCount());
        // Later tags shift down by one index, so "Alcohol" moves from index 2 to index 1.
        assertEquals("Alcohol", chips.getTags().get(1).getName());
        // Cleared chips leave the screen at once, so none can delete by its old index.
        chips.clearTags();
        assertEquals(0, chips.getChildCount());
    }
}
