package com.valrimex.library.widgets.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DroidSpinnerTest {

    @Test
    public void reportsThePickedItem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DroidSpinner spinner = new DroidSpinner(activity, null);
        activity.setContentView(spinner);
        spinner.setAdapter(new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_1,
                new CharSequence[]{"Resting", "Walking", "Running"}));
        final int[] picked = {-1};
        spinner.setOnItemClickedListener((view, position) -> picked[0] = view == spinner ? position : -2);
        assertEquals("Resting", spinner.getText().toString());

        spinner.performClick();
        spinner.popup.performItemClick(2);

        assertEquals(2, picked[0]);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals("Running", spinner.getText().toString());
        assertFalse(spinner.popup.isShowing());
    }
}
