package app.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Layout and install facts of the app.
 */
public final class LayoutManagers
{
   private LayoutManagers()
   {
   }

   /**
    * When the app was first installed, in ms; now if the package manager does not know.
    */
   public static long getAppInstallTime(Context context)
   {
      try
      {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
      } catch(PackageManager.NameNotFoundException e)
      {
         return System.currentTimeMillis();
      }
   }
}
