// Stand-in for Blankj utilcode (support-library era): file length helpers.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    public static long getFileLength(String filePath) {
        return filePath == null ? -1 : getFileLength(new File(filePath));
    }

    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : -1;
    }
}
