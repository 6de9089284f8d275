/*
 * Unpacks a zip archive into a directory, copying each file entry through an 8 KB buffer.
 */
package com.elvilia.apkupdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * 解压zip到指定目录，目录项一并创建；压缩包损坏时抛出异常
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        ZipFile zipFile = new ZipFile(zipFileString);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names stay relative to outPathString, so an entry "a/b.html" becomes
                // outPathString/a/b.html.
                File file = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here as well, because a file entry may come with no
                // directory entry before it.
                file.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }
        } finally {
            // Closes the archive even when an entry fails to read or write.
            zipFile.close();
        }
    }
}
