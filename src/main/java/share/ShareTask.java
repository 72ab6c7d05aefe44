package share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import app.BaseActivity;
import tasks.AsyncTask2;

/**
 * Renders a view to a JPEG file in the cache directory and returns the file's Uri.
 */
public class ShareTask extends AsyncTask2<Uri> {
    private final View view;
    private final File file;
    private Bitmap bitmap;

    public ShareTask(BaseActivity activity, View view, String fileName) {
        super(activity);
        this.view = view;
        // The file name is fixed per task, so a later share with the same name overwrites the
        // file.
        this.file = new File(activity.getCacheDir(), fileName);
    }

    /** The view is drawn on the main thread; only the file is written in the background. */
    @Override
    protected void onPreExecute() {
        try {
            // createBitmap throws for a zero width or height, as on a view not yet laid out. Then
            // bitmap stays null and the task fails.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // JPEG has no alpha, so the white fill keeps transparent areas from turning black.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A failed render in onPreExecute ends here as a failure.
        if (bitmap == null) return false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // On failure the error goes to the callback and no Uri is delivered.
        if (!checkResult(success, true)) return;
        deliverResult(Uri.fromFile(file));
    }
}
