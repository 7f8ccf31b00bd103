/*
 * Downloads images over HTTP and keeps them in a 40 MiB disk LRU cache, so later requests for the
 * same Uri are served from disk. One shared instance is created by init and read through
 * getInstance; reinit replaces it when the HTTP client or the cache was not set up. fetchStream
 * tries the cache first, then sends a GET and unzips gzip bodies. When asked, it writes the body
 * through a cache editor and reads it back from the cache. Cache keys are the URL-encoded Uri
 * string.
 */
package com.dortefen.android.lib.commons;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.dortefen.android.lib.network.HttpClientFactory;
import com.dortefen.android.lib.network.HttpRequestExecutor;

public class ImageCacheLoader {
	private static ImageCacheLoader instance;
	private static final  String TAG=ClassUtils.simpleNameOf(ImageCacheLoader.class);
	private DefaultHttpClient httpClient;
	private DiskLruCache diskCache;

	/**
	 * If no cache directory is found, httpClient and diskCache both stay null, so fetchStream
	 * returns null and reinit will rebuild the instance.
	 */
	private ImageCacheLoader(Context context) {
		File cacheDir = FileUtils2.getCacheDirectory(context);
		if (cacheDir == null) {
			return;
		}
		httpClient = HttpClientFactory.createClient(45);
		File destCacheDir = new File(cacheDir, Config.cachePath);
		if (!destCacheDir.exists()) {
			destCacheDir.mkdirs();
		}

		try {
			// 41943040 bytes is 40 × 1024 × 1024 (40 MiB). App version is 1, and each entry has
			// one value, accessed at index 0. If opening fails, the error is logged and diskCache
			// stays null.
			diskCache = DiskLruCache.open(destCacheDir, 1, 1,
					41943040L);
		} catch (Exception e) {
			Logger2.error(e.toString(), e);
		}
	}

	/**
	 * Throws unless init has already run.
	 */
	public static ImageCacheLoader getInstance() {
		if (instance != null) {
			return instance;
		}
		throw new RuntimeException("the ImageLoaderUtils is null");
	}

	/**
	 * The result may still be null when the entity has no content.
	 */
	public static InputStream getDecodedStream(HttpEntity entity)
			throws IOException {
		InputStream inputStream = entity.getContent();
		if (inputStream == null) {
			return inputStream;
		}
		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding == null) {
			return inputStream;
		}
		String codecName = contentEncoding.getValue();
		if (codecName == null) {
			return inputStream;
		}
		if (codecName.contains("gzip")) {
			return new GZIPInputStream(inputStream);
		} else {
			return inputStream;
		}
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new ImageCacheLoader(context);
		}
	}

	/**
	 * Copies in 2048-byte chunks and returns true only when the whole stream was written. If the
	 * current thread is interrupted, the copy stops with an IOException, which is logged, and the
	 * method returns false. Both streams are closed in every case.
	 */
	private boolean copyStream(InputStream in, OutputStream out) {
		BufferedInputStream bin = new BufferedInputStream(in);
		try {
			byte[] buffer = new byte[2048];
			int readed;
			while ((readed = bin.read(buffer)) > 0) {
				if (Thread.currentThread().isInterrupted()) {
					out.close();
					throw new IOException("the download is canceled!");
				}
				out.write(buffer, 0, readed);
			}
			return true;
		} catch (IOException e) {
			Logger2.error("store failed to store: ", e);
		} catch (Exception e) {
			Logger2.error("store failed to store: ", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (bin != null) {
					bin.close();
				}
			} catch (IOException e) {
			}
		}
		return false;
	}

	private String encodeUri(Uri uri) {
		return URLEncoder.encode(uri.toString());
	}

	/**
	 * Any exception is logged, and whatever stream was obtained up to that point is returned.
	 */
	public InputStream fetchStream(Uri srcUri, boolean dirtyCache) {
		InputStream inputStream = null;
		try {
			if (diskCache == null) {
				return inputStream;
			}
			
			inputStream = getCachedStream(srcUri);
			if (inputStream != null) {
				return inputStream;
			}
			Logger2.info("Requesting: " + srcUri);
			HttpGet get = new HttpGet(srcUri.toString());
			HttpRequestExecutor.applyProxy(get);
			HttpResponse response = httpClient.execute(get);
			// A response flagged "isdefault" with value "1" yields no stream
			if (response.containsHeader("isdefault")) {
				Header isDefault = response.getFirstHeader("isdefault");
				Logger2.info("isDefault.getValue() : " + isDefault.getValue());
				String in = isDefault.getValue();
				if (null != in && "1".equals(in)) {
					if (response.getEntity() != null) {
						response.getEntity().consumeContent();
					}
					return null;
				}
			}
			// Other statuses have their entity consumed and return null.
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				inputStream = getDecodedStream(response.getEntity());
				// When dirtyCache is false, the live network stream is returned and nothing is
				// cached.
				if (dirtyCache) {
					String key = encodeUri(srcUri);
					DiskLruCache.Editor editor = diskCache.edit(key);
					// A null editor means the entry cannot be edited now. The network stream is
					// then closed, and the result depends only on what the cache already holds.
					if (editor != null) {
						OutputStream outputStream = editor.newOutputStream(0);
						if (copyStream(inputStream, outputStream)) {
							editor.commit();
						} else {
							editor.abort();
						}
						Logger2.info("store complete uri="
								+ srcUri.toString());
					} else if (inputStream != null) {
						inputStream.close();
					}
					diskCache.flush();
					// The caller gets a stream over the stored copy. If storing failed, this
					// returns null.
					inputStream = getCachedStream(srcUri);
				}
				Logger2.info("Request successful: " + srcUri);
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IllegalArgumentException e) {
			Logger2.error("IllegalArgumentException", e);
		} catch (IOException e) {
			Logger2.error("IOException", e);
		} catch (Exception e) {
			Logger2.warn("Exception="+e);
		}
		return inputStream;
	}

	public boolean isCached(Uri uri) {
		try {
			// Errors while taking the snapshot are swallowed and reported as not cached.
			if(diskCache != null && diskCache.snapshot(encodeUri(uri)) !=null){
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}

	public InputStream getCachedStream(Uri uri) {
		try {
			// Takes a second snapshot after isCached. The caller must close the returned stream.
			if ((diskCache != null) && isCached(uri)) {
				Logger2.info("loader location : " + uri);
				return diskCache.snapshot(encodeUri(uri))
						.getInputStream(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rebuilds the shared instance only when this one failed to set up its client or cache.
	 */
	public void reinit(Context context) {
		if (httpClient == null || diskCache == null) {
			instance = new ImageCacheLoader(context);
		}
	}

	/**
	 * Always stores the downloaded image in the cache before returning it.
	 */
	public InputStream loadStream(Uri originUri) {
		return fetchStream(originUri, true);
	}

	/**
	 * Returns null when the Uri is not cached or there is no cache.
	 */
	public String getCachePath(Uri uri) {
		if ((diskCache != null) && isCached(uri)) {
			return diskCache.getPath(encodeUri(uri));
		}
		return null;
	}
}
