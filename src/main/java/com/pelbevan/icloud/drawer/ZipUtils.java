/*
 * Static helpers for zip archives and raw deflate data: packing a file, extracting a ZipFile into
 * a directory, inflating deflate data given as a String or byte array, and reading the first entry
 * of an in-memory zip. Each method catches its own exceptions, prints them and returns false, an
 * empty string or an empty array rather than throwing. writeStream is the shared copy step used
 * during extraction and takes over closing the stream it is given.
 */
package com.pelbevan.icloud.drawer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Returns true once src exists and the output stream is closed without an exception; creating
     * the FileOutputStream creates or truncates dest even before anything is written.
     */
    public static boolean zip(File src, File dest) {
        boolean result = false;
        try {
            if (src.exists()) {
                ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(dest));
                try {
                    if (dest.isFile()) {
                        writeZipToFile(zipOut, src);
                    }
                } finally {
                    zipOut.close();
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void writeZipToFile(ZipOutputStream zipOut, File src) {

    }

    /**
     * 解压缩zip包
     *
     * @param zipFile  zip文件
     * @param unzipDir 解压后的文件保存的路径
     * @return 解压后结果
     */
    public static boolean unZip(ZipFile zipFile, File unzipDir) {
        boolean result = false;
        try {
            Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
            ZipEntry zipEntry = null;
            // Created before the loop so that the canonical path of unzipDir, used in the check
            // below, refers to a real directory.
            unzipDir.mkdirs();
            while (zipEnum.hasMoreElements()) {
                zipEntry = zipEnum.nextElement();
                String fileName = zipEntry.getName();
                // Each entry has its own try, so one unreadable or unwritable entry is printed and
                // skipped while the rest are still extracted.
                try {
                    // 跳过指向解压目录之外的条目
                    File target = new File(unzipDir, fileName);
                    // The separator is appended so a sibling such as "out2" does not pass as
                    // inside "out"; an entry named "../a.txt" resolves outside the directory and
                    // is skipped.
                    if (!target.getCanonicalPath().startsWith(unzipDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        // Directory entry names end with a slash, so "maps/" becomes "maps" before
                        // the directory is created.
                        fileName = fileName.substring(0, fileName.length() - 1);
                        File file = new File(unzipDir, fileName);
                        file.mkdirs();
                    }
                    // Parent directories are created first because entries such as "a/b/c.txt" may
                    // arrive without a separate entry for "a/b/".
                    new File(unzipDir, fileName).getParentFile().mkdirs();
                    InputStream is = zipFile.getInputStream(zipEntry);
                    writeStream(is, new File(unzipDir, fileName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // True means the entry list was walked to the end, not that every entry was written,
            // because per-entry failures are only printed.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies in 1024-byte chunks and closes both streams itself; failures are swallowed, so the
     * caller cannot tell a partial or missing file from a complete one.
     */
    public static void writeStream(InputStream is, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
        } finally {
            try {
                // The input is closed before the output so it is released even when the file could
                // not be opened and fos is still null.
                is.close();
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 解压数据
     */
    public static String unZip(String content) {
        //解压缩
        Inflater mInflater = new Inflater();
        try {
            // The deflate data is carried one byte per char (ISO-8859-1), which keeps every byte.
            mInflater.setInput(content.getBytes("ISO-8859-1"), 0, content.getBytes("ISO-8859-1").length);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!mInflater.finished()) {
                int len = mInflater.inflate(buf);
                // Zero output while more input or a preset dictionary is needed means the data is
                // truncated or needs a dictionary, so the loop stops and returns what was inflated
                // so far instead of spinning.
                if (len == 0 && (mInflater.needsInput() || mInflater.needsDictionary())) {
                    break;
                }
                bos.write(buf, 0, len);
            }
            // Decoded with the platform default charset, unlike unZipByteToString, which always
            // uses UTF-8.
            String unZipResult = new String(bos.toByteArray());
            bos.close();
            return unZipResult;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the inflater's native memory on both the success and the failure path.
            mInflater.end();
        }
        return "";
    }

    /**
     * 解压
     */
    public static String unZipByteToString(final byte[] content) {
        // unZipByte returns an empty array on inflate errors, so bad data gives an empty string
        // here rather than null.
        byte[] bts = unZipByte(content);
        String con = null;
        try {
            con = new String(bts, 0, bts.length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return con;
    }

    /**
     * 解压
     */
    public static byte[] unZipByte(final byte[] content) {
        Inflater decompresser = new Inflater();
        // Set outside the try, so a null content throws to the caller instead of yielding an empty
        // array.
        decompresser.setInput(content);
        byte[] result = new byte[0];
        // The initial size of 1 only sets the starting capacity; the stream grows as data is
        // written.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1);
        try {
            byte[] buffer = new byte[1024];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buffer);
                // Same exit rule as unZip(String): no output while input or a dictionary is needed
                // ends the loop with the partial result.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                bos.write(buffer, 0, count);
            }
            result = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            decompresser.end();
        }
        return result;
    }

    /**
     * 过滤到文件夹来解析
     */
    public static String unZip(byte[] content) {
        // A null content throws inside this try and also ends as an empty string.
        try {
            if (content.length == 0) {
                return "";
            }

            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(content));
            ZipEntry entry = zis.getNextEntry();
            // Only the first entry is read; when it is a directory the result is empty even if
            // later entries are files.
            if (entry == null || entry.isDirectory()) return "";

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count = 0;
            while ((count = zis.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            // Uses the platform default charset, so non-ASCII text depends on the device setting.
            String unZipResult = new String(bos.toByteArray());
            bos.close();
            zis.close();
            return unZipResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
