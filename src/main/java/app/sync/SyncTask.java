/*
 * Restores stored data from a Firebase snapshot into local storage on a background thread.
 * onPreExecute sets the "sync_in_progress" flag, and doInBackground syncs profiles first.
 * Heart-rate records, notes and custom tags are replaced only when the profile sync succeeds.
 * onPostExecute or onCancelled clears the flag and reports the outcome to the callback. Each
 * section comes from a named child of the snapshot; if that child is absent, the method returns
 * before clearing anything, so the existing local data stays.
 */
package app.sync;

import android.os.AsyncTask;

import app.BaseApplication;
import app.ui.util.BitmapUtils;
import app.ui.util.StringUtils;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import model.HeartRateRecord;
import app.model.Note;
import model.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.support.SyncSupport;

import app.data.NoteRepository;
import data.ProfileHelper;
import data.RecordRepository;
import app.data.TagRepository;

import preferences.PreferenceHelper;

import app.tag.Tag;

public class SyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Root snapshot whose HEART_RATE, NOTES, PROFILE_DETAILS and CUSTOM_TAGS children are read by
     * the methods below.
     */
    private final DataSnapshot database;

    private final SyncCallback callback;

    public SyncTask(DataSnapshot database, SyncCallback callback) {
        this.database = database;
        this.callback = callback;
    }

    private void saveHeartRates(DataSnapshot database) {
        try {
            // The anonymous subclass keeps the generic list type available, so Firebase can
            // deserialize the child into a typed ArrayList.
            GenericTypeIndicator<ArrayList<HeartRateRecord>> genericTypeIndicator = new GenericTypeIndicator<ArrayList<HeartRateRecord>>() {
            };
            ArrayList<HeartRateRecord> heartRateRecords = database
                    .child("HEART_RATE")
                    .getValue(genericTypeIndicator);

            if (heartRateRecords == null) return;

            // Inserts in reverse snapshot order, so a stored list [a, b, c] is inserted as [c, b,
            // a].
            Collections.reverse(heartRateRecords);

            RecordRepository.clear();
            RecordRepository.insertAll(heartRateRecords);
        } catch (Exception e) {
            // Errors here are only printed, so doInBackground still returns true after a failed
            // heart-rate save.
            e.printStackTrace();
        }
    }

    private void saveNotes(DataSnapshot database) {
        try {
            GenericTypeIndicator<ArrayList<Note>> genericTypeIndicator = new GenericTypeIndicator<ArrayList<Note>>() {
            };
            ArrayList<Note> notes = database.child("NOTES").getValue(genericTypeIndicator);

            if (notes == null) return;

            Collections.reverse(notes);

            NoteRepository.clear();
            NoteRepository.insertAll(notes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when PROFILE_DETAILS exists and the profiles were stored, and that result
     * gates every other section.
     */
    private boolean syncProfiles(DataSnapshot database) {
        try {
            GenericTypeIndicator<ArrayList<UserProfile>> genericTypeIndicator = new GenericTypeIndicator<ArrayList<UserProfile>>() {
            };
            ArrayList<UserProfile> profiles = database
                    .child("PROFILE_DETAILS")
                    .getValue(genericTypeIndicator);

            // A snapshot without profiles makes the whole sync report false before anything local
            // is cleared.
            if (profiles == null) return false;

            FirebaseStorage storage = FirebaseStorage.getInstance();

            // Download each profile picture into the cache and remember its local path
            for (UserProfile profile : profiles) {
                // Profiles with an empty photo URL are stored with whatever picture value came
                // from the snapshot.
                if (!StringUtils.isEmpty(profile.getPhotoUrl())) {
                    try {
                        StorageReference reference = storage.getReferenceFromUrl(profile.getPhotoUrl());
                        String imageName = BitmapUtils.createUniqueFileName("ProfilePic.jpeg", "jpeg");
                        File imageFile = new File(BaseApplication.getInstance().getCacheDir(),
                                imageName);
                        // Any old file with the generated name is deleted, and the download then
                        // goes into a new empty file.
                        if (imageFile.exists()) imageFile.delete();
                        imageFile.createNewFile();
                        // Blocks until the download finishes, which is allowed here because this
                        // runs off the main thread. The local path is set only when some bytes were
                        // downloaded.
                        if (Tasks.await(reference.getFile(imageFile)).getTotalByteCount() > 0L) profile.setProfilePicture(imageFile.getAbsolutePath());
                    } catch (Exception e) {
                        // A failed download affects only this profile, which is stored without a
                        // local picture path while the loop continues.
                        e.printStackTrace();
                    }
                }
            }

            // Profiles are replaced after all downloads finish, so the stored rows carry the local
            // picture paths.
            ProfileHelper.clear();
            ProfileHelper.insertAll(profiles);

            // Only the first selected profile is saved, and if none is selected the stored id
            // stays unchanged.
            for (UserProfile profile : profiles) {
                if (profile.isSelected()) {
                    PreferenceHelper.putInt("selected_user_id", profile.getId());
                    break;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when an exception escapes after the list was read, such as from clear, insertAll
        // or the preference write.
        return false;
    }

    private void saveCustomTags(DataSnapshot database) {
        try {
            GenericTypeIndicator<ArrayList<Tag>> genericTypeIndicator = new GenericTypeIndicator<ArrayList<Tag>>() {
            };
            ArrayList<Tag> tags = database.child("CUSTOM_TAGS").getValue(genericTypeIndicator);

            if (tags == null) return;

            Collections.reverse(tags);

            TagRepository.clear();
            TagRepository.insertAll(tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the cache directory first because profile pictures download into it, and a failure
     * there is ignored.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            File cacheDir = BaseApplication.getInstance().getCacheDir();
            if (!cacheDir.exists()) cacheDir.mkdirs();
        } catch (Exception ignored) {
        }

        try {
            boolean result = syncProfiles(database);

            // For example, a snapshot without PROFILE_DETAILS leaves local records, notes and tags
            // untouched and yields false.
            if (result) {
                saveHeartRates(database);
                saveNotes(database);
                saveCustomTags(database);

                // True even if a later section failed, since those methods print their errors and
                // return normally.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Clears the flag before notifying the callback, so the callback already sees the sync as
        // finished.
        PreferenceHelper.putBoolean("sync_in_progress", false);
        callback.onResult(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        PreferenceHelper.putBoolean("sync_in_progress", false);
        callback.onResult(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        SyncSupport.prepare(BaseApplication.getInstance());
        // The flag is set on the calling thread before doInBackground starts.
        PreferenceHelper.putBoolean("sync_in_progress", true);
    }

    /**
     * Receives true only when profiles were synced.
     */
    public interface SyncCallback {
        void onResult(boolean result);
    }
}
