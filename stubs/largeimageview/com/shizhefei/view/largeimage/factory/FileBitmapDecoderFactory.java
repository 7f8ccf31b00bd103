// Stand-in for LargeImageView's factory.FileBitmapDecoderFactory: an image file to show.
// LargeImageView is not served.
package com.shizhefei.view.largeimage.factory;

import java.io.File;

public class FileBitmapDecoderFactory {
    private final File file;

    public FileBitmapDecoderFactory(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
