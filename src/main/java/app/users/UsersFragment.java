package app.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.complex.DroidEmptyStateLayout;
import com.obdeto.heartratemonitor.HeartRateMonitorActivity;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.users.AddUpdateUserActivity;

import ads.AdsSetup;
import app.BaseApplication;
import app.adapter.ProfileAdapter;
import app.ui.util.DimenUtils;
import app.ui.util.LayoutManagers;
import decorations.ItemSpacingDecoration;
import dialogs.DialogUtils;
import fragments.BaseFragment;
import helpers.ProfileHelper;
import listeners.RecyclerItemClickListener;
import loaders.LoadUsersTask;
import models.UserProfile;
import tasks.AsyncTask2;

import java.util.ArrayList;

/**
 * Lists user profiles. It opens AddUpdateUserActivity with type 0 to add or type 1 with a profile
 * to edit, and reloads when that activity returns OK.
 */
public class UsersFragment extends BaseFragment {

    DroidEmptyStateLayout emptyStateLayout;
    RecyclerView recyclerView;
    DroidActionButton addButton;
    ArrayList<UserProfile> users;

    @Override
    public void loadUsers() {
        // The task finishes asynchronously, so the callback may run after the fragment is no
        // longer usable. That is why it checks validity before touching views.
        new LoadUsersTask(getBaseActivity()).setCallback(new AsyncTask2.TaskCallback<ArrayList<UserProfile>>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(ArrayList<UserProfile> result) {

                if (isFragmentInvalid()) {
                    return;
                }

                // A null or empty result hides the list and shows the empty state. The previous
                // contents of users stay as they were.
                if (result != null && result.size() > 0) {
                    // users is refilled before the adapter is built, so the positions passed to
                    // item clicks index this same list.
                    users.clear();
                    users.addAll(result);

                    if (isFragmentInvalid()) {
                        return;
                    }

                    ProfileAdapter adapter = new ProfileAdapter(getBaseActivity(), Glide.with(UsersFragment.this), users);
                    // The layout manager is chosen from the current item count, so it is rebuilt
                    // on every load.
                    recyclerView.setLayoutManager(LayoutManagers.createLayoutManager(getBaseActivity(), users.size()));
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyStateLayout.b();
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyStateLayout.c();
                }
            }
        }).execute(new Void[0]);
    }

    @Override
    public void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When at least one profile exists and shouldShowAds() returns false, the premium
                // dialog is shown instead of the add screen.
                if (ProfileHelper.getProfiles().size() > 0 && !BaseApplication.shouldShowAds()) {
                    DialogUtils.showPremiumDialog(getBaseActivity());
                } else {
                    Intent intent = new Intent(getFragmentContext(), AddUpdateUserActivity.class);
                    intent.putExtra("droid_intent_type", 0);
                    // onActivityResult does not check this request code; any RESULT_OK triggers a
                    // reload.
                    startActivityForResult(intent, 6942);
                }
            }
        });

        recyclerView.j(new RecyclerItemClickListener(getFragmentContext(), new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                Intent intent = new Intent(getFragmentContext(), AddUpdateUserActivity.class);
                // The profile at the clicked position is sent with type 1. Adding sends type 0 and
                // no profile.
                intent.putExtra("droid_intent_item", users.get(position));
                intent.putExtra("droid_intent_type", 1);
                startActivityForResult(intent, 6942);
                return true;
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads this list and the host's profiles; other results leave both
        // unchanged. The cast requires the host to be HeartRateMonitorActivity.
        if (resultCode == Activity.RESULT_OK) {
            refreshUsers();
            ((HeartRateMonitorActivity) getBaseActivity()).loadProfiles();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_users;
    }

    @Override
    public void setupView(Bundle savedInstanceState) {

        setTitleResource(R.string.title_users);
        setTitle("Users");
        // opened with type 1: go straight to adding a user, once
        if (getArgs() != null && getArgs().getInt("droid_intent_type", 0) == 1) {
            Intent intent = new Intent(getFragmentContext(), AddUpdateUserActivity.class);
            intent.putExtra("droid_intent_type", 0);
            startActivityForResult(intent, 6942);
            // Reset so that a later setupView with the same arguments does not open the add screen
            // again.
            getArgs().putInt("droid_intent_type", 0);
        }

        AdsSetup.setAdsVisible(getBaseActivity(), true);
    }

    @Override
    public void bindViews() {
        addButton = (DroidActionButton) findView(R.id.add_record);
        recyclerView = (RecyclerView) findView(R.id.list_view);
        recyclerView.h(new ItemSpacingDecoration(DimenUtils.getDimenPixelSize(R.dimen.utils_layout_recycler_view_margin, getBaseActivity()), 0));
        recyclerView.setHasFixedSize(true);
        emptyStateLayout = (DroidEmptyStateLayout) findView(R.id.empty_state);
        emptyStateLayout.b();
        // The load callback and item clicks read users, so it must exist before either runs.
        users = new ArrayList<>();
    }

    @Override
    public void refreshUsers() {
        loadUsers();
    }
}
