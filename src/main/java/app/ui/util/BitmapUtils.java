package app.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image file helpers.
 */
public final class BitmapUtils
{
   private BitmapUtils()
   {
   }

   /**
    * Holds the last stamp handed out and is read and written only under the class lock.
    */
   private static long lastStamp;

   /**
    * A file name made unique by the current time, e.g. "HeartRateMonitor_1700000000000.jpeg"; two
    * calls in the same millisecond get different stamps.
    */
   public static synchronized String createUniqueFileName(String prefix, String extension)
   {
      // Two calls in millisecond 1000 give 1000 and 1001. Stamps keep rising even if the clock is
      // set back.
      lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
      return prefix + "_" + lastStamp + "." + extension;
   }

   /**
    * The image at the path, or null when it cannot be read.
    */
   public static Bitmap decodeBitmap(String path)
   {
      return BitmapFactory.decodeFile(path);
   }
}
