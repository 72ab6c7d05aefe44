package analytics;

import android.util.Log;

/**
 * Writes the screens the user visits to the log.
 */
public final class AnalyticsLogger
{
   /**
    * Screens are logged at info level and errors at error level, both under this tag.
    */
   private static final String TAG = "Analytics";

   private AnalyticsLogger()
   {
   }

   public static void logScreen(String screenName)
   {
      Log.i(TAG, "screen: " + screenName);
   }

   public static void logError(String message)
   {
      Log.e(TAG, "error: " + message);
   }
}
