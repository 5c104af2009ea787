package com.yy.mobile.ui.utils;

/**
 * The image handler the face and photo loads pass to the image loader (see {@link DefaultImageHandler}).
 */
public class DefaultFaceImageLoader extends DefaultImageHandler {

    public DefaultFaceImageLoader(boolean keepWhole) {
        super(keepWhole);
    }
}
