/*
 * Wraps one static SharedPreferences handle behind typed static getters and setters. init must run
 * before any other method, because each of them dereferences the field that init assigns. Every
 * put opens its own editor and calls apply. The value is then visible to reads at once, while the
 * write to disk happens asynchronously.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences. {@link #init(Context)} runs first, from
 * the application's onCreate.
 */
@SuppressWarnings("deprecation")
public final class PreferenceHelper
{
   /**
    * Null until init runs; every other method uses it directly.
    */
   private static SharedPreferences preferences;

   private PreferenceHelper()
   {
   }

   public static void init(Context context)
   {
      // Takes the application context, so the stored handle does not keep an activity alive.
      preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
   }

   public static boolean getBoolean(String key, boolean defaultValue)
   {
      return preferences.getBoolean(key, defaultValue);
   }

   public static int getInt(String key, int defaultValue)
   {
      return preferences.getInt(key, defaultValue);
   }

   public static String getString(String key, String defaultValue)
   {
      return preferences.getString(key, defaultValue);
   }

   public static void putBoolean(String key, boolean value)
   {
      preferences.edit().putBoolean(key, value).apply();
   }

   public static void putInt(String key, int value)
   {
      preferences.edit().putInt(key, value).apply();
   }

   public static void putLong(String key, long value)
   {
      preferences.edit().putLong(key, value).apply();
   }

   public static void putString(String key, String value)
   {
      preferences.edit().putString(key, value).apply();
   }
}
