package com.lanvenor.icongrantor.AfinalHttp;

/**
 * Told of the bytes read so far (total is -1 when unknown); done is true on the last call.
 */
public interface ProgressCallback {
    void callBack(long total, long current, boolean done);
}
