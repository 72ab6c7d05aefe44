/*
 * Converts dp and sp to pixels with the display metrics of the given resources, and reads
 * dimension resources as pixel sizes.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Conversions from dp and sp to pixels.
 */
public final class DimenUtils
{
   private DimenUtils()
   {
   }

   public static int dpToPx(float dp, Resources resources)
   {
      // The cast truncates: 1.5 dp at density 2.75 gives 4.125, returned as 4.
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
   }

   public static int spToPx(float sp, Resources resources)
   {
      // sp also follows the user's font scale, so the result can differ from dpToPx for the same
      // number.
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
   }

   public static int getDimenPixelSize(int dimenRes, Context context)
   {
      return context.getResources().getDimensionPixelSize(dimenRes);
   }
}
