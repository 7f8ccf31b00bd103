/*
 * Decodes image files into Bitmaps scaled down to fit a side-length limit and a pixel-count limit.
 * The result can be turned upright from the EXIF orientation tag and, in loadSquareBitmap, cropped
 * to a centred square. Each loader first decodes only the bounds. It then turns them into
 * inSampleSize through calculateSampleSize and then computePowerOfTwoSampleSize, does the real
 * decode and hands the result to rotateBitmap. Unreadable bounds and OutOfMemoryError both end in
 * a null return.
 */
package com.dortefen.weizhang.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.HashMap;

public final class ImageUtils {

    private static final String TAG = "b";
    private static String lastName = "";

    private static String lastPath = "";

    private static int lastSize = 0;
    public static HashMap<Integer, String> cache = new HashMap<Integer, String>();

    /**
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     * <p/>
     * The function returns a sample size based on the constraints.
     * Both maxNumOfPixels and minSideLength can be passed in as -1
     * which indicates no care of the corresponding constraint.
     * The functions prefers returning a sample size that
     * generates a smaller bitmap, unless minSideLength = -1.
     * <p/>
     * Also, the function rounds up the sample size to a power of 2 or multiple
     * of 8.
     */
    public static int computePowerOfTwoSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Small sizes go up to the next power of two: initialSize 5 doubles 1, 2, 4, 8 and returns
        // 8, while 1 stays 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;  //将roundedSize向左移動1bit
            }
        } else {
            // Above 8 the size is rounded up to a multiple of 8 instead, so 13 becomes (13 + 7) /
            // 8 * 8 = 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * @param filePaths
     * @return 图片的旋转角度
     */
    private static int getExifRotation(final String filePaths) {
        // An IOException opening the file yields 0, so rotation is simply skipped.
        final ExifInterface exif;
        try {
            exif = new ExifInterface(filePaths);

        } catch (final IOException e) {
            e.printStackTrace();
            return 0;
        }
        if (null != exif) {
            final int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            // Only the three plain rotation values map to degrees; normal, mirrored and missing
            // orientations (default 0) all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        }
        return 0;
    }

    /**
     * Rotation 0 returns the input unchanged; otherwise a rotated copy is built and the input is
     * recycled, so callers must use only the returned Bitmap.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap == null) {
            return null;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = newbmp;
        }
        return bitmap;
    }

    /**
     * This delegates to loadSquareBitmap with EXIF rotation on, so the result is cropped square;
     * minSideLength becomes that method's pixelSize.
     */
    public static Bitmap loadBitmap(String filePath, int minSideLength, int maxNumOfPixels) {
        return loadSquareBitmap(filePath, minSideLength, maxNumOfPixels, true);
    }

    public static Bitmap loadBitmapWithConfig(String filePath, int minSideLength, int maxNumOfPixels, Bitmap.Config cf) {
        return loadBitmapWithConfigAndExif(filePath, minSideLength, maxNumOfPixels, cf, true);
    }

    public static Bitmap loadBitmapWithConfigAndExif(String filePath, int minSideLength, int maxNumOfPixels, Bitmap.Config cf, boolean rotateWithExif) {
        int rotation = rotateWithExif ? getExifRotation(filePath) : 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // A failed bounds decode leaves the sizes at -1, and null is returned before any full
            // decode.
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }

            options.inSampleSize = computePowerOfTwoSampleSize(
                    options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = cf;

            return rotateBitmap(BitmapFactory.decodeFile(filePath, options), rotation);
        } catch (OutOfMemoryError ooe) {
            return null;
        }
    }

    /**
     * @param filePath
     * @param pixelSize
     * @return 得到正方形图片
     */
    public static Bitmap loadSquareBitmap(String filePath, int pixelSize, int maxNumOfPixels, boolean rotateWithExif) {
        int rotation = rotateWithExif ? getExifRotation(filePath) : 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }

            options.inSampleSize = computePowerOfTwoSampleSize(
                    options, pixelSize, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            // Rotation comes before cropping, so the square is cut from the upright image.
            bitmap = rotateBitmap(bitmap, rotation);
            if (bitmap == null) {
                return null;
            }

            Bitmap target;
            // The crop is centred on the longer axis: a 600 wide, 800 high image gets y offset
            // (800 - 600) / 2 = 100 and a 600x600 square.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                target = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(), bitmap.getWidth());
            } else if (bitmap.getHeight() < bitmap.getWidth()) {
                target = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap.getHeight(), bitmap.getHeight());
            } else {
                target = bitmap;
            }
            // The source is recycled only when a separate crop was made; an already square image
            // is returned as is.
            if (target != bitmap) {
                bitmap.recycle();
            }
            return target;
        } catch (OutOfMemoryError ooe) {
            return null;
        }
    }

    /**
     * lowerBound is the smallest factor keeping w*h within maxNumOfPixels, and upperBound is the
     * largest keeping both sides at least minSideLength, with -1 switching a limit off. For
     * 4000x3000 with 1,000,000 pixels, lowerBound is ceil(sqrt(12)) = 4. Adding minSideLength 500
     * gives upperBound min(8, 6) = 6, which is returned and later rounded to 8.
     */
    private static int calculateSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int w = options.outWidth;
        int h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor((double) w / minSideLength),
                        Math.floor((double) h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are set and compatible, the side-length limit wins and upperBound is
        // returned.
        if ((maxNumOfPixels == -1) &&
                (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
