/*
 * Base for one part of a multipart body: subclasses supply the name, file name, bytes and type,
 * and the shared methods format the part's headers from them.
 */
package com.dortefen.lego.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * multipart 请求中的一个部分
 */
public abstract class MultipartPart {

    abstract String getName();

    abstract String getFileName();

    abstract void writeTo(OutputStream outStream) throws IOException;

    abstract long getContentLength();

    abstract String getContentType();

    abstract String getTransferEncoding();


    protected Charset getCharset() {
        return Charset.forName("UTF-8");
    }

    // 默认的Content-Disposition
    protected String getContentDisposition() {
        // Example: name "log" and file name "a.txt" give form-data; name="log"; filename="a.txt".
        // The filename clause is left out when getFileName returns null.
        StringBuilder buffer = new StringBuilder();
        buffer.append("form-data; name=\"");
        buffer.append(getName());
        buffer.append("\"");
        if (getFileName() != null) {
            buffer.append("; filename=\"");
            buffer.append(getFileName());
            buffer.append("\"");
        }
        return buffer.toString();
    }

    protected String getContentTypeHeader() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getContentType());
        // With the default UTF-8 charset this gives, for example, application/octet-stream;
        // charset=UTF-8. A subclass returning null from getCharset drops the suffix.
        if (getCharset() != null) {
            buffer.append("; charset=");
            buffer.append(getCharset().name());
        }
        return buffer.toString();
    }
}
