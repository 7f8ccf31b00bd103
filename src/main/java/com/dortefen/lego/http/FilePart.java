/*
 * Turns a file into one part of a multipart request body. The constructor sets the part name, file
 * name and content type once. MultipartPart builds the Content-Disposition and Content-Type
 * headers from these getters, and writeTo then streams the bytes. In both writeTo and
 * getContentLength the file takes precedence over the in-memory data array, so the reported length
 * matches what is written.
 */
package com.dortefen.lego.http;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 具体场景：将文件内容转化为Multipart
 */

public class FilePart extends MultipartPart {

    // 文件在MultipartEntity中的CONTENT_DISPOSITION所指定的名称，即文件的参数名
    private String name;
    private File file;
    private String fileName;
    // 文件类型
    private String contentType = "application/octet-stream";
    private byte[] data;

    public FilePart(String filePartName, File file) {
        this(filePartName, null, file, null);
    }

    public FilePart(String filePartName, String fileName, File file, String mimeType) {
        super();
        this.name = filePartName;
        this.fileName = fileName;
        this.file = file;

        // A blank or null mimeType keeps the application/octet-stream default.
        if (!TextUtils.isEmpty(mimeType)) {
            this.contentType = mimeType;
        }

        // With no file name given, the part uses the file's own name: new FilePart("log", new
        // File("/x/a.txt")) yields the filename "a.txt". On this path file must be non-null.
        if (TextUtils.isEmpty(this.fileName)) {
            this.fileName = file.getName();
        }
    }

    @Override
    String getName() {
        return this.name;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        if (file != null) {
            InputStream inputStream = new FileInputStream(file);
            try {
                // Copies in 4096-byte chunks, so the whole file is never held in memory. The
                // finally block closes the file even if a write fails, while outStream stays open
                // for the caller.
                byte[] tmpBuffer = new byte[4096];
                int nReadSize;
                while ((nReadSize = inputStream.read(tmpBuffer)) != -1) {
                    outStream.write(tmpBuffer, 0, nReadSize);
                }
                outStream.flush();
            } finally {
                inputStream.close();
            }

        } else if (data != null) {
            outStream.write(data, 0, data.length);
        }

    }

    @Override
    String getFileName() {
        return this.fileName;
    }

    @Override
    String getContentType() {
        return contentType;
    }

    @Override
    public long getContentLength() {
        long nLength = 0;
        if (file != null) {
            nLength = file.length();
        } else if (data != null) {
            nLength = data.length;
        }

        return nLength;
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }
}
