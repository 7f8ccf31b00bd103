/*
 * Builds bitmaps for sharing. It stitches several bitmaps into one strip, renders a view into a
 * bitmap, grabs the current video frame, and writes a bitmap as JPEG to the external cache
 * directory. createShortcutAsOne runs three private steps in a fixed order. resizeBitmaps scales
 * vertical inputs to a common width, createCanvasBitmap sizes and fills a canvas from those
 * resized inputs, and mixTogether draws them end to end. Only HORIZONTAL selects side-by-side
 * layout when resizing and sizing; any other value takes the vertical path.
 */
package com.bj58.android.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.bj58.android.common.UtilsToolsParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ClipBitmapHelper
{
    private static final String		TAG					= "ClipBitmapHelper";

    private static Bitmap[]			bitmaps;
    public static final int			HORIZONTAL			= 1;
    public static final int			VERTICAL			= 2;
    /**
     * Opaque black, the fill used by the createShortcutAsOne overload that takes no color.
     */
    private static final int		CANVAS_BITMAP_COLOR	= Color.parseColor("#000000");

    /**
     * Horizontal layout sums the widths and takes the tallest height; any other orientation takes
     * the widest width and sums the heights. Example: inputs 100x50 and 80x60 give 180x60
     * horizontally and 100x110 vertically.
     */
    private static Bitmap createCanvasBitmap(int orientation, int bgColor, Bitmap[] bitmaps)
    {
        int maxWidth = 0;
        int maxHeight = 0;
        int bitmapWidthCount = 0;
        int bitmapHeightCout = 0;
        for (Bitmap bitmap : bitmaps)
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.i(TAG, "createBlankBitmap: width = " + width + " ; height = " + height);
            maxWidth = Math.max(maxWidth, width);
            maxHeight = Math.max(maxHeight, height);
            bitmapWidthCount += width;
            bitmapHeightCout += height;
        }

        // With an empty array both sizes stay 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap bitmap;
        switch (orientation)
        {
            case HORIZONTAL:
                bitmap = Bitmap.createBitmap(bitmapWidthCount, maxHeight, Bitmap.Config.ARGB_8888);
                break;

            default:
                bitmap = Bitmap.createBitmap(maxWidth, bitmapHeightCout, Bitmap.Config.ARGB_8888);
        }

        // A color of 0 skips the fill, so the new ARGB bitmap stays fully transparent;
        // getBackgroundColor also returns 0 when it finds no plain color.
        if (bgColor != 0)
        {
            bitmap.eraseColor(bgColor);
        }

        return bitmap;
    }

    /**
     * The canvas must be sized from the resized array, because mixTogether draws those same
     * resized bitmaps and the offsets would not line up with the originals.
     */
    public static Bitmap createShortcutAsOne(int orientation, int color, Bitmap... bitmaps)
    {
        // This reassigns the varargs parameter, which shadows the static field of the same name,
        // so the field is not touched.
        bitmaps = resizeBitmaps(orientation, bitmaps);
        Bitmap bitmap = createCanvasBitmap(orientation, color, bitmaps);
        Canvas canvas = new Canvas(bitmap);
        mixTogether(orientation, canvas, bitmaps);
        return bitmap;
    }

    public static Bitmap createShortcutAsOne(int bgColor, Bitmap... bitmaps)
    {
        return createShortcutAsOne(VERTICAL, bgColor, bitmaps);
    }

    public static Bitmap createShortcutAsOne(Bitmap... bitmaps)
    {
        return createShortcutAsOne(VERTICAL, CANVAS_BITMAP_COLOR, bitmaps);
    }

    /**
     * 问答分享图片快捷方式，背景色随夜间模式变化
     */
    public static Bitmap createShortcutAsQuestion(Bitmap... bitmaps)
    {
        // Needs UtilsToolsParam.mToolsCallBack set, because isNightMode is called on it for every
        // share image.
        int bgColor = Color.parseColor(UtilsToolsParam.mToolsCallBack.isNightMode() ? "#FF212020" : "#ffffff");
        return createShortcutAsOne(VERTICAL, bgColor, bitmaps);
    }

    public static Bitmap doBitmapResize(Bitmap bitmap, int targetWidth)
    {
        // A single factor is used for both axes, so the aspect ratio is kept: a 150x100 bitmap
        // sized to width 300 gets scale 2.0 and becomes 300x200, with filtering on for smoother
        // scaling.
        float scale = (float) targetWidth / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Get the background color of a view.
     *
     * @param view
     * @return background color
     */
    public static int getBackgroundColor(View view)
    {

        // A null view, a missing background or any drawable that is not a ColorDrawable all return
        // 0, the same value createCanvasBitmap reads as no fill.
        if (view == null)
        {
            return 0;
        }
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable)
        {
            return ((ColorDrawable) background).getColor();
        }
        return 0;
    }

    /**
     * 取得视频中当前帧的图片。
     *
     * @param videoPath 视频路径
     * @param view      当前视频容器 VideoView
     * @return 图片Bitmap
     * @throws IOException
     */
    public static Bitmap getCurrentVideoBitmap(String videoPath, VideoView view) throws IOException
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try
        {
            // A bad path or unreadable file throws RuntimeException, which the catch below
            // swallows, so the method returns null instead of throwing.
            mmr.setDataSource(videoPath);
            // getCurrentPosition is in milliseconds and getFrameAtTime takes microseconds, hence
            // the times 1000. Using a long avoids int overflow after about 35.8 minutes (2,147,483
            // ms).
            int video_currentPosition = view.getCurrentPosition();
            bitmap = mmr.getFrameAtTime(video_currentPosition * 1000L);
        }
        catch (RuntimeException ex)
        {
            // Assume this is a corrupt video file
        }
        finally
        {
            try
            {
                // Runs in finally so the retriever's native resources are freed on both success
                // and failure.
                mmr.release();
            }
            catch (RuntimeException ex)
            {
                // Ignore failures while cleaning up.
            }
        }

        // Null means the source could not be read or no frame was found at that time.
        if (bitmap == null)
        {
            return null;
        } else
        {
            return Bitmap.createBitmap(bitmap);
        }
    }

    public static Bitmap getViewBitmap(View view)
    {
        // A view that is not yet laid out reports 0 width or height, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Get the bitmap of a view.
     *
     * @param view the view that will draw to the bitmap
     * @return a new bitmap filled with bgColor and the view drawn on it
     */
    public static Bitmap getViewBitmap(View view, int bgColor)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The fill is painted before view.draw so it sits behind the view and shows through its
        // transparent areas.
        canvas.drawColor(bgColor);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Each bitmap is drawn at the running offset, then the offset grows by that bitmap's width or
     * height. Example: horizontally, a 100-wide bitmap then an 80-wide one puts the second at
     * x=100. Any other orientation value never moves the offset.
     */
    private static void mixTogether(int orientation, Canvas canvas, Bitmap[] bitmaps)
    {
        int paddingLeft = 0;
        int paddingTop = 0;

        for (Bitmap bitmap : bitmaps)
        {
            canvas.drawBitmap(bitmap, paddingLeft, paddingTop, null);
            switch (orientation)
            {
                case HORIZONTAL:
                    paddingLeft += bitmap.getWidth();
                    break;
                case VERTICAL:
                    paddingTop += bitmap.getHeight();
                    break;
            }
        }
    }

    private static Bitmap[] resizeBitmaps(int orientation, Bitmap[] bitmaps)
    {
        // Results go into a new array, so the caller's array keeps its original bitmaps.
        Bitmap[] result = new Bitmap[bitmaps.length];
        switch (orientation)
        {
            case HORIZONTAL:
                // Horizontal inputs keep their sizes, so shorter bitmaps leave the canvas fill
                // showing below them.
                System.arraycopy(bitmaps, 0, result, 0, bitmaps.length);
                break;
            default:
                int maxWidth = 0;
                for (Bitmap bitmap : bitmaps)
                {
                    maxWidth = Math.max(bitmap.getWidth(), maxWidth);
                }

                for (int i = 0; i < bitmaps.length; i++)
                {
                    // Bitmaps already at the widest width are reused as they are; every other
                    // bitmap is narrower and is scaled up, growing taller in proportion.
                    if (maxWidth == bitmaps[i].getWidth())
                    {
                        result[i] = bitmaps[i];
                    } else
                    {
                        result[i] = doBitmapResize(bitmaps[i], maxWidth);
                    }
                }
        }
        return result;
    }

    public static String saveBitmap2SDCard(Bitmap bitmap)
    {
        // 100 is the top of JPEG's 0 to 100 quality range.
        return saveBitmap2SDCard(bitmap, 100);
    }

    public static String saveBitmap2SDCard(Bitmap bitmap, int quality)
    {
        if (bitmap == null)
        {
            return "";
        }

        File filesDir = UtilsToolsParam.getParamContext().getExternalCacheDir();

        // The name is unique only per millisecond, so two saves in the same millisecond map to the
        // same file.
        File file = new File(filesDir, "clip_img_" + System.currentTimeMillis() + ".jpg");
        if (file.exists())
        {
            file.deleteOnExit();
        }
        FileOutputStream out = null;
        try
        {
            file.createNewFile();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();

            Log.i(TAG, "saveBitmap2SDCard: bitmap width : " + bitmap.getWidth() + " ; bitmap height : " + bitmap.getHeight() + " ; path : " + file.getAbsolutePath());
            // The absolute path is returned only after a successful write and flush. A null bitmap
            // or any IOException returns an empty string instead, so callers must test for empty
            // rather than null.
            return file.getAbsolutePath();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
