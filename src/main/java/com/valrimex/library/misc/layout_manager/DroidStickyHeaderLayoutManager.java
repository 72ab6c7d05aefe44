/*
 * The layout manager keeps the PinnedHeader decoration registered while it is attached and clears
 * its cache on data changes; all drawing happens in onDrawOver, after the children are drawn.
 * onDrawOver finds the section of the first visible child and binds a private header holder to
 * that section's start position. It draws the header at the top and moves it up when the next
 * header child comes close. The holder lives outside the RecyclerView, so bindHeader measures and
 * lays it out itself.
 */
package com.valrimex.library.misc.layout_manager;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.sectioned.SectionedAdapter;

/**
 * A vertical list for a SectionedAdapter that keeps the header of the topmost section pinned at
 * the top; the next section's header pushes it up as it arrives. The pinned header is drawn over
 * the list and does not take touches.
 */
public class DroidStickyHeaderLayoutManager extends LinearLayoutManager {
    private final PinnedHeader pinnedHeader = new PinnedHeader();

    public DroidStickyHeaderLayoutManager() {
        // The one-argument LinearLayoutManager constructor gives a vertical list in normal order.
        super(null);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(pinnedHeader);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Removing the decoration on detach keeps a reattached list from carrying it twice.
        view.removeItemDecoration(pinnedHeader);
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // A holder made by the old adapter is not reused with the new one.
        pinnedHeader.holder = null;
        pinnedHeader.position = RecyclerView.NO_POSITION;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // Clearing only the position makes the next draw rebind the holder, because the item at
        // the same header position may now hold different data.
        pinnedHeader.position = RecyclerView.NO_POSITION;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        pinnedHeader.position = RecyclerView.NO_POSITION;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        pinnedHeader.position = RecyclerView.NO_POSITION;
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        pinnedHeader.position = RecyclerView.NO_POSITION;
    }

    private static class PinnedHeader extends RecyclerView.ItemDecoration {
        /** The header drawn, and the adapter position it was bound to. */
        RecyclerView.ViewHolder holder;
        int position = RecyclerView.NO_POSITION;

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (!(parent.getAdapter() instanceof SectionedAdapter) || parent.getChildCount() == 0) {
                return;
            }
            SectionedAdapter adapter = (SectionedAdapter) parent.getAdapter();
            View first = parent.getChildAt(0);
            int firstPosition = parent.getChildAdapterPosition(first);
            int section = adapter.getSectionForPosition(firstPosition);
            if (section < 0 || !adapter.hasHeader(section)) {
                return;
            }
            int headerPosition = adapter.getSectionStartPosition(section);
            // A header that is fully in view needs no copy on top of it.
            if (firstPosition == headerPosition && first.getTop() >= parent.getPaddingTop()) {
                return;
            }
            View header = bindHeader(parent, adapter, headerPosition);
            int top = parent.getPaddingTop();
            // Only the nearest header below the first child matters. With padding 0, a 48 px
            // header and the next header's top at 30, top becomes -18, so the pinned header slides
            // up with its bottom touching the next header.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition != RecyclerView.NO_POSITION && adapter.getItemViewType(childPosition) == SectionedAdapter.TYPE_HEADER) {
                    top = Math.min(top, child.getTop() - header.getHeight());
                    break;
                }
            }
            // Saving and restoring the canvas keeps the translation from shifting anything drawn
            // after it.
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }

        private View bindHeader(RecyclerView parent, SectionedAdapter adapter, int headerPosition) {
            if (holder == null) {
                holder = adapter.createViewHolder(parent, SectionedAdapter.TYPE_HEADER);
            }
            // Binding, measuring and layout are redone only when the section changes, so scrolling
            // within one section reuses the laid-out view.
            if (position != headerPosition) {
                adapter.bindViewHolder(holder, headerPosition);
                position = headerPosition;
                View header = holder.itemView;
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                // With an unspecified parent spec, a fixed height is measured exactly, while
                // WRAP_CONTENT or MATCH_PARENT lets the header take the height it needs. The width
                // is the list's inner width at bind time.
                int height = header.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : header.getLayoutParams().height;
                header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, height));
                // The header is laid out at the origin; onDrawOver moves it into place by
                // translating the canvas.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
            return holder.itemView;
        }
    }
}
