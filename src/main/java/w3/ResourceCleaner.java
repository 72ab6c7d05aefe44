package w3;

import com.bumptech.glide.Glide;

import app.BaseApplication;

/**
 * Frees the image caches when the process ends.
 */
public final class ResourceCleaner
{
   private ResourceCleaner()
   {
   }

   public static void clean()
   {
      // Only the memory cache is cleared; the disk cache is left. Glide requires the main thread
      // for this.
      Glide.get(BaseApplication.getInstance()).clearMemory();
   }
}
