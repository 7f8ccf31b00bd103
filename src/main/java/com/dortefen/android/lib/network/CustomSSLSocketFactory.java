/*
 * Adapts a javax SSLSocketFactory to Apache HttpClient's LayeredSocketFactory so it can be
 * registered for a scheme. connectSocket and the layered createSocket both end by checking the
 * target host name against the server certificate with the current verifier. Either one closes the
 * socket if that check throws. The verifier defaults to the browser-compatible one, and
 * setHostnameVerifier replaces it for every later connection made through this instance.
 */
package com.dortefen.android.lib.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 基于SSLSocketFactory的LayeredSocketFactory实现，可设置主机名校验器。
 */
public class CustomSSLSocketFactory implements LayeredSocketFactory {
	public static final X509HostnameVerifier ALLOW_ALL_VERIFIER = new AllowAllHostnameVerifier();
	public static final X509HostnameVerifier BROWSER_COMPAT_VERIFIER = new BrowserCompatHostnameVerifier();
	public static final X509HostnameVerifier STRICT_VERIFIER = new StrictHostnameVerifier();
	
	/**
	 * Built on the platform's default HttpsURLConnection socket factory.
	 */
	private static final CustomSSLSocketFactory DEFAULT_INSTANCE = new CustomSSLSocketFactory();
	
	private X509HostnameVerifier hostnameVerifier = BROWSER_COMPAT_VERIFIER;

	private final SSLContext sslContext = null;

	private final SSLSocketFactory socketFactory;

	private final HostNameResolver resolver;
	
	private CustomSSLSocketFactory() {
		this.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		this.resolver = null;
	}
	
	public CustomSSLSocketFactory(final SSLSocketFactory socketfactory) {
        super();
        this.socketFactory = socketfactory;
        this.resolver = null;
    }

	public void setHostnameVerifier(final X509HostnameVerifier hostnameVerifier) {
		// Null is refused, so connectSocket and createSocket can always call verify.
		if (hostnameVerifier == null) {
			throw new IllegalArgumentException(
					"Hostname verifier may not be null");
		}
		this.hostnameVerifier = hostnameVerifier;
	}

	public Socket connectSocket(
			final Socket sock, 
			final String host, 
			final int port,
            final InetAddress localAddress, 
            int localPort, 
            final HttpParams params) throws IOException {

        if (host == null) {
            throw new IllegalArgumentException("Target host may not be null.");
        }
        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        }

        // A socket passed in must already be an SSLSocket, or this cast throws ClassCastException;
        // with none, a new unconnected one comes from the wrapped factory.
        SSLSocket sslsock = (SSLSocket) (sock != null ? sock : createSocket());

        // Binding happens only when a local address or a positive port is given; for example, an
        // address with port -1 binds that address on port 0, letting the system pick the port.
        if ((localAddress != null) || (localPort > 0)) {

            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }

            InetSocketAddress isa =
                new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        // Both timeouts come from HttpParams in milliseconds: the connection timeout bounds only
        // the connect call, and the socket timeout then applies to reads.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress;
        // Both constructors set resolver to null, so the remote address is built from the host
        // name.
        if (this.resolver != null) {
            remoteAddress = new InetSocketAddress(this.resolver.resolve(host), port);
        } else {
            remoteAddress = new InetSocketAddress(host, port);
        }

        sslsock.connect(remoteAddress, connTimeout);

        sslsock.setSoTimeout(soTimeout);

        try {
            // Runs after connect, so a name mismatch closes an already connected socket and
            // reaches the caller as the IOException.
            this.hostnameVerifier.verify(host, sslsock);
        } catch (IOException iox) {
            // close the socket before re-throwing the exception
            try { sslsock.close(); } catch (Exception x) { /*ignore*/ }
            throw iox;
        }

        return sslsock;
    }
	
	public Socket createSocket() throws IOException {
		return (SSLSocket)this.socketFactory.createSocket();
	}
	
	public Socket createSocket(final Socket socket, 
			final String host, 
			final int port,
            final boolean autoClose) throws IOException{
		// Layers TLS over an existing connected socket, such as one tunnelled through a proxy;
		// autoClose decides whether closing the SSL socket also closes the one underneath.
		SSLSocket sslSocket =  (SSLSocket)this.socketFactory.createSocket(socket, host, port, autoClose);
		try {
			hostnameVerifier.verify(host, sslSocket);
		} catch (IOException iox) {
			// close the socket before re-throwing the exception
			try { sslSocket.close(); } catch (Exception x) { /*ignore*/ }
			throw iox;
		}
		return sslSocket;
	}

	/**
	 * Returns true for any open SSLSocket and throws otherwise; it never returns false.
	 */
	public boolean isSecure(final Socket socket) {
	        if (socket == null) {
	            throw new IllegalArgumentException("Socket may not be null.");
	        }
	        // This instanceof check is in line with createSocket() above.
	        if (!(socket instanceof SSLSocket)) {
	            throw new IllegalArgumentException("Socket not created by this factory.");
	        }
	        // This check is performed last since it calls the argument object.
	        if (socket.isClosed()) {
	            throw new IllegalArgumentException("Socket is closed.");
	        }
	        return true;
	    }


}
