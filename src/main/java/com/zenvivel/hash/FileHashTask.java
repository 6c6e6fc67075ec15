/*
 * Computes a file digest on whatever thread runs it. Bytes are read in 4096-byte chunks and fed to
 * a MessageDigest for the given algorithm, and onProgress reports the running byte count against
 * the total from available() after each chunk. onFinish then delivers the digest as a hex string
 * built by FileHasher.binaryToHexString. The tag is passed back untouched, so one callback can
 * tell several jobs apart.
 */
package com.zenvivel.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

final class FileHashTask implements Runnable {

  final FileHasher.HashCallback callback;
  final String tag;
  final File file;
  final String algorithm;

  FileHashTask(String algorithm, File file, FileHasher.HashCallback callback, String tag) {
    this.algorithm = algorithm;
    this.file = file;
    this.callback = callback;
    this.tag = tag;
  }

  @Override
  public final void run() {
    try {
      byte[] hash;

      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);// 得到一个信息摘要器
      messageDigest.reset();// 把原来的清空

      InputStream inputStream = new FileInputStream(file);
      try {
        byte[] buffer = new byte[4096];
        int len;
        long total = inputStream.available();
        long progress = 0;
      
        do {
      	  len = inputStream.read(buffer);
      	  if (len > 0) {
      		  messageDigest.update(buffer, 0, len);// 放入要进行摘要的信息
      		  progress += len;
      		  callback.onProgress(tag, progress, total);
      	  }
        } while (len > 0);
      } finally {
        inputStream.close();
      }

      hash = messageDigest.digest();// 此代码执行完之后摘要就产生了

      callback.onFinish(tag, FileHasher.binaryToHexString(hash));
      
    } catch (Exception e) {
      // An unknown algorithm, a missing or unreadable file, or an exception thrown by a callback
      // ends here and reports null. An empty file gives no progress calls and the digest of empty
      // input.
      callback.onFinish(tag, null);
    }

  }
}
