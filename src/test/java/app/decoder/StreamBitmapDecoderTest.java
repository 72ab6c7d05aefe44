/*
 * Round-trips a solid red 4 by 3 bitmap through PNG encoding and StreamBitmapDecoder, built on a
 * Glide Downsampler, to check that size and pixel colour survive decoding. Native graphics mode is
 * needed so that compress and decode work on real pixel data.
 */
package app.decoder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamBitmapDecoderTest {
    @Test
    public void decodesPngStream() throws Exception {
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so every pixel stays pure red.
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        // The same array pool instance is handed to both the Downsampler and the decoder.
        LruArrayPool arrayPool = new LruArrayPool();
        // BitmapPoolAdapter keeps no bitmaps, so the decode allocates a new one; one default
        // header parser is enough to identify PNG.
        Downsampler downsampler = new Downsampler(Collections.singletonList(new DefaultImageHeaderParser()),
                new DisplayMetrics(), new BitmapPoolAdapter(), arrayPool);
        StreamBitmapDecoder decoder = new StreamBitmapDecoder(downsampler, arrayPool);
        // Requesting exactly the source size of 4 by 3 means no downsampling should change the
        // output.
        Resource<Bitmap> decoded = decoder.decode(new ByteArrayInputStream(png.toByteArray()), 4, 3, new Options());

        assertEquals(4, decoded.get().getWidth());
        assertEquals(3, decoded.get().getHeight());
        // Any interior pixel works because the source is uniform; (2, 1) lies inside the 4 by 3
        // bounds.
        assertEquals(Color.RED, decoded.get().getPixel(2, 1));
    }
}
