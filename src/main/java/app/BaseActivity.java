/*
 * Base screen for the app's activities. initBase and initWithTheme end by calling the platform
 * onCreate, so they stand in for super.onCreate in a subclass's onCreate. Before that call they
 * apply the stored theme, bind the shared interstitial and load theme colours. The constructor
 * applies the app locale before any resources exist, onPostCreate runs the UiHost hooks, and
 * onStart hides the keyboard and shows or hides an adaptive banner in the banner_ads container.
 * The host field, set during init, is what back-arrow taps, banner failures and openActivity act
 * on. onDestroy releases the ads.
 */
package app;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import app.ui.util.MetaDataUtils;
import app.ui.util.StringUtils;
import app.ui.util.ThemeColors;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import preferences.PreferenceHelper;

import ids.DrawableIds;
import ids.ResourceIds;
import ids.StyleIds;

import ads.AdsSetup;
import app.lifecycle.InterstitialAd;
import ui.UiHost;
import app.snackbar.ViewLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import analytics.AnalyticsLogger;
import crash.CrashReporter;

import java.util.Locale;

@SuppressWarnings({"unused", "SameParameterValue", "deprecation", "unchecked"})
public abstract class BaseActivity extends AppCompatActivity implements UiHost
{
   // Activity passed to initWithTheme. It stays null until then, and isFinishedOrDestroyed treats
   // null as unavailable. It is the target of the back-arrow click, the banner-failure
   // interstitial and openActivity.
   BaseActivity host;
   // Set by setupToolbar; setToolbarTitle does nothing while it is null.
   public Toolbar toolbar;
   // Any dialog or snackbar stored in these fields is dismissed in onPause if it is still showing.
   public Dialog dialog = null;
   public Snackbar snackbar;
   // Created once in onStart when banners are enabled, reused on later starts, and destroyed and
   // cleared in onDestroy.
   public AdView bannerAd;
   // When false, onBackPressed swallows the back press instead of passing it to the platform.
   public boolean backEnabled = true;


   static
   {
      // Lets AppCompat inflate vector drawables from resources on older platform versions; it is
      // set once when the class loads, before any activity builds views.
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
   }

   ViewLogger viewLogger;

   // Shared interstitial taken from AdsSetup in initWithTheme and nulled in onDestroy, so
   // getInterstitialAd returns null before init and after destroy.
   private InterstitialAd interstitialAd;

   public BaseActivity()
   {
      super();
      // Runs in the constructor because applyOverrideConfiguration only works before the
      // activity's resources are created; a later call throws, and applyLocale swallows the
      // exception.
      applyLocale();
      viewLogger = new ViewLogger(this);
   }

   private AdSize getAdSize()
   {
      Display display = getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);

      // Anchored adaptive banners take a width in density-independent pixels, so the window width
      // in pixels is divided by density. For example, 1080 px at density 2.625 gives 411 dp,
      // because the cast truncates 411.4.
      float widthPixels = outMetrics.widthPixels;
      float density = outMetrics.density;

      int adWidth = (int) (widthPixels / density);
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
   }

   public InterstitialAd getInterstitialAd()
   {
      return interstitialAd;
   }

   public void logException(Exception e)
   {
      BaseApplication.reportException(e);
   }

   public void trackScreen(String screenName)
   {
      // Empty names are ignored, so no screen-view event is sent and currentScreenName keeps its
      // last value.
      if(StringUtils.isEmpty(screenName))
      {
         return;
      }
      //report screen to analytics
      BaseApplication.currentScreenName = screenName;
      // The name goes to the app's own logger and to Firebase Analytics as a SCREEN_VIEW event
      // tagged with this activity's class name.
      AnalyticsLogger.logScreen(screenName);
      Bundle logValues = new Bundle();
      logValues.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
      logValues.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getName());
      FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, logValues);
   }

   public View getRootView()
   {
      // Returns null when the layout has no droid_root_container; the snackbar and log helpers use
      // this view as their anchor.
      return findViewById(ResourceIds.droid_root_container);
   }

   protected void initBase(Bundle savedInstanceState, BaseActivity activity)
   {
      // Same as initWithTheme with the stored theme applied.
      initWithTheme(savedInstanceState, activity, true);
   }

   protected void initWithTheme(Bundle savedInstanceState, BaseActivity activity, boolean setDroidTheme)
   {
      host = activity;
      if(setDroidTheme)
      {
         int DEFAULT_THEME = StyleIds.ValriMexTheme;
         // The stored preference overrides ValriMexTheme when one has been saved.
         int DROID_THEME = PreferenceHelper.getInt("selected_theme", DEFAULT_THEME);
         // setTheme has to come before super.onCreate below so that views inflated afterwards use
         // the chosen theme.
         setTheme(DROID_THEME);
      }
      // The interstitial is bound and theme colours are loaded before super.onCreate. bind assumes
      // AdsSetup returned an instance, and BaseApplication.onCreate initialises AdsSetup.
      interstitialAd = AdsSetup.getInterstitial();
      interstitialAd.bind(activity);
      ThemeColors.loadThemeColors(this);
      super.onCreate(savedInstanceState);
   }

   public void setToolbarTitleRes(int resId)
   {
      // Negative ids such as -1 mean no title, which leaves the empty title that setupToolbar set.
      if(resId > -1)
      {
         setToolbarTitle(getString(resId));
      }
   }

   public void setToolbarTitle(String title)
   {
      if(toolbar == null)
      {
         return;
      }
      //report screen to analytics
      if(BaseApplication.analyticsEnabled)
      {
         trackScreen(title);
      }
      // The title is written into the custom toolbar_title view rather than the action bar title,
      // so the toolbar layout must contain that view.
      DroidTextView toolbarTitle = toolbar.findViewById(ResourceIds.toolbar_title);
      toolbarTitle.setText(title);
   }

   public Toolbar setupToolbarWithBack(int toolbarId, int titleId, final boolean addBackButton)
   {
      // Wires the back arrow to the host's onBackPressed, so the backEnabled flag also governs
      // arrow taps.
      return setupToolbar(toolbarId, titleId, addBackButton, new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            host.onBackPressed();
         }
      });
   }

   public Toolbar setupToolbar(int toolbarId, int titleId, final boolean addBackButton, View.OnClickListener listener)
   {
      // load toolbar normally
      toolbar = findViewById(toolbarId);
      // The toolbar must become the support action bar first, because getSupportActionBar is read
      // from it below.
      setSupportActionBar(toolbar);

      // Clears the activity title so that only the toolbar_title text shows.
      setTitle("");
      setToolbarTitleRes(titleId);
      // Home settings and the listener are applied only when a back button is requested and an
      // action bar exists; otherwise the toolbar gets no navigation handler from here.
      if(addBackButton && getSupportActionBar() != null)
      {
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setDisplayShowHomeEnabled(true);

         getSupportActionBar().setDisplayShowTitleEnabled(true);
         getSupportActionBar().setHomeButtonEnabled(true);
         try
         {
            // The back icon is mutated before tinting so the colour filter does not change other
            // users of the same drawable. It is then tinted with the theme's inverse icon colour.
            Drawable newDrawable = ResourcesCompat.getDrawable(getResources(), DrawableIds.ic_back_indicator, getTheme());
            newDrawable.mutate().setColorFilter(ThemeColors.getIconInverseColor(this), PorterDuff.Mode.SRC_IN);
            getSupportActionBar().setHomeAsUpIndicator(newDrawable);
         } catch(Exception e)
         {
            // If loading or tinting fails, the untinted resource is used instead.
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back_indicator);
            e.printStackTrace();
         }

         // Set after setSupportActionBar, so this listener replaces the navigation handler that
         // the support action bar installed on the toolbar.
         toolbar.setNavigationOnClickListener(listener);
      }
      return toolbar;
   }

   protected void applyLocale()
   {
      try
      {
         //change language in configuration
         Locale LOCALE = BaseApplication.getLocale();
         // Setting the JVM default as well makes locale-sensitive formatting follow the app
         // language, not only resources.
         Locale.setDefault(LOCALE);
         Configuration config = new Configuration();

         //pick locale api by sdk level
         if(android.os.Build.VERSION.SDK_INT >= 24)
         {
            config.setLocale(LOCALE);
         } else
         {
            config.locale = LOCALE;
         }

         // Layout direction follows the locale, so right-to-left languages mirror the layout.
         config.setLayoutDirection(LOCALE);

         //apply configuration to this activity
         applyOverrideConfiguration(config);

      } catch(Exception ignored)
      {
      }
   }

   public boolean isFinishedOrDestroyed()
   {
      // True before initWithTheme has set host, and also once the host is finishing or destroyed.
      return host == null || host.isFinishing() || host.isDestroyed();
   }

   @Override
   public void onBackPressed()
   {
      // With backEnabled false, back presses and toolbar back-arrow taps do nothing.
      if(backEnabled)
      {
         super.onBackPressed();
      }
   }

   @Override
   protected void onDestroy()
   {
      // The banner and the interstitial are destroyed and nulled before platform teardown, so a
      // later banner-failure callback finds no interstitial to show.
      if(bannerAd != null)
      {
         bannerAd.destroy();
         bannerAd = null;
      }
      //interstitials
      if(interstitialAd != null)
      {
         interstitialAd.destroy();
         interstitialAd = null;
      }

      CrashReporter.release();
      super.onDestroy();
   }

   @Override
   protected void onPause()
   {
      // Dismissed here so that neither outlives the visible activity; the fields themselves stay
      // set.
      if(snackbar != null && snackbar.isShown())
      {
         snackbar.dismiss();
      }
      if(dialog != null && dialog.isShowing())
      {
         dialog.dismiss();
      }
      super.onPause();
   }

   @Override
   protected void onPostCreate(Bundle savedInstanceState)
   {
      super.onPostCreate(savedInstanceState);
      // The UiHost hooks run after onCreate has finished, so views set up there already exist.
      // They run in a fixed order: views, then listeners, then data.
      initViews();
      initListeners();
      initData();
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      try
      {
         // Keeps the soft keyboard hidden when the screen starts; a failure is only printed.
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //hide soft keyboard
      } catch(Exception e)
      {
         e.printStackTrace();
      }

      try
      {
         //ADS
         LinearLayout bannerAdContainer = findViewById(ResourceIds.banner_ads);
         // Layouts without a banner_ads container skip banner handling entirely.
         if(bannerAdContainer != null)
         {
            if(BaseApplication.getInstance().isBannerEnabled())
            {
               bannerAdContainer.setVisibility(View.VISIBLE);
               if(bannerAd == null)
               {
                  // The AdView is built with the application context and created only once; later
                  // starts reuse it.
                  bannerAd = new AdView(BaseApplication.getInstance());
                  bannerAd.setAdSize(getAdSize());
                  // The ad unit id is read through MetaDataUtils from app meta-data.
                  bannerAd.setAdUnitId(MetaDataUtils.getMetaDataString("com.valrimex.library.BANNER_AD_UNIT_ID"));
                  bannerAd.setAdListener(new AdListener()
                  {
                     @Override
                     public void onAdFailedToLoad(LoadAdError adError)
                     {
                        super.onAdFailedToLoad(adError);
                        // A failed banner load falls back to showing the interstitial on the host
                        // activity, if one is still held.
                        if(interstitialAd != null)
                        {
                           interstitialAd.show(host);
                        }
                     }
                  });
                  // Clearing the container first keeps exactly one AdView in it.
                  bannerAdContainer.removeAllViews();
                  bannerAdContainer.addView(bannerAd);
               }
               AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
               // A fresh request is sent on every start, including when the banner already exists.
               bannerAd.loadAd(adRequestBuilder.build());
            } else
            {
               // With banners disabled the container is removed from layout, so it takes no space.
               bannerAdContainer.setVisibility(View.GONE);
            }
         }
      } catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   public final void logViewEvent(View view, String name)
   {
      // Both log helpers go through the ViewLogger created in the constructor; logRootEvent
      // anchors on getRootView.
      viewLogger.showMessage(view, name);
   }

   public final void logRootEvent(String name)
   {
      viewLogger.showMessage(getRootView(), name);
   }

   public final void showSnackbar(String message, int snackDuration)
   {
      viewLogger.showMessageWithDuration(getRootView(), message, snackDuration);
   }

   public final void openActivity(Class<?> activityClass)
   {
      // Uses host as the Intent's context, so initWithTheme must have run first.
      startActivity(new Intent(getHost(), activityClass));
   }

   public void logEvent(String category, String name, String value)
   {
      BaseApplication.logAnalyticsEvent(category, name, value);
   }

   public final BaseActivity getHost()
   {
      return host;
   }
}
