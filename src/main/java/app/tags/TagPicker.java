/*
 * Supplies the built-in tags and two dialogs for choosing and creating tags. showSelectTagDialog
 * shows the custom tags from TagRepository followed by the built-ins in a three-column grid and,
 * on accept, hands the selection to a TagSelectCallback. Its add button closes the picker and
 * leads to either showAddTagDialog or the upgrade dialog, each of which can then open a new picker
 * with the same selectedTags and callback. showAddTagDialog stores a validated, non-duplicate name
 * in TagRepository, which is where the next picker reads it from.
 */
package app.tags;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.BaseActivity;
import app.BaseApplication;
import app.adapter.TagAdapter;
import app.ui.util.StringUtils;
import app.ui.util.ValidationUtils;

import com.valrimex.library.widgets.basic.DroidButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.obdeto.heartratemonitor.R;

import java.util.ArrayList;

import app.data.TagRepository;
import dialogs.DialogUtils;
import app.tag.Tag;

public class TagPicker {
    /**
     * Builds a new list on each call, so callers may change it freely. Each tag stores its icon as
     * the drawable's resource entry name from getResourceEntryName rather than the numeric
     * resource id. The built-ins use negative ids, while showAddTagDialog creates custom tags with
     * id 0.
     */
    public static ArrayList<Tag> getDefaultTags(Context context) {
        ArrayList<Tag> data = new ArrayList<>();
        Resources res = context.getResources();
        data.add(new Tag(-2, res.getResourceEntryName(R.drawable.ic_food), context.getString(R.string.label_after_food), 1));

        data.add(new Tag(-4, res.getResourceEntryName(R.drawable.ic_not_my_bed), context.getString(R.string.label_not_my_bed), 1));
        data.add(new Tag(-5, res.getResourceEntryName(R.drawable.ic_worked_out), context.getString(R.string.label_worked_out), 1));
        data.add(new Tag(-6, res.getResourceEntryName(R.drawable.ic_pills), context.getString(R.string.label_medication), 0));
        data.add(new Tag(-7, res.getResourceEntryName(R.drawable.ic_stress), context.getString(R.string.label_stress), 1));
        data.add(new Tag(-8, res.getResourceEntryName(R.drawable.ic_illness), context.getString(R.string.label_illness), 1));
        data.add(new Tag(-9, res.getResourceEntryName(R.drawable.ic_alcohol), context.getString(R.string.label_alcohol), 0));
        data.add(new Tag(-10, res.getResourceEntryName(R.drawable.ic_quick_calories), context.getString(R.string.label_tired), 0));
        data.add(new Tag(-11, res.getResourceEntryName(R.drawable.ic_water), context.getString(R.string.label_dehydration), 0));
        return data;
    }

    /**
     * Holds the same nine tags as getDefaultTags, with identical ids, icons, labels and final
     * arguments, but in a different order. This is the order the select dialog shows them in,
     * after the custom tags.
     */
    private static ArrayList<Tag> getSelectableTags(Context context) {
        ArrayList<Tag> data = new ArrayList<>();
        Resources res = context.getResources();
        data.add(new Tag(-2, res.getResourceEntryName(R.drawable.ic_food), context.getString(R.string.label_after_food), 1));

        data.add(new Tag(-4, res.getResourceEntryName(R.drawable.ic_not_my_bed), context.getString(R.string.label_not_my_bed), 1));
        data.add(new Tag(-9, res.getResourceEntryName(R.drawable.ic_alcohol), context.getString(R.string.label_alcohol), 0));
        data.add(new Tag(-10, res.getResourceEntryName(R.drawable.ic_quick_calories), context.getString(R.string.label_tired), 0));
        data.add(new Tag(-5, res.getResourceEntryName(R.drawable.ic_worked_out), context.getString(R.string.label_worked_out), 1));
        data.add(new Tag(-6, res.getResourceEntryName(R.drawable.ic_pills), context.getString(R.string.label_medication), 0));
        data.add(new Tag(-8, res.getResourceEntryName(R.drawable.ic_illness), context.getString(R.string.label_illness), 1));
        data.add(new Tag(-7, res.getResourceEntryName(R.drawable.ic_stress), context.getString(R.string.label_stress), 1));
        data.add(new Tag(-11, res.getResourceEntryName(R.drawable.ic_water), context.getString(R.string.label_dehydration), 0));
        return data;
    }

    /**
     * Every tag created in showAddTagDialog gets this one icon, and it is stored on the Tag by its
     * entry name rather than by this int.
     */
    public static int getTagIcon() {
        return R.drawable.ic_tag;
    }

    public static AlertDialog showAddTagDialog(final BaseActivity activity, View.OnClickListener listener)
    {
        final View dialogView =  activity.getLayoutInflater().inflate(R.layout.dialog_add_custom_tag, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The feature request has to come before show() installs the dialog's content, which is
        // why it sits between create() and show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DroidButton addButton = dialogView.findViewById(R.id.add_record);

        final DroidEditText tagName = dialogView.findViewById(R.id.tag_name);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed validation returns here with the dialog still open and nothing stored.
                if (!ValidationUtils.validate(activity, tagName)) {
                    return;
                }

                Tag tag = new Tag(0, activity.getResources().getResourceEntryName(getTagIcon()), null, 0);
                tag.setName(StringUtils.getText(tagName));
                // The duplicate check uses the name just read from the field. An existing name
                // puts an error on the field and keeps the dialog open without storing anything.
                if (TagRepository.exists(tag.getName())) {
                    tagName.setError(activity.getString(R.string.error_tag_exists));
                    return;
                }

                // The tag is stored before the listener runs, so a listener that reopens the
                // picker finds it through TagRepository.getAll(). The listener receives the whole
                // dialog view, not the clicked button, and the dialog is dismissed last.
                TagRepository.add(tag);
                listener.onClick(dialogView);
                StringUtils.hideKeyboard(activity, tagName);
                BaseApplication.logAnalyticsEvent("Add_Item", "Tags", tag.getName());
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    public static AlertDialog showSelectTagDialog(final BaseActivity activity, final ArrayList<Tag> selectedTags, final TagSelectCallback callback) {
        final View dialogView =  activity.getLayoutInflater().inflate(R.layout.dialog_select_tag, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DroidButton acceptButton = dialogView.findViewById(R.id.button_accept);
        DroidButton cancelButton = dialogView.findViewById(R.id.button_cancel);
        RecyclerView recyclerView = dialogView.findViewById(R.id.list_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        // Custom tags come first and the built-ins are appended to the list that getAll returns.
        // For example, with two custom tags they fill the first two cells of the top row, and the
        // after-food tag (id -2) takes the third.
        ArrayList<Tag> data = TagRepository.getAll();
        data.addAll(getSelectableTags(activity));
        final TagAdapter adapter = new TagAdapter(activity, data);
        // Marks the caller's current choices. The same selectedTags list is passed to every picker
        // reopened below.
        adapter.restoreSelection(selectedTags);
        recyclerView.setAdapter(adapter);

        dialogView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is closed before either follow-up dialog appears. Both paths build a
                // brand-new picker afterward instead of reshowing this one, so a newly added tag
                // is listed.
                dialog.dismiss();
                // When shouldShowAds() returns true, the add dialog opens, and the picker comes
                // back only after a tag is saved there, since that listener runs only on success.
                // Otherwise the upgrade dialog is shown.
                if (BaseApplication.shouldShowAds()) {
                    showAddTagDialog(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View w) {
                            showSelectTagDialog(activity, selectedTags, callback);
                            activity.logEvent("Add_Item", "Tags", "");
                        }
                    });
                } else {
                    DialogUtils.showUpgradeDialog(activity);
                    // Reopen the tag picker once the activity's dialog is closed.
                    activity.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showSelectTagDialog(activity, selectedTags, callback);
                            // Clearing the listener makes the reopen happen once, so later
                            // dismissals of activity.dialog open no further pickers.
                            activity.dialog.setOnDismissListener(null);
                        }
                    });
                }
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.logAnalyticsEvent("Select_Item", "Tags", "");
                // The callback runs before dismissal with the adapter's current selection. Cancel
                // and the back key close the dialog without ever invoking it.
                callback.onTagsSelected(adapter.getSelectedTags());
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Returns the dialog already showing, so callers can dismiss it themselves.
        dialog.show();
        return dialog;
    }

    /**
     * Receives the list from TagAdapter.getSelectedTags, and only when the accept button is
     * pressed.
     */
    public interface TagSelectCallback {
        void onTagsSelected(ArrayList<Tag> tags);
    }
}
