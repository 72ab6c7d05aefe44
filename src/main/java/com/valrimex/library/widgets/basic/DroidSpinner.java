/*
 * A tap opens a ListPopupWindow under the field with the adapter's items. A pick stores the
 * position, shows the item's text, closes the popup and then calls the listener. The position is
 * kept apart from the text, so a position set before any adapter is shown once setAdapter applies
 * it.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Read-only field that shows the picked item of an adapter and opens the item list when tapped.
 */
public class DroidSpinner extends AppCompatEditText {
    private ArrayAdapter<CharSequence> adapter;
    private int selectedItemPosition;
    private OnItemClickedListener listener;
    ListPopupWindow popup;

    public DroidSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without focus, a tap goes straight to the click listener, and no keyboard or cursor
        // comes up for editing.
        setFocusable(false);
        setLongClickable(false);
        setCursorVisible(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    private void showList() {
        if (adapter == null) {
            return;
        }
        // A new popup is built for every tap, so adapter changes show the next time the list
        // opens.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the listener runs, so getSelectedItemPosition
                // already returns the pick inside the listener.
                setSelectedItemPosition(position);
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClicked(DroidSpinner.this, position);
                }
            }
        });
        popup.show();
    }

    public void setAdapter(ArrayAdapter<CharSequence> adapter) {
        this.adapter = adapter;
        setSelectedItemPosition(selectedItemPosition);
    }

    public void setSpinnerData(int arrayRes) {
        setAdapter(ArrayAdapter.createFromResource(getContext(), arrayRes, android.R.layout.simple_list_item_1));
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /**
     * Shows the item at the position; the listener is told only of items the user picks.
     */
    public void setSelectedItemPosition(int position) {
        selectedItemPosition = position;
        // A position outside the adapter is still stored, but the text shown stays as it was.
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            setText(adapter.getItem(position));
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickedListener {
        void onItemClicked(View view, int position);
    }
}
