package com.valrimex.library.widgets.pickers.image;

import android.content.res.Resources;
import android.net.Uri;

/**
 * Settings of a crop: window shape, guidelines, aspect ratio, size limits and where the result
 * goes.
 */
public class CropImageOptions {
    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public boolean fixAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    /**
     * Smallest crop window on screen, in view pixels.
     */
    public float minScaleX = 42 * Resources.getSystem().getDisplayMetrics().density;
    public float minScaleY = 42 * Resources.getSystem().getDisplayMetrics().density;
    /**
     * Smallest and largest crop result, in image pixels.
     */
    public int minFrameWidth = 40;
    public int minFrameHeight = 40;
    public int maxFrameWidth = 99999;
    public int maxFrameHeight = 99999;
    /**
     * Passed with each touch down when looking up the grabbed handle; 24 dp in pixels.
     */
    public float touchRadius = 24 * Resources.getSystem().getDisplayMetrics().density;
    /**
     * Upper limit on CropImageView's zoom over the fitted image; 4 is four times the fitted size.
     */
    public float maxZoom = 4;
    public Uri outputUri;
}
