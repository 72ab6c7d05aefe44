package app.lifecycle;

import android.app.Activity;

/**
 * Ad wrapper whose activity binding can be swapped, then released by destroy.
 */
public interface InterstitialAd {

    /**
     * Destroys the ad object.
     */
    void destroy();

    /**
     * Binds a new activity to the ad.
     * @param activity The activity to bind.
     */
    void bind(Activity activity);

    /**
     * Shows the ad over the given activity when one may be shown.
     * @param activity The activity to show it over.
     */
    void show(Activity activity);
}
