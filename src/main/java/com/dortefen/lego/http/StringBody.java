/*
 * A text field of a multipart body. The value is encoded once in the constructor, then reported by
 * its byte length and copied out as bytes.
 */
package com.dortefen.lego.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends MultipartPart {
    private final byte[] content;
    private final Charset charset;
    private final String text;
    private final String mimeType;

    /**
     * Rejects a null name or a null text. A null charset falls back to the platform default and a
     * null mime type to text/plain. The `text` field stores the name, which getName returns, while
     * the value is kept only as encoded bytes.
     */
    public StringBody(String name, String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
        super();
        if ((text == null) || (name == null)) {
            throw new IllegalArgumentException("Text may not be null");
        }
        this.text = name;

        this.charset = charset != null ? charset : Charset.defaultCharset();

        this.mimeType = mimeType != null ? mimeType : "text/plain";

        this.content = text.getBytes(this.charset.name());
    }

    @Override
    String getName() {
        return this.text;
    }

    @Override
    String getFileName() {
        return null;
    }

    @Override
    String getContentType() {
        return this.mimeType;
    }

    @Override
    protected Charset getCharset() {
        return this.charset;
    }

    @Override
    public String getTransferEncoding() {
        return "8bit";
    }

    /**
     * Counts encoded bytes, not characters: "é" in UTF-8 gives 2.
     */
    @Override
    public long getContentLength() {
        return content.length;
    }

    /**
     * Copies the bytes in 4096-byte chunks and then flushes; the stream is not closed.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream content = new ByteArrayInputStream(this.content);
        byte[] tmp = new byte[4096];
        int l;
        while ((l = content.read(tmp)) != -1) {
            out.write(tmp, 0, l);
        }
        out.flush();
    }
}
