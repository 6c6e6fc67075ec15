/*
 * Passes messages posted to this handler on to the owning DownloadTask's callbacks, which then run
 * on the handler's looper thread. Codes 0 to 4 map to start, error, progress, stop and success.
 */
package com.lanvenor.autoupdater.downloader;

import android.os.Handler;
import android.os.Message;

/**
 * 把下载消息按 what 分发给对应的下载任务回调
 */
final class DownloadMessageHandler extends Handler {

    final DownloadTask owner;
    
    DownloadMessageHandler(DownloadTask task) {
        this.owner = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any other what value matches no branch and is ignored.
        if(msg.what == 0) {
            owner.onStart();
        }else if(msg.what == 1) {
            owner.onError();
        }else if(msg.what == 2) {
            owner.onProgress();
        }else if(msg.what == 3) {
            owner.onStop();
        }else if(msg.what == 4) {
            owner.onSuccess();
        }
    }
    
}
