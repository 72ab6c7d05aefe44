// Stand-in for play-services-fitness's ConfigClient (Fitness.getConfigClient), which is not served
// here and has no Fit server: it keeps the accounts whose Fit access was switched off.
package fit;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class FitClient {
    /** E-mail addresses of the accounts disconnected so far. */
    public static final List<String> disconnected = new ArrayList<>();

    private final GoogleSignInAccount account;

    private FitClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public static FitClient getClient(Context context, GoogleSignInAccount account) {
        return new FitClient(account);
    }

    /** Switches off the app's Fit access for the account (ConfigClient.disableFit). */
    public Task<Void> disconnect() {
        disconnected.add(account.getEmail());
        return Tasks.forResult(null);
    }
}
