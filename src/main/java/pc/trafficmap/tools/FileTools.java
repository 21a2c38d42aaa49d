/*
 * Wraps java.io file work under the external-storage root captured at construction, joining
 * relative paths to that root. The creation helpers make missing parent directories before
 * creating the file, and the write helpers build on them to copy an InputStream to disk in
 * 4096-byte chunks. The read helpers return a FileInputStream or null. The delete helpers remove
 * single files or whole directory trees, recursing into subdirectories first.
 */
package pc.trafficmap.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 描述： 提供操作sdcard文件的基本方法
 */
public class FileTools {
	
	/**
	 * Fixed when the object is built, so a later change of storage location is not seen by this
	 * instance.
	 */
	private String SDCardRoot ; //sd卡根目录
	
	public FileTools() {
		//初始化sd卡目录
		SDCardRoot =  Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public String getSDCardRoot(){
		return SDCardRoot;
	}
	
	
	/**
	 * 判断是否有sd卡
	 * @return
	 */
	public static boolean isSDCard(){
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 在sd卡中创建文件
	 * @param fileDir 要创建文件在指定根目录下的路径，例如：System/android/a.txt
	 * @return 文件
	 * @throws IOException
	 */
	public File createFileInSDCard(String fileName,String fileDir) throws IOException{
		return createFileInSDCard(fileDir + File.separator + fileName);
	}
	
	/**
	 * 在sd卡中创建文件
	 * @param fileName 要创建文件在指定根目录下的路径，例如：System/android/a.txt
	 * @return 文件
	 * @throws IOException
	 */
	public File createFileInSDCard(String fileName) throws IOException{
		File file = new File(SDCardRoot+File.separator+fileName);
		File s = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator)));
		if(!s.exists()){
			s.mkdirs();
		}
		// createNewFile leaves an existing file untouched and its return value is ignored, so the
		// same File comes back either way.
		file.createNewFile();
		return file;
	}
	
	/**
	 * 在sd卡中创建文件夹
	 * @param DirName 要创建文件夹在根目录下的路径，例如：System/android
	 * @return 文件
	 * 
	 */
	public File creatDirSDCard(String DirName){
		File dir = new File(SDCardRoot+File.separator+DirName);
		if(!dir.exists()){
			// The directory is returned whether mkdirs succeeded or not, so callers must check
			// exists() themselves.
			boolean isOK = dir.mkdirs();
			if(isOK){
				return dir;
			}
		}
		return dir;
	}
	
	/**
	 * 判断指定文件是否存在
	 * @param fileName  要判断的文件名
	 * @return true or false
	 */
	public boolean isFileExist(String fileName){
		File file = new File(SDCardRoot+File.separator+fileName);
		return file.exists();
	}
	
	/**
	 * 获取指定路径的文件
	 * @param filePath 文件的路径
	 * @return 文件
	 */
	public File getFileSD(String filePath){
		return new File(SDCardRoot+File.separator+filePath);
	}
	
	
	/**
	 * 将一个InputStream里面的数据写入到SD卡中,在filePath目录下,并保存文件名为fileName,其中fileName包含后缀名
	 */
	public File write2SDFromInput(String filePath,String fileName,InputStream input){
		File file = null;
		OutputStream output = null;
		try{
			// Any failure is printed and the method still returns file: null if creation failed,
			// or a partially written file if copying failed.
			file = createFileInSDCard(fileName, filePath);
			output = new FileOutputStream(file);

			byte buffer[] = new byte[4096];
			int temp;

			// Copies until read reports end of stream with -1, writing only the temp bytes
			// actually read. The input stream is left open for the caller.
			while ((temp = input.read(buffer)) != -1) {
			    output.write(buffer, 0, temp);
			}
			output.flush();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
		    try {
		        // If the output was never opened, close throws and the inner catch prints it.
		        output.close();
		    } catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	/**
     * 将一个InputStream里面的数据写入到SD卡中,在sd卡根目录下,并保存文件名为fileName,其中fileName包含后缀名
     */
	public File write2SDFromInput(String fileName,InputStream input){
		File file = null;
		OutputStream output = null;
		try{
			file = createFileInSDCard(fileName);
			output = new FileOutputStream(file);

			byte buffer[] = new byte[4096];
			int temp;

			while ((temp = input.read(buffer)) != -1) {
			    output.write(buffer, 0, temp);
			}
			output.flush();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
		    try {
		        output.close();
		    } catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	
	/**
	 * 将一个InputStream里面的数据写入到SD卡中,自动创建目录及文件
	 * @param filename 目标文件路径(包括文件名、目录)
	 */
	public File writeSDFromInput(String filename,InputStream input){
		File file = null;
		OutputStream output = null;
		try{
			file = createFileInSDCard(filename);
			output = new FileOutputStream(file);

			byte buffer[] = new byte[4096];
			int temp;

			while ((temp = input.read(buffer)) != -1) {
			    output.write(buffer, 0, temp);
			}
			output.flush();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(output!=null){
			    try {
			        output.close();
			    } catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		return file;
	}
	
	/**
	 * 从sd卡中读取数据
	 * @param filePath 文件所在目录
	 * @param filename 文件名
	 */
	public InputStream readSDcard(String filePath,String filename){
		InputStream input = null;
		try {
			// No separator is inserted between root and filePath, so filePath must start with one.
			// For example, /data and a.txt give root/data/a.txt.
			input = new FileInputStream(SDCardRoot+filePath+File.separator+filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return input;
	}
	
	/**
	 * 从sd卡中读取数据
	 * @param filePath
	 * @return
	 */
	public InputStream readSDcard(String filePath){
		InputStream input = null;
		try {
			// Returns null instead of throwing when the file does not exist.
			if(isFileExist(filePath)){
				input = new FileInputStream(SDCardRoot+File.separator+filePath);
			}			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return input;
	}
	
	/**
	 * 从指定文件中读取
	 * @param file
	 * @return
	 */
	public InputStream readSDcard(File file){
		InputStream input = null;
		if(file != null){
			try {
				input = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return input;
	}
	
	/**
	 * 更新sd卡名字
	 * @param oldFileName 旧名字
	 * @param newFileName 新名字
	 * @return true or false
	 */
	public boolean updateSDcardName(String oldFileName, String newFileName){	
		boolean result = false;
		File oldFile = new File(SDCardRoot+File.separator+oldFileName);
		if(oldFile.exists()){
			File newFile = new File(SDCardRoot+File.separator+newFileName);
			// renameTo's result is returned as-is, and the result is also false when the old file
			// is missing.
			result = oldFile.renameTo(newFile);
		}else{
			result = false;
		}
		return result;
	}
	
	/** 
	 * 删除SD卡下指定文件 
	 * @param filePath 文件路径, 以SD卡根路径为基础路径   
	 */    
	public boolean deleteSDcard(String filePath) {  
		boolean result = false; 
		File file = new File(SDCardRoot+File.separator+filePath);
	    if (file.exists()) { 
	        // File.delete removes a directory only when it is empty, so deleteDir handles trees.
	        result = file.delete(); 
	    } else {
	    	result = false;
	    }
	    return result;
	}  
	
	/** 
	 * 删除SD卡目录，该目录可以非空 
	 * @param filepath 文件路径, 以SD卡根路径为基础路径, 路径中不能出现根路径 
	 */    
	public void deleteDir(String filepath)  throws IOException{  
	    File f  = new File(SDCardRoot+File.separator+filepath);
	    // Does nothing when the path is missing or is a plain file.
	    if(f.isDirectory())
	            deleteDirSDcard(f.getPath());
	}
	
	/** 
	 * 删除SD卡目录，该目录可以非空 
	 * @param filepath 路径中不能出现根路径 
	 */    
	private void deleteDirSDcard(String filepath) throws IOException{  
	   File f = new File(filepath);
	   if(f.exists() && f.isDirectory()){
	       if(f.listFiles().length == 0){
	               f.delete();
	       }else{
	               File[] delFile = f.listFiles();
	               int i =f.listFiles().length;
	               // Each subdirectory is emptied and removed by the recursive call before delete
	               // runs on it, so that later delete finds nothing left. The now-empty parent is
	               // deleted last.
	               for(int j=0;j<i;j++){
	                       if(delFile[j].isDirectory()){
	                               deleteDirSDcard(delFile[j].getAbsolutePath());
	                        }
	                       delFile[j].delete();
	                }
	                f.delete();
	         }
	    }
	}
	
	/** 
	 * 将字节数组转为16进制字符串并返回
	 * @param src 字节数组 
	 * @return 
	 */
	private String bytesToHexString(byte[] src){    
	    StringBuilder stringBuilder = new StringBuilder();    
	    if (src == null || src.length <= 0) {    
	        return null;    
	    }    
	    for (int i = 0; i < src.length; i++) {    
	        // Masks to 0..255 and pads one-digit values: 0x0A becomes 0a and -1 becomes ff.
	        int v = src[i] & 0xFF;    
	        String hv = Integer.toHexString(v);    
	        if (hv.length() < 2) {    
	            stringBuilder.append(0);    
	        }    
	        stringBuilder.append(hv);    
	    }    
	    return stringBuilder.toString();    
	}
	
	/** 
	 * 从文件的开头读取28个字节，转为16进制字符串返回
	 * @param filePath 
	 * @return 
	 */
	private String getFileContent(String filePath) throws IOException {
	        // The array is always 28 bytes, so the hex string is 56 characters. Bytes past a short
	        // read stay zero and are still encoded.
	        byte[] b = new byte[28];
	        InputStream in = null;
	        try{
	            in = new FileInputStream(filePath);
	            in.read(b, 0, 28);
	        }catch(IOException e){  
	            e.printStackTrace();
	            // Errors are printed and then rethrown to the caller.
	            throw  e;
	        }finally{  
	            if (in != null) {  
	                try {  
	                    in.close();
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                    throw  e;
	                }  
	            }  
	        }
	        return bytesToHexString(b);
	}
		
    
}
