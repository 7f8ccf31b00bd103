package com.dortefen.weizhang.business.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Hooks the web container gives to parsers. Each parser passes its action key and parsed entity to
 * callAction.
 */
public interface WebActionCallback {

	/**
	 * 执行Request的拦截逻辑
	 *
	 * @param view
	 * @param url
	 */
	public WebResourceResponse interceptRequest(WebView view, String url);

	/**
	 * 执行跳转逻辑
	 *
	 * @param view
	 * @param url
	 */
	public boolean shouldOverrideUrl(WebView view, String url);

	/**
	 * 页面绘制完成后执行的回调
	 *
	 * @param webView
	 * @param url
	 */
	public void onPageFinished(WebView webView, String url);

	/**
	 * 执行指定的Action
	 */
	public boolean callAction(String action, Object param);
}
