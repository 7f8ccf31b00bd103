/*
 * Builds a multipart/form-data HTTP entity. Parts are collected with addPart and serialized only
 * when writeTo runs, each preceded by a header block that uses the instance's boundary. getContent
 * runs the same writeTo into memory. The content type set in the constructor announces that
 * boundary, so the header and the body agree.
 */
package com.dortefen.lego.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data 请求体: 依次写出各个部分
 */
public class MultipartEntity extends AbstractHttpEntity {

    private static final byte[] CRLF = "\r\n".getBytes();

    /**
     * Fixed for each instance, so every writeTo of one entity uses the same boundary that the
     * Content-Type header declares.
     */
    private final String boundary = "----LegoBoundary" + Long.toHexString(System.currentTimeMillis());

    private final List<MultipartPart> parts = new ArrayList<MultipartPart>();

    public MultipartEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(MultipartPart part) {
        parts.add(part);
    }

    /**
     * The entity regenerates its output from the parts list on each writeTo call.
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        // -1 tells HttpClient that the length is unknown.
        return -1;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (MultipartPart part : parts) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: ").append(part.getContentDisposition()).append("\r\n");
            head.append("Content-Type: ").append(part.getContentTypeHeader()).append("\r\n");
            // The blank line ends the part headers, and the part's bytes follow directly.
            head.append("Content-Transfer-Encoding: ").append(part.getTransferEncoding()).append("\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            part.writeTo(out);
            out.write(CRLF);
        }
        // Closing delimiter: the boundary with a trailing "--", written after the last part.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
