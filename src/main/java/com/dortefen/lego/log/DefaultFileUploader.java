/*
 * Uploads a file through HttpUtils and passes the raw response string to the callback. The call
 * completes on the calling thread and returns true whatever the outcome. A failure reports an
 * empty string instead of the exception.
 */
package com.dortefen.lego.log;

import com.dortefen.lego.http.HttpRequest2;
import com.dortefen.lego.http.HttpUtils;
import com.dortefen.lego.http.PassThroughConverter;

import java.io.File;
import java.util.Map;

public class DefaultFileUploader extends FileUploader {
    @Override
    public boolean upload(String uploadUrl, String filePartName, String fileName, Map<String, String> streamParams, Map<String, String> stringParams, final ResultCallback callback) {
        // The request is built from streamParams, the file at path fileName under filePartName,
        // and stringParams, in that call order.
        HttpRequest2 request = new HttpRequest2<String>()
                .setUrl(uploadUrl)
                .addParams(streamParams)
                .addFile(filePartName, new File(fileName))
                .addParams(stringParams)
                .setParser(new PassThroughConverter())
                .setCallback(new HttpRequest2.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                        if (callback != null) {
                            callback.onResult("");
                        }
                    }
                });
        HttpUtils.execute(request);
        return true;
    }
}
