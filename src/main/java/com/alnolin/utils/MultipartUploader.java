/*
 * Posts one file part plus text fields to a URL as a multipart request and returns the response
 * body as text. Each call builds a new HttpClient and shuts down its connection manager afterward.
 * Any failure is logged and rethrown wrapped in a RuntimeException.
 */
package com.alnolin.utils;

import android.content.Context;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * multipart上传
 * 
 */
public class MultipartUploader {

    public static String uploadMultipart(String actionUrl,
            Map<String, String> params, MultipartPart part, Context context) {
        LogUtils.info("lego", "actionUrl = " + actionUrl);
        HttpClient client = null;
        try {
            HttpPost postMethod = new HttpPost(actionUrl);
            postMethod.setHeader("Charset", "UTF-8");
            // This boundary must equal the one MultipartEntity writes, or the server cannot split
            // the parts.
            postMethod.setHeader("Content-Type",
                    "multipart/form-data; boundary=---------7d4a6d158c9");
            HttpEntity reqEntity = new MultipartEntity(params,
                    new MultipartPart[] { part });
            postMethod.setEntity(reqEntity);
            NetworkProxy.applyProxy(postMethod);

            client = HttpClientUtils.createDefaultClient();
            Object[] result = NetworkProxy.execute(client, postMethod);
            HttpResponse response = (HttpResponse) result[0];
            String body = (String) result[1];
            // NetworkProxy.executeWithRetry never fills the second result slot, so the body is
            // read from the response entity here.
            if (body == null) {
                body = EntityUtils.toString(response.getEntity());
            }
            return body;
        } catch (Exception e) {
            LogUtils.error("lego", "", e);
            throw new RuntimeException(e);
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

}
