/*
 * Appends text to files and creates, checks or deletes files and directories on the local
 * filesystem, logging outcomes through Logger2. deletePath sends plain files to deleteFile and
 * directories to deleteDirectory. deleteDirectory removes children depth-first by calling
 * deleteFile and itself recursively, then removes the emptied directory. Failures show up as false
 * or null results rather than exceptions, except that appendToFile can throw IOException while
 * creating the file or closing the writer.
 */
package com.dortefen.lego.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class FileUtils {

    private static final String LOG_TAG = "FileUtils";


    /**
     * 将指定内容追加进指定文件
     *
     * @param filePath
     * @param content
     * @return
     * @throws IOException
     */
    public static String appendToFile(String filePath, String content) throws IOException {
        StringBuffer sb = new StringBuffer();
        File file = new File(filePath);
        // A missing file is created before writing; this call is outside the try, so an
        // IOException here, such as from a missing parent directory, reaches the caller.
        if (!file.exists()) {
            file.createNewFile();
        }
        FileWriter fw = null;
        try {
            // The true flag opens in append mode, so existing content is kept and the new content
            // goes at the end.
            fw = new FileWriter(file, true);
            fw.write(content);
            fw.flush();
            return sb.toString();
        } catch (Exception e) {
            // A write failure is logged and falls through to the null return, while the finally
            // block still closes the writer.
            Logger2.error(e, LOG_TAG, "@W@ saveContentToFile");
        } finally {
            if (fw != null) {
                fw.close();
            }
        }
        return null;
    }

    /**
     * 功能描述：删除文件路径
     *
     * @param filePath 文件路径
     */
    public static boolean deletePath(String filePath) {
        File oldFile = new File(filePath);
        // A path that doesn't exist gives false; the message appears only when debug logging is
        // on.
        if (oldFile.exists() == false) {
            Logger2.debug(LOG_TAG, "delete file error ：%s  file not exists", filePath);
            return false;
        }

        if (oldFile.isFile()) {//文件的话调用
            return deleteFile(filePath);
        } else {
            return deleteDirectory(filePath);
        }
    }

    public static boolean createDir(String path) {
        File f = new File(path);

        // mkdir creates only the last path element, not missing parents; an existing path returns
        // false even when it is already a directory.
        if (!f.exists()) {
            return f.mkdir();
        }

        return false;
    }

    public static boolean isEmptyDir(String fileDir) {
        File dir = new File(fileDir);

        // Existence and directory checks come first, so listFiles is read only for a directory; a
        // directory holding one file gives false.
        return (dir.exists()
                && dir.isDirectory() && dir.listFiles().length == 0);
    }

    /**
     * 功能描述：删除文件路径
     *
     * @param filePath 文件路径
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        boolean flag = false;
        // Directories and missing paths take the else branch and return false.
        if (file.isFile() && file.exists()) { // 路径为文件且存在则进行删除
            flag = file.delete();
            Logger2.debug(LOG_TAG, "delete file success %s ", filePath);
        } else {
            Logger2.debug(LOG_TAG, "delete file fail %s", filePath);
        }

        return flag;
    }


    /**
     * 功能描述：删除文件夹
     *
     * @param dirPath 文件路径
     */
    public static boolean deleteDirectory(String dirPath) {
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Logger2.debug(LOG_TAG, "delete file  fail %s is not  exists", dirPath);
            return false;
        }

        boolean flag = true;
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory can't be listed, and that is treated as
        // failure.
        if (files == null) {
            Logger2.debug(LOG_TAG, "delete file  fail");
            return false;
        }

        // Stops at the first child that can't be deleted, so a failure can leave a partly emptied
        // tree; entries already removed stay removed.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            Logger2.debug(LOG_TAG, "delete file  fail");
            return false;
        }
        // The directory is removed only after its children, because File.delete fails on a
        // non-empty directory.
        boolean result = dirFile.delete();


        if (result) {
            Logger2.debug(LOG_TAG, "delete file  seccuss  %s ", dirPath);
            return true;
        } else {
            Logger2.debug(LOG_TAG, "delete file  fail  %s ", dirPath);
            return false;
        }
    }
}
