package com.jalledex.view.photo.bean;

import java.io.Serializable;

/**
 * One photo of the picker and browser. It travels between the screens in "img_paths" and
 * "key_photo_uri", so it is Serializable.
 */
public class PhotoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Uri string of the photo, e.g. "file:///sdcard/DCIM/a.jpg". */
    public String path;
    /** Uri string of the media store thumbnail, or null. */
    public String thumbPath;
    /** Uri string of the animated version; when set the browser plays it. */
    public String gifPath;
    public boolean isLongImage;
    public boolean isChecked;
    public long selectTime;

    /**
     * Stores a file path as a file uri; a null path leaves the thumbnail unset.
     */
    public void wrapThumbPathByFile(String filePath) {
        if (filePath != null) {
            thumbPath = Scheme.FILE.wrap(filePath);
        }
    }

    public void wrapPathByFile(String filePath) {
        if (filePath != null) {
            path = Scheme.FILE.wrap(filePath);
        }
    }

    @Override
    public String toString() {
        return path;
    }
}
