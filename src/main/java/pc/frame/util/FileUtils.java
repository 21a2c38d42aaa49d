package pc.frame.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Writes the stream into the file, replacing it. The stream is read to its end but not closed.
	 * A missing folder throws a RuntimeException whose cause is the FileNotFoundException, before
	 * anything is read, so the caller can make the folder and retry with the same stream.
	 */
	public static boolean writeFile(String filePath, InputStream stream) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			byte[] data = new byte[1024];
			int length;
			while ((length = stream.read(data)) != -1) {
				out.write(data, 0, length);
			}
			out.flush();
			return true;
		} catch (FileNotFoundException e) {
			throw new RuntimeException("FileNotFoundException occurred. ", e);
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
	}

	/**
	 * Makes the folder that holds the file (and its parents). True when it exists afterwards.
	 */
	public static boolean makeFolder(String filePath) {
		File folder = new File(filePath).getAbsoluteFile().getParentFile();
		if (folder == null) {
			return false;
		}
		return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
	}
}
