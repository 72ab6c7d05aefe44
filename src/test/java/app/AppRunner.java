/*
 * A single Robolectric test that works as a command-line launcher. It grants the camera permission
 * and picks the activity by name. It builds the intent with typed extras, then starts the activity
 * and drains the main looper. It then follows up to five activities that finish after starting
 * another. Finally it lays the window out at 1080x1920, draws it into a bitmap and writes that
 * bitmap as a PNG.
 */
package app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: starts an activity in Robolectric (the manifest's launcher, or
 * -Dactivity=...) with -Dextras=key:s=text,key:i=1,key:b=true, follows the screens it opens,
 * saves a screenshot to -Dscreenshot (default target/screenshot.png) and prints the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner
{
   @Test
   public void run() throws Exception
   {
      // Granted before any activity is built, so it is already held when the first lifecycle runs.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
      Intent intent = new Intent(Intent.ACTION_MAIN);
      String name = System.getProperty("activity", "");
      if(name.isEmpty())
      {
         // Resolution is limited to this package's launcher activity; if none resolves, launcher
         // is null and the run stops here.
         intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
         ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
         name = launcher.activityInfo.name;
      }
      // An unset property splits to one empty string, which the check below skips.
      for(String extra : System.getProperty("extras", "").split(","))
      {
         if(extra.isEmpty())
         {
            continue;
         }
         // The limit of 2 splits only at the first '=', so values may contain '='. "count:i=3"
         // gives "count:i" and "3".
         String[] keyValue = extra.split("=", 2);
         // Drops the last two characters, the colon and the type letter: "count:i" becomes
         // "count".
         String key = keyValue[0].substring(0, keyValue[0].length() - 2);
         // The type letter picks the extra type: i parses an int, b a boolean, and any other
         // letter, such as s, keeps a string.
         switch(keyValue[0].charAt(keyValue[0].length() - 1))
         {
            case 'i': intent.putExtra(key, Integer.parseInt(keyValue[1])); break;
            case 'b': intent.putExtra(key, Boolean.parseBoolean(keyValue[1])); break;
            default: intent.putExtra(key, keyValue[1]);
         }
      }
      intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
      // setup drives the activity through create, start, resume and visible before the looper is
      // drained.
      Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      // Follow the screens that one opens in place of itself, as a launcher does.
      for(int hop = 0; hop < 5 && activity.isFinishing(); hop++)
      {
         // The shadow records the intents the finishing activity started; the first one is taken
         // as the next screen.
         Intent next = shadowOf(activity).getNextStartedActivity();
         // Stops when nothing was started or the intent names no component, since the class name
         // is needed to build the next activity.
         if(next == null || next.getComponent() == null)
         {
            break;
         }
         activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
         shadowOf(Looper.getMainLooper()).idle();
      }
      View decor = activity.getWindow().getDecorView();
      // Measured and laid out at exactly the bitmap size, so the drawn area matches the 1080x1920
      // image.
      decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, 1080, 1920);
      Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(bitmap));
      String path = System.getProperty("screenshot", "target/screenshot.png");
      try(FileOutputStream out = new FileOutputStream(path))
      {
         // PNG is lossless, so the quality value of 100 has no effect on the output.
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Activity shown: " + activity.getClass().getName() + " (screenshot " + path + ")");
   }
}
