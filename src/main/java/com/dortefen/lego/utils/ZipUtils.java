/*
 * Writes the regular files directly inside srcDir into a new zip archive, streaming each one
 * through a 4 KB buffer.
 */
package com.dortefen.lego.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * 把目录下的文件 (不含子目录) 压进 zipFile, 条目名为文件名
     */
    public static void zip(String srcDir, String zipFile) throws IOException {
        // listFiles returns null when srcDir is missing or is not a directory; in that case an
        // empty archive is still written.
        File[] files = new File(srcDir).listFiles();
        // Opening the stream creates or truncates zipFile before any entry is written.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[4096];
            if (files != null) {
                for (File file : files) {
                    // Subdirectories and other non-files are skipped, so nested content is left
                    // out.
                    if (!file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            // Closing in finally writes the zip's central directory, even when copying a file
            // fails.
            out.close();
        }
    }
}
