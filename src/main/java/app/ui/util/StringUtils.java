package app.ui.util;

/**
 * Text helpers.
 */
public final class StringUtils
{
   private StringUtils()
   {
   }

   public static boolean isEmpty(String text)
   {
      return text == null || text.trim().isEmpty();
   }
}
