package crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends the exceptions that Crashlytics recorded for a screen when that screen goes away.
 */
public final class CrashReporter
{
   private CrashReporter()
   {
   }

   public static void release()
   {
      // Only flushes what Crashlytics has already queued. Nothing is recorded here.
      FirebaseCrashlytics.getInstance().sendUnsentReports();
   }
}
