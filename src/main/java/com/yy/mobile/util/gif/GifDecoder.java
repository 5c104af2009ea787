package com.yy.mobile.util.gif;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes all frames of a GIF at once, with each frame's delay, through Glide's GIF frame decoder.
 */
public class GifDecoder {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();

    /** Reads the GIF; answers the decoder's status (0 when it read the whole image). */
    public int read(InputStream is) {
        com.bumptech.glide.gifdecoder.GifDecoder decoder =
                new com.bumptech.glide.gifdecoder.GifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
                    @Override
                    public Bitmap obtain(int width, int height, Bitmap.Config config) {
                        return Bitmap.createBitmap(width, height, config);
                    }

                    @Override
                    public void release(Bitmap bitmap) {
                        // The frames handed out stay with the drawable; the decoder's own copy goes with it.
                    }
                });
        int status = decoder.read(is, 0);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                break;
            }
            frames.add(frame);
            delays.add(decoder.getNextDelay());
            decoder.advance();
        }
        return status;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int n) {
        return frames.get(n);
    }

    /** The frame's delay in ms. */
    public int getDelay(int n) {
        return delays.get(n);
    }
}
