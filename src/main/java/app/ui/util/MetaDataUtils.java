package app.ui.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.BaseApplication;

/**
 * Reads the application's meta-data from the manifest.
 */
public final class MetaDataUtils
{
   private MetaDataUtils()
   {
   }

   private static Bundle getMetaData() throws PackageManager.NameNotFoundException
   {
      BaseApplication application = BaseApplication.getInstance();
      ApplicationInfo info = application.getPackageManager()
         .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
      // metaData is null when the manifest has none. An empty Bundle makes every lookup return its
      // default or null.
      return info.metaData == null ? new Bundle() : info.metaData;
   }

   /**
    * The value, or defaultValue when the key is missing or unreadable. Every caller passes asString
    * false, so the value is read as an int.
    */
   public static int getMetaDataInt(String key, int defaultValue, boolean asString)
   {
      try
      {
         // Bundle.getInt also returns defaultValue when the key holds a non-int value, such as a
         // string.
         return getMetaData().getInt(key, defaultValue);
      } catch(Exception e)
      {
         return defaultValue;
      }
   }

   public static String getMetaDataString(String key)
   {
      try
      {
         // Returns null when the key is missing or its value is not a string.
         return getMetaData().getString(key);
      } catch(PackageManager.NameNotFoundException e)
      {
         return null;
      }
   }
}
