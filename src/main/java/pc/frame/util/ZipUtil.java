/*
 * Reads a compressed stream to its end and returns the bytes, held in memory. The static unZip
 * handles a ZIP archive and the instance method unGZip handles a gzip stream. Both close the
 * stream they were given.
 */
package pc.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 该类主要包含了利用zip来解压的方法
 */
public class ZipUtil {

	// 缓冲区大小
	static final int bufSize = 1024 * 4;

	public static byte[] unZip(InputStream in) throws IOException {

		ZipInputStream zin = new ZipInputStream(in);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		int c;

		byte[] bytes = null;

		ZipEntry entry = zin.getNextEntry();
		// getNextEntry is called once, so only the first entry is read; an archive with no entries
		// returns null.
		if (entry != null) {

			byte[] buffer = new byte[bufSize];

			// read returns -1 at the end of the current entry, not the end of the archive.
			while ((c = zin.read(buffer)) != -1) {
				bout.write(buffer, 0, c);
			}

			bytes = bout.toByteArray();

		}

		bout.close();
		// Closing the ZipInputStream also closes the caller's stream.
		zin.close();
		return bytes;
	}

	public byte[] unGZip(InputStream in) throws IOException {

		GZIPInputStream gis = new GZIPInputStream(in);
		try {

			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			byte[] data = new byte[4096];
			int count;
			// 读取内容
			while ((count = gis.read(data, 0, 4096)) != -1) {
				bout.write(data, 0, count);
			}

			byte[] bytes = bout.toByteArray();

			// 解压完成
			bout.close();

			return bytes;
		} finally {
			// In finally, so the gzip stream and the stream it wraps are closed even when reading
			// throws.
			gis.close();
		}
	}

}
