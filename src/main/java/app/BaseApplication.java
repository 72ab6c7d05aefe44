/*
 * Application base that sets up shared services at process start and holds app-wide static state
 * that activities and fragments read. onCreate records the instance and initialises preferences,
 * the crash handler and ads. It then stores the system language, fixes the locale and date
 * formats, and starts a Remote Config fetch that updates appVersion and adIntervalTime and calls
 * the subclass's onConfigUpdated. The locale is cached by loadLocale and reloaded when the system
 * configuration changes. Subclasses decide through abstract methods whether banner, interstitial
 * and other ads are enabled.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;

import app.ui.util.MetaDataUtils;
import app.ui.util.StringUtils;

import preferences.PreferenceHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ads.AdsSetup;
import errors.ExceptionHandler;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings({"unused", "SameParameterValue", "deprecation", "unchecked"})
public abstract class BaseApplication extends Application
{
   // Set in onCreate. getInstance and shouldShowAds return or dereference it, so they need
   // onCreate to have run.
   private static BaseApplication instance;
   // Locale cached by loadLocale; getLocale loads it on first use and onConfigurationChanged
   // reloads it.
   private static Locale currentLocale;

   // Assigned in onCreate; until then the call in logAnalyticsEvent fails and the failure is
   // swallowed.
   private static FirebaseAnalytics analytics;
   public static String lastEventName, lastEventCategory, currentScreenName;
   public static boolean analyticsEnabled;
   public static int counter;
   // Stays zero until Remote Config supplies a value; getAdIntervalTime treats zero or less as
   // unset.
   public static long adIntervalTime = 0;
   public static int appVersion = 0;

   // Built together by initFormats; each getter rebuilds all three when its own is still null.
   private SimpleDateFormat dateFormat, timeFormat, dateTimeFormat;
   public static boolean is24HourFormat;
   // droid_themeMode value of widgets drawn on a dark background.
   public static final int THEME_MODE_NIGHT = 1;

   public abstract boolean isInterstitialEnabled();

   public abstract boolean isBannerEnabled();

   public abstract boolean isAdsEnabled();

   public abstract void onConfigUpdated();

   public BaseApplication()
   {
      super();
   }

   private void fetchRemoteConfig()
   {
      try
      {
         FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
         // Values already active from an earlier fetch are read at once, so they apply before the
         // network round trip.
         appVersion = (int) config.getLong("app_version");
         adIntervalTime = config.getLong("ad_interval_time");
         // Remote Config's fetch takes a minimum interval in seconds, so 30 * 60 = 1800 lets
         // cached values stand for up to 30 minutes.
         long cacheInvalidationTime = 30L * 60L; //minutes * seconds
         config.fetch(cacheInvalidationTime).addOnCompleteListener(new OnCompleteListener<Void>()
         {
            @Override
            public void onComplete(Task<Void> task)
            {
               // Only a successful fetch is activated; a failed one leaves the values read above.
               if (task.isSuccessful())
               {
                  config.activate().addOnCompleteListener(new OnCompleteListener<Boolean>()
                  {
                     @Override
                     public void onComplete(Task<Boolean> task)
                     {
                        // The values are re-read and onConfigUpdated is called when activation
                        // completes, whether or not new values were activated.
                        appVersion = (int) config.getLong("app_version");
                        adIntervalTime = config.getLong("ad_interval_time");
                        onConfigUpdated();
                     }
                  });
               }
            }
         });
      } catch (Exception ignored)
      {
      }
   }

   public static Locale getLocale()
   {
      // Lazy load: the first call reads preferences, so PreferenceHelper must already be
      // initialised.
      if(currentLocale == null)
      {
         loadLocale();
      }
      return currentLocale;
   }

   public static BaseApplication getInstance()
   {
      return instance;
   }

   @SuppressWarnings("deprecation")
   public static Locale getSystemLocale()
   {
      // On API 24 and up, the first entry of the system locale list is used; older versions have a
      // single locale field.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      {
         return Resources.getSystem().getConfiguration().getLocales().get(0);
      } else
      {
         return Resources.getSystem().getConfiguration().locale;
      }
   }

   public static void loadLocale()
   {
      // A user-selected language wins. When none is stored, the stored default_language is used,
      // falling back to the current system language.
      String language = PreferenceHelper.getString("selected_language", null);
      if(StringUtils.isEmpty(language))
      {
         language = PreferenceHelper.getString("default_language", getSystemLocale().getLanguage());
      }
      try
      {
         // English keeps the system country, so a system set to en_GB with language en gives
         // en_GB, while fr gives a country-less fr.
         if(language.equalsIgnoreCase("en"))
         {
            currentLocale = new Locale("en", getSystemLocale().getCountry());
         } else
         {
            currentLocale = new Locale(language);
         }
      } catch(Exception e)
      {
         // Any failure, such as a null language reaching equalsIgnoreCase, falls back to English.
         currentLocale = Locale.ENGLISH;
      }
   }

   public static boolean shouldShowAds()
   {
      // Throws if called before onCreate has set instance.
      return instance.isAdsEnabled();
   }

   @Override
   protected void attachBaseContext(Context base)
   {
      super.attachBaseContext(base);
   }

   public static void logAnalyticsEvent(String eventName, String eventCategory, String eventDescription)
   {
      try
      {
         // The last name and category are kept in static fields before sending; a null analytics
         // instance or any other failure is swallowed.
         lastEventName = eventName;
         lastEventCategory = eventCategory;
         Bundle params = new Bundle();
         params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, eventCategory);
         params.putString("Description", eventDescription);
         analytics.logEvent(eventName, params);
      } catch(Exception ignored)
      {
      }
   }

   public static void reportException(Exception e)
   {
      e.printStackTrace();
      // Exceptions are printed and also recorded in Crashlytics as non-fatal.
      FirebaseCrashlytics.getInstance().recordException(e);
   }

   public long getAdIntervalTime()
   {
      // Lookup order is the value cached from Remote Config, then Remote Config read directly,
      // then the INTERSTITIAL_AD_INTERVAL meta-data with 75000 as its default. For example, with
      // Remote Config at 0 and no meta-data, the result is 75000.
      if(adIntervalTime > 0)
      {
         return adIntervalTime;
      }
      try
      {
         FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
         long remoteConfigValue = config.getLong("ad_interval_time");
         return remoteConfigValue > 0 ? remoteConfigValue : MetaDataUtils.getMetaDataInt("com.valrimex.library.INTERSTITIAL_AD_INTERVAL", 75000, false);
      } catch(Exception e)
      {
         e.printStackTrace();
         return MetaDataUtils.getMetaDataInt("com.valrimex.library.INTERSTITIAL_AD_INTERVAL", 75000, false);
      }
   }

   public SimpleDateFormat getDateFormat()
   {
      if(dateFormat == null)
      {
         initFormats();
      }
      return dateFormat;
   }

   public SimpleDateFormat getDateTimeFormat()
   {
      if(dateTimeFormat == null)
      {
         initFormats();
      }
      return dateTimeFormat;
   }

   public SimpleDateFormat getTimeFormat()
   {
      if(timeFormat == null)
      {
         initFormats();
      }
      return timeFormat;
   }

   public void initFormats()
   {
      if(currentLocale == null)
      {
         loadLocale();
      }
      // is24HourFormat is refreshed from the device setting each time the formats are built.
      is24HourFormat = DateFormat.is24HourFormat(instance);
      timeFormat = new SimpleDateFormat("HH:mm", currentLocale);

      // A date_format of 0 or no stored value gives day-first patterns; any other value, e.g. 1,
      // gives month-first MM-dd-yyyy.
      int mDateFormat = PreferenceHelper.getInt("date_format", 0);
      if(mDateFormat == 0)
      {
         dateFormat = new SimpleDateFormat("dd-MM-yyyy", currentLocale);
         dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", currentLocale);
      } else
      {
         dateFormat = new SimpleDateFormat("MM-dd-yyyy", currentLocale);
         dateTimeFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", currentLocale);
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      //store system language as default
      PreferenceHelper.putString("default_language", getSystemLocale().getLanguage());
      //load new locale
      loadLocale();
      // loadLocale above runs unconditionally, because getLocale alone would keep returning the
      // locale cached before the change.
      Locale.setDefault(getLocale());
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
      // instance is set first because getInstance callers, initFormats and shouldShowAds depend on
      // it.
      instance = this;
      analytics = FirebaseAnalytics.getInstance(this);
      // Preferences are ready before the default language is written and before getLocale reads
      // them below.
      PreferenceHelper.init(this);
      // Uncaught exceptions on threads without their own handler go to ExceptionHandler.
      Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
      //setup/initialize ads
      AdsSetup.init(this);
      // get default language
      PreferenceHelper.putString("default_language", getSystemLocale().getLanguage());
      // The system language is stored first, so loadLocale falls back to it when the user has
      // selected none.
      Locale.setDefault(getLocale());
      initFormats();
      fetchRemoteConfig();
      // tag analytics with the signed-in user
      if(FirebaseAuth.getInstance().getCurrentUser() != null)
      {
         // The analytics user id is set to the Firebase UID only when a user is signed in.
         analytics.setUserId(FirebaseAuth.getInstance().getCurrentUser().getUid());
      }
   }
}
