/*
 * Reads HTTP entity bodies into strings. getContentStream unwraps gzip content, getCharset reads
 * the charset parameter of Content-Type, and readString combines them. readString buffers the
 * whole body in memory and closes the stream when done.
 */
package com.dortefen.android.lib.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

/**
 * 实体工具类
 */
public final class HttpEntityUtils {


    /**
     * 返回实体编码
     */
    public static String getCharset(final HttpEntity entity) {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }

        String charset = null;
        if (entity.getContentType() != null) {
            // Only the first media-type element is inspected; "text/html; charset=GBK" yields
            // "GBK", and a header without a charset parameter yields null.
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                    charset = param.getValue();
                }
            }
        }
        return charset;
    }

    /**
     * 读取实体内容
     */
    public static String readString(HttpEntity entity, final String defaultCharset) throws IOException {

        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }

        InputStream instream = HttpEntityUtils.getContentStream(entity);
        if (instream == null) {
            return "";
        }
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "HTTP entity too large to be buffered in memory");
        }
        // The content length sizes the buffer up front; an unknown length of -1 gets 4096 chars,
        // and the buffer grows past either size as needed.
        int i = (int) entity.getContentLength();
        if (i < 0) {
            i = 4096;
        }
        // The charset is chosen in this order: the entity's own header, then the caller's default,
        // then HttpCore's DEFAULT_CONTENT_CHARSET.
        String charset = HttpEntityUtils.getCharset(entity);
        if (charset == null) {
            charset = defaultCharset;
        }
        if (charset == null) {
            charset = HTTP.DEFAULT_CONTENT_CHARSET;
        }
        Reader reader;
        try {
            // An unknown charset name makes this constructor throw UnsupportedEncodingException,
            // an IOException; the stream is closed before rethrowing.
            reader = new InputStreamReader(instream, charset);
        } catch (IOException e) {
            instream.close();
            throw e;
        }
        CharArrayBuffer buffer = new CharArrayBuffer(i);
        try {
            char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            reader.close();
            if (instream != null) {
                instream.close();
            }
        }
        return buffer.toString();
    }

    /**
     * 获取内容流，gzip编码时自动解压
     */
    public static InputStream getContentStream(HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        if (in == null) {
            return in;
        }

        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding == null) {
            return in;
        }

        String encoding = contentEncoding.getValue();
        if (encoding == null) {
            return in;
        }
        // This is a substring test, so values such as "x-gzip" are decompressed too; other
        // encodings, such as deflate, are returned as they are.
        if (encoding.contains("gzip")) {
            in = new GZIPInputStream(in);
        }
        return in;
    }
    
    public static String readUtf8String(HttpEntity entity) throws IOException {
        // UTF-8 is only the fallback; a charset named in Content-Type still wins.
        return HttpEntityUtils.readString(entity, HTTP.UTF_8);
    }
}
