/*
 * Builds a multipart/form-data request body: plain text fields come first, then file parts, each
 * framed by a boundary line and CRLF-terminated headers. The constructor works out the body size
 * in advance by building the same header text that writeTo later sends. The two methods must
 * therefore change together, or the declared length will not match the bytes sent. A part backed
 * by a stream makes the length unknown and the entity non-repeatable.
 */
package com.alnolin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.entity.AbstractHttpEntity;

public class MultipartEntity extends AbstractHttpEntity implements Cloneable {

	/**
	 * Any caller that sets the Content-Type header must use this same boundary, and the closing
	 * line written at the end repeats it literally.
	 */
	protected final String boundary = "---------7d4a6d158c9";
	protected final String contentType = "multipart/form-data";
	protected final Map<String, String> params;
	protected final MultipartPart[] parts;
	/**
	 * Set to -1 when any part supplies a stream, which tells the HTTP client that the size is
	 * unknown.
	 */
	protected final int contentLength;

	public MultipartEntity(Map<String, String> params, MultipartPart[] parts) {
		if (params == null) {
			throw new IllegalArgumentException("Params may not be null");
		}
		this.params = params;
		this.parts = parts;
		contentLength = computeBodyLength();
	}

	private int computeBodyLength() {
		int length = 0;
		StringBuilder part = new StringBuilder();
		Set<Entry<String, String>> entryset = params.entrySet();
		Iterator<Entry<String, String>> iter = entryset.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			part.append("--").append(this.boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"\r\n\r\n");
			part.append(entry.getValue()).append("\r\n");
		}
		// Lengths are counted in bytes of the platform default charset, matching the getBytes
		// calls in writeTo; counting characters instead would come out short for non-ASCII names
		// or values.
		length = part.toString().getBytes().length;

		for (MultipartPart p : parts) {
			part = new StringBuilder();
			part.append("--").append(this.boundary).append("\r\n")
					.append("Content-Disposition: form-data;")
					.append("name=").append("\"").append(p.getName())
					.append("\";").append("filename=").append("\"")
					.append(p.getFileName()).append("\"\r\n");
			if(p.getBytes() != null){
				part.append("content-length: ").append(p.getBytes().length).append("\r\n");
			}
			part.append("Content-Type: ").append(p.getContentType())
					.append("\r\n\r\n");
			length += part.toString().getBytes().length;
			InputStream s = p.getStream();
			int l = 0;
			if (s != null) {
				// available() is not the stream's size: the length is unknown, so the body goes chunked
				return -1;
			} else {
				l = p.getBytes().length;
			}
			// Example: a part holding 10 bytes adds its header bytes, plus 10 for the data, plus 2
			// for the trailing CRLF.
			length += l + "\r\n".getBytes().length;
		}

		// The closing boundary is written once after all parts
		length += "-----------7d4a6d158c9--\r\n".getBytes().length;
		return length;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public InputStream getContent() {
		return null;
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}

	/**
	 * A stream can be read only once, and writeTo closes each stream after copying it, so any
	 * stream-backed part makes the body non-repeatable.
	 */
	@Override
	public boolean isRepeatable() {
		for (MultipartPart p : parts) {
			if (p.getStream() != null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}

		StringBuilder part = new StringBuilder();
		Set<Entry<String, String>> entryset = params.entrySet();
		Iterator<Entry<String, String>> iter = entryset.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();

			part.append("--").append(this.boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"\r\n\r\n");
			part.append(entry.getValue()).append("\r\n");

		}
		// All text fields go out in a single write before any file part.
		outstream.write(part.toString().getBytes());
		for (MultipartPart p : parts) {

			part = new StringBuilder();
			part.append("--").append(this.boundary).append("\r\n")
					.append("Content-Disposition: form-data;").append("name=")
					.append("\"").append(p.getName()).append("\";")
					.append("filename=").append("\"").append(p.getFileName())
					.append("\"\r\n");
			if(p.getBytes() != null){
				part.append("content-length: ").append(p.getBytes().length).append("\r\n");
			}
			part.append("Content-Type: ").append(p.getContentType())
					.append("\r\n\r\n");
			outstream.write(part.toString().getBytes());
			InputStream s = p.getStream();
			if (s != null) {
				// Streams are copied in 1024-byte chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int l = 0;
				try {
					while ((l = s.read(buffer)) != -1) {
						outstream.write(buffer, 0, l);
					}
				} finally {
					s.close();
				}
			} else {
				outstream.write(p.getBytes(), 0, p.getBytes().length);
			}
			outstream.write("\r\n".getBytes());
		}

		outstream.write("-----------7d4a6d158c9--\r\n".getBytes());
		outstream.flush();
		// The output stream is closed as well as flushed, so the caller cannot write anything
		// after the body.
		outstream.close();
	}
}
