/*
 * Collects static helpers for zip archives and raw deflate data. unZip(ZipFile, File) extracts
 * every entry under a target directory, checks each canonical path with isInsideDirectory and
 * copies the data with writeStream. The string and byte variants inflate in-memory deflate data
 * through Inflater, or read the first entry of an in-memory zip archive. Those reading methods
 * print exceptions and return an empty result rather than throwing.
 */
package com.utils;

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

import org.apache.http.util.ByteArrayBuffer;

public class ZipUtils {
	
	public static boolean zip(File fileOrDirectory, File zipFile) {

		// Is true only when the source exists and the output stream closed without an exception; a
		// missing source leaves the zip file uncreated and returns false.
		boolean flag = false;
		try {
			if (fileOrDirectory.exists()) {
				ZipOutputStream zout = new ZipOutputStream(
						new FileOutputStream(zipFile));
				if (fileOrDirectory.isDirectory()) {
					writeZipToFile(zout, fileOrDirectory);
				}
				zout.close();
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	private static void writeZipToFile(ZipOutputStream zout, File fileOrDirectory) {
		
	}

	public static boolean unZip(ZipFile zipFile, File targetDir) {

		try {
			Enumeration<?> e = zipFile.entries();
			targetDir.mkdirs();
			while (e.hasMoreElements()) {
				ZipEntry zipEnt = (ZipEntry) e.nextElement();
				String zipEntName = zipEnt.getName();
				// Each entry has its own try, so a failed entry is printed and skipped while the
				// rest are still extracted, and the method still returns true.
				try {
					File entryFile = new File(targetDir, zipEntName);
					// Entries whose names resolve outside targetDir, such as ../x, are skipped
					// without any error.
					if (!isInsideDirectory(targetDir, entryFile)) {
						continue;
					}
					     if (zipEnt.isDirectory()) {
						File zipFileDir = entryFile;
						zipFileDir.mkdirs();
					}
					entryFile.getParentFile().mkdirs();
					writeStream(zipFile.getInputStream(zipEnt), entryFile);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
		String base = baseDir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Adding the separator stops sibling names from matching: with base /a/b the prefix is
		// /a/b/, so /a/bc/x is rejected while /a/b/x and /a/b itself pass.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	public static void writeStream(InputStream is, File target) {
		FileOutputStream zipFileOutputStream = null;
		try {
			zipFileOutputStream = new FileOutputStream(target);
			byte[] zipByte = new byte[1024];
			int numRead = -1;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((numRead = is.read(zipByte)) != -1) {
				zipFileOutputStream.write(zipByte, 0, numRead);
			}
			zipFileOutputStream.flush();
		} catch (Exception e) {
		} finally {
			// Closes both streams here, including the input stream given by the caller. Exceptions
			// during the copy or the close are ignored, so a partly written file can remain.
			try {
				is.close();
				zipFileOutputStream.close();
			} catch (Exception e2) {
			}
		}

	}

	/**
	 * 解压缩字符串
	 * @param inputString
	 * @return
	 */
	public static String unZip(String inputString){
		String outputString = ""; 
		Inflater mInflater = new Inflater(); 
		try {
			// The deflate data is carried one byte per char (ISO-8859-1), which keeps every byte.
			mInflater.setInput(inputString.getBytes("ISO-8859-1"), 0, inputString.getBytes("ISO-8859-1").length); 
			byte[] buf = new byte[1024];
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        int len=-1; 
	        // Inflates in 1024-byte steps until the deflate stream reports that it has finished.
	        while(!mInflater.finished()) { 
	        	len = mInflater.inflate(buf); 
	        	// stop when the input is used up without reaching the end of the stream
	        	if (len == 0 && (mInflater.needsInput() || mInflater.needsDictionary())) {
	        		break;
	        	}
	        	bos.write(buf, 0, len); 
	        } 
	        // Decodes the bytes with the platform default charset, not ISO-8859-1.
	        outputString = new String(bos.toByteArray()); 
	        bos.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// end frees the Inflater's native memory whether or not inflating succeeded.
			mInflater.end();
		}
		return outputString;
	}
	
	public static String unZipByteToString(byte[] in){
		// unZipByte returns an empty array rather than null on failure, so this then yields an
		// empty string.
		byte[] result = unZipByte(in);
		String outputString=null;
		try {
			outputString = new String(result,0,result.length,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return outputString;
	}
	
	public static byte[] unZipByte(byte[] in){
        Inflater decompresser = new Inflater();        
        decompresser.setInput(in);       
        // Stays empty when inflating throws, because it is only replaced after the loop finishes.
        byte[] result = new byte[0];       
        // The output buffer starts at the compressed length and grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length); 
        try {
            byte[] buf = new byte[1024];
            int got;
            while (!decompresser.finished()) {  
                got = decompresser.inflate(buf);
                // Zero output together with a request for more input or for a dictionary means the
                // data cannot go further; breaking returns what was inflated so far instead of
                // looping forever.
                if (got == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, got);
            }
            result =out.toByteArray(); 
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {  
            try {  
                out.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            } 
            decompresser.end();
        }	
        return result;
	}

	/**
	 * 解压zip后用buffer写入string再返回
	 * @param bytes
	 * @return
	 */
	public static String unZip(byte[] bytes) {
		try {
			// Empty input returns an empty string before any stream is opened. Null input throws
			// here and is caught, which also returns an empty string.
			if (bytes.length==0) {
				return "";
			}
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes));
			// Only the first entry is read; a missing or directory first entry falls through to
			// the empty-string return.
			ZipEntry ze = zis.getNextEntry();
			if( ze != null && !ze.isDirectory() ) {
				ByteArrayBuffer baf = new ByteArrayBuffer( 4096 );
				byte[] xbuf = new byte[ 4096 ] ;
				int xlen = -1 ;
				while( ( xlen = zis.read( xbuf ) ) != -1 ) {
					baf.append( xbuf, 0, xlen ) ;
				}
				// Decodes with the platform default charset.
				return new String(baf.toByteArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
