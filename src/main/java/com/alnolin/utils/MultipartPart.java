/*
 * Immutable description of one multipart file part whose content is held as bytes.
 */
package com.alnolin.utils;

import java.io.InputStream;

/**
 * multipart 里的一个文件部分, 内容为字节数组
 */
public class MultipartPart {

	private final String fileName;
	private final byte[] bytes;
	private final String name;
	private final String contentType;
	private final String charset;

	public MultipartPart(String fileName, byte[] bytes, String name, String contentType, String charset) {
		this.fileName = fileName;
		// The caller's array is kept as is, not copied, and getBytes returns that same array, so
		// later changes to it show through.
		this.bytes = bytes;
		this.name = name;
		this.contentType = contentType;
		this.charset = charset;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * 内容在字节数组里, 没有流
	 */
	public InputStream getStream() {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getContentType() {
		return contentType;
	}
}
