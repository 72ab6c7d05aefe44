// Stand-in for play-services-fitness's ConfigClient and HistoryClient (Fitness.getConfigClient,
// getHistoryClient), which are not served here and have no Fit server: it keeps, per account, the
// requests written to it.
package fit;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class FitClient {
    /** The requests made so far, e.g. "disconnect a@b.c" or "delete com.google.heart_rate.bpm a@b.c". */
    public static final List<String> requests = new ArrayList<>();

    private final GoogleSignInAccount account;

    private FitClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public static FitClient getClient(Context context, GoogleSignInAccount account) {
        return new FitClient(account);
    }

    /** Switches off the app's Fit access for the account (ConfigClient.disableFit). */
    public Task<Void> disconnect() {
        requests.add("disconnect " + account.getEmail());
        return Tasks.forResult(null);
    }

    /** Deletes the app's data of this type from the account's Fit history (HistoryClient.deleteData). */
    public Task<Void> deleteData(DataType dataType) {
        requests.add("delete " + dataType.getName() + " " + account.getEmail());
        return Tasks.forResult(null);
    }
}
