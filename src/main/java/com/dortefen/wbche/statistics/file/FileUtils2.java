/*
 * Provides text-file helpers for the statistics service: appending an entry to a log file, reading
 * the file back as one string, and deleting a file or a directory tree. appendFile puts a tab
 * before every entry after the first, and readFile joins lines without separators, so the tab is
 * what separates entries in the result. The delete methods report the outcome as a boolean instead
 * of throwing.
 */
package com.dortefen.wbche.statistics.file;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils2 {
	/**
	 * Reads the file as UTF-8 and joins its lines with the line breaks dropped. A missing file
	 * throws from the stream constructor, while an error during reading is logged and yields null.
	 */
	public static String readFile(String filePath) throws IOException {

		StringBuffer sbmsg = new StringBuffer();
		BufferedReader reader = null;

		FileInputStream is = new FileInputStream(filePath);
		InputStreamReader isr = new InputStreamReader(is, "utf-8");

		try {
			reader = new BufferedReader(isr);
			String str = "";
			while ((str = reader.readLine()) != null) {
				sbmsg.append(str);
			}
		} catch (Exception e) {
			Log.e("FileUtils", e.getMessage(), e);
			return null;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

		return sbmsg.toString();
	}

	/**
	 * Creates the file if it is absent, then appends the content; for example, appending "A|1" and
	 * then "B|2" leaves "A|1\tB|2". Returns an empty string on success and null if writing fails.
	 */
	public static String appendFile(String filePath, String content) throws IOException {

		StringBuffer sbmsg = new StringBuffer();
		FileWriter w = null;

		File logFile = new File(filePath);
		if (logFile.exists() != true) {
			logFile.createNewFile();
		}
		// A non-empty file already holds an entry, so the tab separates the new entry from it.
		if (logFile.length() > 0) {
			content = "\t" + content;
		}
		try {
			w = new FileWriter(logFile, true);
			w.write(content);
			w.flush();
		} catch (Exception e) {
			Log.e("FileUtils", e.getMessage(), e);
			return null;
		} finally {
			if (w != null) {
				w.close();
			}
		}

		return sbmsg.toString();
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 *            被删除文件的文件名
	 * @return 文件删除成功返回true，否则返回false
	 */
	public static boolean deleteSingleFile(String filePath) {
		File file = new File(filePath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile() && file.exists() && file.delete()) {
			Log.d("FileUtils","删除单个文件" + filePath +"成功！");
			return true;
		} else {
			Log.d("FileUtils","删除单个文件" + filePath +"失败！");
			return false;
		}
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param dirPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String dirPath) {
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		File dirFile = new File(dirPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			Log.d("FileUtils","删除目录失败" + dirPath +"目录不存在！");
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// listFiles returns null when the directory cannot be listed, for example on an I/O error.
		if (files == null) {
			Log.d("FileUtils","删除目录失败");
			return false;
		}
		// Deletion recurses depth-first. The first failure stops the loop and leaves the remaining
		// entries and this directory in place.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteSingleFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag) {
			Log.d("FileUtils","删除目录失败");
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			Log.d("FileUtils","删除目录" + dirPath +"成功！");
			return true;
		} else {
			Log.d("FileUtils","删除目录" + dirPath +"失败！");
			return false;
		}
	}

	/**
	 * 删除文件或目录
	 * 
	 * @param filePath
	 *            文件或目录路径
	 * @return 删除成功返回true，否则返回false
	 */
	public static boolean deleteFileOrDirectory(String filePath) {

		File file = new File(filePath);
		if (!file.exists()) {
			Log.d("FileUtils","删除文件失败：" + filePath + "文件不存在");
			return false;
		}
		if (file.isFile()) {
			// 为文件时调用删除文件方法
			return deleteSingleFile(filePath);
		} else {
			// 为目录时调用删除目录方法
			return deleteDirectory(filePath);
		}
	}
}
