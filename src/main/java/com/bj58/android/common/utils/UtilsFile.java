/*
 * Reads and writes files for an Android app: text and JSON from assets, raw resources and
 * app-private files under getFilesDir, plus Bitmaps, copies and deletes. readStringFromInputStream
 * is the shared reader behind the asset, file and bean readers, and writeStringToFile is the
 * shared writer behind the bean writers; Gson converts between JSON text and beans. The rx methods
 * wrap these helpers in Observables that run on Schedulers.io() when subscribed, and some deliver
 * results on the Android main thread. Many helpers catch their exceptions and return a default,
 * false or null instead of throwing.
 */
package com.bj58.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bj58.android.common.UtilsToolsParam;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.Properties;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SuppressWarnings("Deprecated")
public class UtilsFile {

	private static final boolean ERROR_DEBUG = false;
	/**
	 * Tag passed to L.d by deleteDirectory.
	 */
	private static final String TAG = "FileUtils";

	/**
	 * 将本地资产化文件读取为String
	 * @param context 上下文
	 * @param path 文件路径
	 * @param defRetString 读取错误时返回的默认字符串
	 * @return 文件内容
	 */
	public static String assetFileToString(Context context, String path, String defRetString) {
		InputStream inputStream = null;
		String json = "";
		try {
			inputStream = context.getResources().getAssets().open(path);
			// Line breaks are dropped, so an asset holding "a\nb" comes back as "ab"; the reader
			// also closes the stream.
			json = readStringFromInputStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSilently(inputStream);
		}
		// An empty asset and a failed open both yield defRetString, which may itself be null.
		return TextUtils.isEmpty(json) ? defRetString : json;
	}

	/**
	 * 清空文件内容
	 */
	public static void clearFileContent(File file) {
		// Leaves an empty file at the path: an existing file is deleted and recreated, or
		// truncated through a FileWriter when delete fails; a missing file is created, but its
		// parent directories are not, so a missing parent makes createNewFile throw, which is
		// caught and printed.
		FileWriter fw = null;
		try {
			//如果文件存在，则删除内容
			if (file.exists()) {
				//删除之前的文件
				if (!file.delete()) {
					fw = new FileWriter(file);
					fw.write("");
					fw.flush();
					// Returning here skips createNewFile, and the finally block still closes the
					// writer.
					return;
				}
			}
			//创建文件
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 关闭Closeable对象，并小心处理异常
	 *
	 * @param c 可关闭的对象
	 */
	public static void closeSilently(Closeable c) {
		// Null is a no-op, and any Throwable from close, including Errors, is swallowed.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable ignored) {
			//ignored
		}
	}

	/**
	 * 关闭Closeable对象
	 */
	public static void closeStream(Closeable closeable) {
		// Unlike closeSilently, prints IOException traces; runtime exceptions from close
		// propagate.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens src and delegates the copy; a missing src gives FileNotFoundException, which is
	 * logged, and the result is false. This method closes the source stream and
	 * copyFileFromInputStream closes dst.
	 */
	public static boolean copyFile(File src, File dst) {
		FileInputStream in = null;
		boolean isSuccess = false;
		try {
			in = new FileInputStream(src);
			isSuccess = copyFileFromInputStream(in, dst);
		} catch (Exception e) {
			L.e(e);
		} finally {
			closeSilently(in);
		}
		return isSuccess;
	}

	/**
	 * Does not close in, which stays owned by the caller; returns true only after every byte is
	 * written and flushed, and a partly written dst is left in place on failure.
	 */
	public static boolean copyFileFromInputStream(InputStream in, File dst) {
		if (dst == null) {
			return false;
		}
		boolean isSuccess = false;
		FileOutputStream out = null;
		try {
			// A dst with no parent path makes getParentFile() return null; the exception is caught
			// below and false is returned.
			if (!dst.getParentFile().exists()) {
				dst.getParentFile().mkdirs();
			}
			out = new FileOutputStream(dst);
			// Copies in 1024-byte chunks; a 3000-byte stream is written as 1024, 1024 and 952
			// bytes before read returns -1.
			byte[] bytes = new byte[1024];
			int c;
			while ((c = in.read(bytes)) != -1) {
				out.write(bytes, 0, c);
			}
			out.flush();
			isSuccess = true;
		} catch (Exception e) {
			L.e(e);
		} finally {
			closeSilently(out);
		}
		return isSuccess;
	}

	/**
	 * 删除指定目录
	 *
	 * @param sDir 要删除的目录的文件路径
	 */
	@SuppressWarnings("UnusedReturnValue")
	public static boolean deleteDirectory(String sDir) {
		// Deletes depth-first and returns true only when the directory itself is removed; a
		// missing path or a plain file returns false.
		if (sDir == null) {
			return false;
		}
		if (!sDir.endsWith(File.separator)) {
			// File normalizes the trailing separator, so "a/b" and "a/b/" name the same directory
			// here.
			sDir = sDir + File.separator;
		}
		File dirFile = new File(sDir);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			L.d(TAG, "删除目录失败" + sDir + "目录不存在！");
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Regular files go to deleteFile(String), which only deletes regular files; everything
		// else is treated as a subdirectory and recursed into.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
			// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		// The first failed child stops the loop, so later entries and this directory are kept.
		if (!flag) {
			L.d(TAG, "删除目录失败");
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			L.d(TAG, "删除目录" + sDir + "成功！");
			return true;
		} else {
			L.d(TAG, "删除目录" + sDir + "失败！");
			return false;
		}
	}

	// delete file
	public static boolean deleteFile(Context context, String path) {
		// Resolves the name under getFilesDir and counts an absent file as success, unlike
		// deleteFile(String), which returns false for a missing path.
		File file = new File(context.getFilesDir() + "/" + path);
		if (file.exists()) {
			return file.delete();
		}
		return true;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// Directories and missing paths give false without touching the disk.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Empty body, so calls to it do nothing.
	 */
	private static void assertIOinUIThread() {
	}

	/**
	 * Logs the current call stack.
	 */
	private static void log() {
		StringBuilder stringBuilder = new StringBuilder();
		final StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
		// Walks from the highest index down, so the outermost frame is printed first; each line
		// reads "index\tClass.method(File:line)".
		for (int i = stackArray.length - 1; i >= 0; i--) {
			stringBuilder.append(i + "\t");
			stringBuilder.append(stackArray[i].getClassName() + ".");
			stringBuilder.append(stackArray[i].getMethodName());
			stringBuilder.append("(" + stackArray[i].getFileName());
			stringBuilder.append(":" + stackArray[i].getLineNumber() + ")");
			stringBuilder.append("\n");
		}
		stringBuilder.append("------------------------------------------------");
		L.e("assertIOinUIThread", stringBuilder.toString());
	}

	/**
	 * Copies src to dst in one FileChannel.transferTo call, creating missing parent directories
	 * first; failures are printed, and no result is returned.
	 */
	public static void nioFileCopy(File src, File dst) {
		FileInputStream inputStream = null;
		FileChannel inChannel = null;
		FileOutputStream OutputStream = null;
		FileChannel outChannel = null;
		try {
			inputStream = new FileInputStream(src);
			File parent = dst.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			OutputStream = new FileOutputStream(dst);
			inChannel = inputStream.getChannel();
			outChannel = OutputStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing a stream also closes its channel, and closing an already closed channel has
			// no effect, so this order is harmless.
			closeSilently(inputStream);
			closeSilently(inChannel);
			closeSilently(OutputStream);
			closeSilently(outChannel);
		}
	}

	/**
	 * json转成bean
	 *
	 * @param context  上下文
	 * @param fileName name of the file to read
	 * @param typeOfT  bean的类型
	 * @param <T>      T
	 * @return null if file doesn't exist
	 */
	public static <T> T readBeanFromFile(Context context, String fileName, TypeToken<T> typeOfT) {
		// A missing or empty file under getFilesDir gives null; malformed JSON makes Gson throw,
		// and this method does not catch it.
		String jsonStr = readStringFromFile(context, fileName);
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		} else {
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, typeOfT.getType());
		}
	}

	/**
	 * 从文件流中读出某个bean对象
	 *
	 * @param context  上下文
	 * @param fileName name of the file to read
	 * @param clazz    bean的类
	 * @return null if file doesn't exist
	 */
	public static <T> T readBeanFromFile(Context context, String fileName, Class<T> clazz) {
		// Same as the TypeToken overload, but a Class cannot carry generic arguments such as
		// List<Foo>.
		String jsonStr = readStringFromFile(context, fileName);
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		} else {
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, clazz);
		}
	}

	/**
	 * 从文件流中读出某个bean对象
	 *
	 * @param in 输入流
	 * @return 泛型
	 */
	@SuppressWarnings("unused")
	public static <T> T readBeanFromInputStream(Context context, InputStream in, Class<T> clazz) {
		// A null stream yields a null string, for which Gson.fromJson returns null instead of
		// throwing.
		String jsonStr = readStringFromInputStream(context, in);
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(jsonStr, clazz);
	}

	/**
	 * 从文件流中读出某个bean对象（支持List等复杂结构）
	 *
	 * @return 泛型
	 */
	@SuppressWarnings("unused")
	public static <T> T readBeanFromInputStream(Context context, InputStream in, Type clazz) {
		// Accepts a full Type, for example new TypeToken<List<Foo>>(){}.getType(), so element
		// types survive deserialization.
		String jsonStr = readStringFromInputStream(context, in);
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(jsonStr, clazz);
	}

	@SuppressWarnings("unused")
	public static Bitmap readBitmapFromFile(Context context, String fileName) {
		assertIOinUIThread();
		Bitmap bitmap = null;
		// The existence check and openFileInput both resolve the name under getFilesDir;
		// undecodable data makes decodeStream return null.
		File file = new File(context.getFilesDir() + "/" + fileName);
		if (file.exists()) {
			FileInputStream is = null;
			try {
				is = context.openFileInput(fileName);
				bitmap = BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				closeSilently(is);
			}
		}
		return bitmap;
	}

	/**
	 * 从asset下读取config.properties属性文件
	 *
	 * @param key          key
	 * @param defaultValue 默认返回
	 * @return 值
	 */
	public static String readConfigFromFile(String key, String defaultValue) {
		InputStream in = null;
		try {
			Properties props = new Properties();
			in = UtilsToolsParam.getParamContext().getAssets().open("config.properties");
			props.load(in);
			if (props != null) {
				String value = props.getProperty(key);
				// A key absent from the file gives defaultValue.
				return value != null ? value : defaultValue;
			}
		} catch (Exception e) {
			L.e("config properties error", e.toString());
		} finally {
			closeSilently(in);
		}
		// Reached only after an exception, such as a missing asset, so failure returns null
		// instead of defaultValue.
		return null;
	}

	@Deprecated
	@SuppressWarnings("deprecation")
	public static String readStringFromFile(Context context, String name) {
		// Returns "" for a missing file or any failure, which readBeanFromFile treats as no data.
		String str = "";
		try {
			File file = new File(context.getFilesDir() + "/" + name);
			if (file.exists()) {
				FileInputStream in = context.openFileInput(name);
				// readStringFromInputStream closes this stream.
				str = readStringFromInputStream(context, in);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 从文件流中读出字符串
	 *
	 * @param in 文件流
	 * @return 字符串
	 */
	@Deprecated
	public static String readStringFromInputStream(Context context, InputStream in) {
		// The context is ignored.
		return readStringFromInputStream(in);
	}

	/**
	 * 从文件流中读出字符串
	 */
	public static String readStringFromInputStream(InputStream pConnectorStream) {
		assertIOinUIThread();
		// A null stream gives null; otherwise the lines are joined without separators, and on a
		// read error the lines read so far are returned.
		if (pConnectorStream == null) return null;
		BufferedReader lBuffer = null;
		StringBuffer lBf = new StringBuffer();
		try {
			// No charset is given, so the platform default is used, which is UTF-8 on Android and
			// matches writeStringToFile.
			lBuffer = new BufferedReader(new InputStreamReader(pConnectorStream));
			String lTempStr;
			while ((lTempStr = lBuffer.readLine()) != null) {
				lBf.append(lTempStr);
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (pConnectorStream != null) {
					// The caller's stream is always closed, so it cannot be reused after this
					// call.
					pConnectorStream.close();
				}
				if (lBuffer != null) {
					lBuffer.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return lBf.toString();
	}

	/**
	 * 在IO线程中，从某路径流中拷贝至某路径
	 *
	 * @param srcStream 源流
	 * @param dst       目标路径
	 * @return observable
	 */
	@SuppressWarnings("unused")
	public static Observable<Object> rxCopyFileFromInputStream(final InputStream srcStream, final File dst) {
		// Runs the copy only on subscription; the boolean result is dropped, so subscribers see
		// completion even when the copy failed, and srcStream is left for the caller to close.
		return Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() {
				UtilsFile.copyFileFromInputStream(srcStream, dst);
				return null;
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中，把assets下某json文件转成bean
	 *
	 * @param context  上下文
	 * @param clazz    bean的类
	 * @param filePath file path of json file
	 * @return observable
	 */
	@SuppressWarnings("unused")
	public static <T> Observable<T> rxReadBeanFromAssets(final Context context, final String filePath,
														 final Class<T> clazz) {
		// The mapped value is ignored in favour of the captured filePath; an asset that fails to
		// open passes null on, which makes the emitted bean null. There is no observeOn, so
		// subscribers receive it on the io thread.
		return Observable.just(filePath).map(new Func1<String, InputStream>() {
			@Override
			public InputStream call(String s) {
				InputStream inputStream = null;
				try {
					inputStream = context.getResources().getAssets().open(filePath);
				} catch (Exception e) {
					L.e(e);
				}
				return inputStream;
			}
		}).map(new Func1<InputStream, T>() {
			@Override
			public T call(InputStream inputStream) {
				return UtilsFile.readBeanFromInputStream(context, inputStream, clazz);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中，把assets下某json文件转成bean，使用TypeToken（支持List等复杂结构）
	 *
	 * @param filePath file path of json file
	 * @return observable
	 */
	@SuppressWarnings("unused")
	public static <T> Observable<T> rxReadBeanFromAssets(final String filePath, final TypeToken<T> type) {
		return Observable.just(filePath).map(new Func1<String, InputStream>() {
			@Override
			public InputStream call(String s) {
				InputStream inputStream = null;
				try {
					// Uses the context from UtilsToolsParam, since no context is passed in.
					inputStream = UtilsToolsParam.getParamContext().getAssets().open(filePath);
				} catch (Exception e) {
					L.e(e);
				}
				return inputStream;
			}
		}).map(new Func1<InputStream, T>() {
			@Override
			public T call(InputStream inputStream) {
				String jsonStr = readStringFromInputStream(inputStream);
				Gson gson = new GsonBuilder().create();
				return gson.fromJson(jsonStr, type.getType());
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中,json转成bean
	 *
	 * @param context  上下文
	 * @param fileName name of the file to read
	 * @param typeOfT  某bean的类型
	 * @return null if file doesn't exist
	 */
	@SuppressWarnings("unused")
	public static <T> Observable<T> rxReadBeanFromFile(final Context context, final String fileName,
													   final TypeToken<T> typeOfT) {
		// Defers readBeanFromFile to the io thread; a missing file emits null, and Gson errors
		// reach onError.
		return Observable.just(fileName).map(new Func1<String, T>() {
			@Override
			public T call(String s) {
				return readBeanFromFile(context, fileName, typeOfT);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中，从文件流中读出某个bean对象
	 *
	 * @param context  上下文
	 * @param fileName name of the file to read
	 * @param clazz    bean的类
	 * @return null if file doesn't exist
	 */
	@SuppressWarnings("unused")
	public static <T> Observable<T> rxReadBeanFromFile(final Context context, final String fileName,
													   final Class<T> clazz) {
		// Same as the TypeToken variant, with a Class target.
		return Observable.just(fileName).map(new Func1<String, T>() {
			@Override
			public T call(String s) {
				return readBeanFromFile(context, fileName, clazz);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中，把某raw下json文件转成bean
	 *
	 * @param context     上下文
	 * @param clazz       bean的类
	 * @param resourceRaw resource raw of json
	 * @return observable
	 */
	@SuppressWarnings("unused")
	public static <T> Observable<T> rxReadBeanFromRawResource(final Context context, final int resourceRaw,
															  final Class<T> clazz) {
		return Observable.just(resourceRaw).map(new Func1<Integer, InputStream>() {
			@Override
			public InputStream call(Integer integer) {
				// An unknown resource id makes openRawResource throw, and the error reaches
				// onError because it is not caught here.
				return context.getResources().openRawResource(resourceRaw);
			}
		}).map(new Func1<InputStream, T>() {
			@Override
			public T call(InputStream inputStream) {
				return UtilsFile.readBeanFromInputStream(context, inputStream, clazz);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中，从assets下读出某个bitmap对象
	 *
	 * @param context  上下文
	 * @param fileName name of the file to read
	 * @return Bitmap
	 */
	@SuppressWarnings("unused")
	public static Observable<Bitmap> rxReadBitmapFromAssets(final Context context, final String fileName) {
		// Decodes on the io thread and delivers the Bitmap on the main thread; a failed open
		// passes null to decodeStream.
		return Observable.just(fileName).map(new Func1<String, InputStream>() {
			@Override
			public InputStream call(String s) {
				InputStream is = null;
				try {
					is = context.getResources().getAssets().open(fileName);
				} catch (Exception e) {
					L.e(e);
				}
				return is;
			}
		}).map(new Func1<InputStream, Bitmap>() {
			@Override
			public Bitmap call(InputStream is) {
				return BitmapFactory.decodeStream(is);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 在IO线程中，从文件流中读出某个bitmap对象
	 *
	 * @param context  上下文
	 * @param fileName name of the file to read
	 * @return null if file doesn't exist
	 */
	@SuppressWarnings("unused")
	public static Observable<Bitmap> rxReadBitmapFromFile(final Context context, final String fileName) {
		// readBitmapFromFile runs on the io thread, and a missing file emits null.
		return Observable.just(fileName).map(new Func1<String, Bitmap>() {
			@Override
			public Bitmap call(String s) {
				return readBitmapFromFile(context, fileName);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中，读取文件内容
	 *
	 * @param context  上下文
	 * @param fileName name of the file to read
	 * @return 文件内容
	 */
	@SuppressWarnings("unused")
	public static Observable<String> rxReadStringFromFile(final Context context, final String fileName) {
		// Reads on the io thread and delivers the string on the main thread; a missing file emits
		// "".
		return Observable.just(fileName).map(new Func1<String, String>() {
			@Override
			public String call(String s) {
				return readStringFromFile(context, fileName);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 在IO线程中，通过JSON，写入文件内容
	 *
	 * @param context  上下文
	 * @param bean     可通过Gson转成JSON的某bean
	 * @param fileName name of the file to write
	 * @return 写入是否成功
	 */
	@SuppressWarnings("unused")
	public static <T> Observable<Boolean> rxWriteBeanToFile(final Context context, final String fileName,
															final T bean) {
		// Serializes with Gson, then writes, both on the io thread; the Boolean is
		// writeStringToFile's result.
		return Observable.just(fileName).map(new Func1<String, String>() {
			@Override
			public String call(String s) {
				Gson gson = new Gson();
				return gson.toJson(bean);
			}
		}).map(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String str) {
				return writeStringToFile(context, str, fileName);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中，把某png图片，通过bitmap，写入文件内容
	 *
	 * @param context  上下文
	 * @param bmp      bitmap
	 * @param fileName name of the file to write
	 * @return 写入是否成功
	 */
	@SuppressWarnings("unused")
	public static Observable<Boolean> rxWriteBitmapToFile(final Context context, final Bitmap bmp,
														  final String fileName) {
		// The captured bmp is written, not the emitted value, though both are the same object.
		return Observable.just(bmp).map(new Func1<Bitmap, Boolean>() {
			@Override
			public Boolean call(Bitmap bitmap) {
				return writeBitmapToFile(context, bmp, fileName);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 在IO线程中，通过字符串，写入文件内容
	 *
	 * @param context  上下文
	 * @param str      JSON字符串
	 * @param fileName name of the file to write
	 * @return 写入是否成功
	 */
	@SuppressWarnings("unused")
	public static Observable<Boolean> rxWriteStringToFile(final Context context, final String str,
														  final String fileName) {
		// Writes on the io thread and delivers the success flag on the main thread.
		return Observable.just(str).map(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String s) {
				return writeStringToFile(context, str, fileName);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public static void saveCrashLog(int i, final String th, final String message, final String user) {
		// The text "th:message\nuser" is built on the caller's thread before the write is
		// scheduled.
		final StringBuilder sb = new StringBuilder();
		sb.append(th).append(":").append(message).append("\n").append(user);
		// Fire-and-forget: subscribed at once on the io thread, and write errors are only printed.
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				FileWriter fw = null;
				try {
					File file = new File(UtilsDevice.getRootCustomDir("crash/"));
					if (!file.exists()) {
						file.mkdirs();
					}
					String fileName = file.getAbsolutePath() + "/crashlog.txt";
					// FileWriter without append truncates, so each call replaces crashlog.txt and
					// keeps only the latest entry.
					fw = new FileWriter(fileName);
					fw.write(sb.toString());
					fw.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fw != null) {
						try {
							fw.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe();
	}

	/**
	 * 将Bean写入字符串文件
	 */
	public static <T> boolean writeBeanToFile(Context context, String fileName, T bean) {
		// Gson turns a null bean into the text "null", and the file under getFilesDir is
		// overwritten.
		Gson gson = new Gson();
		String str = gson.toJson(bean);
		return writeStringToFile(context, str, fileName);
	}

	/**
	 * 写入bitmap
	 *
	 * @return 写入是否成功
	 */
	public static boolean writeBitmapToFile(Context context, Bitmap bitmap, String fileName) {
		assertIOinUIThread();
		FileOutputStream fos = null;
		boolean flag = false;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// PNG is lossless, so Android ignores the quality value of 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					// After success the stream is already closed and this second close has no
					// effect; it releases the file when an earlier step threw.
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * Creates or truncates destFile using the default charset; parent directories are not created,
	 * and failures are printed, not reported.
	 */
	public static void writeString2File(File destFile, String content) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destFile)));
			bw.write(content);
			bw.flush();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			closeStream(bw);
		}
	}

	@Deprecated
	public static boolean writeStringToFile(Context context, String str, String name) {
		assertIOinUIThread();
		FileOutputStream out = null;
		BufferedWriter bw = null;
		boolean flag = false;
		try {
			// MODE_PRIVATE truncates any existing file; a name containing a path separator makes
			// openFileOutput throw, so the method returns false.
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			bw = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			bw.write(str);
			bw.flush();
			// Set only after the UTF-8 text has been flushed to the file.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
