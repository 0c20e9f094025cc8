/*
 * Streams a zip file entry by entry into a target directory. Each entry path is resolved under
 * outPath and checked against the canonical target path, directory entries are created, and file
 * data is copied through a 1 KB buffer. A failing entry aborts the loop with IOException and
 * leaves entries already written in place. Both streams are closed in finally blocks.
 */
package com.huawei.softclient.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip解压工具类
 */
public final class PkunZipUtils {
    private static final int BUFFER_SIZE = 1024;

    private PkunZipUtils() {
    }

    /**
     * 把zip文件解压到指定目录
     *
     * @param zipFile zip文件路径
     * @param outPath 解压目录
     * @throws IOException 读写失败，或条目路径在解压目录之外
     */
    public static void UnZipFolder(String zipFile, String outPath) throws IOException {
        // The trailing separator makes the prefix test exact: with target "/data/out",
        // "/data/out2/x" does not start with "/data/out/".
        String base = new File(outPath).getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File file = new File(outPath, entry.getName());
                // The separator is also appended to the entry's path, so an entry that resolves to
                // the target itself, such as "./", passes.
                if (!(file.getCanonicalPath() + File.separator).startsWith(base)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies one entry.
                    while ((len = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
