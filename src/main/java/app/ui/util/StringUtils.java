package app.ui.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valrimex.library.widgets.advanced.DroidValueUnitView;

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
      // Text that is only whitespace counts as empty.
      return text == null || text.trim().isEmpty();
   }

   public static boolean isEmpty(TextView view)
   {
      return isEmpty(view.getText().toString());
   }

   /**
    * The amount with two decimals, in the default locale.
    */
   public static String formatPrice(float price)
   {
      // The default locale may use a comma, so 3.5 becomes "3,50" in German.
      return String.format("%.2f", price);
   }

   public static String getText(TextView view)
   {
      return view.getText().toString().trim();
   }

   /**
    * The field's whole number, or 0 when it holds none.
    */
   public static int getInt(TextView view)
   {
      try
      {
         // Trimmed first. "12" gives 12; "12.5", "" and values beyond the int range give 0.
         return Integer.parseInt(getText(view));
      } catch(NumberFormatException e)
      {
         return 0;
      }
   }

   /**
    * The field's number, or 0 when it holds none.
    */
   public static float getFloat(TextView view)
   {
      try
      {
         // parseFloat always uses '.', so "3,5" gives 0. It also accepts forms like "1e3" and
         // "NaN".
         return Float.parseFloat(getText(view));
      } catch(NumberFormatException e)
      {
         return 0f;
      }
   }

   public static void setInt(TextView view, int value)
   {
      view.setText(String.valueOf(value));
   }

   public static void setFloat(TextView view, float value)
   {
      view.setText(String.valueOf(value));
   }

   /**
    * The value rounded to a whole number, as the view's value text.
    */
   public static void setRoundedText(DroidValueUnitView view, float value)
   {
      // Math.round rounds halves up: 72.5 becomes 73, and -0.5 becomes 0.
      view.setText(String.valueOf(Math.round(value)));
   }

   /**
    * The text without leading and trailing whitespace, spans kept.
    */
   public static CharSequence trim(CharSequence text)
   {
      int start = 0;
      int end = text.length();
      // Uses Character.isWhitespace. An all-whitespace text gives an empty sequence, and start
      // never passes end.
      while(start < end && Character.isWhitespace(text.charAt(start)))
      {
         start++;
      }
      while(end > start && Character.isWhitespace(text.charAt(end - 1)))
      {
         end--;
      }
      return text.subSequence(start, end);
   }

   public static void hideKeyboard(Context context, View view)
   {
      InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The view's window token picks the window whose keyboard is hidden; flag 0 sets no hide
      // conditions.
      manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
   }
}
