package app.decoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import app.decoder.m_2;
import app.decoder.w_2;

public class StreamBitmapDecoder implements l1.j_2<InputStream, Bitmap> {
    private final m_2 downsampler;
    private final p1.b_2 arrayPool;

    public StreamBitmapDecoder(m_2 downsampler, p1.b_2 arrayPool) {
        this.downsampler = downsampler;
        this.arrayPool = arrayPool;
    }

    @Override
    public o1.v_2<Bitmap> b(final InputStream source, int width, int height, l1.h_2 options) throws IOException {
        w_2 is;
        final boolean ownsBufferedInputStream;

        // A stream that is already a w_2 belongs to the caller, so it is used as is and left open;
        // any other stream is wrapped here and released afterwards.
        if (source instanceof w_2) {
            is = (w_2) source;
            ownsBufferedInputStream = false;
        } else {
            is = new w_2(source, arrayPool);
            ownsBufferedInputStream = true;
        }
        // Exceptions thrown while reading are kept by this wrapper instead of being lost inside
        // the decoder, so DecodeCallback can rethrow them once decoding ends.
        i2.d_2 exceptionCatcher = i2.d_2.i(is);

        i2.h_2 invalidatingStream = new i2.h_2(exceptionCatcher);
        DecodeCallback decodeCallback = new DecodeCallback(is, exceptionCatcher);
        try {
            return downsampler.f(invalidatingStream, width, height, options, decodeCallback);
        } finally {
            // The catcher is released even when decoding throws, and the wrapper only when this
            // method created it, so a stream passed in stays usable by its owner.
            exceptionCatcher.p();
            if (ownsBufferedInputStream) {
                is.p();
            }
        }

    }

    @Override
    public boolean a(InputStream source, l1.h_2 options) {
        return downsampler.p(source);
    }

    static class DecodeCallback implements m_2.b_2 {
        private final w_2 stream;
        private final i2.d_2 exceptionCatcher;

        DecodeCallback(w_2 stream, i2.d_2 exceptionCatcher) {
            this.stream = stream;
            this.exceptionCatcher = exceptionCatcher;
        }

        @Override
        public void a() {
            stream.i();
        }

        @Override
        public void b(p1.d_2 bitmapPool, Bitmap downsampled) throws IOException {
            // A read failure recorded during decoding wins over a bitmap that may have been
            // produced. That bitmap goes back to the pool before the error is thrown, so it is not
            // leaked.
            IOException e = exceptionCatcher.b();
            if (e != null) {
                if (downsampled != null) {
                    bitmapPool.c(downsampled);
                }
                throw e;
            }
        }
    }
}
