/*
 * Lists user profiles for picking, showing each name, a marker for profiles whose selected flag is
 * set, and the profile picture. The picture follows the same steps as in the profile list: a
 * gender placeholder first, then a Glide load of the picture file when the path is set and the
 * file exists. Selection state is stored on the UserProfile objects, and this adapter only
 * reflects it. Whoever changes a flag has to notify the adapter before the row is redrawn.
 */
package app.adapter;

import android.annotation.SuppressLint;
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

public class ProfileSelectAdapter extends RecyclerView.Adapter<ProfileSelectAdapter.ProfileSelectHolder> {
    private final List<UserProfile> profiles;
    private final RequestManager imageLoader;

    public ProfileSelectAdapter(@NonNull RequestManager imageLoader, List<UserProfile> profiles) {
        this.profiles = profiles;
        this.imageLoader = imageLoader;
    }

    @Override
    public ProfileSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_item_2, parent, false);
        return new ProfileSelectHolder(root);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ProfileSelectHolder holder, int position) {
        UserProfile user = profiles.get(position);
        holder.nameText.setText(user.getName());
        // The marker is GONE for unselected profiles, so it takes no space in those rows.
        holder.selectedIcon.setVisibility(user.selected ? View.VISIBLE : View.GONE);
        // The placeholder is set before any load so that a recycled row never shows the previous
        // user's picture. A pending load left on this recycled view is cancelled before it, so it
        // cannot replace the placeholder.
        imageLoader.clear(holder.pictureView);
        // A gender of 0 picks the boy drawable, and every other value picks the girl drawable.
        holder.pictureView.setImageResource(user.gender == 0 ? R.drawable.boy : R.drawable.girl);
        // If the path is absent or empty, or the file does not exist, the method returns early and
        // the placeholder stays as the image.
        if (user.picturePath == null || user.picturePath.length() <= 0) {
            return;
        }
        File file = new File(user.picturePath);
        if (!file.exists()) {
            return;
        }
        // The time-based signature gives each bind a fresh cache key, so the file is read again
        // rather than served from cache. The 0.6 thumbnail shows a smaller version while the full
        // image loads.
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
     * Holds the name, picture and selection-marker views, which are looked up once per inflated
     * row.
     */
    static class ProfileSelectHolder extends RecyclerView.ViewHolder {
        DroidTextView nameText;
        DroidRoundImageView pictureView;
        ImageView selectedIcon;

        ProfileSelectHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.user_name);
            pictureView = itemView.findViewById(R.id.profile_picture);
            selectedIcon = itemView.findViewById(R.id.selected);
        }
    }
}
