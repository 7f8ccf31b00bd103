/*
 * Static helpers for camera capture, image cropping and the media store. openCamera and cropImage
 * each create an empty JPEG with a timestamp name in the public DCIM area, pass its file Uri to an
 * external activity through EXTRA_OUTPUT, and return that Uri so the caller can match it against
 * the result in onActivityResult. insertImage registers a finished file with MediaStore and stores
 * the rotation that readExifRotation reads from the file's EXIF data. Names are precise only to
 * the second, so two calls of the same method within one second target the same file, which is
 * deleted and created again.
 */
package com.jalledex.view.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsDevice;
import com.jalledex.helper.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ImageManager {
    /**
     * Absolute path of the public DCIM folder, resolved once when the class is loaded.
     */
    public static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath();
    /**
     * Target collection for insertImage: the image table on external storage.
     */
    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Reads the rotation of the image from its EXIF orientation tag.
     *
     * @return rotation in degrees, or 0 if it is not recognized or couldn't be
     * retrieved
     */
    public static int readExifRotation(String path) {
        // Stays null if the constructor throws, for example on a missing or unreadable path, and
        // the method then falls through to 0.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (Exception ex) {
            L.e("ImageManager", "cannot read exif", ex);
        }

        if (exif != null) {
            // We only recognize a subset of orientation tag values.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
                // -1 is the default when the tag is absent; it, ORIENTATION_NORMAL and the flip or
                // transpose values all reach default and give 0.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        }

        // if orientation was not recognized or couldn't be retrieved
        return 0;
    }

    /**
     * 开启拍照,照片以时间戳命名,若同名文件已存在则先删除
     */
    public static Uri openCamera(Activity activity, int resultCode) {
        // Two guards run before any file is touched, and each shows a toast and returns null, so
        // callers must accept a null Uri.
        if (!UtilsDevice.checkCameraHardware(activity)) {
            ToastUtils.showToast("没找到相机");
            return null;
        }
        if (!UtilsDevice.isCameraCanUse()) {
            ToastUtils.showToast("该应用已被禁止使用摄像头，请先到设置中打开");
            return null;
        }
        // When UtilsDevice.isMIUI() or isEmotionUI() is true the shot goes into DCIM/Camera,
        // otherwise straight into DCIM; the folder is not created here.
        File cacheFolder = Environment.getExternalStoragePublicDirectory(UtilsDevice.isMIUI() || UtilsDevice.isEmotionUI()?Environment.DIRECTORY_DCIM + File.separator + "Camera":Environment.DIRECTORY_DCIM);
        File mCameraImageFile = new File(cacheFolder, createTimestampFileName());//拍照的原始图片存放的位置
        try {
            // A file with the same timestamp name is replaced by an empty one; an IOException is
            // only printed, and the Uri is still built and returned.
            if (mCameraImageFile.exists()) {
                mCameraImageFile.delete();
            }
            mCameraImageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri imageUri = Uri.fromFile(mCameraImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", true);
        // The caller's code is passed here as the request code and comes back to onActivityResult
        // as requestCode.
        activity.startActivityForResult(intent, resultCode);
        return imageUri;
    }

    /**
     * 调用裁剪方法
     */
    public static Uri cropImage(Activity activity, Uri uri, int resultCode) {
        // A null source returns null before any intent or file is created.
        if (uri == null) {
            return null;
        }
        // Implicit crop action; no activity may handle it, which is why resolveActivity is checked
        // before starting.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //启动裁切页时将宽高比例限制为1:1
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        //定义裁切后照片的宽高
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);

        //对新图片命名
        String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        // Output always goes to the DCIM root under a 14-digit yyyyMMddHHmmss name plus .jpg, the
        // same scheme as createTimestampFileName.
        File fileCacheFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File outputFile = new File(fileCacheFolder, format + ".jpg");//新图片存放位置
        try {
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri inputUri = getUriFromFile(new File(uri.getPath()));
        Uri outputUri = Uri.fromFile(outputFile);
        cropIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置要裁剪的图片
        cropIntent.setDataAndType(inputUri, "image/*");
        //设置图片保存路径
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("crop", "true");
        // When no activity handles the crop action, nothing is started and null is returned
        // instead of the output Uri.
        if (cropIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(cropIntent, resultCode);
        } else {
            return null;
        }
        // Returned so the caller can read the cropped image from this file once its request code
        // comes back.
        return outputUri;
    }

    /**
     * Registers an already written file and returns the Uri from ContentResolver.insert; the MIME
     * type is fixed to image/jpeg and DATA points the row at filePath.
     */
    public static Uri insertImage(final ContentResolver cr, final String title, final long dateTaken,
                                  final String name, final String filePath) {
        // Insert into MediaStore.
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

        // Rotation in degrees from EXIF, 0 when the tag is unreadable or not a plain rotation.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, readExifRotation(filePath));

        values.put(MediaStore.Images.ImageColumns.DATA, filePath);

        return cr.insert(imageUri, values);
    }

    public static Uri getUriFromFile(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Uses local time to the second, so names are not unique within one second.
     */
    public static String createTimestampFileName() {
        String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        return format + ".jpg";
    }

    /**
     * 裁剪图片
     */
    public static Uri cropPhoto(Activity activity, Uri uri, int resultCode) {
        // Delegates unchanged to cropImage, so it also returns null for a null Uri or when no crop
        // activity exists.
        return cropImage(activity, uri, resultCode);
    }

}
