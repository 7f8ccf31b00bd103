/*
 * A web tab that can serve its main page from a local cache file and refresh that cache in the
 * background. When the arguments enable caching, requests for the load URL are answered from the
 * cache file. Each finished page triggers a cache update if the file is missing or more than a day
 * old. When the cache manager reports a changed copy, the page is reloaded on the handler's
 * thread. onAttach must read the flag before onActivityCreated registers the listener and starts
 * the first load.
 */
package com.dortefen.weizhang.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dortefen.webcache.CacheListener;
import com.dortefen.webcache.CacheResult;
import com.dortefen.webcache.WebCacheManager;
import com.dortefen.webcache.WebCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public class TabWebFragment extends WebFragment implements CacheListener {
	private Handler handler = new Handler();
	private WebCacheManager cacheManager;
	private boolean useCache;

	@SuppressLint("NewApi")
	@Override
	public final WebResourceResponse interceptRequest(final WebView view,
			final String url) {
		// Returning null leaves the WebView to fetch the request over the network. Only the exact
		// load URL with an existing cache file is answered locally, as UTF-8 HTML; if opening the
		// file fails, null is returned as well.
		WebResourceResponse res = null;
		if (useCache) {
			if (url.equals(getLoadUrl())) {
				File sfile = WebCacheUtil.getCacheFile(url);
				if (sfile != null && sfile.exists()) {
					try {
						FileInputStream fis = new FileInputStream(sfile);
						res = new WebResourceResponse("text/html", "UTF-8", fis);
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		}
		return res;
	}

	@Override
	public final void onCacheResult(String url, CacheResult cacheResult) {
		// Only an updated copy of this tab's own URL triggers a reload. Posting to the handler
		// moves the reload off the cache callback and onto the handler's thread.
		if (cacheResult != null && cacheResult.updated && getLoadUrl().equals(url)) {
			handler.post(new ReloadRunnable(this, url));
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (useCache) {
			File cateFile = WebCacheUtil.getCacheFile(getLoadUrl());
			// 24*60*60*1000 is 86,400,000 ms. A file modified 23 hours ago is kept; one modified
			// 25 hours ago, or a missing file, is refreshed.
			if (cateFile.exists()
					&& (System.currentTimeMillis() - cateFile.lastModified()) < 24 * 60 * 60 * 1000) {
				// cache is less than a day old, keep it
			} else {
				cacheManager.updateCache(url, getLoadUrl());
			}
		}
	}

	@Override
	protected final void setupTitle() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			String title = bundle.getString("LOAD_URL_TITLE");
			setTitle(title);
		}
		getTitleView().getTitleLeftImageBtn().setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		cacheManager = WebCacheManager.getInstance();
		// The listener is registered through a weak reference, so the manager's listener list does
		// not keep the fragment alive.
		cacheManager.addListener(getLoadUrl(), new WeakReference<CacheListener>(this));
		webViewProxy.loadUrl(getLoadUrl(), true, false);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if(bundle!=null){
			useCache = bundle.getBoolean("LOAD_URL_USECACHE");
		}
	}

	@Override
	public void onDestroy() {
		// Removes pending ReloadRunnables so that none runs against the destroyed web view.
		handler.removeCallbacksAndMessages(null);
		if (webViewProxy != null) {
			webViewProxy.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs a page script each time the tab becomes visible; hiding the tab does nothing.
		if (!hidden)
			webViewProxy.loadUrlDirect("javascript:googleAnalytices()");
	}

	/** Loads the tab's page again once its cached copy has changed (served from the new copy). */
	static final class ReloadRunnable implements Runnable {
		private final TabWebFragment fragment;
		private final String url;

		ReloadRunnable(TabWebFragment fragment, String url) {
			this.fragment = fragment;
			this.url = url;
		}

		@Override
		public void run() {
			fragment.webViewProxy.loadUrl(url, false, false);
		}
	}
}
