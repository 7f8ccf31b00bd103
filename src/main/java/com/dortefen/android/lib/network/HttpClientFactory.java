/*
 * Builds a new Apache DefaultHttpClient on every call, each with its own scheme registry,
 * parameters and thread-safe connection pool. Plain http is registered on port 80, and https on
 * port 443 through CustomSSLSocketFactory over a TLS context. Automatic redirects are switched
 * off, so callers receive 3xx responses themselves.
 */
package com.dortefen.android.lib.network;

import com.dortefen.android.lib.commons.Logger2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {

     private static String userAgent;

     /**
      * 使用默认45秒超时时间创建http client.
      */
     public static final DefaultHttpClient createClient() {
          return createClient(45);
     }

     public static final DefaultHttpClient createHttpClient() {
          return createClient();
     }

     /**
      * 创建http client.
      * 
      * @param timeout
      *            超时时间，单位秒
      */
     public static final DefaultHttpClient createClient(int timeout) {

          // 设置支持http和https协议的scheme
          SchemeRegistry schemeRegistry = new SchemeRegistry();
          PlainSocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
          schemeRegistry.register(new Scheme("http", socketFactory, 80));

          CustomSSLSocketFactory sslSocketFactory = createSslFactory();
          schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

          HttpParams params = createParams(timeout);
          // 关闭自动重定向
          HttpClientParams.setRedirecting(params, false);

          // The pool uses the limits set in createParams: 128 connections in all, 32 per route,
          // and a one-second wait for a free connection.
          ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
          return new DefaultHttpClient(connectionManager, params);
     }

     /**
      * 创建使用系统默认证书校验的https Factory.
      */
     private static CustomSSLSocketFactory createSslFactory() {
          SSLContext sslContext = null;
          
          try {
              sslContext = SSLContext.getInstance("TLS");
          } catch (NoSuchAlgorithmException e) {
              Logger2.error(e.getMessage(), e);
          }
          
          try {
              // Passing null for key managers, trust managers and random source takes the
              // installed defaults, so server certificates are checked against the system trust
              // store.
              sslContext.init(null, null, null);
          } catch (KeyManagementException e) {
              Logger2.error(e.getMessage(), e);
          }
          
          CustomSSLSocketFactory sslSocketFactory = null;
          
          if (sslContext != null) {
              sslSocketFactory = new CustomSSLSocketFactory(sslContext.getSocketFactory());
              sslSocketFactory.setHostnameVerifier(CustomSSLSocketFactory.BROWSER_COMPAT_VERIFIER);
          }
          
          return sslSocketFactory;
     }

     /**
      * 创建连接参数
      * 
      * @param timeout
      *            超时时间，单位秒
      */
     private static final HttpParams createParams(int timeout) {
          HttpParams params = new BasicHttpParams();
          // With stale checking off, a pooled connection is reused without the extra probe read
          // before each request.
          HttpConnectionParams.setStaleCheckingEnabled(params, false);

          /**
           * 设置连接超时
           */
          int timeoutMilliConnection =  timeout * 1000;
          // Seconds become milliseconds for both timeouts; the default of 45 gives 45000 ms to
          // connect and 45000 ms between packets.
          HttpConnectionParams.setConnectionTimeout(params, timeoutMilliConnection);

          /**
           * 设置 socket 超时，这是一次数据报文传输超时间隔， 并非整个 socket 交互过程的时间。
           */
          int timeoutMilliSocket = timeout * 1000;
          HttpConnectionParams.setSoTimeout(params, timeoutMilliSocket);

          /**
           * socket buffer 大小
           */
          HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);

          /**
           * 设置tcp no delay.
           */
          HttpConnectionParams.setTcpNoDelay(params, true);

          /**
           * 在连接管理中从 ConnectionPool 取得连接的超时时间。
           */
          ConnManagerParams.setTimeout(params, 1000L);

          /**
           * 最大连接数
           */
          ConnManagerParams.setMaxTotalConnections(params, 128);

          /**
           * 每个路由最大连接数
           */
          ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(32));

          return params;
     }

}
