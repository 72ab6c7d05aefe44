package app.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
         // firstInstallTime keeps the first install time across updates.
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
      } catch(PackageManager.NameNotFoundException e)
      {
         // Falling back to now makes the app look just installed.
         return System.currentTimeMillis();
      }
   }

   /**
    * A single item fills the width; more items go in a two-column grid.
    */
   public static RecyclerView.LayoutManager createLayoutManager(Context context, int itemCount)
   {
      // Zero or one item gives a single list column.
      return itemCount > 1 ? new GridLayoutManager(context, 2) : new LinearLayoutManager(context);
   }
}
