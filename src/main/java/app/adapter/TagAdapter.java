/*
 * Shows tags as selectable chips and keeps track of which ones the user picked. Selection is
 * stored by adapter position in a SparseBooleanArray. A click on a row toggles it, and binding
 * reads it to switch the chip between normal and inverse theme colors. getSelectedTags maps the
 * marked positions back to Tag objects, and restoreSelection marks every position whose tag id
 * matches one in a given list. Because selection is keyed by position, it matches the right tags
 * only while the tags list keeps its order and size.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.heartratemonitor.R;

import app.tag.Tag;
import app.ui.util.ThemeColors;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {
    private final ArrayList<Tag> tags;
    private final Context context;
    /**
     * Only selected positions are stored, as true. Deselecting deletes the key rather than storing
     * false, so every check uses get(position, false).
     */
    private final SparseBooleanArray selection;

    public TagAdapter(Context context, ArrayList<Tag> tags) {
        this.context = context;
        this.tags = tags;
        this.selection = new SparseBooleanArray();
    }

    private void toggleSelection(int position) {
        if (selection.get(position, false)) {
            selection.delete(position);
        } else {
            selection.put(position, true);
        }
        // Rebinding only this row redraws its activated state and its colors.
        notifyItemChanged(position); //item checked changed
    }

    public ArrayList<Tag> getSelectedTags() {
        ArrayList<Tag> selectedTags = new ArrayList<>();
        // Walks positions in list order, so the result keeps the order of the tags. For example,
        // with positions 0 and 3 selected out of five tags, the result is tags 0 and 3.
        for (int i = 0; i < tags.size(); i++) {
            if (selection.get(i, false))
                selectedTags.add(tags.get(i));
        }
        return selectedTags;
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        Tag tag = tags.get(position);
        // The icon is resolved by name among the app's drawables at bind time. getIdentifier
        // returns 0 when no drawable has that name.
        holder.chipIcon.setImageResource(context.getResources().getIdentifier(tag.getIconName(), "drawable", context.getPackageName()));
        holder.chipText.setText(tag.getName());
        // The row's activated state mirrors the selection, and the selection also chooses the icon
        // tint and text color below.
        holder.itemView.setActivated(selection.get(position, false));
        if (selection.get(position, false)) {
            holder.chipIcon.setColorFilter(ThemeColors.getIconInverseColor(context));
            holder.chipText.setTextColor(ThemeColors.getPrimaryTextInverseColor(context));
        } else {
            holder.chipIcon.setColorFilter(ThemeColors.getIconColor(context));
            holder.chipText.setTextColor(ThemeColors.getPrimaryTextColor(context));
        }
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_item, parent, false);
        return new TagHolder(root);
    }

    /**
     * Compares every tag in the list with each entry of selected by id. A match marks that
     * position and rebinds it. Entries with no matching id are ignored. Nothing is cleared first,
     * so positions that are already selected stay selected. A duplicate id just marks the same
     * position again.
     */
    public void restoreSelection(ArrayList<Tag> selected) {
        for (int i = 0; i < tags.size(); i++) {
            for (Tag tag : selected) {
                if (tag.getId() == tags.get(i).getId()) {
                    selection.put(i, true);
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }


    class TagHolder extends RecyclerView.ViewHolder {
        ImageView chipIcon;
        DroidTextView chipText;

        TagHolder(View itemView) {
            super(itemView);
            chipIcon = itemView.findViewById(R.id.chip_icon);
            chipText = itemView.findViewById(R.id.chip_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position decides which tag is toggled.
                    toggleSelection(getAdapterPosition());
                }
            });
        }

    }

}
