/*
 * Downloads a URI into a file named after its last path segment under the app cache directory,
 * resuming from a partial ".download" file with an HTTP Range request and reporting progress,
 * success or failure through a Handler. getInstance keeps one downloader per subdirectory name.
 * downloadWithMd5 derives the target name with getFileName and skips the network when a finished
 * file already passes verifyMd5. Otherwise it runs attempts that append the remaining bytes to the
 * partial file and, once the length is complete, rename it to the final name and verify it. The
 * work runs on the calling thread, and interrupting that thread ends the attempts without a final
 * message.
 */
package com.dortefen.weizhang.common.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.FileUtils2;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ClassUtils;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.android.lib.network.HttpClientFactory;
import com.dortefen.android.lib.network.HttpEntityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {

    private static final String TAG = ClassUtils.simpleNameOf(FileDownloader.class);
    /**
     * Cache keyed by the directory string passed to getInstance, so repeated calls with the same
     * name share one downloader.
     */
    private static final Map<String, FileDownloader> instances = new HashMap<String, FileDownloader>();

    private File directory;

    private FileDownloader(final File directory) {
        ensureDirectory(directory);
        this.directory = directory;
    }

    /**
     * Builds the download directory as a child of FileUtils2's cache directory. It returns null
     * when there is no cache directory, and in that case nothing is cached, so a later call tries
     * again.
     */
    public static FileDownloader getInstance(final Context context, final String directoryString) {
        FileDownloader d = instances.get(directoryString);
        if (d == null) {
            File cacheDirectory = FileUtils2.getCacheDirectory(context);
            if (cacheDirectory == null) {
                return null;
            }
            File downloadDir = new File(cacheDirectory, directoryString);
            d = new FileDownloader(downloadDir);
            instances.put(directoryString, d);
        }
        return d;
    }

    /**
     * @param file 待验证的文件
     * @param md5 目标MD5
     * @return 文件MD5值和目标一致返回true，否则返回false
     */
    public static boolean verifyMd5(final File file, final String md5) {
        // An empty or null target is treated as a pass, so downloads without an MD5 always count
        // as verified here.
        if (TextUtils.isEmpty(md5)) {
            Logger2.info("目标MD5为空，直接返回成功");
            return true;
        }
        MessageDigest digester;
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger2.error("不支持MD5算法", e);
            // 不支持MD5算法，跳过验证
            return true;
        }
        FileInputStream inputStream;
        try {
            // 打开一个文件输入流，用来读取文件
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logger2.error("没有找到匹配的MD5待验证文件", e);
            return false;
        }
        byte[] buffer = new byte[8192];
        int length;
        try {
            // 循环读取文件数据到缓冲区中
            while ((length = inputStream.read(buffer)) > 0) {
                digester.update(buffer, 0, length);
            }
            // 计算文件MD5摘要
            byte[] digest = digester.digest();
            // 将摘要转换为16进制的字符串表示
            String digestHex = String.format("%32s", new BigInteger(1, digest).toString(16)).replace(' ', '0');
            // The hex is lowercase and compared with equals, so the expected md5 must also be
            // lowercase to match.
            boolean matches = (digestHex != null && !digestHex.equals(md5)) ? false : true;
            Logger2.info(matches ? "MD5验证一致" : "MD5验证不一致");
            return matches;
        } catch (IOException e) {
            // A read failure counts as a mismatch, unlike a missing MD5 algorithm, which counts as
            // a pass.
            return false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger2.error("关闭MD5输入流异常", e);
            }
        }
    }

    /**
     * mkdirs also creates any missing parent directories.
     */
    private static final void ensureDirectory(final File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Gives the same path as getFilePath when passed getFileName(uri).
     */
    public File getFileInDirectory(final String fileName) {
        StringBuffer sb = new StringBuffer();
        sb.append(directory.toString()).append(File.separator).append(fileName);
        return new File(sb.toString());
    }

    /**
     * Mode "rw" creates the file if it is absent. It returns null for a null file or when the file
     * cannot be opened.
     */
    public RandomAccessFile openRandomAccessFile(final File file) {
        if (file == null) {
            return null;
        }
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            Logger2.info("没有找到" + file.getName());
            return null;
        }
        return out;
    }

    /**
     * 获取到文件下载存储的地址
     */
    public String getFilePath(final Uri uri) {
        return directory.toString() + File.separator + getFileName(uri);
    }

    public void download(Uri uri, Handler handler, int retry, Context context) {
        downloadWithMd5(uri, handler, retry, context, null);
    }

    /**
     * A retry value of zero or less still makes one attempt. Handler codes are 10 for progress,
     * with the percent as obj, 11 for success and 9 for failure.
     */
    public void downloadWithMd5(Uri uri, Handler handler, int retry, Context context, String md5) {
        if (retry <= 0) {
            retry = 1;
        }
        boolean shouldTryAgainLater = true;
        boolean success = false;
        // A finished file that already verifies skips the loop entirely; with no md5, any existing
        // file counts as finished.
        if (getFileInDirectory(getFileName(uri)).exists() && verifyMd5(getFileInDirectory(getFileName(uri)), md5)) {
            Logger2.info(getFileName(uri) + "已经存在");
            success = true;
        }
        InputStream is = null;
        RandomAccessFile downFile = null;
        // 重试次数
        for (int i = 0; i < retry && shouldTryAgainLater && !success; i++) {
            if (Thread.currentThread().isInterrupted()) {
                shouldTryAgainLater = false;
                break;
            }
            try {
                String downloadFileName = getFileName(uri) + ".download";
                File downloadFile = getFileInDirectory(downloadFileName);
                downFile = openRandomAccessFile(downloadFile);
                // 下载起大小
                long downloadFileStartSize = downFile == null ? 0 : downFile.length();
                DefaultHttpClient httpClient = HttpClientFactory.createHttpClient();
                HttpGet get = new HttpGet(uri.toString());
                // Identity encoding keeps the body and its Content-Length in raw file bytes, so
                // lengths and offsets line up with the file on disk.
                get.setHeader("Accept-Encoding", "identity");
                Logger2.info("设置Range为bytes=" + downloadFileStartSize + "-");
                get.setHeader("Range", "bytes=" + downloadFileStartSize + "-");

                HttpRequestExecutor.applyProxy(get);
                HttpResponse response = (HttpResponse) HttpRequestExecutor.execute(httpClient, get, true)[0];

                int code = response.getStatusLine().getStatusCode();
                if (HttpStatus.SC_OK == code || HttpStatus.SC_CREATED == code || HttpStatus.SC_ACCEPTED == code
                        || HttpStatus.SC_PARTIAL_CONTENT == code) {
                    is = HttpEntityUtils.getContentStream(response.getEntity());
                    // Expected final size: for a 206 reply it is the offset plus the body length,
                    // so 3000 + 7000 = 10000. Other success codes send the whole file, so the
                    // offset is not added.
                    long downloadFileEndSize = (code == HttpStatus.SC_PARTIAL_CONTENT ? downloadFileStartSize : 0)
                            + response.getEntity().getContentLength();

                    if (code == HttpStatus.SC_PARTIAL_CONTENT) {
                        downFile.seek(downloadFileStartSize);
                    } else {
                        // A full-body reply replaces any partial content, so the file is truncated
                        // before writing from offset 0.
                        downFile.setLength(0);
                        downFile.seek(0);
                    }
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    long preTime = System.currentTimeMillis();
                    int percent = 0;
                    while ((bytesRead = is.read(buffer)) > 0) {
                        downFile.write(buffer, 0, bytesRead);
                        long currPosition = downFile.length();
                        long currTime = System.currentTimeMillis();
                        // Progress is sent at most about once a second, plus once at the exact end
                        // size. For example, 5000 of 10000 bytes gives (5000 * 100) / 10000 = 50
                        // percent.
                        if (currTime - preTime >= 1000 || currPosition == downloadFileEndSize) {
                            preTime = currTime;
                            int currPercent = (int) (currPosition * 100 / downloadFileEndSize);
                            if (percent < currPercent) {
                                percent = currPercent;
                                if (null != handler) {
                                    // 10: 下载进度更新
                                    Message message = handler.obtainMessage(10, percent);
                                    // Pending progress messages are dropped so the handler only
                                    // sees the latest percent.
                                    handler.removeMessages(10);
                                    handler.sendMessage(message);
                                }
                            }
                            // Iterations that report progress skip the interrupt check below.
                            continue;
                        }

                        if (Thread.currentThread().isInterrupted()) {
                            shouldTryAgainLater = false;
                            break;
                        }
                    }
                    if (shouldTryAgainLater) { // 说明文件下载完毕
                        // A length that matches the expected size means the resumed data joined
                        // correctly, so the partial file becomes the final file and is then
                        // verified.
                        if (downloadFileEndSize == downFile.length()) { // 已经链接了服务器的数据
                            File file = getFileInDirectory(getFileName(uri));
                            if (downloadFile.renameTo(file)) {
                                if (verifyMd5(file, md5)) {
                                    success = true;
                                }
                            }
                        } else {
                            Logger2.info("没有成功衔接数据,需要清空下载的内容");
                            // A length mismatch clears the partial file, so the next attempt
                            // requests from byte 0.
                            downFile.setLength(0);
                        }
                    }
                }
                // Aborting the request releases the HTTP connection whether or not the body was
                // read.
                get.abort();
            } catch (MalformedURLException e) {
                Logger2.error("======1=====", e);
            } catch (IOException e) {
                Logger2.error("======2=====", e);
                // 失败重试
            } catch (Exception e) {
                Logger2.error("=====3======", e);
            } finally {
                try {
                    if (null != downFile) {
                        downFile.close();
                    }
                } catch (IOException e) {
                    Logger2.error("Exception", e);
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }

            }
        }

        if (success && null != handler) {
            // 11: 下载成功
            handler.sendMessage(handler.obtainMessage(11));
        } else if (shouldTryAgainLater && !success && null != handler) {
            // 9: 下载失败
            handler.sendEmptyMessage(9);
        }

    }

    /**
     * 取URL中去掉查询参数后的最后一段路径，并进行URL编码
     */
    public String getFileName(final Uri uri) {
        String path = uri.toString();

        int end = path.indexOf("?");
        if (end != -1) {
            path = path.substring(0, end);
        }

        int start = path.lastIndexOf("/");
        // When the string ends in "/" or has no "/" after position 0, the whole stripped string is
        // kept and encoded instead.
        if (start > 0 && start < path.length() - 1) {
            path = path.substring(start + 1);
        }

        return Uri.encode(path);
    }

}
