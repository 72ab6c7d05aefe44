/*
 * Pairs a sign-in account with a Status so both can be returned as a Result; the values are stored
 * unchecked, may be null, and have no setters.
 */
package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class SignInResult implements Result {

    private Status status;
    private GoogleSignInAccount account;

    public SignInResult (GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public GoogleSignInAccount getAccount () {
        return account;
    }

}
