/*
 * Turns raw touches into row taps. A GestureDetector marks the moment a single tap completes; only
 * then is the row under the finger resolved to an adapter position. That position goes to the
 * plain listener if one was given, or else is split into section and item index by the
 * SectionedAdapter.
 */
package listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.sectioned.SectionedAdapter;

/**
 * Reports taps on RecyclerView rows, either by adapter position or, for a SectionedAdapter, by
 * section and item index (taps on headers and footers are not reported). A listener that returns
 * true consumes the tap.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position);
    }

    public interface OnSectionItemClickListener {
        boolean onItemClick(View view, int sectionIndex, int rowIndex);
    }

    /**
     * Its onTouchEvent returns true only when a callback returns true, and only onSingleTapUp does
     * here, so only the up event that ends a tap is seen as a click.
     */
    private final GestureDetector gestureDetector;
    private OnItemClickListener listener;
    private OnSectionItemClickListener sectionListener;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Passes a null plain listener so that onInterceptTouchEvent falls through to the section
     * path; the RecyclerView's adapter must then be a SectionedAdapter.
     */
    public RecyclerItemClickListener(RecyclerView recyclerView, OnSectionItemClickListener sectionListener) {
        this(recyclerView.getContext(), (OnItemClickListener) null);
        this.sectionListener = sectionListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // child is null when the touch lands between or past rows; both checks must pass before
        // any lookup is done.
        if (child == null || !gestureDetector.onTouchEvent(e)) {
            return false;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        // NO_POSITION comes back for a row that no longer maps to the adapter, for example one
        // being removed.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (listener != null) {
            return listener.onItemClick(child, position);
        }
        // Reached only through the section constructor; any other adapter type fails this cast
        // with a ClassCastException.
        SectionedAdapter adapter = (SectionedAdapter) recyclerView.getAdapter();
        if (adapter.getItemViewType(position) != SectionedAdapter.TYPE_ITEM) {
            return false;
        }
        // For example, a tap on adapter position 5 is reported as the section and index the
        // adapter computes for 5, not as 5.
        return sectionListener.onItemClick(child, adapter.getSectionForPosition(position), adapter.getPositionInSection(position));
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
