// Stand-in for LargeImageView's factory.FileBitmapDecoderFactory, under the obfuscated name the
// callers use (a.b, written b_2): an image file to show. LargeImageView is not served.
package com.shizhefei.view.largeimage.a;

import java.io.File;

public class b_2 {
    private final File file;

    public b_2(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
