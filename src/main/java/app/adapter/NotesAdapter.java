/*
 * Shows a list of notes in a RecyclerView, one inflated row per note, binding each note's text and
 * timestamp into the row's two text views. The adapter keeps the caller's list by reference, so
 * changes to that list appear only after the adapter is notified of them.
 */
package app.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.heartratemonitor.R;

import app.model.Note;
import app.ui.util.DateFormatUtils;
import app.ui.util.StringUtils;

import java.util.ArrayList;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteHolder> {
    private final ArrayList<Note> notes;

    public NotesAdapter(final ArrayList<Note> notes) {
        this.notes = notes;
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notes_item, parent, false);
        return new NoteHolder(root);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        Note note = notes.get(position);
        // The stored note text is parsed as HTML into styled text, so markup shows as formatting
        // rather than as raw tags, and the result goes through StringUtils.trim before display.
        holder.notesText.setText(StringUtils.trim(Html.fromHtml(note.getNotes())));
        holder.dateText.setText(DateFormatUtils.formatDateTime(note.getTime()));
    }

    /**
     * Looks up both text views once, when the row is inflated, so binding does not search the view
     * tree again.
     */
    static class NoteHolder extends RecyclerView.ViewHolder {
        DroidTextView notesText;
        DroidTextView dateText;

        NoteHolder(View itemView) {
            super(itemView);
            notesText = itemView.findViewById(R.id.notes);
            dateText = itemView.findViewById(R.id.date_time);
        }
    }

}
