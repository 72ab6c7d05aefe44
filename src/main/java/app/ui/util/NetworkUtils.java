/*
 * Checks for a connected active network through the application's ConnectivityManager, and shows a
 * message dialog when the caller finds none.
 */
package app.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.BaseActivity;
import app.BaseApplication;
import dialogs.DialogUtils;
import ids.StringIds;

/**
 * Network state checks.
 */
public final class NetworkUtils
{
   private NetworkUtils()
   {
   }

   @SuppressWarnings("deprecation")
   public static boolean isNetworkConnected()
   {
      ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
      // getActiveNetworkInfo returns null when no network is active, hence the null check; the
      // deprecation warning is suppressed above.
      NetworkInfo info = manager.getActiveNetworkInfo();
      return info != null && info.isConnected();
   }

   public static void showNoInternetDialog(BaseActivity activity)
   {
      // The message text comes from a string resource id.
      DialogUtils.showMessage(activity, activity.getString(StringIds.error_no_internet));
   }
}
