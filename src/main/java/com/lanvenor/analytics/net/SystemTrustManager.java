/*
 * Wraps the platform's default X509 trust manager so that SystemTrustSocketFactory can install it
 * in its SSLContext. The constructor looks that manager up once, and each check method passes its
 * arguments to it unchanged.
 */
package com.lanvenor.analytics.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates against the platform's trusted roots
final class SystemTrustManager implements X509TrustManager {
    final SystemTrustSocketFactory owner;
    private final X509TrustManager systemTrustManager;

    SystemTrustManager(SystemTrustSocketFactory systemTrustSocketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        owner = systemTrustSocketFactory;
        // Initialising with a null KeyStore makes the factory load the system's default trust
        // store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager in the array is taken; if there is none, construction fails
        // with KeyStoreException instead of leaving a null delegate.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                found = (X509TrustManager) trustManager;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        systemTrustManager = found;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the server chain does not lead to a trusted root, which
        // aborts the TLS handshake.
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
