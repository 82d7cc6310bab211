package com.bravero.ymsdk.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExist(String path) {
        return path != null && isFileExist(new File(path));
    }

    /**
     * Deletes the directory with everything in it; a plain file is deleted too. A missing path is
     * a no-op.
     */
    public static void deleteFileDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileDir(child);
            }
        }
        dir.delete();
    }

    /**
     * Writes the stream into the file, creating its folder, and closes the stream. Returns the file,
     * or null when there is no stream or the write fails (a partly written file is removed).
     */
    public static File writeToSDfromInput(File file, InputStream input) {
        if (input == null) {
            return null;
        }
        OutputStream output = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
