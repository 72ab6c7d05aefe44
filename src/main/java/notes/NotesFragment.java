/*
 * Lists notes from NoteRepository in a RecyclerView and opens a dialog to add, edit or delete one.
 * The fragment creates one ArrayList in initViews and hands it to the adapter. initData then
 * refills that same list in place and notifies the adapter, so the field must never be replaced by
 * a new list. Each save or delete in the dialog ends in refresh, which reloads the whole list and
 * switches the empty-state view. The listeners and the data load both use fields that initViews
 * assigns, so initViews has to run before them.
 */
package notes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.heartratemonitor.R;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.complex.DroidEmptyStateLayout;

import java.util.ArrayList;

import app.BaseFragment;
import app.adapter.NotesAdapter;
import app.data.NoteRepository;
import app.model.Note;
import app.ui.util.StringUtils;
import listeners.RecyclerItemClickListener;

/**
 * The user's notes, newest first. The add button writes a new note; a tap opens a note to edit or
 * delete it.
 */
public class NotesFragment extends BaseFragment {

    RecyclerView recyclerView;
    DroidEmptyStateLayout emptyState;
    DroidActionButton addButton;
    /**
     * Shared with NotesAdapter: a row's adapter position is its index here, which the tap handler
     * relies on to find the tapped note.
     */
    ArrayList<Note> notes;

    @Override public int getLayoutResId() {
        return R.layout.layout_notes;
    }

    @Override public void setupViews(Bundle savedInstanceState) {
        getHostActivity().setToolbarTitleRes(R.string.title_notes);
        trackScreen("Notes");
    }

    @Override public void initViews() {
        addButton = findViewCasted(R.id.add_record);
        emptyState = findViewCasted(R.id.empty_state);
        recyclerView = findViewCasted(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        notes = new ArrayList<>();
        // The adapter holds this exact list reference, so later loads must mutate it rather than
        // assign a new one.
        recyclerView.setAdapter(new NotesAdapter(notes));
    }

    @Override public void initListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showNoteDialog(null);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public boolean onItemClick(View view, int position) {
                // The position indexes the list as last loaded by initData, so the dialog gets the
                // same Note object the row shows.
                showNoteDialog(notes.get(position));
                return true;
            }
        }));
    }

    @Override public void initData() {
        // Clearing before addAll keeps the reference and avoids duplicates on each refresh, and
        // notifyDataSetChanged must follow or the rows stay stale.
        notes.clear();
        notes.addAll(NoteRepository.getAll());
        recyclerView.getAdapter().notifyDataSetChanged();
        // An empty repository shows the empty-state view; one or more notes hide it.
        if (notes.size() > 0) {
            emptyState.hide();
        } else {
            emptyState.show();
        }
    }

    @Override public void refresh() {
        initData();
    }

    /**
     * A null note writes a new one; otherwise the note is edited, or deleted with the negative
     * button. Notes are kept as HTML, so the text is escaped on the way in.
     */
    private void showNoteDialog(final Note note) {
        // Inflated with no parent because the AlertDialog supplies the container when setView is
        // called.
        View view = getLayoutInflater().inflate(R.layout.dialog_note, null);
        final DroidEditText noteText = view.findViewById(R.id.note_text);
        if (note != null) {
            // The reverse of saving: the stored HTML is turned back into plain text and trimmed
            // before editing.
            noteText.setText(StringUtils.trim(Html.fromHtml(note.getNotes())));
        }
        new AlertDialog.Builder(getHostActivity())
                .setTitle(R.string.title_notes)
                .setView(view)
                .setPositiveButton(R.string.label_save, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Empty input closes the dialog without saving, so an existing note keeps
                        // its old text rather than being blanked.
                        if (StringUtils.isEmpty(noteText)) {
                            return;
                        }
                        // An existing note is reused as the same object, so update gets the
                        // instance the repository returned.
                        Note saved = note == null ? new Note() : note;
                        // Stored as HTML, as NotesAdapter reads it; line breaks stay.
                        saved.setNotes(Html.escapeHtml(StringUtils.getText(noteText)).replace("&#10;", "<br>"));
                        // Set on both add and edit, so an edited note's time becomes the time of
                        // its last save.
                        saved.setTime(System.currentTimeMillis());
                        if (note == null) {
                            NoteRepository.add(saved);
                        } else {
                            NoteRepository.update(saved);
                        }
                        refresh();
                    }
                })
                .setNegativeButton(note == null ? R.string.label_cancel : R.string.label_delete, new DialogInterface.OnClickListener() {
                    // For a new note this button is Cancel and does nothing beyond closing. For an
                    // existing note it deletes at once, with no further confirmation.
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (note != null) {
                            NoteRepository.delete(note);
                            refresh();
                        }
                    }
                })
                .show();
    }
}
