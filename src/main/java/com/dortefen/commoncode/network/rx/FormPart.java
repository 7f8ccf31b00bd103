/*
 * One multipart form field. buildBody sends its bytes when they are set and its file otherwise,
 * under the given name and value, with contentType as the media type.
 */
package com.dortefen.commoncode.network.rx;

import java.io.File;

/**
 * form表单部分
 */
public class FormPart {
    private String name;
    private String value;
    private File file;
    private String contentType;
    private byte[] bytes;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
