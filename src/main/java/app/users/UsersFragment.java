/*
 * Lists stored user profiles in a RecyclerView, or an empty-state view when none load, and opens
 * an add or edit screen for them. initViews finds the views and creates the users list that the
 * rest relies on. initData runs LoadUsersTask, whose callback refills that list and builds a fresh
 * adapter over it. The add button and row taps launch AddUpdateUserActivity, and an OK result
 * reloads the list and has the host activity reload its profiles.
 */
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
import decoration.ItemSpacingDecoration;
import dialogs.DialogUtils;
import app.BaseFragment;
import data.ProfileHelper;
import listeners.RecyclerItemClickListener;
import loaders.LoadUsersTask;
import model.UserProfile;
import tasks.AsyncTask2;

import java.util.ArrayList;

public class UsersFragment extends BaseFragment {

    DroidEmptyStateLayout emptyStateLayout;
    RecyclerView recyclerView;
    DroidActionButton addButton;
    ArrayList<UserProfile> users;

    @Override
    public void initData() {
        // Results arrive in the callback after the task runs, and each call starts a new task.
        new LoadUsersTask(getHostActivity()).setCallback(new AsyncTask2.TaskCallback<ArrayList<UserProfile>>() {
            @Override
            public void onError(int errorId) {

            }

            @Override
            public void onResult(ArrayList<UserProfile> result) {

                // Returns before touching any view when isActivityUnavailable reports true.
                if (isActivityUnavailable()) {
                    return;
                }

                // Null and empty results both take the else branch, where the users list keeps its
                // previous entries.
                if (result != null && result.size() > 0) {
                    // Row taps index this list by position, so it must hold what the adapter
                    // shows.
                    users.clear();
                    users.addAll(result);

                    if (isActivityUnavailable()) {
                        return;
                    }

                    ProfileAdapter adapter = new ProfileAdapter(getHostActivity(), Glide.with(UsersFragment.this), users);
                    // The layout manager is chosen from the item count and rebuilt on every load.
                    recyclerView.setLayoutManager(LayoutManagers.createLayoutManager(getHostActivity(), users.size()));
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyStateLayout.hide();
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyStateLayout.show();
                }
            }
        }).execute(new Void[0]);
    }

    @Override
    public void initListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If at least one profile is stored and shouldShowAds is false, the upgrade dialog
                // is shown; otherwise the add screen opens. For example, with no profiles the add
                // screen opens whatever shouldShowAds returns.
                if (ProfileHelper.getAllProfiles().size() > 0 && !BaseApplication.shouldShowAds()) {
                    DialogUtils.showUpgradeDialog(getHostActivity());
                } else {
                    Intent intent = new Intent(getContext(), AddUpdateUserActivity.class);
                    // Type 0 is sent without a profile, while row taps send type 1 with the tapped
                    // profile.
                    intent.putExtra("droid_intent_type", 0);
                    startActivityForResult(intent, 6942);
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), AddUpdateUserActivity.class);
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
        // Any OK result reloads, whatever the request code, and the cast needs the host to be
        // HeartRateMonitorActivity.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
            ((HeartRateMonitorActivity) getHostActivity()).loadProfiles();
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_users;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        getHostActivity().setToolbarTitleRes(R.string.title_users);
        trackScreen("Users");
        // opened with type 1: go straight to adding a user, once
        if (getArguments() != null && getArguments().getInt("droid_intent_type", 0) == 1) {
            Intent intent = new Intent(getContext(), AddUpdateUserActivity.class);
            intent.putExtra("droid_intent_type", 0);
            startActivityForResult(intent, 6942);
            // Reset so that a later setupViews with the same arguments does not open the add screen
            // again.
            getArguments().putInt("droid_intent_type", 0);
        }

        AdsSetup.refreshAds(getHostActivity(), true);
    }

    @Override
    public void initViews() {
        addButton = findViewCasted(R.id.add_record);
        recyclerView = findViewCasted(R.id.list_view);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DimenUtils.getDimenPixelSize(R.dimen.utils_layout_recycler_view_margin, getHostActivity()), 0));
        // Tells RecyclerView that changes to the adapter contents do not change its own size.
        recyclerView.setHasFixedSize(true);
        emptyStateLayout = findViewCasted(R.id.empty_state);
        // Stays hidden until a load result decides between the list and the empty state.
        emptyStateLayout.hide();
        // Created here, so the load callback and the tap listener must run after initViews.
        users = new ArrayList<>();
    }

    @Override
    public void refresh() {
        // Reruns initData in full, so each refresh starts a new LoadUsersTask.
        initData();
    }
}
