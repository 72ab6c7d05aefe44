/*
 * Caches colours and typefaces of the current theme in static fields shared by all screens.
 * loadThemeColors resolves THEME_ATTRIBUTES into the colors array, whose indices follow the
 * attribute order. Each colour getter reads one index and loads from the given context if nothing
 * is cached. Typefaces are created once on first use, while disabled and background colours are
 * resolved from colour resources on each call.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import ids.ColorIds;

/**
 * Colours and typefaces of the current theme. BaseActivity loads them from each screen's theme
 * before the screen is created; the getters load them first if no screen has yet.
 */
public final class ThemeColors
{
   /**
    * Getters index colors by position in this array, so inserting an attribute shifts every index
    * after it.
    */
   private static final int[] THEME_ATTRIBUTES = {
      androidx.appcompat.R.attr.colorPrimary,
      androidx.appcompat.R.attr.colorAccent,
      android.R.attr.textColorPrimary,
      android.R.attr.textColorSecondary,
      android.R.attr.textColorPrimaryInverse,
      android.R.attr.textColorSecondaryInverse,
      androidx.appcompat.R.attr.colorControlNormal
   };

   private static int[] colors;
   private static Typeface lightTypeface, boldTypeface;

   private ThemeColors()
   {
   }

   public static void loadThemeColors(Context context)
   {
      TypedArray values = context.obtainStyledAttributes(THEME_ATTRIBUTES);
      // Filled into a new array and assigned only at the end, so readers see either the old set or
      // the complete new one.
      int[] loaded = new int[THEME_ATTRIBUTES.length];
      for(int i = 0; i < loaded.length; i++)
      {
         // An attribute the theme does not define comes back as 0, fully transparent black.
         loaded[i] = values.getColor(i, 0);
      }
      // Returns the TypedArray for reuse; it must not be read afterwards.
      values.recycle();
      colors = loaded;
   }

   private static int color(Context context, int index)
   {
      if(colors == null)
      {
         loadThemeColors(context);
      }
      // The cache is not keyed by context, so calls get the colours of the last loaded theme until
      // loadThemeColors runs again.
      return colors[index];
   }

   public static int getPrimaryColor(Context context)
   {
      return color(context, 0);
   }

   public static int getAccentColor(Context context)
   {
      return color(context, 1);
   }

   public static int getPrimaryTextColor(Context context)
   {
      return color(context, 2);
   }

   public static int getSecondaryTextColor(Context context)
   {
      return color(context, 3);
   }

   /**
    * Shares index 3 (textColorSecondary) with the secondary text colour.
    */
   public static int getAxisTextColor(Context context)
   {
      return color(context, 3);
   }

   public static int getPrimaryTextInverseColor(Context context)
   {
      return color(context, 4);
   }

   public static int getSecondaryTextInverseColor(Context context)
   {
      return color(context, 5);
   }

   public static int getIconColor(Context context)
   {
      return color(context, 6);
   }

   public static int getIconInverseColor(Context context)
   {
      // Uses index 4, textColorPrimaryInverse.
      return color(context, 4);
   }

   public static int resolveColorResource(Context context, int colorRes)
   {
      return ResourcesCompat.getColor(context.getResources(), colorRes, context.getTheme());
   }

   public static Typeface getLightTypeface(Context context)
   {
      if(lightTypeface == null)
      {
         lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
      }
      return lightTypeface;
   }

   public static Typeface getBoldTypeface(Context context)
   {
      if(boldTypeface == null)
      {
         boldTypeface = Typeface.create("sans-serif-medium", Typeface.BOLD);
      }
      return boldTypeface;
   }

   public static int getDisabledWidgetColor(Context context)
   {
      return resolveColorResource(context, ColorIds.utils_disabled_widget);
   }

   public static int getDisabledTextColor(Context context)
   {
      return resolveColorResource(context, ColorIds.utils_disabled_text);
   }

   public static int getBackgroundSecondaryColor(Context context)
   {
      return resolveColorResource(context, ColorIds.utils_background_secondary);
   }

   /**
    * The colour at 54% opacity.
    */
   public static int makeTranslucent(int color)
   {
      // Keeps the RGB bits and sets alpha to 0x8A (138 of 255, about 54%); 0xFF2196F3 becomes
      // 0x8A2196F3.
      return (color & 0x00FFFFFF) | 0x8A000000;
   }

   public static Bitmap toBitmap(Drawable drawable)
   {
      // Sized by the drawable's intrinsic width and height.
      Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Bounds must be set before draw, or the drawable draws into whatever bounds it had before.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
   }
}
