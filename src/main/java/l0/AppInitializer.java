package l0;

import android.content.Context;

/**
 * Runs when the application's base context is attached. The app's minimum SDK loads all of its
 * code at start, so nothing more is installed here.
 */
public final class AppInitializer
{
   private AppInitializer()
   {
   }

   /**
    * Left empty on purpose; calling it has no effect.
    */
   public static void init(Context context)
   {
   }
}
