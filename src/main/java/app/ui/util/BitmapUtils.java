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
    * A file name made unique by the current time, e.g. "HeartRateMonitor_1700000000000.jpeg".
    */
   public static String createUniqueFileName(String prefix, String extension)
   {
      return prefix + "_" + System.currentTimeMillis() + "." + extension;
   }

   /**
    * The image at the path, or null when it cannot be read.
    */
   public static Bitmap decodeBitmap(String path)
   {
      return BitmapFactory.decodeFile(path);
   }
}
