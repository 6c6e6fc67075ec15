/*
 * Adapts the Apache SSLSocketFactory so the sockets it creates come from a TLS SSLContext whose
 * trust checks are done by SystemTrustManager.
 */
package com.lanvenor.analytics.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SystemTrustSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = null;

    public SystemTrustSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // super(keyStore) runs first as Java requires; the sockets created below come from
        // sslContext, whose only trust manager is SystemTrustManager.
        super(keyStore);

        SystemTrustManager trustManager = new SystemTrustManager(this);
        sslContext = SSLContext.getInstance("TLS");

        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Used when layering TLS over an existing socket; both overrides go through sslContext so
        // every socket from this factory gets the same trust checks.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
