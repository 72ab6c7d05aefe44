package app.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands text, images and e-mails to other apps through the system chooser.
 */
public final class ShareUtils
{
   private ShareUtils()
   {
   }

   public static void shareText(Context context, String text)
   {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, text);
      // A null title lets the system use its default chooser title.
      context.startActivity(Intent.createChooser(intent, null));
   }

   /**
    * The image must be a content Uri the receiving app may read (e.g. from a FileProvider).
    */
   public static void shareImage(Context context, Uri imageUri, String text)
   {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/jpeg");
      intent.putExtra(Intent.EXTRA_STREAM, imageUri);
      intent.putExtra(Intent.EXTRA_TEXT, text);
      // Lets the chosen app read the content Uri. Without it, the receiver may be unable to open
      // the image.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      context.startActivity(Intent.createChooser(intent, null));
   }

   public static void sendEmail(Context context, String[] receivers, String subject, String body)
   {
      // The mailto: data restricts the chooser to e-mail apps. EXTRA_EMAIL must be a String array,
      // which receivers already is.
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
      intent.putExtra(Intent.EXTRA_EMAIL, receivers);
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, body);
      context.startActivity(Intent.createChooser(intent, null));
   }
}
