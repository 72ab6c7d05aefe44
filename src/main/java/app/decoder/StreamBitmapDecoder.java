/*
 * Glide decoder that turns an InputStream into a Bitmap by passing it to a Downsampler through a
 * chain of wrapper streams. The source is buffered, then wrapped so read errors are recorded
 * instead of thrown, then wrapped again to enforce the mark limit. DecodeCallback links the
 * downsampler back to the buffer and to the recorded error. decode releases the pooled wrappers
 * whether decoding succeeds or fails.
 */
package app.decoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final Downsampler downsampler;
    private final ArrayPool arrayPool;

    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool arrayPool) {
        this.downsampler = downsampler;
        this.arrayPool = arrayPool;
    }

    @Override
    public Resource<Bitmap> decode(final InputStream source, int width, int height, Options options) throws IOException {
        RecyclableBufferedInputStream is;
        final boolean ownsBufferedInputStream;

        // A stream that is already a RecyclableBufferedInputStream belongs to the caller, so it is
        // used as is and left open; any other stream is wrapped here and released afterwards.
        if (source instanceof RecyclableBufferedInputStream) {
            is = (RecyclableBufferedInputStream) source;
            ownsBufferedInputStream = false;
        } else {
            is = new RecyclableBufferedInputStream(source, arrayPool);
            ownsBufferedInputStream = true;
        }
        // Pooled wrapper that stores an IOException and reports end of stream instead, so the
        // decoder does not fail partway through a read. The stored error is checked in
        // onDecodeComplete.
        ExceptionCatchingInputStream exceptionCatcher = ExceptionCatchingInputStream.obtain(is);

        // Stops reads from going past the mark limit, so the downsampler can still reset to the
        // start after reading the image bounds.
        MarkEnforcingInputStream invalidatingStream = new MarkEnforcingInputStream(exceptionCatcher);
        DecodeCallback decodeCallback = new DecodeCallback(is, exceptionCatcher);
        try {
            return downsampler.decode(invalidatingStream, width, height, options, decodeCallback);
        } finally {
            // Runs on success and on failure. The buffered stream is released only when this
            // method created it.
            exceptionCatcher.release();
            if (ownsBufferedInputStream) {
                is.release();
            }
        }

    }

    @Override
    public boolean handles(InputStream source, Options options) {
        // Leaves the format check to the downsampler, and the options are not consulted.
        return downsampler.handles(source);
    }

    static class DecodeCallback implements Downsampler.DecodeCallbacks {
        private final RecyclableBufferedInputStream stream;
        private final ExceptionCatchingInputStream exceptionCatcher;

        DecodeCallback(RecyclableBufferedInputStream stream, ExceptionCatchingInputStream exceptionCatcher) {
            this.stream = stream;
            this.exceptionCatcher = exceptionCatcher;
        }

        @Override
        public void onObtainBounds() {
            // Once the bounds have been read, the buffer's mark limit is pinned to its current
            // size so it stops growing during the full decode.
            stream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
            // A read error swallowed by the catching stream surfaces here. Any partly decoded
            // bitmap goes back to the pool for reuse and the error is rethrown, so a truncated
            // image is never returned.
            IOException e = exceptionCatcher.getException();
            if (e != null) {
                if (downsampled != null) {
                    bitmapPool.put(downsampled);
                }
                throw e;
            }
        }
    }
}
