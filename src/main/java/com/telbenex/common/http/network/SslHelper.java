/*
 * Builds TLS pieces from the platform defaults. getTrustManager finds the default X509 trust
 * manager, getSocketFactory wraps a TLS context around any trust manager it is given, and
 * getHostnameVerifier returns the platform's host name verifier. getSslSocketFactory gives the
 * same result as getSocketFactory, and toErrorCode passes a code through unchanged.
 */
package com.telbenex.common.http.network;

import java.security.KeyStore;
import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the HTTP clients: the platform's trust store and host name checks.
 */
public final class SslHelper {

    private SslHelper() {
    }

    /** The platform's default X509 trust manager. */
    public static X509TrustManager getTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        // The first X509TrustManager found is used; if there is none, that is an error.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no X509 trust manager");
    }

    public static SSLSocketFactory getSocketFactory(X509TrustManager trustManager) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // With no key managers no client certificate is offered, and a null SecureRandom lets the
        // provider choose its default.
        context.init(null, new TrustManager[]{trustManager}, null);
        return context.getSocketFactory();
    }

    public static SSLSocketFactory getSslSocketFactory(X509TrustManager trustManager) throws GeneralSecurityException {
        return getSocketFactory(trustManager);
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /** The error code handed to a caller for a reply's own failure code (the code itself). */
    public static int toErrorCode(int code) {
        return code;
    }
}
