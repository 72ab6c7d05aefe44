package app.ui.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.BaseApplication;

/**
 * Checks for and opens other apps and their Play Store pages.
 */
public final class IntentUtils
{
   private IntentUtils()
   {
   }

   public static boolean isPackageInstalled(String packageName)
   {
      try
      {
         // Flag 0 asks for no extra info. NameNotFoundException means the package is not
         // installed.
         BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
         return true;
      } catch(PackageManager.NameNotFoundException e)
      {
         return false;
      }
   }

   /**
    * Launches the app when it is installed, otherwise opens its store page.
    */
   public static void openApp(Context context, String packageName, String source)
   {
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
      // The intent is also null for an installed app without a launcher activity, so the store
      // page opens instead.
      if(intent == null)
      {
         openInStore(context, packageName, source);
         return;
      }
      context.startActivity(intent);
   }

   /**
    * Opens the app's store page, in the Play Store app or else in the browser. The source is passed
    * on as the install referrer.
    */
   public static void openInStore(Context context, String packageName, String source)
   {
      // The source is encoded, so characters like & or = cannot add parameters. The referrer
      // decodes to "utm_source=<source>". For example, source "settings" gives
      // referrer=utm_source%3Dsettings.
      String query = "?id=" + packageName + "&referrer=utm_source%3D" + Uri.encode(source);
      try
      {
         context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query)));
      } catch(ActivityNotFoundException e)
      {
         // If no browser can open the link either, the exception from this call is not caught.
         context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details" + query)));
      }
   }
}
