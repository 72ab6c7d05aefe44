package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around list items: spacing on the left and right, above the first item and below the
 * last; offset between consecutive items (a negative offset overlaps them).
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int offset;

    public ItemSpacingDecoration(int spacing, int offset) {
        this.spacing = spacing;
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed has NO_POSITION (-1). That matches neither end, so it gets offset
        // above and nothing below.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = spacing;
        outRect.right = spacing;
        // Only the first item gets spacing above. Every other item gets offset, so -8 pulls it 8
        // px up over the item before.
        outRect.top = position == 0 ? spacing : offset;
        // state.getItemCount covers the whole adapter, so only the true last item gets spacing
        // below.
        outRect.bottom = position == state.getItemCount() - 1 ? spacing : 0;
    }
}
