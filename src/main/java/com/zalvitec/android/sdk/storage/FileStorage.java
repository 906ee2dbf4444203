/*
 * Static helpers that read, write and delete whole files as UTF-8 text, logging I/O errors instead
 * of throwing them.
 */
package com.zalvitec.android.sdk.storage;

import com.zalvitec.android.sdk.utils.log.QGLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Reads, writes and deletes whole UTF-8 text files. */
public class FileStorage {

    private static final String TAG = "QGFileStorage";

    public static String readFile(String path) {
        File file = new File(path);
        // A missing file and a read error both return "", so callers cannot tell either from an
        // empty file.
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Collects raw bytes in 1 KB chunks and decodes only at the end, so a multibyte
            // character split across two chunks stays intact.
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            QGLog.d(TAG, "readFile " + path + " " + e);
            return "";
        }
    }

    public static void writeFile(String text, String dir, String name) {
        File directory = new File(dir);
        // Creates missing directories and ignores the result; a failure then shows up as the
        // logged IOException from opening the file.
        directory.mkdirs();
        // Opening truncates an existing file, so each write replaces the whole content.
        try (FileOutputStream out = new FileOutputStream(new File(directory, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            QGLog.d(TAG, "writeFile " + dir + "/" + name + " " + e);
        }
    }

    public static void deleteFile(String path) {
        // The result is ignored, so a missing file is not an error.
        new File(path).delete();
    }
}
