/*
 * Runs the app's main screen: a drawer holding an expandable navigation list and a profile panel,
 * plus a frame that shows one fragment at a time. Drawer clicks, back presses, switch_menu intent
 * extras and the saved menu id all end in showMenuFragment. That method either swaps the fragment
 * in frame_container and records currentMenuId, or opens another activity, a store page or an
 * install prompt while leaving the current fragment in place. loadProfiles runs FetchProfilesTask
 * in the background to fill the profile list and draws the current profile in the drawer header.
 * Picking a profile stores its id and refreshes the history or trends fragment if one is shown,
 * while updatePremiumViews and onResume toggle the pro footer, the crown and the upgrade button.
 */
package com.obdeto.heartratemonitor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.valrimex.library.plugins.DroidFeedbackActivity;
import com.valrimex.library.widgets.basic.DroidRoundImageView;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.heartratemonitor.purchases.PurchasesActivity;
import com.obdeto.heartratemonitor.settings.SettingsActivity;
import com.obdeto.heartratemonitor.splash.CameraPermissionActivity;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import app.BaseActivity;
import app.BaseApplication;
import navigation.NavigationAdapter;
import app.adapter.ProfileSelectAdapter;
import data.ProfileHelper;
import model.UserProfile;
import app.history.HistoryFragment;
import app.history.TrendsFragment;
import navigation.NavigationGroup;
import notes.NotesFragment;
import tags.TagsFragment;
import app.ui.NavigationMenu;
import listeners.RecyclerItemClickListener;
import app.dialog.DialogCallback;
import app.BaseFragment;
import tutorial.TutorialFragment;
import app.ui.util.IntentUtils;
import app.ui.util.ShareUtils;
import app.users.UsersFragment;
import tasks.AsyncTask2;
import dialogs.DialogUtils;
import preferences.PreferenceHelper;
import measure.HeartRateMeasureFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the click listener for the profile header, the switch, create and add user buttons, the
 * upgrade button and the pro footer, all of which initListeners registers against this.
 */
public class HeartRateMonitorActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Bundle key under which onSaveInstanceState stores currentMenuId, so that a recreated
     * activity restores the drawer highlight without building a second fragment over the one the
     * fragment manager restores.
     */
    private final String MENU_ID_KEY = "ss.key.current_menu_id";
    public DrawerLayout drawerLayout;
    ExpandableListView navigationView;
    DroidRoundImageView profileImage;
    DroidTextView userName, selectedUserName;
    View profileView, switchProfile, upgradeButton;
    ImageView expandCollapse;
    View createUser;
    View addUser;

    RecyclerView profileList;
    /**
     * Backing list for ProfileSelectAdapter. updatePremiumViews creates it, and loadProfiles
     * refills it in place before building the adapter, so profile clicks index into the same list
     * the adapter shows.
     */
    ArrayList<UserProfile> profiles;
    private ArrayList<NavigationGroup> navigationItems;
    private NavigationAdapter navigationAdapter;
    private RequestManager imageLoader;
    /**
     * Menu id of the fragment now in the frame, or -1 before any fragment is shown. Only entries
     * that actually swap a fragment update it, and showMenuItem compares against it to skip
     * reselecting the same entry.
     */
    private int currentMenuId = -1;
    /**
     * True while the profile list replaces the navigation list in the drawer. onClick flips it as
     * soon as the arrow animation starts.
     */
    private boolean profilesExpanded = false;
    /**
     * The history or trends fragment on screen, or null when neither is shown. A profile pick
     * calls refresh on it so the list follows the newly selected user.
     */
    private BaseFragment historyFragment;
    View goProFooter;

    /**
     * Picks the first screen in three steps. A switch_menu intent supplies a target id, saved
     * state overrides it and restores only the highlight, and with neither the measure screen is
     * shown.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.initBase(savedInstanceState, this);
        setContentView(R.layout.layout_heart_rate_monitor);
        setupToolbarWithBack(R.id.app_toolbar, -1, false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
        setupNavigationMenu();

        // -1 means no explicit target has been requested.
        int selectedMenuId = -1;
        if (getIntent().getBooleanExtra("switch_menu", false)) {
            selectedMenuId = getIntent().getIntExtra("selected_menu_id", -1);
        }

        // After rotation with notes saved, selectedMenuId and currentMenuId both become the notes
        // id, and only the highlight is set. The restored fragment already sits in
        // frame_container, so none is created here.
        if (savedInstanceState != null && savedInstanceState.containsKey(MENU_ID_KEY)) {
            selectedMenuId = savedInstanceState.getInt(MENU_ID_KEY);
            currentMenuId = selectedMenuId;
            navigationAdapter.selectItem(currentMenuId, false);
            // A restored history or trends fragment is the one that a profile switch refreshes.
            if (currentMenuId == R.id.navigation_history || currentMenuId == R.id.navigation_trends) {
                historyFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
            }
        }

        // A fresh launch with no requested entry opens the measure screen.
        if (savedInstanceState == null && selectedMenuId == -1) {
            navigationAdapter.selectItem(R.id.navigation_measure, false);
            selectMenuItem(R.id.navigation_measure);
        }

        // Clearing switch_menu on the activity's own intent keeps a later recreation, which sees
        // the same intent, from applying the request again, so the saved id decides instead. If
        // state was restored with the same id, showMenuItem returns at once because currentMenuId
        // already matches.
        if ((getIntent().getBooleanExtra("switch_menu", false)) && selectedMenuId != -1) {
            getIntent().putExtra("switch_menu", false);
            navigationAdapter.selectItem(selectedMenuId, false);
            selectMenuItem(selectedMenuId);
        }
    }

    /**
     * The check runs on every start, so a camera permission revoked while the app was in the
     * background also sends the user to CameraPermissionActivity. The activity finishes so that
     * back does not return here without the permission.
     */
    @Override protected void onStart() {
        super.onStart();
        if (ContextCompat.checkSelfPermission(HeartRateMonitorActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(HeartRateMonitorActivity.this, CameraPermissionActivity.class));
            finish();
        }
    }

    @Override protected void onDestroy() {
        // Stores the moment this screen is destroyed under last_used_time.
        PreferenceHelper.putLong("last_used_time", System.currentTimeMillis());
        super.onDestroy();
    }

    /**
     * When BaseApplication.shouldShowAds returns true the footer is hidden and the crown shown,
     * and otherwise the reverse. A fresh profiles list is then created before loadProfiles, so an
     * adapter from an earlier load keeps its own list while the new load fills this one.
     */
    public void updatePremiumViews() {
        if (BaseApplication.shouldShowAds()) {
            goProFooter.setVisibility(View.GONE);
            findViewById(R.id.crown).setVisibility(View.VISIBLE);
        } else {
            goProFooter.setVisibility(View.VISIBLE);
            findViewById(R.id.crown).setVisibility(View.GONE);
        }
        profiles = new ArrayList<UserProfile>();
        loadProfiles();
    }

    /**
     * Builds the intent that onCreate reads. For example, createSwitchMenuIntent(ctx,
     * R.id.navigation_notes) opens this screen with notes shown.
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the started task out of the recent apps list.
     */
    public static Intent createSwitchMenuIntent(Context context, int menuId) {
        Intent intent = new Intent(context, HeartRateMonitorActivity.class);
        intent.putExtra("switch_menu", true);
        intent.putExtra("selected_menu_id", menuId);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Shows an entry with no arguments; setting the drawer highlight is left to the caller.
     */
    private void selectMenuItem(int menuId) {
        showMenuItem(menuId, null);
    }

    /**
     * Returns early when the entry is already current, so a repeated click does not rebuild the
     * fragment. Entries that only open other activities never set currentMenuId, so they are never
     * skipped this way.
     */
    private void showMenuItem(final int menuId, Bundle arguments) {
        if (currentMenuId == menuId) {
            return;
        }
        showMenuFragment(menuId, arguments);
    }

    /**
     * The adapter's click callback closes the drawer first and switches only in onDrawerClosed, so
     * the fade and the fragment transaction do not run during the drawer slide. The listener
     * removes itself after one use, so later closes do not reselect the same entry.
     */
    private void setupNavigationMenu() {
        navigationItems = NavigationMenu.buildMenuItems(this);
        navigationAdapter = new NavigationAdapter(this, navigationItems, new NavigationAdapter.OnItemClickListener() {
            @Override public void onItemClick(final int id) {
                closeDrawer();
                // switch to the selected item once the drawer has been closed
                drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                    @Override public void onDrawerOpened(View drawerView) {}

                    @Override public void onDrawerClosed(View drawerView) {
                        selectMenuItem(id);
                        drawerLayout.removeDrawerListener(this);
                    }

                    @Override public void onDrawerStateChanged(int newState) {}

                    @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
                });
            }
        });
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setAdapter(navigationAdapter);
        // Expands the first group whose id is group_tools. If no group matches, every group stays
        // collapsed.
        for (int i = 0; i < navigationItems.size(); i++) {
            if (navigationItems.get(i).getId() == R.id.group_tools) {
                navigationView.expandGroup(i);
                break;
            }
        }
    }

    /**
     * Maps each menu id either to a new fragment (measure, history, trends, users, tutorial,
     * notes, tags) or to an action that leaves the current fragment in place (companion app links,
     * settings, feedback, purchases, rating, sharing, exit). An unknown id matches no branch and
     * also leaves everything as it was.
     */
    @SuppressLint("QueryPermissionsNeeded") private void showMenuFragment(int menuId, Bundle arguments) {
        BaseFragment fragment = null;
        // Cleared up front so that historyFragment only refers to a history or trends fragment
        // while one of those is on screen. This keeps the profile-switch refresh from reaching a
        // stale fragment. An entry that shows no fragment puts both back below.
        BaseFragment shownHistoryFragment = historyFragment;
        int shownUserNameVisibility = selectedUserName.getVisibility();
        historyFragment = null;
        selectedUserName.setVisibility(View.GONE);
        // The selected user label appears only on measure, history and trends, and only when
        // loadProfiles has given it a non-empty name.
        if (menuId == R.id.navigation_measure) {
            if (selectedUserName.getText() != null && selectedUserName.getText().length() > 0) {
                selectedUserName.setVisibility(View.VISIBLE);
            }
            fragment = new HeartRateMeasureFragment();
        } else if (menuId == R.id.navigation_history) {
            if (selectedUserName.getText() != null && selectedUserName.getText().length() > 0) {
                selectedUserName.setVisibility(View.VISIBLE);
            }
            fragment = new HistoryFragment();
            historyFragment = fragment;
        } else if (menuId == R.id.navigation_trends) {
            if (selectedUserName.getText() != null && selectedUserName.getText().length() > 0) {
                selectedUserName.setVisibility(View.VISIBLE);
            }
            fragment = new TrendsFragment();
            historyFragment = fragment;
        } else if (menuId == R.id.navigation_users) {
            fragment = new UsersFragment();
        } else if (menuId == R.id.navigation_tutorial) {
            // Only the tutorial entry sets a toolbar title in this method.
            setToolbarTitleRes(R.string.title_tutorial);
            fragment = new TutorialFragment();
        } else if (menuId == R.id.navigation_health_calculator) {
            // Each companion app entry follows the same pattern. When the package is not
            // installed, a confirm dialog appears: its positive button opens the store and logs
            // Link_Clicked, and its negative button logs Install_Cancelled. When the package is
            // installed, the same openInStore call and log run at once without a dialog.
            if (!IntentUtils.isPackageInstalled("com.obdeto.healthcalculator")) {
                DialogUtils.showConfirmDialog(getHost(),
                        getString(R.string.title_health_calculator),
                        getString(R.string.info_install_external_app),
                        new DialogCallback() {
                            @Override public boolean onPositiveClick(Dialog dialog, View v) {
                                IntentUtils.openInStore(getHost(), "com.obdeto.healthcalculator", "HeartRateMonitor");
                                logEvent("Link_Clicked", "Application", "Health Calculator");
                                return false;
                            }

                            @Override public boolean onNegativeClick(Dialog dialog, View v) {
                                logEvent("Install_Cancelled", "Application", "Health Calculator");
                                return false;
                            }
                        });
            } else {
                IntentUtils.openInStore(this, "com.obdeto.healthcalculator", "HeartRateMonitor");
                logEvent("Link_Clicked", "Application", "Health Calculator");
            }
        } else if (menuId == R.id.navigation_notes) {
            fragment = new NotesFragment();
        } else if (menuId == R.id.navigation_tags) {
            fragment = new TagsFragment();
        } else if (menuId == R.id.navigation_compare_me) {
            if (!IntentUtils.isPackageInstalled("com.obdeto.compareapp")) {
                DialogUtils.showConfirmDialog(getHost(),
                        getString(R.string.title_compare_me),
                        getString(R.string.info_install_external_app),
                        new DialogCallback() {
                            @Override public boolean onPositiveClick(Dialog dialog, View v) {
                                IntentUtils.openInStore(getHost(), "com.obdeto.compareapp", "HeartRateMonitor");
                                logEvent("Link_Clicked", "Application", "CompareMe");
                                return false;
                            }

                            @Override public boolean onNegativeClick(Dialog dialog, View v) {
                                logEvent("Install_Cancelled", "Application", "CompareMe");
                                return false;
                            }
                        });
            } else {
                IntentUtils.openInStore(this, "com.obdeto.compareapp", "HeartRateMonitor");
                logEvent("Link_Clicked", "Application", "CompareMe");
            }
        } else if (menuId == R.id.navigation_weight_loss_coach) {
            if (!IntentUtils.isPackageInstalled("com.obdeto.weightlosscoach")) {
                DialogUtils.showConfirmDialog(getHost(),
                        getString(R.string.title_weight_loss_coach),
                        getString(R.string.info_install_external_app),
                        new DialogCallback() {
                            @Override public boolean onPositiveClick(Dialog dialog, View v) {
                                IntentUtils.openInStore(getHost(), "com.obdeto.weightlosscoach", "HeartRateMonitor");
                                logEvent("Link_Clicked", "Application", "Weight Loss Coach");
                                return false;
                            }

                            @Override public boolean onNegativeClick(Dialog dialog, View v) {
                                logEvent("Install_Cancelled", "Application", "Weight Loss Coach");
                                return false;
                            }
                        });
            } else {
                IntentUtils.openInStore(this, "com.obdeto.weightlosscoach", "HeartRateMonitor");
                logEvent("Link_Clicked", "Application", "Weight Loss Coach");
            }
        } else if (menuId == R.id.navigation_home_workouts) {
            if (!IntentUtils.isPackageInstalled("com.pixelbytes.homeworkouts")) {
                DialogUtils.showConfirmDialog(getHost(),
                        getString(R.string.label_home_workouts),
                        getString(R.string.info_install_external_app),
                        new DialogCallback() {
                            @Override public boolean onPositiveClick(Dialog dialog, View v) {
                                IntentUtils.openInStore(getHost(), "com.pixelbytes.homeworkouts", "HeartRateMonitor");
                                logEvent("Link_Clicked", "Application", "HomeWorkouts");
                                return false;
                            }

                            @Override public boolean onNegativeClick(Dialog dialog, View v) {
                                logEvent("Install_Cancelled", "Application", "HomeWorkouts");
                                return false;
                            }
                        });
            } else {
                IntentUtils.openInStore(this, "com.pixelbytes.homeworkouts", "HeartRateMonitor");
                logEvent("Link_Clicked", "Application", "HomeWorkouts");
            }
        } else if (menuId == R.id.navigation_seven_workouts) {
            if (!IntentUtils.isPackageInstalled("com.obdeto.sevenminuteworkouts")) {
                DialogUtils.showConfirmDialog(getHost(),
                        getString(R.string.label_seven_minute_workouts),
                        getString(R.string.info_install_external_app),
                        new DialogCallback() {
                            @Override public boolean onPositiveClick(Dialog dialog, View v) {
                                IntentUtils.openInStore(getHost(), "com.obdeto.sevenminuteworkouts", "HeartRateMonitor");
                                logEvent("Link_Clicked", "Application", "7 Minute Workouts");
                                return false;
                            }

                            @Override public boolean onNegativeClick(Dialog dialog, View v) {
                                logEvent("Install_Cancelled", "Application", "7 Minute Workouts");
                                return false;
                            }
                        });
            } else {
                IntentUtils.openInStore(getHost(), "com.obdeto.sevenminuteworkouts", "HeartRateMonitor");
                logEvent("Link_Clicked", "Application", "7 Minute Workouts");
            }
        } else if (menuId == R.id.navigation_settings) {
            // Request code 4785 is matched in onActivityResult, which rebuilds the current
            // fragment when settings return result code 1.
            Intent preferenceIntent = new Intent(this, SettingsActivity.class);
            startActivityForResult(preferenceIntent, 4785);
        } else if (menuId == R.id.navigation_feedback) {
            startActivity(new Intent(this, DroidFeedbackActivity.class));
        } else if(menuId == R.id.navigation_purchase) {
            // Request code 4786 is matched in onActivityResult, which refreshes the premium views
            // whatever the result.
            Intent i = new Intent(this, PurchasesActivity.class);
            startActivityForResult(i, 4786);
        } else if (menuId == R.id.navigation_rate_app) {
            // The market URI points at this app's own store listing. The event is logged before
            // the check, so it is still recorded when no activity can handle the URI and nothing
            // opens.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
            logEvent("Rate_Application", "Application", "Overview");
            if (getPackageManager().queryIntentActivities(rateIntent, 0).size() > 0) {
                startActivity(rateIntent);
            }
        } else if (menuId == R.id.navigation_share) {
            ShareUtils.shareText(this, getString(R.string.share_app_content));
            logEvent("Application", "Share", "Overview");
        } else if (menuId == R.id.navigation_exit) {
            // Finishing here also runs onDestroy, which stores last_used_time.
            finish();
        }
        // currentMenuId changes only on this path, that is, only when a fragment is created. Any
        // exception during the transaction shows error_general instead of crashing.
        if (fragment != null) {
            try {
                ((ActionMenuView) findViewById(R.id.action_view)).removeAllViews();
                currentMenuId = menuId;
                if (arguments != null) {
                    fragment.setArguments(arguments);
                }
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.commit();
            } catch (Exception e) {
                DialogUtils.showMessage(this, getString(R.string.error_general));
            }
        } else {
            // No fragment was shown, so the previous screen stays and its history reference and
            // label visibility are put back.
            historyFragment = shownHistoryFragment;
            selectedUserName.setVisibility(shownUserNameVisibility);
        }
    }

    /**
     * Public entry for other code to switch screens. Unlike selectMenuItem, it also moves the
     * drawer highlight to the target.
     */
    public void navigateTo(int menuId) {
        navigateToWithBundle(menuId, null);
    }

    /**
     * Arguments reach the fragment only if the entry is not already current, because showMenuItem
     * returns early otherwise.
     */
    public void navigateToWithBundle(int menuId, Bundle arguments) {
        navigationAdapter.selectItem(menuId, false);
        showMenuItem(menuId, arguments);
    }

    /**
     * Two independent halves: the task fills the profile list in the background, while the drawer
     * header is drawn at once from ProfileHelper.getCurrentProfile. Task errors are ignored, and
     * onResult returns without changes when the activity is finishing or destroyed.
     */
    public void loadProfiles() {
        new FetchProfilesTask(this).setCallback(new AsyncTask2.TaskCallback<ArrayList<UserProfile>>() {
            @Override public void onError(int errorId) {}

            @Override public void onResult(ArrayList<UserProfile> userProfiles) {
                if (HeartRateMonitorActivity.this.isFinishedOrDestroyed()) {
                    return;
                }
                // A null or empty result keeps whatever list and adapter were shown before.
                if (userProfiles == null || userProfiles.size() == 0) {
                    return;
                }
                HeartRateMonitorActivity.this.profiles.clear();
                HeartRateMonitorActivity.this.profiles.addAll(userProfiles);
                if (HeartRateMonitorActivity.this.isFinishedOrDestroyed()) {
                    return;
                }
                // A new adapter is built on every load over the refilled list, and the list is
                // made visible only after the first non-empty result.
                ProfileSelectAdapter adapter = new ProfileSelectAdapter(imageLoader, HeartRateMonitorActivity.this.profiles);
                HeartRateMonitorActivity.this.profileList.setLayoutManager(
                        new LinearLayoutManager(HeartRateMonitorActivity.this));
                HeartRateMonitorActivity.this.profileList.setAdapter(adapter);
                HeartRateMonitorActivity.this.profileList.setVisibility(View.VISIBLE);
            }
        }).execute();
        // Any exception while drawing the header is printed, and the header then keeps whatever it
        // showed before.
        try {
            UserProfile selectedProfile = ProfileHelper.getCurrentProfile();
            if (selectedProfile != null) {
                findViewById(R.id.profile_container).setVisibility(View.VISIBLE);
                userName.setText(selectedProfile.getName());
                selectedUserName.setVisibility(View.VISIBLE);
                selectedUserName.setText(selectedProfile.getName());
                // gender 0 gets the boy drawable and any other value gets the girl drawable. The
                // photo, if one is set, is then loaded over it. A load still pending for the
                // previous profile is cleared first, so it cannot cover the new placeholder.
                imageLoader.clear(profileImage);
                if (selectedProfile.gender == 0) {
                    profileImage.setImageResource(R.drawable.boy);
                } else {
                    profileImage.setImageResource(R.drawable.girl);
                }
                if (selectedProfile.picturePath != null) {
                    Uri uri = Uri.fromFile(new File(selectedProfile.getProfilePicture()));
                    // A signature built from the current time gives every load a new Glide cache
                    // key, so a picture replaced at the same path is read again instead of being
                    // served from cache.
                    RequestOptions options = new RequestOptions()
                            .signature(new ObjectKey(System.currentTimeMillis()));
                    imageLoader.load(uri).apply(options).into(profileImage);
                }
            } else {
                // With no current profile, the label is removed, while the header container turns
                // INVISIBLE and still keeps its space in the layout.
                selectedUserName.setVisibility(View.GONE);
                findViewById(R.id.profile_container).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4785) {
            if (resultCode == 1) {
                // Only these four screens are rebuilt after settings change. showMenuFragment is
                // called directly because showMenuItem would skip an id equal to currentMenuId.
                if (currentMenuId == R.id.navigation_measure ||
                        currentMenuId == R.id.navigation_history ||
                        currentMenuId == R.id.navigation_trends ||
                        currentMenuId == R.id.navigation_notes) {
                    showMenuFragment(currentMenuId, null);
                }
            }
        }
        if (requestCode == 4786) {
            // Purchases may have changed the premium state, so the footer, crown and profiles are
            // refreshed.
            updatePremiumViews();
        }
    }

    @Override public void onBackPressed() {
        // The first back press only closes any open drawer.
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
            return;
        }
        // On any other screen, back returns to measure instead of leaving the app.
        if (currentMenuId != R.id.navigation_measure) {
            navigationAdapter.selectItem(R.id.navigation_measure, false);
            selectMenuItem(R.id.navigation_measure);
            return;
        }

        // While a measurement runs, back asks before discarding the session. Confirming clears the
        // static measuring flag and replaces the frame with a fresh measure fragment, and it logs
        // Session_Canceled only when a session had started.
        if (currentMenuId == R.id.navigation_measure && HeartRateMeasureFragment.measuring) {
            DialogUtils.Builder builder = new DialogUtils.Builder(this);
            builder.setTitle(getString(R.string.info_are_you_sure));
            builder.setMessage(getString(R.string.error_discard_session));
            builder.setCancelable(true);
            DialogUtils alert = builder.build();
            alert.setListener(new DialogCallback() {
                @Override public boolean onPositiveClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    if (HeartRateMeasureFragment.sessionStarted) {
                        logEvent("Session_Canceled", "Measure", null);
                    }
                    HeartRateMeasureFragment.measuring = false;
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, new HeartRateMeasureFragment())
                            .commit();
                    return false;
                }

                @Override public boolean onNegativeClick(Dialog dialog, View v) {
                    return false;
                }
            });
            alert.show();
        } else {
            // On the measure screen with nothing running, back falls through to the default
            // behaviour.
            super.onBackPressed();
        }
    }

    /**
     * The profile header and the switch button toggle the drawer between the navigation list and
     * the profile list with a 150 ms arrow rotation. Expanding turns the arrow to 180 degrees,
     * hides the navigation list at the start and shows the profile panel at the end, and
     * collapsing does the reverse. The flag flips right after start(), so a second tap during the
     * animation plans the opposite move.
     */
    @SuppressLint("QueryPermissionsNeeded") @Override public void onClick(View v) {
        Bundle arguments = new Bundle();
        int id = v.getId();
        if (id == R.id.profile_container || id == R.id.switch_profile) {
            try {
                (profilesExpanded ?
                        ViewCompat.animate(expandCollapse).rotation(0.0f).setListener(new ViewPropertyAnimatorListener() {

                            @Override public void onAnimationCancel(View v) {}

                            @Override public void onAnimationEnd(View v) {
                                navigationView.setVisibility(View.VISIBLE);
                            }

                            @Override public void onAnimationStart(View v) {
                                profileView.setVisibility(View.GONE);
                            }
                        }).setDuration(150)
                        :
                        ViewCompat.animate(expandCollapse).rotation(180.0f).setListener(new ViewPropertyAnimatorListener() {
                            @Override public void onAnimationCancel(View v) {}

                            @Override public void onAnimationEnd(View v) {
                                profileView.setVisibility(View.VISIBLE);
                            }

                            @Override public void onAnimationStart(View v) {
                                navigationView.setVisibility(View.GONE);
                            }
                        }).setDuration(150)).start();

                profilesExpanded = !profilesExpanded;
            } catch (Exception e) {
                e.printStackTrace();
                // Animation failures are printed and also reported to Crashlytics, and the tap
                // then changes nothing.
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        } else if (id == R.id.create_user) {
            // Closes the drawer without animation and passes droid_intent_type 1 to the users
            // fragment. If users is already shown, it is rebuilt directly, because showMenuItem
            // would skip it. Otherwise control falls through to showMenuItem at the end.
            drawerLayout.closeDrawer(Gravity.START, false);
            arguments.putInt("droid_intent_type", 1);
            if (currentMenuId == R.id.navigation_users) {
                showMenuFragment(R.id.navigation_users, arguments);
                return;
            }
        } else if (id == R.id.add_user) {
            drawerLayout.closeDrawer(Gravity.START, false);
            // The simulated click on switch_profile runs the toggle branch above, so the profile
            // panel collapses before the drawer is reopened.
            switchProfile.performClick();
            // When BaseApplication.shouldShowAds returns false, the upgrade dialog is shown and no
            // user is created. Otherwise this behaves like create_user.
            if (!BaseApplication.shouldShowAds()) {
                DialogUtils.showUpgradeDialog(this);
                return;
            }
            arguments.putInt("droid_intent_type", 1);
            if (currentMenuId == R.id.navigation_users) {
                showMenuFragment(R.id.navigation_users, arguments);
                return;
            }
        } else if (id == R.id.upgrade) {
            // Opens this app's store listing. onResume makes the button visible only when a newer
            // version is known.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            final Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (getPackageManager().queryIntentActivities(rateIntent, 0).size() > 0) {
                startActivity(rateIntent);
            }
            return;
        } else if (id == R.id.go_pro_footer) {
            Intent intent = new Intent(this, PurchasesActivity.class);
            startActivityForResult(intent, 4786);
            return;
        } else {
            // Any other view id is ignored.
            return;
        }
        // Reached only from create_user and add_user when the users screen is not already shown.
        showMenuItem(R.id.navigation_users, arguments);
    }

    /**
     * Looks up the views the rest of the class reads, so it must run before setupNavigationMenu
     * and the listeners. The profile image shows the default drawable until loadProfiles draws a
     * profile, and Glide.with(this) ties image requests to this activity's lifecycle.
     */
    public void bindViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        userName = findViewById(R.id.user_name);
        profileList = findViewById(R.id.profile_list);
        profileView = findViewById(R.id.profile_view);
        createUser = findViewById(R.id.create_user);
        addUser = findViewById(R.id.add_user);
        selectedUserName = findViewById(R.id.selected_user_name);
        switchProfile = findViewById(R.id.switch_profile);
        expandCollapse = findViewById(R.id.expand_collapse);
        upgradeButton = findViewById(R.id.upgrade);
        goProFooter = findViewById(R.id.go_pro_footer);
        profileImage = findViewById(R.id.profile_picture);
        profileImage.setImageResource(R.drawable.ic_default_profile_pic);
        imageLoader = com.bumptech.glide.Glide.with(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // onCreate set the up indicator to the menu icon, so the home button opens the drawer.
        if (itemId == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void initViews() {}

    /**
     * updatePremiumViews also creates the profiles list and starts the first profile load.
     */
    @Override public void initData() {
        updatePremiumViews();
    }

    @Override public void initListeners() {
        // Items that NavigationMenu.isNavigableItem accepts are passed to
        // navigationAdapter.selectItem with true. Other items are shown straight away and the
        // drawer is closed without animation. Index or null errors in the lookup are caught and
        // printed.
        navigationView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    if (NavigationMenu.isNavigableItem(navigationItems.get(groupPosition).getItems().get(childPosition).getId())) {
                        navigationAdapter.selectItem(navigationItems.get(groupPosition).getItems().get(childPosition).getId(), true);
                    } else {
                        selectMenuItem(navigationItems.get(groupPosition).getItems().get(childPosition).getId());
                        drawerLayout.closeDrawer(Gravity.START, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        navigationView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // A group with no child list is handled like a single item. Returning false leaves the
            // default expand and collapse behaviour of ExpandableListView in place.
            @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (navigationItems.get(groupPosition).getItems() == null) {
                    if (NavigationMenu.isNavigableItem(navigationItems.get(groupPosition).getId())) {
                        navigationAdapter.selectItem(navigationItems.get(groupPosition).getId(), true);
                    }
                }
                // Groups that are not navigable run their action at once, whether or not they have
                // children.
                if (!NavigationMenu.isNavigableItem(navigationItems.get(groupPosition).getId())) {
                    selectMenuItem(navigationItems.get(groupPosition).getId());
                    drawerLayout.closeDrawer(Gravity.START, false);
                }
                return false;
            }
        });
        findViewById(R.id.profile_container).setOnClickListener(this);
        createUser.setOnClickListener(this);
        addUser.setOnClickListener(this);
        switchProfile.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        goProFooter.setOnClickListener(this);

        // Registered here instead of in the adapter, so it keeps working over every adapter that
        // loadProfiles builds.
        profileList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public boolean onItemClick(View view, int position) {
                // A null entry consumes the click without any change.
                UserProfile profile = profiles.get(position);
                if (profile == null) {
                    return true;
                }
                // Stores the id under selected_user_id, the same key FetchProfilesTask reads to
                // flag the selected profile. The reload then redraws the header and list, and the
                // simulated click collapses the profile panel.
                PreferenceHelper.putInt("selected_user_id", profile.getId());
                loadProfiles();
                switchProfile.performClick();

                if (historyFragment != null) {
                    historyFragment.refresh();
                }
                return true;
            }
        }));
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentMenuId may still be -1 here. onCreate then restores no highlight and, with saved
        // state present, builds no new fragment.
        outState.putInt(MENU_ID_KEY, currentMenuId);
    }

    /**
     * The upgrade button is visible only when BaseApplication.appVersion is positive and greater
     * than the installed version code. For example, installed 41 with appVersion 42 shows it,
     * while appVersion 0 leaves newVersion at 41 and hides it. An exception leaves the visibility
     * unchanged.
     */
    @Override protected void onResume() {
        super.onResume();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            int newVersion = versionCode;
            if (BaseApplication.appVersion > 0) {
                newVersion = BaseApplication.appVersion;
            } else {
                upgradeButton.setVisibility(View.GONE);
            }
            if (newVersion > versionCode) {
                upgradeButton.setVisibility(View.VISIBLE);
            } else {
                upgradeButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; only the context passed to
     * AsyncTask2 is kept.
     */
    private static class FetchProfilesTask extends AsyncTask2<ArrayList<UserProfile>> {

        ArrayList<UserProfile> profiles;

        FetchProfilesTask(Context context) {
            super(context);
        }

        /**
         * Reverses the loaded list in place, then flags the first profile whose id equals the
         * stored selected_user_id, or none when no id is stored (default -1). Any exception,
         * including a null list, returns false.
         */
        @Override protected Boolean doInBackground(Void... params) {
            try {
                profiles = ProfileHelper.getAllProfiles();
                Collections.reverse(profiles);
                int i;
                UserProfile profile;
                for (i = 0; i < profiles.size(); i++) {
                    profile = profiles.get(i);
                    if (profile.getId() == PreferenceHelper.getInt("selected_user_id", -1)) {
                        profile.selected = true;
                        break;
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Delivers the fetched list through deliverResult only when checkResult accepts the
         * success flag.
         */
        @Override protected void onPostExecute(Boolean success) {
            if (!checkResult(success, true)) {
                return;
            }
            deliverResult(profiles);
        }
    }
}
