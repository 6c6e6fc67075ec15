package com.lanvenor.analytics.net;

import java.io.File;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Transport of the tracker's data: fixed data as JSON, packed logs as gzip files and policy downloads.
 * Each request returns the HTTP status.
 */
public interface RemoteService {
    boolean isOnline();

    boolean isWifiOnline();

    boolean isMobileOnline();

    int performRequest(String address, String data, SSLSocketFactory socketFactory);

    int performRequest(String address, File file, SSLSocketFactory socketFactory);

    int performRequest(String address, String filePath, String fileName, SSLSocketFactory socketFactory);
}
