/*
 * One shared instance runs every download on a single background thread, so updates run one at a
 * time in the order they were submitted. Listeners are held weakly per cache URL in a map guarded
 * by the instance lock, and addListener and notifyListeners both synchronize on it. Downloaded
 * bytes are compared with the stored file and written only when they differ. The outcome then goes
 * to that URL's listeners on the worker thread.
 */
package com.dortefen.webcache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps local copies of web pages. updateCache downloads a page in the background and stores it
 * as the copy of a URL; the listeners of that URL then learn whether the copy changed.
 */
public class WebCacheManager {

	private static WebCacheManager instance;

	/**
	 * One worker thread means two updates of the same file never overlap, but a slow download
	 * delays every later one.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Keyed by cacheUrl, not by the download URL. The weak references let listeners be collected,
	 * and cleared ones are pruned on the next notify.
	 */
	private final HashMap<String, List<WeakReference<CacheListener>>> listeners = new HashMap<String, List<WeakReference<CacheListener>>>();

	public static synchronized WebCacheManager getInstance() {
		if (instance == null) {
			instance = new WebCacheManager();
		}
		return instance;
	}

	/**
	 * The same reference added twice makes two entries, so that listener is told twice.
	 */
	public synchronized void addListener(String url, WeakReference<CacheListener> listener) {
		List<WeakReference<CacheListener>> list = listeners.get(url);
		if (list == null) {
			list = new ArrayList<WeakReference<CacheListener>>();
			listeners.put(url, list);
		}
		list.add(listener);
	}

	/**
	 * Downloads url and keeps it as the copy of cacheUrl. A failed download keeps the old copy and
	 * tells no one.
	 */
	public void updateCache(final String url, final String cacheUrl) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] page = download(url);
					File file = WebCacheUtil.getCacheFile(cacheUrl);
					// A missing file counts as changed; otherwise the whole file is read and
					// compared byte by byte.
					boolean updated = !file.exists() || !Arrays.equals(page, read(file));
					if (updated) {
						FileOutputStream out = new FileOutputStream(file);
						try {
							out.write(page);
						} finally {
							out.close();
						}
					} else {
						// Unchanged content only refreshes the modification time, so the file's
						// age shows the last successful check.
						file.setLastModified(System.currentTimeMillis());
					}
					// Listeners are called here on the worker thread, not the main thread.
					notifyListeners(cacheUrl, new CacheResult(updated));
				} catch (Exception e) {
					// the old copy stays
				}
			}
		});
	}

	private synchronized void notifyListeners(String url, CacheResult result) {
		List<WeakReference<CacheListener>> list = listeners.get(url);
		if (list == null) {
			return;
		}
		// Walks backwards so that removing a cleared reference does not shift entries not yet
		// visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			CacheListener listener = list.get(i).get();
			if (listener == null) {
				list.remove(i);
			} else {
				listener.onCacheResult(url, result);
			}
		}
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each get 15 seconds; a timeout throws and lands in updateCache's
		// catch.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			// Any status other than 200 throws, so only a 200 body is ever stored.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] read(File file) throws Exception {
		return readAll(new FileInputStream(file));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream in every case, which lets read pass its FileInputStream straight
			// in.
			in.close();
		}
	}
}
