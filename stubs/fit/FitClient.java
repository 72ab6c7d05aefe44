// Stand-in for play-services-fitness's ConfigClient and HistoryClient (Fitness.getConfigClient,
// getHistoryClient), which are not served here and have no Fit server: every request succeeds and
// changes nothing.
package fit;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FitClient {
    public static FitClient getClient(Context context, GoogleSignInAccount account) {
        return new FitClient();
    }

    /** Switches off the app's Fit access for the account (ConfigClient.disableFit). */
    public Task<Void> disconnect() {
        // Completes at once; the real disableFit calls the Fit service.
        return Tasks.forResult(null);
    }

    /** Deletes the app's data of this type from the account's Fit history (HistoryClient.deleteData). */
    public Task<Void> deleteData(DataType dataType) {
        return Tasks.forResult(null);
    }
}
