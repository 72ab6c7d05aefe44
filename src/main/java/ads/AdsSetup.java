/*
 * Starts the ads SDK and builds per-screen interstitial holders that keep at most one loaded ad
 * and load the next one after each show. refreshAds shows an ad only when the caller's flag, the
 * application's interstitial switch and a minimum gap since the last show all allow it. The
 * holder's show stamps the static lastShownTime, so all screens share one interval. bind must run
 * before show, since show does nothing until a load has completed.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.BaseActivity;
import app.BaseApplication;
import app.lifecycle.InterstitialAd;
import app.ui.util.MetaDataUtils;
import com.google.android.gms.ads.AdRequest;

/**
 * Starts the ads SDK, hands each screen its interstitial and decides when one is shown.
 */
public final class AdsSetup
{
   /**
    * Shared by every holder; 0 means no interstitial has been shown yet, so the first eligible
    * call passes the interval check.
    */
   private static long lastShownTime = 0;

   private AdsSetup()
   {
   }

   public static void init(Application application)
   {
      MobileAds.initialize(application);
   }

   /**
    * A screen was opened or came back, or a measurement ended: an interstitial may be shown over it.
    */
   public static void refreshAds(BaseActivity activity, boolean show)
   {
      BaseApplication application = BaseApplication.getInstance();
      // With an interval of 60000 and a show at time 1000, a call at 50000 is skipped (49000 <
      // 60000) and a call at 61000 passes.
      if(show && application.isInterstitialEnabled() && System.currentTimeMillis() - lastShownTime >= application.getAdIntervalTime())
      {
         activity.getInterstitialAd().show(activity);
      }
   }

   public static InterstitialAd getInterstitial()
   {
      return new InterstitialAd()
      {
         private com.google.android.gms.ads.interstitial.InterstitialAd loadedAd;

         @Override
         public void destroy()
         {
            loadedAd = null;
         }

         @Override
         public void bind(Activity activity)
         {
            // Drops any earlier ad so a rebind never shows an old one; loadedAd stays null until
            // onAdLoaded runs, and a load that never succeeds leaves it null.
            loadedAd = null;
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, MetaDataUtils.getMetaDataString("com.valrimex.library.INTERSTITIAL_AD_UNIT_ID"), new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
            {
               @Override
               public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad)
               {
                  loadedAd = ad;
               }
            });
         }

         @Override
         public void show(Activity activity)
         {
            if(loadedAd != null)
            {
               loadedAd.show(activity);
               // Clears the shown ad, stamps the shared time, then starts loading the next one.
               loadedAd = null;
               lastShownTime = System.currentTimeMillis();
               bind(activity);
            }
         }
      };
   }
}
