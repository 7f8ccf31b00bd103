/*
 * Thin wrapper over a DataOutputStream for one file, through which StorageFile writes the header
 * fields and then the data before closing it. Opening the FileOutputStream in the constructor
 * truncates an existing file.
 */
package com.dortefen.rx.storage.impl.file;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageFileWriter {
    private DataOutputStream out;
    private File file;

    public StorageFileWriter(File file) {
        this.file = file;
        try {
            // If opening fails, out stays null and every write below throws an IOException.
            out = new DataOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * Writes 4 bytes, high byte first, as DataOutputStream does.
     */
    public void writeInt(int value) throws IOException {
        if (out == null) {
            throw new IOException("File could not be opened: " + file);
        }
        out.writeInt(value);
    }

    /**
     * Writes 8 bytes, high byte first.
     */
    public void writeLong(long value) throws IOException {
        if (out == null) {
            throw new IOException("File could not be opened: " + file);
        }
        out.writeLong(value);
    }

    public void writeString(String value) throws IOException {
        if (out == null) {
            throw new IOException("File could not be opened: " + file);
        }
        // Raw UTF-8 bytes with no length prefix, so the data runs from the header to the end of
        // the file. For example, "é" takes two bytes. A null value throws NullPointerException.
        out.write(value.getBytes("UTF-8"));
    }

    /**
     * Does nothing when the stream never opened. Closing the DataOutputStream flushes and closes
     * the underlying file stream, and errors are only printed.
     */
    public void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
