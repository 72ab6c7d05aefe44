/*
 * Signs the user in with a Google account and then with Firebase, leaving the outcome to a
 * subclass's onSignedIn and onSignInError. initWithTheme prepares the Firebase instance and the
 * sign-in client, and startGoogleSignIn launches the sign-in intent. onActivityResult then passes
 * the chosen account to firebaseAuthWithGoogle, which signs in to Firebase and downloads the
 * profile photo before reporting. The signingIn flag and a wake lock are set at launch; the flag
 * blocks the back button, and error paths clear it and release the lock.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import app.BaseActivity;

import callback.Callback;

import dialogs.DialogUtils;

import download.ImageDownloader;

import ids.StringIds;

import app.ui.util.MetaDataUtils;
import app.ui.util.NetworkUtils;

import wakelock.WakeLockManager;

/**
 * This is a simple Activity class that can be extended, which in turn handles the sign in.
 */
public abstract class GoogleSignInActivity extends BaseActivity {
    /**
     * Built in setupAuth; startGoogleSignIn needs it, so initWithTheme must have run first.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * True from startGoogleSignIn until the photo download reports or an error path clears it;
     * read by onBackPressed.
     */
    boolean signingIn;
    boolean photoLoaded;
    /**
     * Filled from the first provider entry of the signed-in Firebase user; photoUri becomes
     * whatever the downloader returns.
     */
    String displayName;
    Uri photoUri;
    FirebaseAuth firebaseAuth;

    /**
     * Signs in to Firebase with the Google account, then downloads the
     * profile photo before reporting the signed in user.
     * @param acct
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // Only the ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        if (task.isSuccessful()) {
                            // A successful task with no current user is still treated as an
                            // authentication error.
                            if(firebaseAuth.getCurrentUser() == null) {
                                signingIn = false;
                                WakeLockManager.getInstance(getHost()).release();
                                // onSignInError returning true means the subclass has handled the
                                // message; false falls back to the generic dialog.
                                if(!onSignInError(getString(StringIds.error_authentication)))
                                    DialogUtils.showMessage(getHost(), getString(StringIds.error_authentication));
                            } else {
                                firebaseAuth.getCurrentUser().getUid();
                                displayName = firebaseAuth.getCurrentUser().getProviderData().get(0).getDisplayName();
                                final Uri photoUrl = firebaseAuth.getCurrentUser().getProviderData().get(0).getPhotoUrl();
                                ImageDownloader downloader = new ImageDownloader(getHost(), "ProfilePic.jpeg");
                                downloader.setCallback(new Callback<Uri>() {
                                    @Override
                                    public void onResult(Uri result) {
                                        // Reporting waits for the download, so onSignedIn receives
                                        // the Uri from the downloader, not the provider's photo
                                        // URL.
                                        photoUri = result;
                                        photoLoaded = true;
                                        signingIn = false;
                                        onSignedIn(FirebaseAuth.getInstance().getCurrentUser(), photoUri);
                                    }
                                });
                                downloader.execute(photoUrl);
                            }
                        } else {
                            signingIn = false;
                            WakeLockManager.getInstance(getHost()).release();
                            try {
                                // Rethrowing the task's exception lets one catch pass its message
                                // to onSignInError.
                                throw task.getException();
                            } catch(Exception e) {
                                if(!onSignInError(e.getMessage()))
                                    DialogUtils.showMessage(getHost(), getString(StringIds.error_authentication));
                            }
                        }
                    }
                });
    }

    /**
     * Work with FirebaseAuth object to setup authentication.
     */
    private void setupAuth() {
        firebaseAuth = FirebaseAuth.getInstance();
        // The ID token requested here is what firebaseAuthWithGoogle exchanges for a Firebase
        // credential; the client id comes from the app metadata.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(MetaDataUtils.getMetaDataString("com.valrimex.library.GOOGLE_CLIENT_ID"))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    protected abstract void onSignedIn(FirebaseUser result, Uri photoUri);

    protected abstract boolean onSignInError(String error);

    /**
     * Without a network connection only a message is shown and no state changes; otherwise the
     * flag and wake lock are set before the intent starts.
     */
    public void startGoogleSignIn(){
        if (!NetworkUtils.isNetworkConnected()) {
            DialogUtils.showMessage(getHost(), getString(StringIds.error_no_internet));
        } else {
            signingIn = true;
            WakeLockManager.getInstance(getHost()).acquire();
            startActivityForResult(googleSignInClient.getSignInIntent(), 9017);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Request code of the Google sign-in intent
            case 9017:
                // A null account is turned into an ApiException so that it shares the same cleanup
                // and error report as a failed result.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if(account != null) {
                        firebaseAuthWithGoogle(account);
                    } else {
                        throw new ApiException(Status.RESULT_INTERNAL_ERROR);
                    }
                } catch (ApiException e) {
                    signingIn = false;
                    WakeLockManager.getInstance(getHost()).release();
                    if(!onSignInError(e.getMessage()))
                        DialogUtils.showMessage(getHost(), getString(StringIds.error_authentication));
                }
                break;
        }
    }

    /**
     * If the user presses back whilst the sdk is currently signing in,
     * ignore the back button action and let the user wait.
     */
    @Override
    public void onBackPressed() {
        if(signingIn)
            logRootEvent(getString(StringIds.info_back_button_disabled));
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the wake lock in case the activity ends while sign-in is still running.
        WakeLockManager.getInstance(this).release();
        super.onDestroy();
    }

    @Override
    protected void initBase(Bundle savedInstanceState, BaseActivity activity) {
        initWithTheme(savedInstanceState, activity, true);
    }

    @Override
    protected void initWithTheme(Bundle savedInstanceState, BaseActivity activity, boolean showActionBar) {
        super.initWithTheme(savedInstanceState, activity, showActionBar);
        // setupAuth runs after the base setup, so the sign-in client exists before
        // startGoogleSignIn can be called.
        setupAuth();
    }
}
