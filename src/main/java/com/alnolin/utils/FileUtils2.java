/*
 * Appends text to files and deletes single files or whole directory trees, logging each outcome
 * through LogUtils. deletePath checks whether the path is a file or a directory and sends it to
 * deleteFile or deleteDirectory. deleteDirectory works depth-first: it removes each child through
 * deleteFile or a recursive call, then removes the directory once it is empty. It stops at the
 * first failure, so part of the tree may remain.
 */
package com.alnolin.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class FileUtils2
{

    /**
     * 向文件中追加内容
     */
    public static String writeFile(final String fileName, final String record)
            throws IOException
    {

        StringBuffer sb = new StringBuffer();
        File file = new File(fileName);

        // The file is created first so the appending writer always has a target; an IOException
        // from createNewFile is outside the try and goes straight to the caller.
        if (!file.exists())
        {
            file.createNewFile();
        }

        FileWriter fw = null;

        try
        {
            // The true flag opens the file in append mode, so existing contents are kept and the
            // record is added at the end.
            fw = new FileWriter(file, true);

            // 开始追加内容
            fw.write(record);

            fw.flush();
            return sb.toString();
        }
        catch (Exception e)
        {
            LogUtils.error("FileUtils", e.getMessage(), e);
            // Write errors inside the try are logged and reported as null instead of being thrown.
            return null;
        }
        finally
        {
            if (fw != null)
            {
                // close runs even after a failure, and an IOException thrown by close itself still
                // reaches the caller.
                fw.close();
            }
        }
    }

    /**
     * 判断文件或者目录 删除文件或者目录
     */
    public static boolean deletePath(String path)
    {
        // 判断是文件还是目录 文件 or 包含多级子目录的文件夹
        File f = new File(path);
        if (!f.exists())
        {
            LogUtils.info("FileUtils", "删除文件失败：" + path + "文件不存在");
            return false;
        }

        if (f.isFile())
        {
            return deleteFile(path);
        }
        else
        {
            return deleteDirectory(path);
        }

    }

    /**
     * 删除单个文件
     * 
     * @param filePath：被删除文件的文件名
     * @return 文件删除成功返回true,否则返回false
     */
    public static boolean deleteFile(String filePath)
    {
        File file = new File(filePath);

        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists() && file.delete())
        {
            LogUtils.info("FileUtils", "删除单个文件" + filePath + "成功！");
            return true;
        }
        LogUtils.info("FileUtils", "删除单个文件" + filePath + "失败！");
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     */
    public static boolean deleteDirectory(String filePath)
    {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator))
        {
            filePath = filePath + File.separator;
        }

        File dirFile = new File(filePath);

        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory())
        {
            LogUtils.info("FileUtils", "删除目录失败" + filePath + "目录不存在！");
            return false;
        }

        boolean flag = true;

        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be listed; this counts as a failure
        // before any child is touched.
        if (files == null)
        {
            LogUtils.info("FileUtils", "删除目录失败");
            return false;
        }
        for (int i = 0; i < files.length; i++)
        {
            // 删除子文件
            if (files[i].isFile())
            {
                flag = deleteFile(files[i].getAbsolutePath());
                // The first child that fails to delete ends the loop, so later siblings are left
                // in place and the directory itself is kept.
                if (!flag) break;
            }
            else
            {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }

        if (!flag)
        {
            LogUtils.info("FileUtils", "删除目录失败");
            return false;
        }

        // 删除当前目录
        if (dirFile.delete())
        {
            LogUtils.info("FileUtils", "删除目录" + filePath + "成功！");
            return true;
        }
        else
        {
            LogUtils.info("FileUtils", "删除目录" + filePath + "失败！");
            return false;
        }
    }
}
