/*
 * Lists user profiles in a RecyclerView, showing each user's name, average heart rate, a
 * primary-user marker and a profile picture. The average and bpm labels are read from resources
 * once in the constructor and reused for every row. Pictures go through the Glide RequestManager
 * passed in. Each row first shows a gender placeholder, then loads the stored picture file only
 * when its path is non-empty and the file exists. The profile list is kept by reference, not
 * copied.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.valrimex.library.widgets.basic.DroidRoundImageView;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.heartratemonitor.R;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import model.UserProfile;

import java.io.File;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileHolder> {
    private final List<UserProfile> profiles;
    private final RequestManager imageLoader;
    /**
     * Resolved once from the context so that binding does not look up string resources for every
     * row.
     */
    private final String bpmLabel;
    private final String averageLabel;

    public ProfileAdapter(@NonNull Context context, @NonNull RequestManager imageLoader, List<UserProfile> profiles) {
        this.profiles = profiles;
        this.imageLoader = imageLoader;
        bpmLabel = context.getString(R.string.label_bpm);
        averageLabel = context.getString(R.string.label_average);
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_item, parent, false);
        return new ProfileHolder(root);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ProfileHolder holder, int position) {
        UserProfile user = profiles.get(position);
        holder.nameText.setText(user.getName());
        // An average of 0 or below is treated as no reading. For example, an average of 72 shows
        // the average label, then ": 72 ", then the bpm label, while 0 shows ": -- " between the
        // labels.
        if (user.averageHeartRate > 0)
            holder.averageText.setText(averageLabel + ": " + user.averageHeartRate + " " + bpmLabel);
        else
            holder.averageText.setText(averageLabel + ": -- " + bpmLabel);
        // GONE, not INVISIBLE, so the marker takes no room in the rows of non-primary users.
        holder.primaryUserIcon.setVisibility(user.isPrimary() ? View.VISIBLE : View.GONE);
        // Gender 0 shows the boy placeholder and any other value the girl one; the placeholder is
        // set first so recycled rows never keep another user's picture. Clearing before it cancels
        // any load still pending for this recycled view, so it cannot later overwrite the
        // placeholder.
        imageLoader.clear(holder.pictureView);
        holder.pictureView.setImageResource(user.gender == 0 ? R.drawable.boy : R.drawable.girl);
        // An absent path, an empty path or a missing file each return early, leaving the gender
        // placeholder as the row's final image.
        if (user.picturePath == null || user.picturePath.length() <= 0) {
            return;
        }
        File file = new File(user.picturePath);
        if (!file.exists()) {
            return;
        }
        // The signature is the current time, so each bind gets a new cache key and Glide decodes
        // the file again instead of reusing a cached copy. This lets a picture replaced at the
        // same path show its new content. thumbnail(0.6f) shows a version at 60% of the target
        // size while the full image loads.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(System.currentTimeMillis()));
        imageLoader
                .load(file)
                .thumbnail(0.6f)
                .apply(options)
                .into(holder.pictureView);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    /**
     * Caches the row's views, found once at inflation, for reuse across binds.
     */
    static class ProfileHolder extends RecyclerView.ViewHolder {
        DroidTextView nameText, averageText;
        ImageView primaryUserIcon;
        DroidRoundImageView pictureView;

        ProfileHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.user_name);
            pictureView = itemView.findViewById(R.id.profile_picture);
            primaryUserIcon = itemView.findViewById(R.id.primary_user);
            averageText = itemView.findViewById(R.id.average);
        }
    }

}
