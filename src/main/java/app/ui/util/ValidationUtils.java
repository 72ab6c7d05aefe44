package app.ui.util;

import android.content.Context;
import android.widget.EditText;

import ids.StringIds;

/**
 * Input field checks.
 */
public final class ValidationUtils
{
   private ValidationUtils()
   {
   }

   /**
    * An empty (or blank) field gets an error and fails.
    */
   public static boolean validate(Context context, EditText field)
   {
      if(StringUtils.isEmpty(field))
      {
         // The error is set only on failure, and a later pass does not clear it here.
         field.setError(context.getString(StringIds.error_enter_the_field));
         return false;
      }
      return true;
   }
}
