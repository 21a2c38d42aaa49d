/*
 * Android instrumentation tests and reflection and unzip helpers for the traffic map code.
 * testCityHttp puts the current user's license into the shared protocol settings before starting a
 * voice query. test1 runs the polyline decoder, findClassWithKey searches annotated classes by
 * field name, and the two static methods extract zip entries to files.
 */
package cn.evtalia.trafficmap;

import android.test.AndroidTestCase;
import android.text.TextUtils;
import android.util.Log;

import cn.evtalia.trafficmap.data.DecodeUtils;
import cn.evtalia.trafficmap.data.HighWayInfoBean;
import cn.evtalia.trafficmap.data.XmlReflect;
import cn.evtalia.trafficmap.modul.usermgr.TrafficMapUser;
import cn.evtalia.trafficmap.modul.usermgr.UserMgr;
import cn.evtalia.trafficmap.protocol.ProtocolDef;
import cn.evtalia.trafficmap.protocol.voicetrafficmgr.VoiceAskService;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//cn.evtalia.trafficmap.TestMain
public class TestMain extends AndroidTestCase{
	/**
	 * 测试城市HTTP下载数据
	 * @throws URISyntaxException 
	 */
	public void testCityHttp() throws URISyntaxException {
		// The license is copied into the shared ProtocolDef first, so the service created below
		// can read it; an empty license leaves the previous value in place.
		TrafficMapUser ui= UserMgr.Instance().GetCurUserInfo();
		if(ui!=null){
			String strLicense= ui.getStrLicense();
			if(!TextUtils.isEmpty(strLicense))	ProtocolDef.theProtocolDef.strLicense= strLicense;
		}
		
		new VoiceAskService(getContext(), "西直门桥")
			.getDataInfo();
	}
	
	public void test1() throws Exception {
		
		// Any decoding exception is printed and rethrown so the test run reports it as a failure.
		try {
			List<GeoPoint> d= new ArrayList<GeoPoint>();
			DecodeUtils.decodePoly("Y`vDyE|m@eIvz@qBvTcCpWajAj~E", d);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns a new instance of the first class, found depth-first, that declares a field named
	 * key, or null if none does.
	 */
	public Object findClassWithKey( Class<?> obj,  String key){		
		try {
			obj.getDeclaredMethods();
			// A class without this method throws NoSuchMethodException, which goes to the general
			// catch below, so null is returned.
			obj.getDeclaredMethod("addFroad", HighWayInfoBean.Segment.class);
			
			Field field= obj.getDeclaredField(key);
			System.out.println("Find:"+field);
			
			return obj.newInstance();
		} catch (NoSuchFieldException ee) {
						
			// When the field is missing, the search recurses into the class named by format() of
			// each XmlReflect-annotated field.
			Field[] fields= obj.getDeclaredFields();
			for(Field item: fields){
				if(item.isAnnotationPresent(XmlReflect.class)){
					XmlReflect annotate= item.getAnnotation(XmlReflect.class);
					
					Object f= findClassWithKey(annotate.format(), key);
					if(f!=null) return f;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void test2() throws Exception{
	}
	
	private static void Unzip(String zipFile, String targetDir) {
		 try {
			int BUFFER= 4096;
	    	FileInputStream fis = new FileInputStream(zipFile); 
	    	ZipInputStream zis= new ZipInputStream(new BufferedInputStream(fis));
	    	ZipEntry entry;
		    
	    	while ((entry= zis.getNextEntry()) != null) {
		    	// A failure on one entry is printed and extraction goes on with the next entry.
		    	try{
			        Log.i("Unzip: ", "="+entry);
			        int count;
			        byte data[]= new byte[BUFFER];

			        // Write the files to the disk
			        String strEntry= entry.getName();		        
			        // targetDir is joined to the entry name without a separator, so it must end
			        // with one.
			        File entryFile= new File(targetDir + strEntry);
			        File entryDir = new File(entryFile.getParent());
			        if (!entryDir.exists()) {
			            entryDir.mkdirs();
			        }
	
			        FileOutputStream fos = new FileOutputStream(entryFile);
			        BufferedOutputStream dest= new BufferedOutputStream(fos, BUFFER);
			        while ((count= zis.read(data, 0, BUFFER)) != -1) {
			           dest.write(data, 0, count);
			        }
			        dest.flush();
			        dest.close();
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}		        
		      }
		    	zis.close();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	}
	
	
	
	/**
	 * Writes the first entry of the archive to a file called name in the archive's own folder. The
	 * archive must hold at least one entry: with none, zipEntry is null and the isDirectory call
	 * throws.
	 */
	public static void unzipSingleFileHereWithFileName(String zipPath, String name) throws Exception
    {         	       
    	File zipFile= new File(zipPath);
        File unzipFile= new File(zipFile.getParent() + "/" + name);    
                 
        ZipInputStream zipInStream= null;
        FileOutputStream unzipOutStream= null;
        try{
            //读取压缩文件,建立数据流,建立输出文件流
            zipInStream= new ZipInputStream(new FileInputStream(zipFile));
            
            //获取zip文件中的第一条记录
            ZipEntry zipEntry= zipInStream.getNextEntry();
            // A first entry that is a directory produces no output file.
            if(!zipEntry.isDirectory()){
                unzipOutStream = new FileOutputStream(unzipFile);
                byte[] buf = new byte[4096];              
                for( ; ; ) {
         			int cnt= zipInStream.read( buf );
         			if( cnt== -1 ) break ;
         			unzipOutStream.write(buf, 0, cnt);
         		}
            }
         }finally{
          //关闭流
          if(unzipOutStream!=null)unzipOutStream.close();
          // The output stream is closed before the input, and each close is skipped if that stream
          // was never opened.
          if(zipInStream!=null)zipInStream.close();
        }           
    }
}
