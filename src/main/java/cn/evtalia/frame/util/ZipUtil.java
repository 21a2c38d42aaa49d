/*
 * Reads compressed streams fully into byte arrays using a 4096-byte buffer. unZip extracts the
 * first entry of a zip stream, while unGZip inflates a gzip stream; both close the stream passed
 * in.
 */
package cn.evtalia.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @Description 压缩解包工具类
 */
public class ZipUtil {
	
	static final int bufSize= 4096; //缓冲区大小
		
	/**
	 * @throws IOException 
	 * @Description 解压文件
	 * @param in
	 * @return
	 */
	public static byte[] unZip( InputStream in ) throws IOException {
		
		ZipInputStream zin = new ZipInputStream( in );		
		
	    ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] bufContent= null;
        
        // Only the first entry is read; if the archive has none, the method returns null.
        ZipEntry entry= zin.getNextEntry(); //首个资源
        
        if(entry!=null){           	
	        
	        byte[] buf= new byte[bufSize];
	        for( ; ; ) {
				int cnt= zin.read( buf );
				if( cnt== -1 ) break ;
				bout.write( buf, 0, cnt );
			}
				
			bufContent= bout.toByteArray();        
        }        
		bout.close();
		// Closing the ZipInputStream also closes the underlying stream passed by the caller.
		zin.close();
		
        return bufContent;
	}

	/**
	 * 解压Gzip文件
	 * @throws IOException 
	 */
	public byte[] unGZip( InputStream in) throws IOException{
		// This is an instance method, unlike unZip, so a ZipUtil object is needed to call it; the
		// finally block closes the gzip stream even when reading fails.
		GZIPInputStream gis= new GZIPInputStream( in );
		try {
		
		    ByteArrayOutputStream bout= new ByteArrayOutputStream();        
	       
	        byte[] data= new byte[ bufSize ];
	        for( ; ; ) {
				int cnt= gis.read( data, 0, bufSize );
				if( cnt== -1 ) break ;
				bout.write( data, 0, cnt );
			}
				
			byte[] bufContent = bout.toByteArray(); 	        
			bout.close();
			
			return bufContent;
		} finally {
			gis.close();
		}
	}
}
