// Stands in for RecycleGifDrawable of YY's build of android-gif-drawable (not served: the served library has
// only GifDrawable): a GifDrawable decoded from the bytes of a GIF, which the holder frees with recycle().
package pl.droidsonroids.gif;

import java.io.IOException;

public class RecycleGifDrawable extends GifDrawable {

    public RecycleGifDrawable(byte[] bytes) throws IOException {
        super(bytes);
    }
}
