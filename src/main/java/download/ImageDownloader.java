package download;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import callback.Callback;

/**
 * Downloads an image into a file of the given name in the cache dir. The callback gets the file's
 * Uri, or null when there was no URL or the download failed.
 */
public class ImageDownloader extends AsyncTask<Uri, Void, Uri> {
    private final File file;
    private Callback<Uri> callback;

    public ImageDownloader(Context context, String fileName) {
        // The same file name overwrites the previous download.
        file = new File(context.getCacheDir(), fileName);
    }

    public void setCallback(Callback<Uri> callback) {
        this.callback = callback;
    }

    @Override
    protected Uri doInBackground(Uri... urls) {
        // Only the first Uri is used. A null one skips the download and reports null.
        if (urls[0] == null) return null;
        byte[] buffer = new byte[8192];
        // The Uri goes through java.net.URL, so only schemes it can open, such as http and https,
        // get through. Anything else ends in the catch and reports null.
        try (InputStream in = new URL(urls[0].toString()).openStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri result) {
        // Runs on the main thread. With no callback set, the result is dropped.
        if (callback != null) callback.onResult(result);
    }
}
