package ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import app.BaseActivity;
import app.lifecycle.InterstitialAd;

/**
 * Starts the ads SDK and hands each screen its interstitial. The SDK here is a stand-in with no
 * ad server, so no interstitial ever loads and there is nothing to show.
 */
public final class AdsSetup
{
   private AdsSetup()
   {
   }

   public static void init(Application application)
   {
      MobileAds.a(application);
   }

   /**
    * A screen was opened or came back, or a measurement ended: an interstitial may be shown over it.
    */
   public static void refreshAds(BaseActivity activity, boolean show)
   {
   }

   public static InterstitialAd getInterstitial()
   {
      return new InterstitialAd()
      {
         @Override
         public void destroy()
         {
         }

         @Override
         public void bind(Activity activity)
         {
         }

         @Override
         public void show(Activity activity)
         {
         }
      };
   }
}
