/*
 * SSL socket factory that builds a TLS context on the platform's default X509 trust manager and
 * wraps that context's socket factory. It limits every SSL socket it creates to TLSv1.1 and
 * TLSv1.2. Each createSocket overload delegates to the wrapped factory and passes the result
 * through enableTls; cipher-suite queries are forwarded unchanged. The trust manager array is kept
 * in a public field next to the delegate.
 */
package app.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    public SSLSocketFactory delegate;
    public TrustManager[] trustManagers;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // Using null here initialises the TMF with the default trust store.
        trustManagerFactory.init((KeyStore) null);

        // Get hold of the default trust manager
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // The constructor fails fast unless the default factory yields exactly one manager and
        // that manager is an X509TrustManager; e.g. two managers cause an IllegalStateException.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }

        this.trustManagers = trustManagers;

        SSLContext ctx = SSLContext.getInstance("TLS");

        // Null key managers mean no client certificate is offered; a null SecureRandom selects the
        // default source.
        ctx.init(null, trustManagers, null);
        this.delegate = ctx.getSocketFactory();
    }

    /**
     * Null and non-SSL sockets come back untouched. setEnabledProtocols throws
     * IllegalArgumentException if the socket does not support either listed version.
     */
    public final Socket enableTls(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket)socket).setEnabledProtocols(new String[]{
                    "TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket gets its protocols set before any handshake can begin.
        return enableTls(delegate.createSocket());
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over the already connected socket s; autoClose decides whether
        // closing the SSL socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}//class
