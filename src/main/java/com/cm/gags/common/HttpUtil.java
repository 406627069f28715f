/*
 * Reports the active network as a coarse NetworkType and builds Apache HttpClient instances.
 * getNetworkType reads ConnectivityManager through AppContext and maps Android's connection types
 * onto the enum. createHttpClient sets redirects, 60-second connect and read timeouts, an 8 KB
 * socket buffer and a user agent. It then registers plain HTTP on port 80 and HTTPS on port 443
 * through TlsSocketFactory, which opens sockets from a TLS SSLContext using the platform's default
 * trust managers and checks host names strictly. The client uses a thread-safe connection manager
 * so several threads may share it.
 */
package com.cm.gags.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtil {
    static final String TAG = "DownloadUtil";
    /**
     * Used for both the connection timeout and the read timeout, that is, 60 seconds each.
     */
    private static final int TIMEOUT_MS = 60000;

    /**
     * 获取网络类型
     */
    public static NetworkType getNetworkType() {
        // NETWORK_UNDEFINE is returned when no Context is set or the lookup throws; NETWORK_NONE
        // means there is no active or no available connection.
        NetworkType type = NetworkType.NETWORK_UNDEFINE;
        Context context = AppContext.getContext();
        if (context == null) {
            return type;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            type = getNetworkType(info);

        } catch (Exception e) {
        }

        return type;
    }

    private static NetworkType getNetworkType(NetworkInfo info) {
        NetworkType type = NetworkType.NETWORK_UNDEFINE;

        if ((info == null) || !info.isAvailable()) {
            type = NetworkType.NETWORK_NONE;
        } else {
            // Every mobile subtype collapses to NETWORK_MOBILE and WiMAX is reported as
            // NETWORK_WIFI; any other type stays NETWORK_UNDEFINE.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    type = NetworkType.NETWORK_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    type = NetworkType.NETWORK_MOBILE;
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    type = NetworkType.NETWORK_MOBILE;
                    break;
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    type = NetworkType.NETWORK_MOBILE;
                    break;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                    type = NetworkType.NETWORK_MOBILE;
                    break;
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    type = NetworkType.NETWORK_MOBILE;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    type = NetworkType.NETWORK_ETHERNET;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    type = NetworkType.NETWORK_WIFI;
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * Overwrites the connect and socket read timeouts, in milliseconds, on an existing client's
     * parameters; a null client is ignored.
     */
    public static void setTimeouts(HttpClient client, int connectionTimeoutMs, int readTimeoutMs) {
        if (client == null) {
            return;
        }
        HttpParams params = client.getParams();

        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeoutMs);
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeoutMs);
    }


    public enum NetworkType {
        NETWORK_UNDEFINE, NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_ETHERNET;
    }


    /**
     * 获取http client对象
     */
    public static HttpClient createHttpClient() {
        return createHttpClient(null, null);
    }

    /**
     * A null or empty userAgent falls back to AppContext.getDefaultUserAgent().
     */
    public static HttpClient createHttpClient(String userAgent, Context context) {
        HttpParams httpParams = new BasicHttpParams();
        HttpClientParams.setRedirecting(httpParams, true);
        // 设置是否检测连接，默认不检测
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        HttpProtocolParams.setUserAgent(httpParams, TextUtils.isEmpty(userAgent) ? AppContext.getDefaultUserAgent() : userAgent);

        // Create and initialize scheme registry
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", createSslSocketFactory(), 443));
        // Create an HttpClient with the ThreadSafeClientConnManager.
        // This connection manager must be used if more than one thread will
        // be using the HttpClient.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        return new DefaultHttpClient(cm, httpParams);

    }

    // 创建用于https请求的SSLSocketFactory
    private static SSLSocketFactory createSslSocketFactory() {
        // Returns null if building the key store or the TLS context fails; each exception is
        // printed and otherwise ignored.
        SSLSocketFactory sslSf = null;
        try {
            // The trust store is loaded empty; certificate checks come from the default trust
            // managers set in TlsSocketFactory's SSLContext.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            sslSf = new TlsSocketFactory(trustStore);
            sslSf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        return sslSf;
    }

    /**
     * Overrides both socket-creating methods so every HTTPS socket comes from its own TLS
     * SSLContext rather than from the superclass.
     */
    private static class TlsSocketFactory extends SSLSocketFactory {

        /**
         * This initializer runs right after the superclass constructor and before init is called
         * below.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // use the platform's default trust managers
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket, then verifies the host name against the
            // session; verify throws an IOException on a mismatch, so the socket is not returned.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
