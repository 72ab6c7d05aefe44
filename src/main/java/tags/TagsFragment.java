/*
 * Shows tags in a three-column grid. One list is filled with the repository's tags first, then the
 * defaults built by TagPicker. The adapter keeps the list created in initViews, and initData
 * clears and refills it in place before notifying. When the add button is pressed and
 * BaseApplication.shouldShowAds returns true, the add-tag dialog opens and reloads the grid when
 * it reports back. Otherwise an upgrade dialog is shown.
 */
package tags;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.heartratemonitor.R;
import com.valrimex.library.widgets.basic.DroidActionButton;

import java.util.ArrayList;

import app.BaseApplication;
import app.BaseFragment;
import app.adapter.TagAdapter;
import app.data.TagRepository;
import app.tag.Tag;
import app.tags.TagPicker;
import dialogs.DialogUtils;

/**
 * The user's own tags followed by the built-in ones. Adding a tag is for premium users, as in the
 * tag picker.
 */
public class TagsFragment extends BaseFragment {

    RecyclerView recyclerView;
    DroidActionButton addButton;
    /**
     * Positions follow insertion order, so the user's tags sit before the built-in ones.
     */
    ArrayList<Tag> tags;

    @Override public int getLayoutResId() {
        return R.layout.layout_tags;
    }

    @Override public void setupViews(Bundle savedInstanceState) {
        getHostActivity().setToolbarTitleRes(R.string.title_tags);
        trackScreen("Tags");
    }

    @Override public void initViews() {
        addButton = findViewCasted(R.id.add_record);
        recyclerView = findViewCasted(R.id.list_view);
        // Three columns, so a grid of seven tags fills three rows, the last holding one tag.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        tags = new ArrayList<>();
        recyclerView.setAdapter(new TagAdapter(getContext(), tags));
    }

    @Override public void initListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (BaseApplication.shouldShowAds()) {
                    // The callback's click triggers a full reload rather than inserting the single
                    // new tag.
                    TagPicker.showAddTagDialog(getHostActivity(), new View.OnClickListener() {
                        @Override public void onClick(View w) {
                            refresh();
                        }
                    });
                } else {
                    DialogUtils.showUpgradeDialog(getHostActivity());
                }
            }
        });
    }

    @Override public void initData() {
        // Without this clear, each refresh would append both groups again and duplicate every tag.
        tags.clear();
        tags.addAll(TagRepository.getAll());
        // The defaults are rebuilt from the context on every load, not stored with the user's
        // tags.
        tags.addAll(TagPicker.getDefaultTags(getContext()));
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override public void refresh() {
        initData();
    }
}
