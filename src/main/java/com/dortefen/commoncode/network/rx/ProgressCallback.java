/*
 * Receives the bytes so far and the total, for uploads and downloads.
 */
package com.dortefen.commoncode.network.rx;

/**
 * 进度回调
 */
public interface ProgressCallback {

    void onUploadProgress(long progress, long total);

    void onDownloadProgress(long progress, long total);
}
