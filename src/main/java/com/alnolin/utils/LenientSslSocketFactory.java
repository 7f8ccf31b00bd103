/*
 * Wraps the given socket factory through CustomSSLSocketFactory, then sets the inherited
 * BROWSER_COMPAT_VERIFIER as its hostname check.
 */
package com.alnolin.utils;

import com.dortefen.android.lib.network.CustomSSLSocketFactory;

import javax.net.ssl.SSLSocketFactory;

/**
 * https 连接: 证书按系统信任校验, 主机名按浏览器兼容规则校验
 */
public class LenientSslSocketFactory extends CustomSSLSocketFactory {

	public LenientSslSocketFactory(SSLSocketFactory factory) {
		super(factory);
		setHostnameVerifier(BROWSER_COMPAT_VERIFIER);
	}
}
