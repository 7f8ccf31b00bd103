/*
 * Contract for uploading a log file; LogRegistry falls back to DefaultFileUploader when no
 * uploader is set.
 */
package com.dortefen.lego.log;

import java.util.Map;

public abstract class FileUploader {

    public abstract boolean upload(String uploadUrl, String filePartName, String fileName, Map<String, String> streamParams, Map<String, String> stringParams, ResultCallback callback);
}
