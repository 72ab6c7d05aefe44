/*
 * Runs one image pick. start opens a chooser for gallery content and adds the camera when the
 * CAMERA permission is granted; the host activity must then pass its onActivityResult calls
 * through. The result is decoded and shown in a CropImageView inside an AlertDialog, and on OK the
 * crop is written as JPEG to the output Uri. Once the dialog is shown, its outcome is reported
 * through onImageCropped: the Uri on success, null on failure, and on cancel the output Uri only
 * if a file already exists there. Failures also go to onActivityError together with the result
 * intent.
 */
package com.valrimex.library.widgets.pickers.image;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.ui.util.DimenUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery or the camera, lets the user crop it and writes the result as
 * JPEG to the output Uri, then reports to the Callback.
 */
public class ImagePicker {
    /**
     * Request code checked in onActivityResult, so results of other requests are ignored.
     */
    private static final int PICK_IMAGE_REQUEST = 2102;
    /**
     * Longest side, in pixels, that decode allows before it doubles the sample size.
     */
    private static final int MAX_SIZE = 2048;

    private final CropImageOptions options;
    private final Callback callback;
    /**
     * Set by start and used by the result handling and by saving, so start must come first.
     */
    private Activity activity;

    private ImagePicker(CropImageOptions options, Callback callback) {
        this.options = options;
        this.callback = callback;
    }

    /**
     * Opens the image chooser; the camera is offered when the app may use it.
     */
    public void start(Activity activity) {
        this.activity = activity;
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The camera capture intent is added as an extra choice beside the content pickers;
            // its result carries a bitmap in the extras instead of a Uri.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST);
    }

    /**
     * Takes the picked image (a content Uri, or the camera's bitmap) to the crop dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Other request codes, a cancelled pick or missing data end here without a callback.
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            // A Uri result is decoded through the content resolver at reduced size; otherwise the
            // image comes from the "data" extra, where a camera capture without an output Uri
            // places its small bitmap.
            Bitmap bitmap = data.getData() != null ? decode(data.getData()) : (Bitmap) data.getExtras().get("data");

            final CropImageView cropImageView = new CropImageView(activity, null);
            cropImageView.setOptions(options);
            cropImageView.setImageBitmap(bitmap);
            // Minimum height gives the crop view room inside the dialog.
            cropImageView.setMinimumHeight(DimenUtils.dpToPx(360f, activity.getResources()));

            new AlertDialog.Builder(activity)
                    .setView(cropImageView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            save(cropImageView.getCroppedImage(), data);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling here sends the Cancel button through the same
                            // OnCancelListener as the back key.
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The picture from before, if there is one, stays.
                            callback.onImageCropped(new File(options.outputUri.getPath()).exists() ? options.outputUri : null);
                        }
                    })
                    .show();
        } catch (Exception e) {
            // A failure in decoding or building the dialog reports the error first, then a null
            // Uri.
            callback.onActivityError(data, e);
            callback.onImageCropped(null);
        }
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels; the stream is
        // opened again for the real decode.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. Example: 5000 px gives 5000, then
        // 2500, then 1250, so inSampleSize ends at 4.
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > MAX_SIZE) {
            decode.inSampleSize *= 2;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, decode);
        }
    }

    private void save(Bitmap cropped, Intent data) {
        try (OutputStream out = activity.getContentResolver().openOutputStream(options.outputUri)) {
            // JPEG at quality 90; the Uri is reported only after compress returns without
            // throwing.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            callback.onImageCropped(options.outputUri);
        } catch (Exception e) {
            callback.onActivityError(data, e);
            // Any failure while opening the stream or writing, including having no cropped image,
            // ends with the error and a null Uri.
            callback.onImageCropped(null);
        }
    }

    public interface Callback {
        /**
         * The Uri the crop was written to, or null when it failed or was cancelled with no picture
         * from before.
         */
        void onImageCropped(Uri uri);

        void onActivityError(Intent resultIntent, Exception error);
    }

    /**
     * Options that aren't set keep the CropImageOptions defaults; outputUri has no default.
     */
    public static class Builder {
        private final CropImageOptions options = new CropImageOptions();

        public Builder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public Builder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.aspectRatioX = aspectRatioX;
            options.aspectRatioY = aspectRatioY;
            // Setting a ratio also turns on fixAspectRatio, and no setter here turns it off.
            options.fixAspectRatio = true;
            return this;
        }

        public Builder setCropShape(CropImageView.CropShape cropShape) {
            options.cropShape = cropShape;
            return this;
        }

        public Builder setOutputUri(Uri outputUri) {
            options.outputUri = outputUri;
            return this;
        }

        public ImagePicker build(Callback callback) {
            return new ImagePicker(options, callback);
        }
    }
}
